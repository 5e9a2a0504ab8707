/*
 * Shows a paged list of events in a RecyclerView, loaded from one of two server endpoints: a
 * detail endpoint keyed by the "id" argument and the location values saved in the activity's
 * store, or a search endpoint once a query has been submitted. The fields page, details, isSearch,
 * searchString and singleHit are shared state. hitApi sends a request only while singleHit is
 * false. onSyncSuccess parses the reply into details, advances page and reopens or closes that
 * gate. Swipe refresh, search submit and search clear each reset page, list and gate before
 * calling restartList.
 */
package com.wellalio.customer.fragment;

import android.app.SearchManager;
import android.content.Context;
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

public class ConcertEventsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Inflated once and kept, so a recreated view reuses the same layout object instead of
     * inflating a new one.
     */
    private View view;
    RecyclerView menuItemRV;
    /**
     * Backing list shared with EventAdapter; the adapter is given this same instance, so it is
     * cleared and appended in place rather than replaced.
     */
    ArrayList<EventsData> details = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView.LayoutManager mLayoutManager;
    private EventAdapter eventAdapter;
    /**
     * Zero-based index of the next page to request; it is incremented only on a 200 reply.
     */
    private int page = 0;
    /*-----------for search-----------*/
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private boolean isSearch = false;
    private String searchString = "";
    // set while a request is pending or when the last page has been loaded
    private boolean singleHit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Concert/Events", true, true, true);

        if (view == null) {
            // Only the first call inflates; later calls return the retained view.
            view = inflater.inflate(R.layout.swipe_refreash_recycler_view, container, false);
        }
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation and empties details, so a returning view starts from page 0.
        init(view);

        // Without an "id" argument no request is sent, because the detail URL is built from that
        // id.
        if (getArguments() != null) {
            if (getArguments().containsKey("id")) {
                hitApi();
            }
        }
    }

    public void hitApi() {
        RequestParams requestParams = new RequestParams();

        if (isSearch) {
            // Gate against duplicate or past-the-end requests; it is set before sending so a
            // second call before the reply sends nothing.
            if (!singleHit) {
                singleHit = true;
                requestParams.put("Event[common]", searchString);
                // The search always sends type 0 with the typed text as the common field.
                requestParams.put("Event[type_id]", 0);
                baseActivity.syncManager.sendToServer("api/event/specific-search" + "?page=" + page, requestParams, this);
            }
        } else {
            if (!singleHit) {
                singleHit = true;
                // Each location parameter falls back to an empty string when its store key is
                // absent; location joins the saved location and city code with a comma.
                requestParams.put("location", baseActivity.store.containValue("saved_location") ? baseActivity.store.getString("saved_location") + ", " + baseActivity.store.getString("citycode") : "");
                requestParams.put("latitude", baseActivity.store.containValue("saved_lat") ? baseActivity.store.getString("saved_lat", "") : "");
                requestParams.put("longitude", baseActivity.store.containValue("saved_long") ? baseActivity.store.getString("saved_long", "") : "");
                requestParams.put("country_code", baseActivity.store.containValue("code") ? baseActivity.store.getString("code", "") : "");
                // The id and page go in the query string, for example id 5 and page 2 give
                // "api/menu/detail?id=5&page=2".
                baseActivity.syncManager.sendToServer("api/menu/detail" + "?" + "id" + "=" + getArguments().getInt("id") + "&page=" + page, requestParams, this);
            }
        }
    }

    @Override
    protected void requestList() {
        hitApi();
    }

    private void init(View view) {
        // Resets paging so the first request after view creation asks for page 0 with the gate
        // open.
        details.clear();
        page = 0;
        singleHit = false;
        menuItemRV = view.findViewById(R.id.menuItemRV);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeSRL);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) baseActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The hint is wrapped in an HTML font tag so it shows grey.
        searchView.setQueryHint(Html.fromHtml("<font color = #A9A9A9>" + getResources().getString(R.string.search) + "</font>"));

        final EditText editText = searchView.findViewById(R.id.search_src_text);
        if (editText != null) {
            editText.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
            editText.setHintTextColor(ContextCompat.getColor(baseActivity, R.color.White));
        }
        if (null != searchView) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(baseActivity.getComponentName()));
            searchView.setIconifiedByDefault(true);
            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            if (closeButton != null) {
                Drawable closeIcon = closeButton.getDrawable();
                // Tints the close icon opaque white in place before putting it back on the button.
                closeIcon.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
                closeButton.setImageDrawable(closeIcon);
            }
            // The EditText is stored as the button's tag so onClick can clear it through
            // view.getTag().
            closeButton.setTag(editText);
            // searchView and menuItem here resolve to the fields of ClickListener, filled from the
            // constructor arguments.
            closeButton.setOnClickListener(new ClickListener(editText, searchView, searchMenuItem) {
                @Override
                public void onClick(View view) {
                    ((EditText) view.getTag()).setText("");
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    menuItem.collapseActionView();

                    // Only a search in progress needs the list reset; closing an idle search box
                    // leaves the loaded detail list alone.
                    if (isSearch) {
                        details.clear();
                        if (eventAdapter != null) eventAdapter.notifyDataSetChanged();
                        isSearch = false;
                        page = 0;
                        singleHit = false;
                        restartList();
                    }
                }
            });
        }

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                baseActivity.log(newText);
                // Returning false leaves typing to SearchView's default handling; only logging
                // happens here.
                return false;
            }

            public boolean onQueryTextSubmit(final String query) {
                // A new query discards loaded rows and paging, then switches to search mode so
                // hitApi uses the search endpoint.
                details.clear();
                if (eventAdapter != null) eventAdapter.notifyDataSetChanged();
                searchString = query;
                page = 0;
                searchView.clearFocus();
                singleHit = false;
                isSearch = true;
                restartList();
                // Returning false lets SearchView carry on with its default submit handling.
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) {
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // A reply asked for before the list started again is left out.
        if (listWaits)
            return;

        // A detail reply is used only outside search mode, so one arriving after a search began is
        // ignored.
        if (jsonObject.optString("url").equalsIgnoreCase("api/menu/detail") && !isSearch) {
            if (jsonObject.optInt("status") == 200) {
                // Paging example: with pageCount 3, the replies move page to 1, 2 and 3; only at 3
                // does page >= pageCount close the gate, so no fourth request goes out.
                page = page + 1;
                singleHit = false;
                try {
                    int pageCount = jsonObject.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        EventsData data = new Gson().fromJson(object.toString(), EventsData.class);
                        // An item's image is the url of the first entry in LondonImages; an empty
                        // or absent array leaves imageFile as Gson set it.
                        if (object.has("LondonImages")) {
                            JSONArray jsonArray1 = object.getJSONArray("LondonImages");
                            if (jsonArray1.length() > 0) {
                                data.imageFile = jsonArray1.getJSONObject(0).optString("url");
                            }
                        }
                        details.add(data);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (page == 0) {
                setAdapter();
                try {
                    baseActivity.showToast(jsonObject.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (jsonObject.optString("url").equalsIgnoreCase("api/event/specific-search")) {
            if (jsonObject.optInt("status") == 200) {
                page = page + 1;
                singleHit = false;
                try {
                    int pageCount = jsonObject.getInt("pageCount");
                    // Same paging rule as the detail branch: the gate closes once page reaches
                    // pageCount.
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        EventsData data = new Gson().fromJson(object.toString(), EventsData.class);
                        if (object.has("LondonImages")) {
                            JSONArray jsonArray1 = object.getJSONArray("LondonImages");
                            if (jsonArray1.length() > 0) {
                                data.imageFile = jsonArray1.getJSONObject(0).optString("url");
                            }
                        }
                        details.add(data);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (page == 0) {
                setAdapter();
                try {
                    baseActivity.showToast(jsonObject.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the adapter on first data and attaches it. After that it only notifies, because the
     * adapter already holds the details list.
     */
    private void setAdapter() {
        if (eventAdapter == null) {
            eventAdapter = new EventAdapter(baseActivity, details, this);
            menuItemRV.setAdapter(eventAdapter);
        } else {
            eventAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses an open search box so it is not left expanded when the fragment comes back.
        if (null != searchMenuItem && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        details.clear();
        singleHit = false;
        if (eventAdapter != null) eventAdapter.notifyDataSetChanged();
        // Dropping the adapter makes the next setAdapter build a new one and attach it to the
        // RecyclerView.
        eventAdapter = null;
        // The spinner is shown here and turned off at the top of onSyncSuccess when any reply
        // arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        restartList();
    }

    /**
     * Base for the close button's listener that carries the EditText, SearchView and MenuItem into
     * the anonymous subclass as fields.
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
}
