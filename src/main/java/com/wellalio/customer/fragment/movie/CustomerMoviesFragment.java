/*
 * Shows a pull-to-refresh list of movies fetched page by page from the server, either as the
 * detail of the menu entry whose "id" comes in the fragment arguments or as the results of a text
 * search typed in the toolbar SearchView. hitApi sends one request for the current mode and page.
 * onSyncSuccess appends the parsed Movie objects to details and binds or refreshes the adapter
 * through setAdapter. The fields page, singleHit, isSearch and searchString are shared by all of
 * these. Each path that starts a new list (view setup, refresh, search submit, closing the search)
 * empties details and resets page and singleHit before loading again.
 */
package com.wellalio.customer.fragment.movie;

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
import com.wellalio.customer.adapter.MovieListAdapter;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.data.moviedata.Movie;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerMoviesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView.LayoutManager mLayoutManager;
    private View view;
    RecyclerView menuItemRV;
    private MovieListAdapter movieListAdapter;
    ArrayList<Movie> details = new ArrayList<>();
    /**
     * Gate for hitApi: while true, no request is sent. It is set when a request goes out and
     * cleared by a 200 response unless the last page was reached. A non-200 response leaves it
     * set, so loading stays blocked until a refresh, search submit or search close clears it.
     */
    private boolean singleHit;
    /**
     * Zero-based number of the next page to request; it goes into the query string and is
     * incremented once per successful response.
     */
    private int page = 0;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    /**
     * Chooses the search endpoint over the menu detail endpoint in hitApi and filters responses in
     * onSyncSuccess; searchString keeps the last submitted query for later pages.
     */
    private boolean isSearch = false;
    private String searchString = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and kept in the field, so returning to this fragment
        // reuses the same hierarchy; init still runs each time and empties the list.
        if (view == null) {
            view = inflater.inflate(R.layout.swipe_refreash_recycler_view, container, false);
        }
        ((BaseActivity) getActivity()).setToolbar("Movies", true, true, true);
        // Needed so that onCreateOptionsMenu is called and the search item is added.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Without an "id" argument nothing is loaded at first; the non-search path in hitApi reads
        // that argument with getInt.
        if (getArguments() != null && getArguments().containsKey("id")) {
            hitApi();
        }

    }

    /**
     * If singleHit is already set the call does nothing. Example: with page 2 and no search, the
     * request goes to api/menu/detail with that id and page=2, and no params.
     */
    public void hitApi() {
        RequestParams params = new RequestParams();
        if (isSearch) {
            if (!singleHit) {
                singleHit = true;
                params.put("Movie[common]", searchString);
                params.put("Movie[type_id]", 14);
                baseActivity.syncManager.sendToServer("api/movie/specific-search?page=" + page, params, this);
            }
        } else {
            if (!singleHit) {
                singleHit = true;
                baseActivity.syncManager.sendToServer("api/menu/detail?id=" + getArguments().getInt("id") + "&page=" + page, null, this);
            }
        }
    }

    private void init(View view) {
        // Both the kept view and the fields outlive a view rebuild, so list and paging state are
        // reset here before anything is loaded again.
        details.clear();
        page = 0;
        singleHit = false;
        menuItemRV = (RecyclerView) view.findViewById(R.id.menuItemRV);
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
        // Clearing first replaces any items already in the menu, so only the items from
        // search_menu are shown.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) baseActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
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
                Drawable closeDrawable = closeButton.getDrawable();
                closeDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                closeButton.setImageDrawable(closeDrawable);
            }

            // The edit text is stored in the tag so onClick can clear it through the clicked view.
            closeButton.setTag(searchEditText);
            closeButton.setOnClickListener(new ClickListener(searchEditText, searchView, searchMenuItem) {
                @Override
                public void onClick(View v) {
                    // clear the EditText
                    ((EditText) v.getTag()).setText("");
                    // clear search query and collapse searchView
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    // collapse menu item search
                    menuItem.collapseActionView();
                    // Only a search in progress triggers a reload: the list is emptied and the
                    // menu detail list is requested again from page 0.
                    if (isSearch) {
                        isSearch = false;
                        page = 0;
                        details.clear();
                        if (movieListAdapter != null) {
                            movieListAdapter.notifyDataSetChanged();
                        }
                        singleHit = false;
                        hitApi();
                    }
                }
            });
        }
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                baseActivity.log(newText);
                // Returning false keeps SearchView's default handling; typing alone sends no
                // request and only logs the text.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting starts a fresh search: the visible list is emptied at once and the
                // first results page is requested for the query.
                searchView.clearFocus();
                details.clear();
                if (movieListAdapter != null) {
                    movieListAdapter.notifyDataSetChanged();
                }
                searchString = query;
                page = 0;
                singleHit = false;
                isSearch = true;
                hitApi();
                return false;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Holds the views the close button acts on; the anonymous subclass in onCreateOptionsMenu
     * supplies onClick and reads menuItem from here.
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
    public void onRefresh() {
        // Reloads the current mode from page 0. The adapter is dropped so that setAdapter builds
        // and attaches a new one on the next response.
        page = 0;
        details.clear();
        if (movieListAdapter != null) {
            movieListAdapter.notifyDataSetChanged();
        }
        singleHit = false;
        movieListAdapter = null;
        // The spinner shown here is hidden in onSyncSuccess once a response for the active mode
        // arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        hitApi();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject responseObject) {
        // Responses are routed by the "url" field the server echoes back, compared without regard
        // to case, not by the callback's arguments.
        if (responseObject.optString("url").equalsIgnoreCase("api/menu/detail") && !isSearch) {
            // Example: with pageCount 3, successive responses raise page to 1, 2 and 3; after the
            // third, page >= pageCount sets singleHit, so later hitApi calls send nothing.
            if (responseObject.optInt("status") == 200) {
                page++;
                singleHit = false;
                try {
                    int pageCount = responseObject.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray movieArray = responseObject.getJSONArray("detail");
                    for (int i = 0; i < movieArray.length(); i++) {
                        JSONObject movieObject = movieArray.getJSONObject(i);
                        Movie detail = new Movie();
                        // The empty Movie only supplies its class to Gson; the parsed object
                        // replaces it.
                        detail = new Gson().fromJson(movieObject.toString(), detail.getClass());
                        details.add(detail);
                    }
                    setAdapter();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // An error on the first page still attaches the adapter and shows the server's
                // error message; errors on later pages are silent.
                if (page == 0) {
                    setAdapter();
                    try {
                        baseActivity.showToast(responseObject.getString("error"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The spinner is stopped for any response of the active mode, success or not.
            if (mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(false);

        } else if (responseObject.optString("url").equalsIgnoreCase("api/movie/specific-search") && isSearch) {
            if (responseObject.optInt("status") == 200) {
                page++;
                singleHit = false;
                try {
                    int pageCount = responseObject.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray movieArray = responseObject.getJSONArray("detail");
                    for (int i = 0; i < movieArray.length(); i++) {
                        JSONObject movieObject = movieArray.getJSONObject(i);
                        Movie detail = new Movie();
                        detail = new Gson().fromJson(movieObject.toString(), detail.getClass());
                        details.add(detail);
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
            if (mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(false);

        }
    }

    private void setAdapter() {
        // A null adapter means the first load or a load after onRefresh; a new MovieListAdapter
        // gets details and this fragment, otherwise the existing one is told the data changed.
        if (movieListAdapter == null) {
            movieListAdapter = new MovieListAdapter(baseActivity, details, this);
            menuItemRV.setAdapter(movieListAdapter);
        } else {
            movieListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapsing the search and stopping the spinner here means the fragment does not resume
        // with an expanded search box or a running refresh indicator.
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }
}
