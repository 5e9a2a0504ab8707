/*
 * Shows a paged, swipe-to-refresh list of club events for the menu id passed in the arguments,
 * with a toolbar search that switches the same list to club search results. Both modes share page,
 * details, singleHit and the adapter. hitApi sends one request for the current page, and singleHit
 * makes further calls do nothing until a successful reply clears it. onSyncSuccess appends the
 * parsed EventsData, advances page and clears singleHit unless the server's pageCount has been
 * reached. Submitting a search, closing it or pulling to refresh each reset page to 0, empty the
 * list and call restartList to load again from the first page.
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

public class ClubEventsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    ArrayList<EventsData> details = new ArrayList<>();
    RecyclerView menuItemRV;
    /**
     * Index of the next page to request. It starts at 0, is raised by one after each successful
     * reply, and is sent as the page query parameter.
     */
    private int page = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView.LayoutManager mLayoutManager;
    private EventAdapter eventAdapter;
    /**
     * isSearch selects the search endpoint over the menu-detail one. singleHit is true while a
     * request is pending or once the last page has loaded, and it stops hitApi from sending
     * another request.
     */
    private boolean isSearch = false, singleHit;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * The last submitted query, sent as Club[common] while isSearch is set.
     */
    private String searchString = "";
    /**
     * The inflated view is cached here so it is built only once.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,
                              @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is reused when the fragment's view is rebuilt, but onViewCreated still runs
        // init again, which empties the list and resets paging.
        if (view == null) {
            view = inflater.inflate(R.layout.swipe_refreash_recycler_view, container, false);
        }
        ((BaseActivity) getActivity()).setToolbar("Club", true, true, true);
        setHasOptionsMenu(true);
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Nothing is loaded without an "id" argument.
        if (getArguments() != null && getArguments().containsKey("id")) {
            hitApi();
        }
    }
    /**
     * Builds the request for the current mode and page. For example, with id 7, page 2 and no
     * search, it sends api/menu/detail?id=7&page=2 with the saved location, latitude, longitude
     * and country code. Each of these is an empty string when not stored. With no arguments at all
     * it only stops the refresh spinner.
     */
    public void hitApi() {
        RequestParams requestParams = new RequestParams();
        if (isSearch) {
            if (!singleHit) {
                singleHit = true;
                requestParams.put("Club[common]", searchString);
                requestParams.put("Club[type_id]", 5);
                baseActivity.syncManager.sendToServer("api/club/specific-search?page=" + page, requestParams, this);
            }
        } else if (getArguments() == null) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            if (!singleHit) {
                singleHit = true;
                String location = "", lat = "", lng = "", countryCode = "";
                // The location is the saved place and the city code joined by a comma and a space.
                if (baseActivity.store.containValue("saved_location")) {
                    location = baseActivity.store.getString("saved_location") + ", " + baseActivity.store.getString("citycode");
                }
                if (baseActivity.store.containValue("saved_lat")) {
                    lat = baseActivity.store.getString("saved_lat", "");
                }
                if (baseActivity.store.containValue("saved_long")) {
                    lng = baseActivity.store.getString("saved_long", "");
                }
                if (baseActivity.store.containValue("code")) {
                    countryCode = baseActivity.store.getString("code", "");
                }
                requestParams.put("location", location);
                requestParams.put("latitude", lat);
                requestParams.put("longitude", lng);
                requestParams.put("country_code", countryCode);
                baseActivity.syncManager.sendToServer("api/menu/detail?id=" + getArguments().getInt("id") + "&page=" + page, requestParams, this);
            }
        }
    }

    /**
     * Loading a page through requestList goes through hitApi, so the singleHit guard and the
     * current mode apply.
     */
    @Override
    protected void requestList() {
        hitApi();
    }

    /**
     * Paging is reset before the views are wired, so a rebuilt view starts from page 0 with an
     * empty list. The adapter is attached later by setAdapter, once data arrives.
     */
    private void init(View view) {
        details.clear();
        page = 0;
        singleHit = false;
        menuItemRV = (RecyclerView) view.findViewById(R.id.menuItemRV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        // SwipeRefresh Layout
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeSRL);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
    }

    @Override
    public void onCreateOptionsMenu( Menu menu,  MenuInflater inflater) {
        // Items already in the menu are dropped so that only the search menu shows.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) baseActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The hint text is given a grey colour through an HTML font tag.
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
            if (closeButton != null) {
                Drawable img = closeButton.getDrawable();
                // Color.WHITE is 0xFFFFFFFF, so the close icon is tinted opaque white.
                img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                closeButton.setImageDrawable(img);
            }
            closeButton.setTag(searchEditText);
            // ClickListener carries the menu item so the click code can collapse it. The edit text
            // is reached through the tag set just above.
            closeButton.setOnClickListener(new ClickListener(searchEditText, searchView, searchMenuItem) {
                @Override
                public void onClick( View v) {
                    ((EditText) v.getTag()).setText("");
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    menuItem.collapseActionView();
                    // Closing the search always clears the text and collapses the view. Paging is
                    // reset and the menu list reloaded only if a search was active, so closing an
                    // empty search sends no request.
                    if (isSearch) {
                        isSearch = false;
                        page = 0;
                        details.clear();
                        if (menuItemRV.getAdapter() != null)
                            menuItemRV.getAdapter().notifyDataSetChanged();
                        singleHit = false;
                        restartList();
                    }
                }
            });
        }
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange( String newText) {
                baseActivity.log(newText);
                return false;
            }

            // A submitted query empties the list and restarts paging in search mode. Returning
            // false leaves the SearchView's default submit handling in place.
            public boolean onQueryTextSubmit( String query) {
                searchView.clearFocus();
                details.clear();
                if (menuItemRV.getAdapter() != null)
                    menuItemRV.getAdapter().notifyDataSetChanged();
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

    /**
     * Every reply stops the refresh spinner first; the url and the mode then pick which branch
     * parses it.
     */
    public void onSyncSuccess( String controller, String action, boolean status, JSONObject responseObject) {
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        // A reply asked for before the list started again is left out.
        if (listWaits)
            return;
        // Menu-detail replies are used only outside search mode, so one arriving after a search
        // began is not mixed into the search results.
        if (responseObject.optString("url").equalsIgnoreCase("api/menu/detail") && !isSearch) {
            if (responseObject.optInt("status") == 200) {
                // page advances before the pageCount test. With pageCount 3, the reply to page 2
                // makes page 3, so singleHit stays true and no fourth request is sent.
                page++;
                singleHit = false;
                try {
                    int pageCount = responseObject.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray detail = responseObject.getJSONArray("detail");
                    for (int i = 0; i < detail.length(); i++) {
                        JSONObject jsonObject = detail.getJSONObject(i);
                        EventsData detailsData = new EventsData();
                        detailsData = new Gson().fromJson(jsonObject.toString(), EventsData.class);
                        // The first entry of LondonImages, when present and non-empty, supplies
                        // the image URL; otherwise imageFile keeps whatever Gson read.
                        if (jsonObject.has("LondonImages")) {
                            JSONArray jsonArrayImages = jsonObject.getJSONArray("LondonImages");
                            if (jsonArrayImages.length() > 0) {
                                JSONObject imagesDetail = jsonArrayImages.getJSONObject(0);
                                detailsData.imageFile = imagesDetail.optString("url");
                            }
                        }
                        details.add(detailsData);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Error text is shown only when nothing has loaded yet, and setAdapter still runs
                // so an empty list is attached. A failure on a later page shows nothing and leaves
                // singleHit true, so no more pages are requested until a reset.
                if (page == 0) {
                    setAdapter();
                    try {
                        baseActivity.showToast(responseObject.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (responseObject.optString("url").equalsIgnoreCase("api/club/specific-search")) {
            if (responseObject.optInt("status") == 200) {
                page++;
                singleHit = false;
                try {
                    int pageCount = responseObject.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray detail = responseObject.getJSONArray("detail");
                    for (int i = 0; i < detail.length(); i++) {
                        JSONObject jsonObject = detail.getJSONObject(i);
                        EventsData detailsData = new EventsData();
                        detailsData = new Gson().fromJson(jsonObject.toString(), EventsData.class);
                        // Search results carry their label in "name", which is copied into title;
                        // the menu-detail branch leaves title as Gson read it.
                        detailsData.title = jsonObject.optString("name");
                        if (jsonObject.has("LondonImages")) {
                            JSONArray jsonArrayImages = jsonObject.getJSONArray("LondonImages");
                            if (jsonArrayImages.length() > 0) {
                                JSONObject imagesDetail = jsonArrayImages.getJSONObject(0);
                                detailsData.imageFile = imagesDetail.optString("url");
                            }
                        }
                        details.add(detailsData);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (page == 0) {
                    setAdapter();
                    try {
                        baseActivity.showToast(responseObject.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The adapter is created once over the shared details list; later calls only notify it that
     * details changed.
     */
    private void setAdapter() {
        if (eventAdapter == null) {
            eventAdapter = new EventAdapter(baseActivity, details, this);
            menuItemRV.setAdapter(eventAdapter);
        } else
            eventAdapter.notifyDataSetChanged();
    }

    public void onPause() {
        super.onPause();
        // A search left open is collapsed when the fragment pauses, and the refresh spinner is
        // stopped.
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        details.clear();
        if (menuItemRV.getAdapter() != null)
            menuItemRV.getAdapter().notifyDataSetChanged();
        singleHit = false;
        // eventAdapter is dropped so the next reply builds a new one through setAdapter. Until
        // then the old adapter stays on the RecyclerView, already notified that the list was
        // emptied.
        eventAdapter = null;
        mSwipeRefreshLayout.setRefreshing(true);
        restartList();
    }

    /**
     * Base for the close-button listener, holding the views it needs. It is abstract, so each use
     * supplies its own onClick.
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
