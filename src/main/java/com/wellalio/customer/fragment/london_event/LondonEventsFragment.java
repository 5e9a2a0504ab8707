/*
 * Lists events in a paged RecyclerView with pull-to-refresh. It either browses by the menu id from
 * the arguments, using the stored location, or searches by a submitted query. hitApi sends one
 * page request at a time, guarded by singleHit, and onSyncSuccess appends the returned events to
 * details, advances page and hands the list to the adapter through setAdapter. Submitting a
 * search, closing the search box and swipe refresh each clear details, reset page and the guard,
 * and call restartList to start paging over. The isSearch flag picks the request in hitApi and
 * decides which replies onSyncSuccess accepts.
 */
package com.wellalio.customer.fragment.london_event;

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

public class LondonEventsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    RecyclerView menuItemRV;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView.LayoutManager mLayoutManager;

    /**
     * Backing list passed to EventAdapter; replies append to it and every reset clears it, and
     * each change is followed by notifyDataSetChanged so the adapter reflects it.
     */
    ArrayList<EventsData> details = new ArrayList<>();
    private EventAdapter eventAdapter;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private View view;
    /**
     * Index of the next page to request; it starts at 0 and rises by one per successful reply.
     */
    private int page = 0;
    /**
     * singleHit blocks hitApi while a request is out and after the last page; isSearch selects
     * search mode over menu browsing.
     */
    private boolean singleHit, isSearch = false;
    private String searchString = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((BaseActivity)getActivity()).setToolbar("London Events",true, true, true);
        // The inflated view is kept and returned again when the fragment's view is recreated,
        // though init still resets paging and the list each time.
        if (view == null)
            view = inflater.inflate(R.layout.swipe_refreash_recycler_view, container, false);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Loading starts only when an id argument exists, since browse mode builds its URL from
        // that id.
        if(getArguments() != null && getArguments().containsKey("id"))
            hitApi();
    }

    /**
     * Sends at most one request per call, and nothing while singleHit is set; the flag is cleared
     * only when a reply arrives or a reset happens.
     */
    public void hitApi(){
        RequestParams requestParams = new RequestParams();
        if(isSearch) {
            if (!singleHit) {
                singleHit = true;
                requestParams.put("Event[common]", searchString);
                requestParams.put("Event[type_id]", 13);
                baseActivity.syncManager.sendToServer("api/event/specific-search?page=" + page, requestParams, this);
            }
        }else {
            if (!singleHit) {
                singleHit = true;
                // Each value falls back to an empty string when the store lacks the key. The
                // location joins saved_location and citycode, so a saved location "A" with city
                // code "B" gives "A, B".
                requestParams.put("location", baseActivity.store.containValue("saved_location") ? baseActivity.store.getString("saved_location") + ", " + baseActivity.store.getString("citycode") : "");
                requestParams.put("latitude", baseActivity.store.containValue("saved_lat") ? baseActivity.store.getString("saved_lat", "") : "");
                requestParams.put("longitude", baseActivity.store.containValue("saved_long") ? baseActivity.store.getString("saved_long", "") : "");
                requestParams.put("country_code", baseActivity.store.containValue("code") ? baseActivity.store.getString("code", "") : "");
                baseActivity.syncManager.sendToServer("api/menu/detail?id=" + getArguments().getInt("id") + "&page=" + page, requestParams, this);
            }
        }
    }

    /**
     * Override of the base fragment's hook; delegating to hitApi keeps the current mode and page.
     */
    @Override
    protected void requestList() {
        hitApi();
    }

    private void init(View v){
        // Resetting here means each new view starts from page 0 with an empty list and an open
        // guard.
        details.clear();
        page = 0;
        singleHit = false;

        menuItemRV = (RecyclerView) v.findViewById(R.id.menuItemRV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeSRL);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from other menus out, so only the search item shows.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);

        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager)baseActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The hint is built from HTML with a grey font colour.
        searchView.setQueryHint(Html.fromHtml("<font color = #A9A9A9>" + getResources().getString(R.string.search) + "</font>"));
        EditText editText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        if (editText != null) {
            editText.setTextColor(ContextCompat.getColor(baseActivity,R.color.White));
            editText.setHintTextColor(ContextCompat.getColor(baseActivity,R.color.White));
        }
        if (null != searchView) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(baseActivity.getComponentName()));
            searchView.setIconifiedByDefault(true);

            // tint the close button white
            ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            if (closeButton != null) {
                Drawable drawable = closeButton.getDrawable();
                drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                closeButton.setImageDrawable(drawable);
            }
            closeButton.setTag(editText);
            // ClickListener carries the menu item so the handler can collapse the search action
            // view.
            closeButton.setOnClickListener(new ClickListener(editText, searchView, searchMenuItem) {
                @Override
                public void onClick(View v) {
                    log("Search close button clicked");
                    ((EditText) v.getTag()).setText("");
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    menuItem.collapseActionView();
                    // Only leaving an active search resets paging and reloads the browse results;
                    // closing an idle box just collapses it.
                    if (isSearch) {
                        isSearch = false;
                        page = 0;
                        details.clear();
                        if (eventAdapter != null)
                            eventAdapter.notifyDataSetChanged();
                        singleHit = false;
                        restartList();
                    }
                }
            });
        }
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Typing only logs; a search request goes out only on submit.
                baseActivity.log(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query replaces the list. Paging restarts at 0 and the guard is
                // cleared so hitApi sends, once the replies still due have come.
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
        searchView.setOnQueryTextListener(textChangeListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onRefresh() {
        page = 0;
        details.clear();
        if (eventAdapter != null)
            eventAdapter.notifyDataSetChanged();
        singleHit = false;
        // Dropping the adapter makes setAdapter build and attach a new one when the first page
        // arrives.
        eventAdapter = null;
        // The spinner stays on until setAdapter stops it when a reply is handled.
        mSwipeRefreshLayout.setRefreshing(true);
        restartList();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
        // A reply asked for before the list started again is left out.
        if (listWaits)
            return;
        // Browse replies are ignored in search mode, so a late browse page is not mixed into
        // search results; search replies are taken without that check.
        if(response.optString("url").equalsIgnoreCase("api/menu/detail") && !isSearch){
            if(response.optInt("status") == 200){
                // Example: with pageCount 3, the third successful reply sets page to 3 and sets
                // singleHit back to true, so hitApi sends nothing more until a reset.
                page = page + 1;
                singleHit = false;
                try {
                    int pageCount = response.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        EventsData data = new EventsData();
                        // Gson maps the event fields; when present, the first LondonImages url
                        // then replaces imageFile.
                        Gson gson = new Gson();
                        data = gson.fromJson(jsonObject.toString(), EventsData.class);
                        if(jsonObject.has("LondonImages")){
                            JSONArray imageArray = jsonObject.getJSONArray("LondonImages");
                            if(imageArray.length()>0){
                                JSONObject obj = imageArray.getJSONObject(0);
                                data.imageFile = obj.optString("url");
                            }
                        }
                        details.add(data);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // An error on the first page still calls setAdapter to stop the spinner and shows
                // the server's error; on later pages it is silent. Either way singleHit stays set,
                // so no further page is requested until a reset.
                if(page == 0){
                    setAdapter();
                    try {
                        baseActivity.showToast(response.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else if(response.optString("url").equalsIgnoreCase("api/event/specific-search")){
            if(response.optInt("status") == 200){
                page = page + 1;
                singleHit = false;
                try {
                    int pageCount = response.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        EventsData data = new EventsData();
                        Gson gson = new Gson();
                        data = gson.fromJson(jsonObject.toString(), EventsData.class);
                        if(jsonObject.has("LondonImages")){
                            JSONArray imageArray = jsonObject.getJSONArray("LondonImages");
                            if(imageArray.length()>0){
                                JSONObject obj = imageArray.getJSONObject(0);
                                data.imageFile = obj.optString("url");
                            }
                        }
                        details.add(data);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                if(page == 0){
                    setAdapter();
                    try {
                        baseActivity.showToast(response.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Creates and attaches the adapter on first use and otherwise just notifies it; in both cases
     * the refresh spinner is stopped.
     */
    private void setAdapter() {
        if(eventAdapter==null){
            eventAdapter = new EventAdapter(baseActivity, details, this);
            menuItemRV.setAdapter(eventAdapter);
        }else{
            eventAdapter.notifyDataSetChanged();
        }

        if(mSwipeRefreshLayout!=null){
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Holds the views a close-button handler needs; subclasses supply onClick.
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
     * Collapsing the search view and stopping the spinner on pause keeps neither left open when
     * the fragment returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }

        if(mSwipeRefreshLayout!=null){
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }
}
