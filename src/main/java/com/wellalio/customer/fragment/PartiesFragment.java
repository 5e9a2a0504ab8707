/*
 * Lists parties for a menu id in a RecyclerView with pull-to-refresh and a toolbar search. hitApi
 * sends one page request: a location-based menu detail request, or a party search while a search
 * is active. onSyncSuccess parses the reply into EventsData rows in details and shows them through
 * setAdapter. A submitted query, the close button and a refresh each reset the shared page,
 * singleHit, isSearch and searchString before calling hitApi. A reply is used only when its url
 * matches the current mode, so a late reply from the other mode is dropped.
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

public class PartiesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView menuItemRV;
    RecyclerView.LayoutManager mLayoutManager;
    private View view;
    /**
     * Set while a request is outstanding, and kept set after the last page or a failed later page,
     * which stops hitApi from sending more.
     */
    private boolean singleHit;
    ArrayList<EventsData> details = new ArrayList<>();
    private EventAdapter eventAdapter;
    /**
     * Zero-based next page; incremented on every 200 reply.
     */
    private int page = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private boolean isSearch = false;
    private String searchString = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is kept in a field and returned again, so a recreated view hierarchy
        // reuses the same views.
        if (view == null)
            view = inflater.inflate(R.layout.swipe_refreash_recycler_view, container, false);
        ((BaseActivity) getActivity()).setToolbar("Parties", true, true, true);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // The first load runs only when an id argument is present, because the plain menu detail
        // request needs that id.
        if (getArguments() != null && getArguments().containsKey("id"))
            hitApi();
    }

    /**
     * Does nothing while singleHit is set. In search mode it posts the query as Party[common] with
     * type id 10 to the search endpoint. Otherwise it posts the saved location, coordinates and
     * country code from the activity store to the menu detail endpoint with the id argument. Both
     * put the current page in the URL.
     */
    public void hitApi() {
        RequestParams params = new RequestParams();
        if (isSearch) {
            if (!singleHit) {
                singleHit = true;
                params.put("Party[common]", searchString);
                params.put("Party[type_id]", 10);
                baseActivity.syncManager.sendToServer("api/party/specific-search?page=" + page, params, this);
            }
        } else {
            if (!singleHit) {
                singleHit = true;
                // A saved location A with citycode B is sent as "A, B"; here and in the next three
                // fields a missing value is sent as an empty string.
                params.put("location", (baseActivity.store.containValue("saved_location") ? baseActivity.store.getString("saved_location") + ", " + baseActivity.store.getString("citycode") : ""));
                params.put("latitude", baseActivity.store.containValue("saved_lat") ? baseActivity.store.getString("saved_lat", "") : "");
                params.put("longitude", baseActivity.store.containValue("saved_long") ? baseActivity.store.getString("saved_long", "") : "");
                params.put("country_code", baseActivity.store.containValue("code") ? baseActivity.store.getString("code", "") : "");
                baseActivity.syncManager.sendToServer("api/menu/detail?id=" + getArguments().getInt("id") + "&page=" + page, params, this);
            }
        }
    }

    /**
     * Rows and paging are reset before the views are wired, so every new view starts from page 0
     * even though details is a fragment field.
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
        // The same accent color in all four slots keeps the refresh spinner a single color.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent,
                R.color.colorAccent, R.color.colorAccent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) baseActivity.getSystemService(Context.SEARCH_SERVICE);
        // Kept in a field so the query listener can clear its focus on submit.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(Html.fromHtml("<font color = #A9A9A9>" + getResources().getString(R.string.search) + "</font>"));
        EditText txtSearch = ((EditText) searchView.findViewById(R.id.search_src_text));
        if (txtSearch != null) {
            txtSearch.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
            txtSearch.setHintTextColor(ContextCompat.getColor(baseActivity, R.color.White));
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(baseActivity.getComponentName()));
            searchView.setIconifiedByDefault(true);
            ImageView v = (ImageView) this.searchView.findViewById(R.id.search_close_btn);
            if (v != null) {
                Drawable d = v.getDrawable();
                d.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
                v.setImageDrawable(d);
            }
            v.setTag(txtSearch);
            v.setOnClickListener(new ClickListener(txtSearch, searchView, searchMenuItem) {

                @Override
                public void onClick(View v) {
                    ((EditText) v.getTag()).setText("");
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    menuItem.collapseActionView();
                    // Only an active search needs undoing; the plain list is reloaded from page 0
                    // at once through hitApi.
                    if (isSearch) {
                        isSearch = false;
                        page = 0;
                        details.clear();
                        singleHit = false;
                        hitApi();
                    }
                }
            });
        }
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Focus leaves the field, and old rows are cleared and the adapter notified right
                // away. The search then starts from page 0.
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

            @Override
            public boolean onQueryTextChange(String newText) {
                baseActivity.log(newText);
                return false;
            }

        };
        searchView.setOnQueryTextListener(queryTextListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject object) {
        // Any reply ends the pull-to-refresh spinner first.
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);

        // Each branch also checks isSearch, so a menu detail reply that lands after a search was
        // submitted, or a search reply after the search was closed, is ignored.
        if (object.optString("url").equalsIgnoreCase("api/menu/detail") && !isSearch) {
            if (object.optInt("status") == 200) {
                // page and singleHit change before parsing, so a JSONException below still moves
                // page on. With pageCount 2, the second reply makes page 2 and keeps singleHit
                // set.
                page++;
                singleHit = false;
                try {
                    int pageCount = object.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = object.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        EventsData eventsData = new EventsData();
                        eventsData = new Gson().fromJson(jsonObject.toString(), EventsData.class);
                        // The first LondonImages entry's url becomes imageFile; optString gives an
                        // empty string when that entry has no url, and an empty array leaves
                        // imageFile as Gson set it.
                        if (jsonObject.has("LondonImages")) {
                            JSONArray jsonArray2 = jsonObject.getJSONArray("LondonImages");
                            if (jsonArray2.length() > 0) {
                                eventsData.imageFile = jsonArray2.getJSONObject(0).optString("url");
                            }
                        }
                        details.add(eventsData);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An error on the first page still calls setAdapter so the empty list is shown,
                // then shows the server's message. Errors on later pages are silent and leave
                // singleHit set, so no more pages load until a refresh or a new search.
                if (page == 0) {
                    setAdapter();

                    try {
                        baseActivity.showToast(object.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (object.optString("url").equalsIgnoreCase("api/party/specific-search") && isSearch) {
            // Search replies are paged and parsed exactly like the menu detail replies above.
            if (object.optInt("status") == 200) {
                page++;
                singleHit = false;
                try {
                    int pageCount = object.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = object.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        EventsData eventsData = new EventsData();
                        eventsData = new Gson().fromJson(jsonObject.toString(), EventsData.class);
                        if (jsonObject.has("LondonImages")) {
                            JSONArray jsonArray2 = jsonObject.getJSONArray("LondonImages");
                            if (jsonArray2.length() > 0) {
                                eventsData.imageFile = jsonArray2.getJSONObject(0).optString("url");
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
                        baseActivity.showToast(object.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds and attaches the adapter on first use and otherwise only notifies it; onRefresh sets
     * eventAdapter to null so the next reply builds a new one.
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
        // Collapses an expanded search box so it is not left open behind another screen.
        if (searchMenuItem != null) {
            if (searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();

            }
        }
        // Stops the spinner and its animation so it is not still showing when the fragment comes
        // back.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts the current mode, search or plain, from page 0.
        page = 0;
        details.clear();
        singleHit = false;
        // The old adapter is notified of the emptied list before it is dropped, so rows vanish at
        // once; the spinner then shows until onSyncSuccess stops it.
        if (eventAdapter != null)
            eventAdapter.notifyDataSetChanged();
        eventAdapter = null;
        mSwipeRefreshLayout.setRefreshing(true);
        hitApi();
    }

    /**
     * Abstract base for the close-button listener; it stores the text field, search view and menu
     * item so the anonymous subclass can reach them as fields.
     */
    abstract class ClickListener implements View.OnClickListener {
        EditText ed;
        SearchView searchView;
        MenuItem menuItem;

        ClickListener(EditText txtSearch, SearchView searchView, MenuItem searchMenuItem) {
            this.ed = txtSearch;
            this.searchView = searchView;
            this.menuItem = searchMenuItem;

        }
    }
}
