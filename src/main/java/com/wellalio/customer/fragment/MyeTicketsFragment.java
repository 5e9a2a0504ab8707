/*
 * Shows a paged list of the user's tickets in a RecyclerView and lets it be filtered by a query
 * typed into the toolbar search. getdetails sends each page request through the activity's sync
 * manager, and onSyncSuccess appends the parsed rows to myTicketsDatas, advances page and shows
 * them through setAdapter. The fields page, singleHit, isSearch and searchString hold the shared
 * paging state. onResume, a submitted query and the search close button each reset that state
 * before calling restartList. singleHit stops a second request from going out while one is
 * outstanding or after the last page.
 */
package com.wellalio.customer.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.ContextMenu;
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
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.customer.adapter.MyeTicketsAdapter;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyeTicketsFragment extends BaseFragment {
    RecyclerView menuItemRV;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Guard for getdetails: set when a request is sent, cleared by a reply, and left set once the
     * last page has arrived so no further page is asked for.
     */
    private boolean singleHit;
    ArrayList<TransactionDetail> myTicketsDatas = new ArrayList<>();
    MyeTicketsAdapter adapter;
    /**
     * Zero-based index of the next page to request; each 200 reply adds one.
     */
    private int page = 0;
    private MenuItem searchMenuItem;
    /**
     * isSearch decides whether getdetails sends the stored query; searchString keeps the last
     * submitted text.
     */
    private boolean isSearch = false;
    private String searchString = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A type of 0 gets the my-etickets title; any other type, or no arguments at all, gets the
        // history title.
        if (getArguments() != null && getArguments().getInt("type") == 0)
            ((BaseActivity) getActivity()).setToolbar(getString(R.string.my_etickets), true, false, true);
        else
            ((BaseActivity) getActivity()).setToolbar(getString(R.string.e_ticket_history), true, false, true);
        // Without this the fragment's onCreateOptionsMenu is not called and the search item never
        // appears.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.recycler_view, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Only prepares the RecyclerView; the adapter is attached later by setAdapter once the first
     * page arrives.
     */
    private void init(View view) {
        menuItemRV = view.findViewById(R.id.menuItemRV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Sends at most one page request at a time. A type argument of 1 asks for my-tickets and any
     * other value for current-ticket, both with the current page in the URL. With no arguments
     * nothing is sent, yet singleHit is still left set.
     */
    public void getdetails() {
        if (!singleHit) {
            singleHit = true;
            // Stays null when not searching; only an active search adds the description filter.
            RequestParams params = null;
            if (isSearch) {
                params = new RequestParams();
                params.put("Transaction[description]", searchString);
            }
            if (getArguments() != null) {
                if (getArguments().getInt("type") == 1)
                    baseActivity.syncManager.sendToServer("api/user/my-tickets?page=" + page, params, this);
                else
                    baseActivity.syncManager.sendToServer("api/user/current-ticket?page=" + page, params, this);
            }
        }
    }

    /**
     * Loading the next page here just means calling getdetails, which keeps the singleHit guard in
     * one place.
     */
    @Override
    protected void requestList() {
        getdetails();
    }

    /**
     * The first call creates the adapter over myTicketsDatas and attaches it; later calls only
     * notify it, since rows have already been appended. onResume sets adapter to null, so a fresh
     * one is built after each resume.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new MyeTicketsAdapter(baseActivity, myTicketsDatas, this);
            menuItemRV.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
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
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject object) throws JSONException {
        super.onSyncSuccess(controller, action, status, object);
        // A reply asked for before the list started again is left out.
        if (listWaits)
            return;

        // Both ticket endpoints share this handling. With pageCount 3, the first two replies move
        // page from 0 to 1 and then to 2 with singleHit cleared; the third moves it to 3, where
        // page >= pageCount keeps singleHit set and paging stops.
        if (object.getString("url").equalsIgnoreCase("api/user/my-tickets") || object.getString("url").equalsIgnoreCase("api/user/current-ticket")) {
            if (object.getInt("status") == 200) {
                page++;
                singleHit = false;
                int pageCount = object.getInt("pageCount");
                if (page >= pageCount) {
                    singleHit = true;
                }
                JSONArray jsonArray = object.getJSONArray("detail");
                // Each element is turned back into a string and parsed by Gson into a
                // TransactionDetail, then appended after the rows already shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    myTicketsDatas.add(new Gson().fromJson(String.valueOf(jsonArray.getJSONObject(i)), TransactionDetail.class));
                }
                setAdapter();
            } else {
                // Clearing the guard on an error lets the same page be asked for again.
                singleHit = false;
                showToast(object.getString("error"));
            }
        } else if (object.getString("url").equalsIgnoreCase("api/event-code/index")) {
            if (object.getInt("status") == 200) {
                page++;
                singleHit = false;
                int pageCount = object.getInt("pageCount");
                if (page >= pageCount) {
                    singleHit = true;
                }
                JSONArray jsonArray = object.getJSONArray("detail");
                for (int i = 0; i < jsonArray.length(); i++) {
                    myTicketsDatas.add(new Gson().fromJson(String.valueOf(jsonArray.getJSONObject(i)), TransactionDetail.class));
                }
                setAdapter();
            } else {
                showToast(object.getString("error"));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so search_menu is not added on top of
        // them.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) baseActivity.getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(Html.fromHtml("<font color = #A9A9A9>" + getResources().getString(R.string.event_name) + "</font>"));
        EditText txtSearch = ((EditText) searchView.findViewById(R.id.search_src_text));
        if (txtSearch != null) {
            txtSearch.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
            txtSearch.setHintTextColor(ContextCompat.getColor(baseActivity, R.color.White));
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(baseActivity.getComponentName()));
            searchView.setIconifiedByDefault(true);
            ImageView v = (ImageView) searchView.findViewById(R.id.search_close_btn);
            if (v != null) {
                Drawable d = v.getDrawable();
                // SRC_ATOP with opaque white paints the icon's visible pixels white while keeping
                // its shape.
                d.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
                v.setImageDrawable(d);
            }
            // The text field rides on the close button as its tag so onClick can empty it.
            v.setTag(txtSearch);
            v.setOnClickListener(new ClickListener(txtSearch, searchView, searchMenuItem) {

                @Override
                public void onClick(View v) {
                    ((EditText) v.getTag()).setText("");
                    searchView.setQuery("", false);
                    searchView.onActionViewCollapsed();
                    menuItem.collapseActionView();

                    // Only a search that was in effect needs undoing: filtered rows are dropped,
                    // paging restarts at page 0 and restartList reloads the plain list.
                    if (isSearch) {
                        myTicketsDatas.clear();
                        isSearch = false;
                        page = 0;
                        singleHit = false;
                        restartList();
                    }
                }
            });
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query replaces the list, and the adapter is told at once so old rows
                // vanish before the first filtered page arrives. Returning false leaves the
                // SearchView's default submit handling in place.
                myTicketsDatas.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                searchString = query;
                page = 0;
                singleHit = false;
                isSearch = true;
                restartList();
                return false;
            }

            // Typing only logs the text; filtering starts on submit.
            @Override
            public boolean onQueryTextChange(String newText) {
                baseActivity.log(newText);
                return false;
            }

        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Every resume starts the list over: rows cleared, page 0, guard open, and adapter dropped so
     * setAdapter builds and attaches a new one when data returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        myTicketsDatas.clear();
        page = 0;
        adapter = null;
        singleHit = false;
        restartList();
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

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }
}
