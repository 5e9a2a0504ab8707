/*
 * Shows a paged list of deal entries in a RecyclerView with pull-to-refresh and a toolbar search.
 * hitApi sends either a menu-detail request for the "id" argument plus saved location fields, or a
 * deal search for the submitted text, in both cases for the page number held in page.
 * onSyncSuccess appends the parsed items to details, shows them through setAdapter, advances page
 * and clears singleHit so the next hitApi call fetches the following page. Every reset of the list
 * (init, search submit, search close, refresh) bumps generation, and replyFor drops successful
 * replies to requests sent before the latest reset.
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
import com.toxsl.volley.Request;
import com.toxsl.volley.VolleyError;
import com.toxsl.volley.toolbox.RequestParams;
import com.toxsl.volley.toolbox.SyncEventListner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealsEventsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private View view;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    RecyclerView.LayoutManager mLayoutManager;

    RecyclerView menuItemRV;

    /**
     * Guards against overlapping requests. It is set when hitApi sends and cleared by a successful
     * reply. It is left set once the last page has arrived, so hitApi sends nothing until a reset
     * clears it.
     */
    private boolean singleHit;

    ArrayList<EventsData> details = new ArrayList<>();

    private EventAdapter eventAdapter;

    /**
     * Zero-based index of the next page to request; incremented once per successful reply.
     */
    private int page = 0;

    /**
     * Counts list resets. A reply is applied only when no reset came after its request was sent.
     */
    private int generation = 0;

    /**
     * Chooses which endpoint hitApi calls. It is set on search submit and cleared when the close
     * button is pressed during a search.
     */
    private boolean isSearch = false;

    private String searchString = "";

    //    Search Views
    private SearchView searchView;
    private MenuItem searchMenuItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls, so a recreated view hierarchy reuses the same
        // layout instead of inflating a new one.
        if (view == null) {
            view = inflater.inflate(R.layout.swipe_refreash_recycler_view, container, false);
        }
        ((BaseActivity) getActivity()).setToolbar("Deal", true, true, true);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Without an "id" argument nothing is requested when the view is created.
        if (getArguments() != null && getArguments().containsKey("id"))
            hitApi();
    }

    /**
     * Sends at most one request at a time. Each branch checks singleHit and sets it before
     * sending, so repeated calls while a reply is pending, or after the last page, do nothing. The
     * listener is built with the current generation so its reply can be matched against later
     * resets.
     */
    public void hitApi() {
        RequestParams requestParams = new RequestParams();
        if (isSearch) {
            if (!singleHit) {
                singleHit = true;
                requestParams.put("Deal[common]", searchString);
                // The type id is sent as a fixed value alongside the search text.
                requestParams.put("Deal[type_id]", 3);
                baseActivity.syncManager.sendToServer("api/deal/specific-search?page=" + page, requestParams, replyFor(generation));
            }
        } else {
            if (!singleHit) {
                singleHit = true;
                // Stored location values are sent when present and as empty strings otherwise. The
                // location is the saved place name followed by ", " and the city code.
                requestParams.put("location", baseActivity.store.containValue("saved_location") ? baseActivity.store.getString("saved_location") + ", " + baseActivity.store.getString("citycode") : "");
                requestParams.put("latitude", baseActivity.store.containValue("saved_lat") ? baseActivity.store.getString("saved_lat", "") : "");
                requestParams.put("longitude", baseActivity.store.containValue("saved_long") ? baseActivity.store.getString("saved_long", "") : "");
                requestParams.put("country_code", baseActivity.store.containValue("code") ? baseActivity.store.getString("code", "") : "");
                baseActivity.syncManager.sendToServer("api/menu/detail?id=" + getArguments().getInt("id") + "&page=" + page, requestParams, replyFor(generation));
            }
        }
    }

    /**
     * Runs on every onViewCreated and returns the list to its first-page state. It also
     * invalidates any reply still in flight for the previous view.
     */
    private void init(View view) {
        details.clear();
        page = 0;
        singleHit = false;
        discardPendingReplies();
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
            // The search EditText is stored as the button's tag so the click handler can clear it
            // through the clicked view.
            closeButton.setTag(et);
            closeButton.setOnClickListener(new ClickListener(et, searchView, searchMenuItem) {
                @Override
                public void onClick(View v) {
                    ((EditText) v.getTag()).setText("");
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    menuItem.collapseActionView();
                    // Only a close during an active search reloads; otherwise the current list
                    // stays. Replies are discarded and paging is cleared before hitApi, so a late
                    // search reply cannot append into the reloaded menu list.
                    if (isSearch) {
                        discardPendingReplies();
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

            // Starts a new search from page zero. The list is cleared and the adapter notified
            // first. Pending replies are then discarded so pages of an earlier listing are not
            // appended to the results.
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.clearFocus();
                details.clear();
                if (eventAdapter != null)
                    eventAdapter.notifyDataSetChanged();
                searchString = query;
                discardPendingReplies();
                page = 0;
                singleHit = false;
                isSearch = true;
                hitApi();
                // Returning false lets the SearchView also run its default handling for the
                // submitted query.
                return false;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Holds the search text field, SearchView and menu item for the close-button handler, which
     * uses menuItem to collapse the action view.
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
     * Both branches work alike. On status 200, page is advanced and singleHit cleared, then set
     * again if page has reached pageCount. For example, with pageCount 3 the third reply makes
     * page 3 and stops further loading. Each entry in "detail" is mapped with Gson and takes its
     * imageFile from the first "LondonImages" url. A non-200 reply on the first page shows the
     * empty list and toasts the server's "error" text. On later pages it is ignored and singleHit
     * stays set.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        // The reply is routed by its "url" field; a reply with any other url only stops the
        // spinner.
        if (response.optString("url").equalsIgnoreCase("api/menu/detail")) {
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
                        // title is overwritten with "name" even when Gson filled it; optString
                        // gives an empty string if "name" is absent.
                        eventsData.title = itemObject.optString("name");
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
        } else if (response.optString("url").equalsIgnoreCase("api/deal/specific-search")) {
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
                        eventsData.title = itemObject.optString("name");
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
     * Any listener created before this call now carries a smaller number, so its successful reply
     * is dropped.
     */
    private void discardPendingReplies() {
        generation++;
    }

    /**
     * Wraps a request's callbacks with the generation at send time. Start, finish and failure are
     * always forwarded. Success is forwarded only if no reset has happened since and the fragment
     * is still attached. For example, a reply sent at 2 while generation is now 3 is dropped, so a
     * stale page never lands in a cleared list.
     */
    private SyncEventListner replyFor(final int sent) {
        return new SyncEventListner() {
            @Override
            public void onSyncStart() {
                DealsEventsFragment.this.onSyncStart();
            }

            @Override
            public void onSyncFinish() {
                DealsEventsFragment.this.onSyncFinish();
            }

            @Override
            public void onSyncFailure(VolleyError error, Request request) {
                DealsEventsFragment.this.onSyncFailure(error, request);
            }

            @Override
            public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
                if (sent == generation && isAdded())
                    DealsEventsFragment.this.onSyncSuccess(controller, action, status, response);
            }
        };
    }

    /**
     * The first call after a reset creates an adapter over details, hands it the fragment and
     * attaches it to the RecyclerView. Later calls only notify the existing adapter.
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
        // Collapses an open search field when leaving the screen and stops any refresh animation.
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
     * Pull-to-refresh reloads from page zero in whichever mode is active, so during a search it
     * reruns the same query. eventAdapter is set to null so the next successful reply builds and
     * attaches a new adapter. Pending replies are discarded before the new request is sent.
     */
    @Override
    public void onRefresh() {
        page = 0;
        details.clear();
        if (eventAdapter != null)
            eventAdapter.notifyDataSetChanged();
        singleHit = false;
        eventAdapter = null;
        discardPendingReplies();
        mSwipeRefreshLayout.setRefreshing(true);
        hitApi();
    }
}
