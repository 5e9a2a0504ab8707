/*
 * Shows a paged list of e-voucher entries in a RecyclerView with pull-to-refresh and a toolbar
 * search. hitApi sends either a menu-detail request for the "id" argument with saved location
 * fields, or an e-voucher search for the submitted text. It uses page as the page number and the
 * fragment itself as the reply listener. onSyncSuccess appends parsed items to details, shows them
 * through setAdapter and advances page, while singleHit keeps at most one request outstanding and
 * stops paging after the last page. Search submit, search close and refresh each clear the list
 * and start again from page zero.
 */
package com.wellalio.customer.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.EventAdapter;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EVoucherEventsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View view;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    RecyclerView.LayoutManager mLayoutManager;

    RecyclerView menuItemRV;

    /**
     * Set when a request is sent and cleared by a successful reply. It stays set once page reaches
     * the server's pageCount, which makes hitApi do nothing until a reset.
     */
    private boolean singleHit;

    ArrayList<EventsData> details = new ArrayList<>();

    private EventAdapter eventAdapter;

    /**
     * Zero-based number of the next page to fetch.
     */
    private int page = 0;

    /**
     * Selects the endpoint in hitApi and decides whether menu-detail replies are accepted in
     * onSyncSuccess.
     */
    private boolean isSearch = false;

    private String searchString = "";

    //    Search Views
    private SearchView searchView;
    private MenuItem searchMenuItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and reused, so a recreated view hierarchy gets the same view object.
        if (view == null) {
            view = inflater.inflate(R.layout.swipe_refreash_recycler_view, container, false);
        }
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.evoucher), true, true, true);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Without an "id" argument no initial load is made.
        if (getArguments() != null && getArguments().containsKey("id"))
            hitApi();
    }

    /**
     * Chooses between three cases: a search request; when not searching and there is no "id"
     * argument, nothing but stopping the refresh spinner; otherwise a menu-detail request. Each
     * sending branch is skipped while singleHit is set. For example, closing a search on a
     * fragment opened without "id" reaches the middle branch, and the list stays empty.
     */
    public void hitApi() {
        RequestParams requestParams = new RequestParams();
        if (isSearch) {
            if (!singleHit) {
                singleHit = true;
                requestParams.put("Evoucher[common]", searchString);
                // Fixed type id sent with the search text.
                requestParams.put("Evoucher[type_id]", 16);
                baseActivity.syncManager.sendToServer("api/evoucher/specific-search?page=" + page, requestParams, this);
            }
        } else if (getArguments() == null || !getArguments().containsKey("id")) {
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);
        } else {
            if (!singleHit) {
                singleHit = true;
                // Missing stored values are sent as empty strings. The location joins the saved
                // place and city code with ", ".
                requestParams.put("location", baseActivity.store.containValue("saved_location") ? baseActivity.store.getString("saved_location") + ", " + baseActivity.store.getString("citycode") : "");
                requestParams.put("latitude", baseActivity.store.containValue("saved_lat") ? baseActivity.store.getString("saved_lat", "") : "");
                requestParams.put("longitude", baseActivity.store.containValue("saved_long") ? baseActivity.store.getString("saved_long", "") : "");
                requestParams.put("country_code", baseActivity.store.containValue("code") ? baseActivity.store.getString("code", "") : "");
                baseActivity.syncManager.sendToServer("api/menu/detail?id=" + getArguments().getInt("id") + "&page=" + page, requestParams, this);
            }
        }
    }

    /**
     * Resets the list and paging every time the view is created, before any request is made.
     */
    private void init(View view) {
        details.clear();
        page = 0;
        singleHit = false;
        menuItemRV = (RecyclerView) view.findViewById(R.id.menuItemRV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeSRL);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) baseActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The hint is wrapped in an HTML font tag so it renders in gray.
        searchView.setQueryHint(Html.fromHtml("<font color = #A9A9A9>" + getResources().getString(R.string.search) + "</font>"));
        EditText et = (EditText) searchView.findViewById(R.id.search_src_text);
        if (et != null) {
            et.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
            et.setHintTextColor(ContextCompat.getColor(baseActivity, R.color.White));
        }
        if (null != searchView) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(baseActivity.getComponentName()));
            searchView.setIconifiedByDefault(true);
            ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            if (closeButton != null) {
                Drawable drawable = closeButton.getDrawable();
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                closeButton.setImageDrawable(drawable);
            }
            // The tag carries the search EditText to the click handler, which clears it through
            // the clicked view.
            closeButton.setTag(et);
            closeButton.setOnClickListener(new ClickListener(et, searchView, searchMenuItem) {
                @Override
                public void onClick(View v) {
                    ((EditText) v.getTag()).setText("");
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    menuItem.collapseActionView();
                    // Nothing reloads unless a search was active. Then the mode returns to the
                    // menu listing from page zero with an emptied list.
                    if (isSearch) {
                        isSearch = false;
                        page = 0;
                        details.clear();
                        if (eventAdapter != null)
                            eventAdapter.notifyDataSetChanged();
                        singleHit = false;
                        hitApi();
                    }
                }
            });
        }
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                baseActivity.log(newText);
                return false;
            }

            // Clears the shown list before the new search so results start fresh. It resets page
            // and singleHit so hitApi sends page zero even if an earlier listing had stopped
            // paging. Returning false leaves the SearchView free to run its default handling too.
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                details.clear();
                if (eventAdapter != null)
                    eventAdapter.notifyDataSetChanged();
                searchString = query;
                page = 0;
                singleHit = false;
                isSearch = true;
                hitApi();
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Carries the search text field, SearchView and menu item into the close-button handler, which
     * collapses menuItem.
     */
    abstract class ClickListener implements View.OnClickListener {
        EditText editText;
        SearchView searchView;
        MenuItem menuItem;

        ClickListener(EditText editText, SearchView searchView, MenuItem menuItem) {
            this.editText = editText;
            this.searchView = searchView;
            this.menuItem = menuItem;
        }
    }

    /**
     * The spinner is stopped first for any reply. Each accepted reply with status 200 increments
     * page and clears singleHit, then sets it again when page reaches pageCount. For example, with
     * pageCount 2 the second reply gives page 2 and ends paging. Items from "detail" are mapped
     * with Gson and given the first "LondonImages" url as imageFile. A non-200 reply on page zero
     * shows the empty list and toasts the server's "error"; on later pages it is ignored.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        // Menu-detail replies are applied only while not searching, so one arriving after a search
        // was submitted does not mix into the search results.
        if (response.optString("url").equalsIgnoreCase("api/menu/detail") && !isSearch) {
            if (response.optInt("status") == 200) {
                page++;
                singleHit = false;
                try {
                    int pageCount = response.getInt("pageCount");
                    if (page >= pageCount)
                        singleHit = true;
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        EventsData eventsData = new EventsData();
                        // The title is whatever Gson maps from the JSON; it is not overwritten
                        // here.
                        eventsData = new Gson().fromJson(itemObject.toString(), EventsData.class);
                        if (itemObject.has("LondonImages")) {
                            JSONArray imageArray = itemObject.getJSONArray("LondonImages");
                            if (imageArray.length() > 0)
                                eventsData.imageFile = imageArray.getJSONObject(0).optString("url");
                        }
                        details.add(eventsData);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (page == 0) {
                setAdapter();
                try {
                    baseActivity.showToast(response.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (response.optString("url").equalsIgnoreCase("api/evoucher/specific-search")) {
            if (response.optInt("status") == 200) {
                page++;
                singleHit = false;
                try {
                    int pageCount = response.getInt("pageCount");
                    if (page >= pageCount)
                        singleHit = true;
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        EventsData eventsData = new EventsData();
                        eventsData = new Gson().fromJson(itemObject.toString(), EventsData.class);
                        if (itemObject.has("LondonImages")) {
                            JSONArray imageArray = itemObject.getJSONArray("LondonImages");
                            if (imageArray.length() > 0)
                                eventsData.imageFile = imageArray.getJSONObject(0).optString("url");
                        }
                        details.add(eventsData);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (page == 0) {
                setAdapter();
                try {
                    baseActivity.showToast(response.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the adapter over details on the first call after a reset and attaches it. Otherwise
     * it only tells the existing adapter the data changed.
     */
    private void setAdapter() {
        if (eventAdapter == null) {
            eventAdapter = new EventAdapter(baseActivity, details, this);
            menuItemRV.setAdapter(eventAdapter);
        } else
            eventAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen collapses an open search and stops the refresh animation.
        if (searchMenuItem != null) {
            if (searchMenuItem.isActionViewExpanded())
                searchMenuItem.collapseActionView();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Reloads from page zero in the current mode. eventAdapter is cleared so the next successful
     * reply attaches a fresh adapter. If hitApi sends nothing because there is no "id" and no
     * search, it stops the spinner itself.
     */
    @Override
    public void onRefresh() {
        page = 0;
        details.clear();
        if (eventAdapter != null)
            eventAdapter.notifyDataSetChanged();
        singleHit = false;
        eventAdapter = null;
        mSwipeRefreshLayout.setRefreshing(true);
        hitApi();
    }
}
