/*
 * Lists events for a menu id page by page. Normally it uses the menu detail endpoint with the
 * saved location; after a search is submitted it uses the specific-search endpoint with the query
 * and type 2. page counts the pages already loaded. singleHit blocks new requests while one is
 * pending or once the last page has arrived. Each successful reply appends parsed events to
 * details, the list handed to EventAdapter. Submitting a search, closing it and pull-to-refresh
 * all reset page, details and singleHit and then call restartList from the base class.
 * requestList, overridden from the base class, sends the next request through hitApi.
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

public class SportsEventsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Caches the inflated view, so coming back to this fragment reuses the same view while init
     * still runs on it again.
     */
    private View view;
    RecyclerView menuItemRV;
    RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Handed to EventAdapter. It is only cleared and appended in place and never reassigned.
     */
    ArrayList<EventsData> details = new ArrayList<>();
    private EventAdapter eventAdapter;
    /**
     * Number of pages already received, sent as the page parameter, so the first request asks for
     * page 0.
     */
    private int page = 0;
    /**
     * isSearch selects the endpoint. singleHit is true while a request is pending or after the
     * final page.
     */
    private boolean isSearch = false, singleHit;
    private String searchString = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(("Sports"), true, true, true);
        if (view == null)
            view = inflater.inflate(R.layout.swipe_refreash_recycler_view, container, false);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Without an "id" argument no first request is sent, so the list stays empty.
        if (getArguments() != null && getArguments().containsKey("id"))
            hitApi();
    }

    public void hitApi() {
        RequestParams params = new RequestParams();
        if (isSearch) {
            // Drops the call while a request is outstanding or paging has ended. Every reset path
            // clears singleHit first.
            if (!singleHit) {
                singleHit = true;
                params.put("Event[common]", searchString);
                params.put("Event[type_id]", 2);
                baseActivity.syncManager.sendToServer("api/event/specific-search?page=" + page, params, this);
            }
        } else {

            if (!singleHit) {
                singleHit = true;
                // The location is "saved_location, citycode" when a saved location is stored. Each
                // parameter is an empty string when its key is missing.
                params.put("location", baseActivity.store.containValue("saved_location") ? baseActivity.store.getString("saved_location")+", "+baseActivity.store.getString("citycode") : "");
                params.put("latitude", baseActivity.store.containValue("saved_lat") ? baseActivity.store.getString("saved_lat", "") : "");
                params.put("longitude", baseActivity.store.containValue("saved_long") ? baseActivity.store.getString("saved_long", "") : "");
                params.put("country_code", baseActivity.store.containValue("code") ? baseActivity.store.getString("code", "") : "");
                baseActivity.syncManager.sendToServer("api/menu/detail?id=" + getArguments().getInt("id") + "&page=" + page, params, this);
            }
        }
    }

    @Override
    protected void requestList() {
        // Delegates to hitApi, so requests triggered by the base class go through the same
        // singleHit guard.
        hitApi();
    }

    private void init(View view) {
        // Resets paging because a reused view may still hold state from an earlier visit.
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
                R.color.colorAccent, R.color.colorAccent,
                R.color.colorAccent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items so only the search menu is shown.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) baseActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The hint is drawn gray through an HTML font tag.
        searchView.setQueryHint(Html.fromHtml("<font color = #A9A9A9>" + getResources().getString(R.string.search) + "</font>"));
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        if (searchEditText != null) {
            searchEditText.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
            searchEditText.setHintTextColor(ContextCompat.getColor(baseActivity, R.color.White));
        }
        if (null != searchView) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(baseActivity.getComponentName()));
            searchView.setIconifiedByDefault(true);
            ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            if (null != closeButton) {
                Drawable crossDrawable = closeButton.getDrawable();
                crossDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                closeButton.setImageDrawable(crossDrawable);
            }
            closeButton.setTag(searchEditText);
            // The close button clears the text and collapses the search view. If a submitted
            // search was showing, it also returns to the normal menu list from page 0.
            closeButton.setOnClickListener(new ClickListener(searchEditText, searchView, searchMenuItem) {
                @Override
                public void onClick(View view) {
                    ((EditText) view.getTag()).setText("");
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    menuItem.collapseActionView();
                    // Closing without a submitted search triggers no reload.
                    if (isSearch) {
                        details.clear();
                        if (eventAdapter != null)
                            eventAdapter.notifyDataSetChanged();
                        isSearch = false;
                        page = 0;
                        singleHit = false;
                        restartList();
                    }

                }
            });
        }
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing only logs the text; requests start only on submit.
                baseActivity.log(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting empties the list and switches to search mode from page 0. Returning
                // false leaves the SearchView's default submit handling in place.
                searchView.clearFocus();
                details.clear();
                if (eventAdapter != null)
                    eventAdapter.notifyDataSetChanged();
                searchString = query;
                page = 0;
                singleHit = false;
                isSearch = true;
                restartList();
                return false;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) {
        // The spinner stops for every reply, before the listWaits check.
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        // A reply asked for before the list started again is left out.
        if (listWaits)
            return;
        // The isSearch check drops menu detail replies that arrive after a search has started.
        if (jsonObject.optString("url").equalsIgnoreCase("api/menu/detail") && !isSearch) {
            if (jsonObject.optInt("status") == 200) {
                // page is incremented before the comparison. For example, with pageCount 3 the
                // third reply makes page 3, singleHit stays true, and no further pages are
                // requested.
                page++;
                singleHit = false;
                try {
                    int pageCount = jsonObject.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray detailArrayJsonArray = jsonObject.getJSONArray("detail");
                    for (int i = 0; i < detailArrayJsonArray.length(); i++) {
                        JSONObject object = detailArrayJsonArray.getJSONObject(i);
                        EventsData eventsData = new EventsData();
                        // Gson builds each item, so the object created on the line above is
                        // discarded.
                        eventsData = new Gson().fromJson(object.toString(), EventsData.class);
                        if (object.has("LondonImages")){
                            JSONArray jsonArray=object.getJSONArray("LondonImages");
                            if (jsonArray.length()>0){
                                eventsData.imageFile=jsonArray.getJSONObject(0).optString("url");
                            }
                        }
                        details.add(eventsData);
                    }
                    setAdapter();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failed first page still attaches an (empty) adapter and shows the error. A
                // failure on a later page leaves singleHit true, so paging stops without a
                // message.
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
            // Parsing and paging here match the menu branch above, including the LondonImages url
            // override.
            if (jsonObject.optInt("status") == 200) {
                page++;
                singleHit = false;
                try {
                    int pageCount = jsonObject.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray detailArrayJsonArray = jsonObject.getJSONArray("detail");
                    for (int i = 0; i < detailArrayJsonArray.length(); i++) {
                        JSONObject object = detailArrayJsonArray.getJSONObject(i);
                        EventsData eventsData = new EventsData();
                        eventsData = new Gson().fromJson(object.toString(), EventsData.class);
                        if (object.has("LondonImages")){
                            JSONArray jsonArray=object.getJSONArray("LondonImages");
                            if (jsonArray.length()>0){
                                eventsData.imageFile=jsonArray.getJSONObject(0).optString("url");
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
     * Creates and attaches the adapter on the first reply only; later replies just notify it of
     * appended items.
     */
    private void setAdapter() {
        if (eventAdapter == null) {
            eventAdapter = new EventAdapter(baseActivity,details,this);
            menuItemRV.setAdapter(eventAdapter);
        } else
            eventAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses an open search on pause so the menu comes back collapsed.
        if (null != searchMenuItem && searchMenuItem.isActionViewExpanded())
            searchMenuItem.collapseActionView();
        if (mSwipeRefreshLayout!=null) {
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
        if (eventAdapter != null)
            eventAdapter.notifyDataSetChanged();
        // Dropping the adapter makes the next setAdapter call build and attach a fresh one.
        eventAdapter = null;
        mSwipeRefreshLayout.setRefreshing(true);
        restartList();
    }

    /**
     * Carries the edit text, search view and menu item into the anonymous close-button handler,
     * which supplies onClick.
     */
    abstract class ClickListener implements View.OnClickListener {

        EditText editText;
        SearchView searchView;
        MenuItem menuItem;

        ClickListener(EditText editText, SearchView searchView, MenuItem searchMenuItem) {
            this.editText = editText;
            this.searchView = searchView;
            this.menuItem = searchMenuItem;
        }
    }
}
