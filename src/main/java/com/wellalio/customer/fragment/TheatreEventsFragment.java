/*
 * Shows a paged, pull-to-refresh list of events, loaded either from a menu detail listing keyed by
 * the "id" argument or, after the user submits a query in the toolbar search view, from an event
 * search endpoint. hitApi picks the endpoint from isSearch and asks for the current page.
 * onSyncSuccess parses the reply, appends items to details, advances page and redraws through
 * setAdapter. page, details, singleHit and isSearch are shared by all of these. A new query, a
 * cleared search or a refresh each reset page to 0, empty details and clear singleHit before
 * calling hitApi.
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

public class TheatreEventsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Once inflated, the layout is kept, so later onCreateView calls return the same view instead
     * of inflating a new one.
     */
    private View view;

    RecyclerView menuItemRV;

    RecyclerView.LayoutManager mLayoutManager;
    private EventAdapter eventAdapter;
    ArrayList<EventsData> details = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Zero-based page number sent with each request. It is incremented only after a successful
     * reply.
     */
    private int page = 0;
    // Set while a request is pending or when the last page has been loaded
    private boolean singleHit;
    private MenuItem searchMenuItem;
    /**
     * Chooses the endpoint hitApi calls, and whether "api/menu/detail" replies are accepted in
     * onSyncSuccess.
     */
    private boolean isSearch = false;
    private SearchView searchView;
    /**
     * Last submitted query, reused for every later page of the same search.
     */
    private String searchString = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null)
            view = inflater.inflate(R.layout.swipe_refreash_recycler_view, container, false);

        ((BaseActivity) getActivity()).setToolbar("Theater", true, true, true);
        // Needed so onCreateOptionsMenu runs and the search action appears in the toolbar.
        setHasOptionsMenu(true);

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // The first load runs only when an "id" argument exists, because the listing request puts
        // that id in its URL.
        if (getArguments() != null && getArguments().containsKey("id")) {
            hitApi();
        }
    }

    /**
     * Sends at most one request at a time. If singleHit is already set, because a request is
     * pending or the last page was reached, the call does nothing. For example, with id 7 on page
     * 2 the listing URL is "api/menu/detail?id=7&page=2". A search sends the query as
     * Event[common] with Event[type_id] 1.
     */
    public void hitApi() {

        RequestParams requestParams = new RequestParams();
        if (isSearch) {
            if (!singleHit) {
                singleHit = true;
                requestParams.put("Event[common]", searchString);
                requestParams.put("Event[type_id]", 1);
                baseActivity.syncManager.sendToServer("api/event/specific-search?page=" + page, requestParams, this);
            }

        } else {
            if (!singleHit) {
                singleHit = true;
                // Location is sent as "saved_location, citycode". Any missing store key makes its
                // parameter an empty string rather than leaving it out.
                requestParams.put("location", baseActivity.store.containValue("saved_location") ? baseActivity.store.getString("saved_location") + ", " + baseActivity.store.getString("citycode") : "");
                requestParams.put("latitude", baseActivity.store.containValue("saved_lat") ? baseActivity.store.getString("saved_lat", "") : "");
                requestParams.put("longitude", baseActivity.store.containValue("saved_long") ? baseActivity.store.getString("saved_long", "") : "");
                requestParams.put("country_code", baseActivity.store.containValue("code") ? baseActivity.store.getString("code", "") : "");
                baseActivity.syncManager.sendToServer("api/menu/detail?id=" + getArguments().getInt("id") + "&page=" + page, requestParams, this);
            }
        }
    }

    /**
     * Resets the list and paging so a recreated view starts again from page 0. It also routes
     * pull-to-refresh to this fragment's onRefresh.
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
        mSwipeRefreshLayout.setOnRefreshListener(TheatreEventsFragment.this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps menu items from other fragments from piling up alongside the search
        // action.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) baseActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The hint is made grey through an HTML font tag, while typed text and hint text are then
        // set to white.
        searchView.setQueryHint(Html.fromHtml("<font color = #A9A9A9>" + getResources().getString(R.string.search) + "</font>"));
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        if (searchEditText != null) {
            searchEditText.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
            searchEditText.setHintTextColor(ContextCompat.getColor(baseActivity, R.color.White));
        }
        if (null != searchView) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(baseActivity.getComponentName()));
            searchView.setIconifiedByDefault(true);
            ImageView b = (ImageView) searchView.findViewById(R.id.search_close_btn);
            if (b != null) {
                Drawable drawable = b.getDrawable();
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                b.setImageDrawable(drawable);
            }

            b.setTag(searchEditText);
            // The close button empties the query and collapses the search view. If a search was
            // active, it also drops the search results and reloads the plain listing from page 0.
            b.setOnClickListener(new ClickListener(searchEditText, TheatreEventsFragment.this.searchView, searchMenuItem) {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    menuItem.collapseActionView();
                    // Only a live search needs a reload; otherwise the list already shows the
                    // listing.
                    if (isSearch) {
                        details.clear();
                        isSearch = false;
                        page = 0;
                        singleHit = false;
                        hitApi();
                    }
                }
            });
        }

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing only logs the text; requests are sent on submit alone.
                baseActivity.log(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // Rows are cleared and the adapter notified at once, so old results disappear
                // before the first search page arrives.
                details.clear();
                if (eventAdapter != null)
                    eventAdapter.notifyDataSetChanged();
                searchString = query;
                page = 0;
                singleHit = false;
                // Set before hitApi so the request takes the search branch.
                isSearch = true;
                hitApi();
                return false;
            }

        };
        searchView.setOnQueryTextListener(queryTextListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) {
        // Any reply stops the pull-to-refresh spinner, including a reply that is then ignored.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Responses are told apart by the "url" field in the JSON, not by the callback's arguments.
        if (jsonObject.optString("url").equalsIgnoreCase("api/menu/detail") && !isSearch) {
            // On success, page advances. singleHit is cleared so the next page can be requested,
            // then set again once page reaches pageCount. For example, with pageCount 3 the third
            // reply makes page 3, and 3 >= 3 stops further requests.
            if (jsonObject.optInt("status") == 200) {
                page = page + 1;
                singleHit = false;
                try {
                    int totalPage = jsonObject.getInt("pageCount");
                    if (page >= totalPage)
                        singleHit = true;
                    JSONArray jsonArray = jsonObject.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject myObj = jsonArray.getJSONObject(i);
                        EventsData eventsData = new EventsData();
                        // Gson fills the item, then imageFile is overwritten with main_image_url.
                        // If LondonImages has at least one entry, the url of its first entry wins
                        // instead.
                        eventsData = new Gson().fromJson(myObj.toString(), EventsData.class);
                        eventsData.imageFile = myObj.optString("main_image_url");
                        if (myObj.has("LondonImages")) {
                            JSONArray mImageList = myObj.getJSONArray("LondonImages");
                            if (mImageList.length() > 0) {
                                JSONObject mImageObj = mImageList.getJSONObject(0);
                                eventsData.imageFile = mImageObj.optString("url");
                            }
                        }
                        details.add(eventsData);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // An error is shown only for the first page; a failed later page keeps the rows
                // already shown. singleHit stays set, so nothing more is requested until a
                // refresh, new search or clear resets it.
                if (page == 0) {
                    setAdapter();
                    try {
                        baseActivity.showToast(jsonObject.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (jsonObject.optString("url").equalsIgnoreCase("api/event/specific-search")) {
            // Parsed the same way as the listing reply. Unlike that branch, it is handled whatever
            // isSearch currently is.
            if (jsonObject.optInt("status") == 200) {
                page = page + 1;
                singleHit = false;
                try {
                    int totalPage = jsonObject.getInt("pageCount");
                    if (page >= totalPage)
                        singleHit = true;
                    JSONArray jsonArray = jsonObject.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject myObj = jsonArray.getJSONObject(i);
                        EventsData eventsData = new EventsData();
                        eventsData = new Gson().fromJson(myObj.toString(), EventsData.class);
                        eventsData.imageFile = myObj.optString("main_image_url");
                        if (myObj.has("LondonImages")) {
                            JSONArray mImageList = myObj.getJSONArray("LondonImages");
                            if (mImageList.length() > 0) {
                                JSONObject mImageObj = mImageList.getJSONObject(0);
                                eventsData.imageFile = mImageObj.optString("url");
                            }
                        }
                        details.add(eventsData);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                if (page == 0) {
                    setAdapter();
                    try {
                        baseActivity.showToast(jsonObject.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The first call creates the adapter over details and attaches it to the RecyclerView. Later
     * calls only notify it that the data changed.
     */
    private void setAdapter() {
        if (eventAdapter == null) {
            eventAdapter = new EventAdapter(baseActivity, details, this);
            menuItemRV.setAdapter(eventAdapter);
        } else {
            eventAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Carries the search text field, search view and menu item into the close button's onClick
     * through these fields.
     */
    abstract class ClickListener implements View.OnClickListener {
        EditText editText;
        MenuItem menuItem;
        SearchView searchView;

        ClickListener(EditText edit, SearchView searchView, MenuItem menuItem) {
            this.editText = edit;
            this.searchView = searchView;
            this.menuItem = menuItem;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Collapsing the search on pause keeps an expanded search view from lingering when the
        // fragment returns.
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Restarts from page 0 in whichever mode is active, so a refresh during a search reloads that
     * search. Nulling eventAdapter makes the next setAdapter build a new adapter and attach it
     * again. The spinner stays on until onSyncSuccess turns it off.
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
