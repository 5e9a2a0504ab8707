/*
 * Shows a paged, pull-to-refresh list of seminar events and lets the user search it from the
 * toolbar. hitApi picks one of two endpoints, both with the current page. One is a menu detail
 * request carrying the saved location fields and the "id" argument; the other is a seminar search
 * carrying the query. The search listeners, onRefresh and onSyncSuccess share page, singleHit,
 * isSearch and details. Each reset sets page to 0, clears details and unblocks singleHit before
 * calling hitApi. onSyncSuccess appends parsed EventsData to details and shows it through a single
 * EventAdapter built by setAdapter.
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

public class SeminarEventsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView menuItemRV;
    ArrayList<EventsData> details=new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManager;
    private View view;
    private EventAdapter eventAdapter;
    /**
     * Next page to request, counted from 0 and raised by one for each successful reply.
     */
    private int page=0;
    /**
     * Set while a request is pending or after the last page has arrived; hitApi sends nothing
     * while it is true.
     */
    private boolean singleHit;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Chooses the search endpoint instead of the menu detail endpoint, and decides which replies
     * onSyncSuccess accepts.
     */
    private boolean isSearch = false;
    private String searchString = "";
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated once and kept, but onViewCreated still runs init, which empties
        // details.
        if (view == null) {
            view = inflater.inflate(R.layout.swipe_refreash_recycler_view, container, false);
        }
        ((BaseActivity)getActivity()).setToolbar("Seminars", true, true,true);
        // Needed for onCreateOptionsMenu to be called, which is where the search field is set up.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

        // Only loads when an "id" argument exists, because the menu detail URL embeds it.
        if (getArguments() != null) {
            if(getArguments().containsKey("id"))
                hitApi();
        }

    }
    public void hitApi(){
        RequestParams params=new RequestParams();
        if (isSearch) {
            if (!singleHit) {
                singleHit = true;
                params.put("Seminar[common]",searchString);
                // Search requests always send type_id 4 along with the typed query.
                params.put("Seminar[type_id]",4);
                baseActivity.syncManager.sendToServer("api/seminar/specific-search?page="+page, params, this);
            }
        }else {
            if (!singleHit) {
                singleHit = true;
                // The location is the stored location followed by a comma and the city code, or an
                // empty string when no location is stored.
                params.put("location", baseActivity.store.containValue("saved_location")?baseActivity.store.getString("saved_location")+", "+baseActivity.store.getString("citycode"):"");
                params.put("latitude", baseActivity.store.containValue("saved_lat")?baseActivity.store.getString("saved_lat",""):"");
                params.put("longitude", baseActivity.store.containValue("saved_long")?baseActivity.store.getString("saved_long",""):"");
                params.put("country_code", baseActivity.store.containValue("code")?baseActivity.store.getString("code",""):"");
                // Reads the "id" argument again, so this path needs the arguments that
                // onViewCreated checked.
                baseActivity.syncManager.sendToServer("api/menu/detail?id="+getArguments().getInt("id")+"&page="+page, params, this);
            }

        }
    }

    private void init(View view){
        // Resets the paging state so that the first hitApi starts at page 0 and is not blocked.
        details.clear();
        page=0;
        singleHit=false;
        menuItemRV=(RecyclerView)view.findViewById(R.id.menuItemRV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeSRL);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent,
                R.color.colorAccent, R.color.colorAccent);



    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu before adding the search item, so it appears only
        // once.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) baseActivity.getSystemService(Context.SEARCH_SERVICE);
        // Initialise SearchView
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The hint colour is set through an HTML font tag, since the query hint accepts styled
        // text.
        searchView.setQueryHint(Html.fromHtml("<font color = #A9A9A9>" + getResources().getString(R.string.search) + "</font>"));
        EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
        if (editText != null) {
            editText.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
            editText.setHintTextColor(ContextCompat.getColor(baseActivity, R.color.White));
        }
        if (null != searchView) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(baseActivity.getComponentName()));
            searchView.setIconifiedByDefault(true);

            ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
            if (closeBtn != null) {
                Drawable img = closeBtn.getDrawable();
                img.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                closeBtn.setImageDrawable(img);
            }
            // The tag carries the text field, so the listener can clear it through v.getTag().
            closeBtn.setTag(editText);
            closeBtn.setOnClickListener(new ClickListener(editText, searchView, searchMenuItem) {
                @Override
                public void onClick(View v) {
                    ((EditText) v.getTag()).setText("");
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    menuItem.collapseActionView();
                    // Leaving search mode reloads the unfiltered list.
                    if (isSearch) {
                        // Resetting page, details and singleHit before hitApi makes the reload
                        // start at page 0 and not be blocked by a pending flag.
                        isSearch = false;
                        page = 0;
                        details.clear();
                        singleHit = false;
                        hitApi();
                    }

                }

            });
        }


        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing is only logged; returning false lets the SearchView handle the change
                // itself.
                baseActivity.log(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                // Old results are cleared and the adapter is told at once, so they vanish before
                // the search reply arrives.
                details.clear();
                if (eventAdapter != null) {
                    eventAdapter.notifyDataSetChanged();
                }
                searchString = query;
                page=0;
                singleHit=false;
                isSearch=true;
                hitApi();
                // Returning true marks the submit as handled.
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onRefresh() {
        page=0;
        details.clear();
        if (eventAdapter != null) {
            eventAdapter.notifyDataSetChanged();
        }
        singleHit = false;
        // Dropping the adapter makes setAdapter build a new one when the reply arrives. isSearch
        // is left as it is, so a refresh repeats either the current search or the menu load.
        eventAdapter = null;
        mSwipeRefreshLayout.setRefreshing(true);
        hitApi();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject object) {
        // Any reply stops the spinner, including replies for an endpoint this method then ignores.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Menu detail replies are skipped while searching, so a late page from the plain list
        // cannot mix into search results.
        if(!isSearch && object.optString("url").equalsIgnoreCase("api/menu/detail")){
            if (object.optInt("status")== 200) {
                page++;
                singleHit = false;

                try {
                    int totalPages=object.getInt("pageCount");
                    // With pageCount 3, the third reply raises page to 3, so singleHit stays true
                    // and later hitApi calls do nothing until a reset.
                    if(page>=totalPages){
                        singleHit=true;
                    }
                    JSONArray array=object.getJSONArray("detail");
                    for(int i=0;i<array.length();i++){
                        JSONObject jsonObject=array.getJSONObject(i);
                        EventsData eventsData=new EventsData();
                        // The Gson result replaces the empty EventsData made on the line above.
                        eventsData=new Gson().fromJson(jsonObject.toString(), EventsData.class);
                        if(jsonObject.has("LondonImages")){
                            JSONArray imgArray=jsonObject.getJSONArray("LondonImages");
                            // The first image's "url" becomes imageFile; an empty image array
                            // leaves the value Gson set.
                            if(imgArray.length()>0){
                                eventsData.imageFile= imgArray.getJSONObject(0).optString("url");
                            }
                        }
                        details.add(eventsData);
                    }

                    setAdapter();
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }else{
                // Errors are shown only for the first page, and the adapter is still attached so
                // the list appears. After a failed reply singleHit stays set, so no further page
                // is requested until a reset.
                if(page==0){
                    setAdapter();
                    try {
                        baseActivity.showToast(object.getString("error"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        // Mirrors the menu branch for search replies, but without an isSearch check.
        if(object.optString("url").equalsIgnoreCase("api/seminar/specific-search")){
            if (object.optInt("status")== 200) {
                page++;
                singleHit = false;

                try {
                    int totalPages=object.getInt("pageCount");
                    if(page>=totalPages){
                        singleHit=true;
                    }
                    JSONArray array=object.getJSONArray("detail");
                    for(int i=0;i<array.length();i++){
                        JSONObject jsonObject=array.getJSONObject(i);
                        EventsData eventsData=new EventsData();
                        eventsData=new Gson().fromJson(jsonObject.toString(), EventsData.class);
                        if(jsonObject.has("LondonImages")){
                            JSONArray imgArray=jsonObject.getJSONArray("LondonImages");
                            if(imgArray.length()>0){
                                eventsData.imageFile= imgArray.getJSONObject(0).optString("url");
                            }
                        }
                        details.add(eventsData);
                    }

                    setAdapter();
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }else{
                if(page==0){
                    setAdapter();
                    try {
                        baseActivity.showToast(object.getString("error"));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void setAdapter(){
        // After onRefresh has cleared eventAdapter, a new adapter is built over the same details
        // list; otherwise the existing one is refreshed.
        if(eventAdapter==null){
            eventAdapter=new EventAdapter(baseActivity, details,this);
            menuItemRV.setAdapter(eventAdapter);
        }else{
            eventAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Gives the anonymous close button listener fields for the text field, the SearchView and the
     * menu item, while leaving onClick to that subclass.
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


    @Override
    public void onPause() {
        super.onPause();
        // Collapses the search view and stops the spinner, so neither is still expanded or
        // spinning when the fragment comes back.
        if (null != searchMenuItem && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }

    }
}
