/*
 * Shows a paged, searchable list of admin items for one category at a time, and deletes items on
 * request. A category picked from a dialog becomes a numeric server id. getCategoryList sends one
 * list or search request for the next page, and onSyncSuccess, the callback for every request sent
 * with this fragment, parses the reply into one of four lists and attaches the matching adapter.
 * selectedCat, isSearch, currentPage and singleHit are shared by all these paths. selectedCat and
 * isSearch must be set before a fetch so the request URL and the reply filter agree, and singleHit
 * blocks a second page request until a reply or a reset clears it. Rows being deleted are queued
 * in pendingDeletes so each delete reply removes the row that was tapped.
 */
package com.wellalio.super_admin.fragment.project;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.client_admin.data.ClientAdminPermission;
import com.wellalio.customer.data.EventsData;
import com.wellalio.customer.data.HotelData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.FlightAdapter;
import com.wellalio.super_admin.adapter.HotelAdapter;
import com.wellalio.super_admin.adapter.MovieAdapter;
import com.wellalio.super_admin.adapter.ProjectAdapter;
import com.wellalio.super_admin.data.FlightData;
import com.wellalio.super_admin.data.moviedata.MoviesData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    // RecyclerView and LayoutManager (used to populate data)
    RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView menuItemRV;
    private TextView categoryTV;
    /**
     * Inflated once and kept, so a later onCreateView returns the same view without re-running
     * init or sending the first request again.
     */
    private View view;
    /**
     * Dialog labels; position i in this array pairs with position i in categoryID.
     */
    private String[] catArray;
    /**
     * A server category id, not a dialog position; its starting value 1 is the id at position 0 of
     * categoryID, which matches the first label set in onCreateView.
     */
    public int selectedCat = 1;
    /**
     * Set when a page request is sent and cleared when its reply arrives; it stays set after the
     * last page, so getCategoryList then sends nothing until a reset or refresh clears it.
     */
    private boolean singleHit;
    /**
     * The four backing lists are cleared and refilled, never reassigned, so the list object given
     * to an adapter's constructor is the one later updated and notified.
     */
    ArrayList<EventsData> details = new ArrayList<>();
    ArrayList<FlightData> flightDatas = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<HotelData> hotelDatas = new ArrayList<>();
    ArrayList<MoviesData> moviesDatas = new ArrayList<>();
    ArrayList<ClientAdminPermission> permissionList = new ArrayList<>();
    FlightAdapter flightAdapter;
    private HotelAdapter hotelAdapter;
    private MovieAdapter movieAdapter;
    ProjectAdapter projectAdapter;
    /**
     * Zero-based index of the next page to request; incremented once for each successful list or
     * search reply.
     */
    int currentPage = 0;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    /**
     * The last submitted query, sent by getCategoryList only while isSearch is true.
     */
    private String searchString = "";
    /**
     * Routes getCategoryList to the search endpoint and decides whether onSyncSuccess accepts list
     * replies or search replies.
     */
    private boolean isSearch;
    /**
     * Translates a dialog position into the server id stored in selectedCat.
     */
    private ArrayList<Integer> categoryID = new ArrayList<>();
    /**
     * Rows waiting for a delete reply, oldest first; deleteEvent appends and each delete reply
     * takes from the front.
     */
    private ArrayList<Object> pendingDeletes = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Projects", true,
                true, true);
        // Makes the host call onCreateOptionsMenu, where the search view and its listeners are
        // built.
        setHasOptionsMenu(true);

        // The toolbar is set on every call, but inflation, init and the first fetch run only while
        // no view is cached.
        if (view == null) {
            view = inflater.inflate(R.layout.super_project_list, container, false);
            init();
            // Runs before the label is set, which is harmless because isSearch is false here and
            // only search requests read the label text.
            getCategoryList();
            categoryTV.setText(catArray[0]);
        }
        return view;
    }

    /**
     * Order matters: menuItemRV must be assigned before resetFields reads its adapter, and
     * catArray must be loaded before onCreateView shows the first label.
     */
    private void init() {
        menuItemRV = (RecyclerView) view.findViewById(R.id.menuItemRV);
        categoryTV = (TextView) view.findViewById(R.id.categoryTV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeSRL);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        // Built here so showCategoryDialog can turn any picked position into a server id.
        setCatgoryIdList();

        // Arguments are optional; without them permissionList stays an empty list.
        if (getArguments() != null) {
            permissionList = getArguments().getParcelableArrayList("permissionList");
        }
        catArray = getResources().getStringArray(R.array.category_array);
        categoryTV.setOnClickListener(this);
        isSearch = false;
        // searchView is still null at this point, so resetFields only clears the lists and paging
        // state.
        resetFields();
    }

    // List endpoint for selectedCat, matching the urls sent by getCategoryList
    private String listUrlForSelectedCat() {
        // names[i] is the endpoint for id i + 1. For example selectedCat 6 gives names[5] and so
        // "api/flights/list". Ids 14 and 15 have their own paths, and any other id gives an empty
        // string, which makes onSyncSuccess drop every list reply.
        String[] names = {"event", "party", "movie", "seminar", "club", "flights", "train", "bus", "hotel", "deal"};
        if (selectedCat == 14) {
            return "api/boat/list";
        } else if (selectedCat == 15) {
            return "api/evoucher/list";
        } else if (selectedCat >= 1 && selectedCat <= names.length) {
            return "api/" + names[selectedCat - 1] + "/list";
        }
        return "";
    }

    // Category ids in the same order as R.array.category_array
    private void setCatgoryIdList() {
        // Cleared first so a repeated call doesn't append a second set of ids. The order must
        // follow R.array.category_array: position 0 gives id 1, position 5 gives id 14 and
        // position 11 gives id 15.
        categoryID.clear();
        categoryID.add(1);
        categoryID.add(10);
        categoryID.add(6);
        categoryID.add(7);
        categoryID.add(8);
        categoryID.add(14);
        categoryID.add(4);
        categoryID.add(2);
        categoryID.add(5);
        categoryID.add(9);
        categoryID.add(3);
        categoryID.add(15);
    }

    private void showCategoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(baseActivity.getString(R.string.category));
        builder.setItems(catArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reset runs first so the old category's rows and page count are gone before
                // the new request. selectedCat changes before getCategoryList so the request and
                // the reply filter both use the new id. The old adapter stays attached, now empty,
                // until a reply picks the adapter for the new category.
                resetFields();
                categoryTV.setText(catArray[which]);
                selectedCat = categoryID.get(which);
                getCategoryList();
                dialog.dismiss();
            }
        });
        builder.show();
    }


    /**
     * Clears paging and all four lists and leaves search mode, notifying the attached adapter so
     * its rows disappear at once. Adapter fields are kept, so a later set*Adapter call of the same
     * kind reuses the adapter and only notifies it.
     */
    private void resetFields() {
        currentPage = 0;
        singleHit = false;
        details.clear();
        flightDatas.clear();
        hotelDatas.clear();
        moviesDatas.clear();
        if (menuItemRV.getAdapter() != null)
            menuItemRV.getAdapter().notifyDataSetChanged();
        isSearch = false;
        // The search view exists only after onCreateOptionsMenu has run; collapsing it keeps the
        // toolbar in step with isSearch being false.
        if (searchView != null) {
            searchView.onActionViewCollapsed();
            searchMenuItem.collapseActionView();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.categoryTV:
                showCategoryDialog();
                break;
        }
    }

    /**
     * Sends at most one request per call and none while singleHit is set; the reply arrives in
     * onSyncSuccess, which clears singleHit again unless the last page was reached.
     */
    public void getCategoryList() {
        if (isSearch) {
            if (!singleHit) {
                singleHit = true;
                RequestParams params = new RequestParams();
                // The search key is the shown category label followed by [common], while the type
                // parameter is the server id, not the dialog position.
                params.put(categoryTV.getText() + "[common]", searchString);
                baseActivity.syncManager.sendToServer("api/user/admin-event-search?type=" + selectedCat + "&page=" + currentPage, params, this);
            }
        } else {
            if (!singleHit) {
                singleHit = true;
                // Each URL here must equal what listUrlForSelectedCat returns for that id, or
                // onSyncSuccess drops the reply. An id with no case sends nothing yet leaves
                // singleHit set, so later calls send nothing either until a reset clears it.
                switch (selectedCat) {

                    case 1:
                        //event
                        baseActivity.syncManager.sendToServer("api/event/list?page=" + currentPage, null, this);
                        break;

                    case 2:
                        //party
                        baseActivity.syncManager.sendToServer("api/party/list?page=" + currentPage, null, this);
                        break;

                    case 3:
                        //movie
                        baseActivity.syncManager.sendToServer("api/movie/list?page=" + currentPage, null, this);
                        break;

                    case 4:
                        //seminar
                        baseActivity.syncManager.sendToServer("api/seminar/list?page=" + currentPage, null, this);
                        break;

                    case 5:
                        //club
                        baseActivity.syncManager.sendToServer("api/club/list?page=" + currentPage, null, this);
                        break;

                    case 6:
                        //flight
                        baseActivity.syncManager.sendToServer("api/flights/list?page=" + currentPage, null, this);
                        break;

                    case 7:
                        //train
                        baseActivity.syncManager.sendToServer("api/train/list?page=" + currentPage, null, this);
                        break;

                    case 8:
                        //bus
                        baseActivity.syncManager.sendToServer("api/bus/list?page=" + currentPage, null, this);
                        break;

                    case 9:
                        //hotel
                        baseActivity.syncManager.sendToServer("api/hotel/list?page=" + currentPage, null, this);
                        break;

                    case 10:
                        //deal
                        baseActivity.syncManager.sendToServer("api/deal/list?page=" + currentPage, null, this);
                        break;

                    case 14:
                        //Boat
                        baseActivity.syncManager.sendToServer("api/boat/list?page=" + currentPage, null, this);

                        break;

                    case 15:
                        //EVoucher
                        baseActivity.syncManager.sendToServer("api/evoucher/list?page=" + currentPage, null, this);

                        break;

                }

            }
        }
    }

    /**
     * The row at position in whichever list the current adapter displays is queued; each delete
     * reply removes the oldest queued row.
     */
    public void deleteEvent(int id, int position) {
        // The row object, not its position, is queued, so the reply removes that row by equality
        // even if earlier rows have shifted. The list is picked by whichever adapter field is
        // non-null; with none set, or with projectAdapter set, details is used.
        pendingDeletes.add(hotelAdapter != null ? hotelDatas.get(position) : movieAdapter != null ? moviesDatas.get(position)
                : flightAdapter != null ? flightDatas.get(position) : details.get(position));
        // The request URL follows selectedCat, while onSyncSuccess picks the list by URL group.
        // For example id 7 sends train/delete, whose reply is applied to flightDatas, the list
        // filled for ids 6, 7, 8 and 14.
        switch (selectedCat) {

            case 1:
                //event
                baseActivity.syncManager.sendToServer("api/event/delete?id=" + id, null, this);
                break;

            case 2:
                //party
                baseActivity.syncManager.sendToServer("api/party/delete?id=" + id, null, this);

                break;

            case 3:
                //movie
                baseActivity.syncManager.sendToServer("api/movie/delete?id=" + id, null, this);

                break;

            case 4:
                //seminar
                baseActivity.syncManager.sendToServer("api/seminar/delete?id=" + id, null, this);

                break;

            case 5:
                //Clubs
                baseActivity.syncManager.sendToServer("api/club/delete?id=" + id, null, this);

                break;

            case 6:
                //flight
                baseActivity.syncManager.sendToServer("api/flights/delete?id=" + id, null, this);

                break;

            case 7:
                //train
                baseActivity.syncManager.sendToServer("api/train/delete?id=" + id, null, this);

                break;

            case 8:
                //bus
                baseActivity.syncManager.sendToServer("api/bus/delete?id=" + id, null, this);

                break;

            case 9:
                //hotel
                baseActivity.syncManager.sendToServer("api/hotel/delete?id=" + id, null, this);

                break;

            case 10:
                //deal
                baseActivity.syncManager.sendToServer("api/deal/delete?id=" + id, null, this);

                break;

            case 14:
                //Boat
                baseActivity.syncManager.sendToServer("api/boat/delete?id=" + id, null, this);
                break;

            case 15:
                //EVoucher
                baseActivity.syncManager.sendToServer("api/evoucher/delete?id=" + id, null, this);
                break;

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu before inflating, so the search item is not added
        // twice when the menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) baseActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The font tag gives the hint a grey colour through an HTML span.
        searchView.setQueryHint(Html.fromHtml("<font color = #A9A9A9>" + getResources().getString(R.string.search) + "</font>"));
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        // The inner edit text is looked up by its support library id and only restyled when the
        // lookup finds it.
        if (searchEditText != null) {
            searchEditText.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
            searchEditText.setHintTextColor(ContextCompat.getColor(baseActivity, R.color.White));
        }

        // Search configuration comes from the host activity's component, so its searchable
        // metadata applies to this view.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(baseActivity.getComponentName()));
        searchView.setIconifiedByDefault(true);

        ImageView closebutton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (closebutton != null) {
            Drawable drawable = closebutton.getDrawable();
            // SRC_ATOP tints the close icon white while keeping its shape.
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            closebutton.setImageDrawable(drawable);
        }

        // Set on click listener
        closebutton.setTag(searchEditText);
        // The edit text reaches the handler through the view tag and the menu item through the
        // ClickListener field. A reload happens only if search mode was on, and because isSearch
        // is cleared first, getCategoryList then asks for page 0 of the plain list.
        closebutton.setOnClickListener(new ClickListener(searchEditText, searchView, searchMenuItem) {
            @Override
            public void onClick(View v) {
                ((EditText) v.getTag()).setText("");
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
                menuItem.collapseActionView();
                if (isSearch) {
                    isSearch = false;
                    currentPage = 0;
                    singleHit = false;
                    details.clear();
                    flightDatas.clear();
                    hotelDatas.clear();
                    moviesDatas.clear();
                    getCategoryList();
                }
            }
        });
        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                baseActivity.log(newText);
                return false;
            }

            // Each submit restarts from page 0 with empty lists. isSearch is set before
            // getCategoryList so the search endpoint is used and plain list replies still on their
            // way are dropped. Returning false lets SearchView also run its default submit action.
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchString = query;
                currentPage = 0;
                singleHit = false;
                details.clear();
                flightDatas.clear();
                hotelDatas.clear();
                moviesDatas.clear();
                if (menuItemRV.getAdapter() != null)
                    menuItemRV.getAdapter().notifyDataSetChanged();
                isSearch = true;
                getCategoryList();
                return false;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject reply) throws JSONException {
        super.onSyncSuccess(controller, action, status, reply);
        try {

            // Any reply, whatever its URL, stops the pull-to-refresh spinner.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            // Replies are told apart by the url field they carry; a reply without one throws and
            // is caught at the end, leaving singleHit as it was.
            if (reply.getString("url").equalsIgnoreCase("api/seminar/list")
                    || reply.getString("url").equalsIgnoreCase("api/deal/list")
                    || reply.getString("url").equalsIgnoreCase("api/movie/list")
                    || reply.getString("url").equalsIgnoreCase("api/train/list")
                    || reply.getString("url").equalsIgnoreCase("api/bus/list")
                    || reply.getString("url").equalsIgnoreCase("api/boat/list")
                    || reply.getString("url").equalsIgnoreCase("api/club/list")
                    || reply.getString("url").equalsIgnoreCase("api/hotel/list")
                    || reply.getString("url").equalsIgnoreCase("api/party/list")
                    || reply.getString("url").equalsIgnoreCase("api/event/list")
                    || reply.getString("url").equalsIgnoreCase("api/flights/list")
                    || reply.getString("url").equalsIgnoreCase("api/evoucher/list")) {
                // A list reply is dropped while search is on, or when it belongs to another
                // category than selectedCat, so a slow reply cannot fill the lists with another
                // category's rows.
                if (isSearch || !reply.getString("url").equalsIgnoreCase(listUrlForSelectedCat())) {
                    return;
                }
                // Cleared before the status check, so a failed page can be requested again by a
                // later call.
                singleHit = false;
                if (reply.optInt("status") == 200) {
                    JSONArray jsonArray = reply.getJSONArray("detail");
                    // With pageCount 3, currentPage is 3 after the replies for pages 0, 1 and 2,
                    // singleHit stays true and no fourth request is sent. With pageCount 0, the
                    // first reply already blocks further requests.
                    currentPage++;
                    int pageCount = reply.getInt("pageCount");
                    if (currentPage >= pageCount) {
                        singleHit = true;
                    }
                    ClientAdminPermission permissions;
                    Gson gson = new Gson();
                    // Permission is read only from the first item and applies to the whole page.
                    // An empty detail array has none.
                    String permission = jsonArray.length() > 0 && jsonArray.getJSONObject(0).has("permission") ? jsonArray.getJSONObject(0).getJSONObject("permission").toString() : "";
                    // An empty string parses to null with Gson, which the checks below treat as no
                    // permission.
                    permissions = gson.fromJson(permission, ClientAdminPermission.class);
                    // A roleId of 0, or an empty page, shows the page without any permission
                    // check. Other roles need a non-empty pView. Search replies skip this check
                    // entirely.
                    if (baseActivity.getprofileDataFromPrefStore().roleId == 0 || jsonArray.length() == 0) {
                        getDataByCategory(jsonArray);
                    } else if (permissions != null && permissions.pView != null && !permissions.pView.isEmpty()) {
                        getDataByCategory(jsonArray);
                    } else {
                        if (menuItemRV.getAdapter() != null)
                            menuItemRV.getAdapter().notifyDataSetChanged();
                        showToast(baseActivity.getString(R.string.you_are_not_authorized_to_view_this_event));
                    }
                } else {
                    // The error toast appears only for the first page, so a failure while paging
                    // keeps the shown rows without a message.
                    if (currentPage == 0) {
                        try {
                            baseActivity.showToast(reply.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter is still chosen from selectedCat, so a failed first page shows
                    // an empty list of the right kind. The id groups match those in
                    // getDataByCategory.
                    if (selectedCat == 14 || selectedCat == 8 || selectedCat == 6 || selectedCat == 7) {
                        setFlightAdapter();
                    } else if (selectedCat == 9) {
                        setHotelAdapter();
                    } else if (selectedCat == 3) {
                        setMovieAdapter();

                    } else {
                        setAdapter();
                    }
                }
            } else if (reply.getString("url").equalsIgnoreCase("api/user/admin-event-search")) {
                // Search replies that arrive after search mode has ended are dropped.
                if (!isSearch) {
                    return;
                }
                singleHit = false;
                if (reply.optInt("status") == 200) {
                    JSONArray jsonArray = reply.getJSONArray("detail");
                    currentPage++;
                    int pageCount = reply.getInt("pageCount");
                    if (currentPage >= pageCount) {
                        singleHit = true;
                    }
                    getDataByCategory(jsonArray);
                } else {
                    if (currentPage == 0) {
                        try {
                            baseActivity.showToast(reply.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (selectedCat == 14 || selectedCat == 8 || selectedCat == 6 || selectedCat == 7) {
                        setFlightAdapter();
                    } else if (selectedCat == 9) {
                        setHotelAdapter();
                    } else if (selectedCat == 3) {
                        setMovieAdapter();

                    } else {
                        setAdapter();
                    }
                }
            } else if (reply.getString("url").equalsIgnoreCase("api/event/delete")
                    || reply.getString("url").equalsIgnoreCase("api/party/delete")
                    || reply.getString("url").equalsIgnoreCase("api/seminar/delete")
                    || reply.getString("url").equalsIgnoreCase("api/club/delete")
                    || reply.getString("url").equalsIgnoreCase("api/deal/delete")
                    || reply.getString("url").equalsIgnoreCase("api/evoucher/delete")) {
                // One queued row is taken for each delete reply, failed or not, so the queue stays
                // in step with the replies. remove(Object) uses equals, so a null or a row no
                // longer in the list changes nothing.
                Object deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                if (reply.optInt("status") == 200) {
                    baseActivity.showToast(reply.getString("msg"));
                    // The list is changed only while its own adapter is attached; if another
                    // adapter kind has replaced it, the row is left alone.
                    if (projectAdapter != null) {
                        details.remove(deleted);
                        projectAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(reply.getString("error"));
                }
            } else if (reply.getString("url").equalsIgnoreCase("api/train/delete")
                    || reply.getString("url").equalsIgnoreCase("api/bus/delete")
                    || reply.getString("url").equalsIgnoreCase("api/boat/delete")
                    || reply.getString("url").equalsIgnoreCase("api/flights/delete")) {
                // The same queue rule applies; these four URLs belong to the categories shown
                // through FlightAdapter.
                Object deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                if (reply.optInt("status") == 200) {
                    baseActivity.showToast(reply.getString("msg"));
                    if (flightAdapter != null) {
                        flightDatas.remove(deleted);
                        flightAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(reply.getString("error"));
                }
            } else if (reply.getString("url").equalsIgnoreCase("api/hotel/delete")) {
                // Hotel rows live only in hotelDatas, so only this reply touches that list.
                Object deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                if (reply.optInt("status") == 200) {
                    baseActivity.showToast(reply.getString("msg"));
                    if (hotelAdapter != null) {
                        hotelDatas.remove(deleted);
                        hotelAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(reply.getString("error"));
                }
            } else if (reply.getString("url").equalsIgnoreCase("api/movie/delete")) {
                // Movie rows live only in moviesDatas, so only this reply touches that list.
                Object deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                if (reply.optInt("status") == 200) {
                    baseActivity.showToast(reply.getString("msg"));
                    if (movieAdapter != null) {
                        moviesDatas.remove(deleted);
                        movieAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(reply.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Parses into the list that matches selectedCat, not the reply URL. List replies from an
     * earlier category are discarded before this is reached.
     */
    private void getDataByCategory(JSONArray jsonArray) throws JSONException {
        if (selectedCat == 9) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each item is turned into a HotelData from its own JSON text, and the rows are
                // appended after any earlier pages.
                HotelData hotelData = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), HotelData.class);
                hotelDatas.add(hotelData);
            }
            setHotelAdapter();

        } else if (selectedCat == 3) {
            for (int i = 0; i < jsonArray.length(); i++) {
                MoviesData movieData = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), MoviesData.class);
                moviesDatas.add(movieData);
            }
            setMovieAdapter();

        } else if (selectedCat == 6 || selectedCat == 7 || selectedCat == 8 || selectedCat == 14) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // parseFlightList gives the base record; a title key then replaces the name, and a
                // train_number or else a bus_no replaces the number.
                FlightData flightData = baseActivity.parseFlightList(jsonArray.getJSONObject(i));
                if (jsonArray.getJSONObject(i).has("title")) {
                    flightData.flightName = jsonArray.getJSONObject(i).optString("title");
                }
                if (jsonArray.getJSONObject(i).has("train_number")) {
                    flightData.flightnumber = jsonArray.getJSONObject(i).optString("train_number");
                } else if (jsonArray.getJSONObject(i).has("bus_no")) {
                    flightData.flightnumber = jsonArray.getJSONObject(i).optString("bus_no");
                }
                // A record that has a nested bus object and onward_departure_time is rebuilt from
                // the nested object and marked modelType 8, overriding the values set above.
                if (jsonArray.getJSONObject(i).has("bus") && jsonArray.getJSONObject(i).has("onward_departure_time")) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    flightData.modelType = 8;
                    flightData.flightnumber = jsonObject.getJSONObject("bus").optString("bus_no");
                    flightData.flightName = jsonObject.getJSONObject("bus").optString("title");
                    flightData.origin = jsonObject.getJSONObject("bus").optString("origin");
                    flightData.destination = jsonObject.getJSONObject("bus").optString("destination");
                    // Every "00:00:00" is removed and bus_timing is appended, so "D 00:00:00" with
                    // bus_timing "10:30" becomes "D 10:30".
                    flightData.start_date_time = jsonObject.optString("onward_departure_time").replaceAll("00:00:00", "");
                    flightData.start_date_time = flightData.start_date_time + jsonObject.optString("bus_timing");
                    flightData.ticketsSold = jsonObject.getJSONObject("bus").optString("sold_ticket");
                    flightData.ticketsScanned = jsonObject.getJSONObject("bus").optString("tickets_scanned");
                    flightData.ticketsUnscanned = jsonObject.getJSONObject("bus").optInt("tickets_unscanned");
                    flightData.ticketsCompletelyScanned = jsonObject.getJSONObject("bus").optString("tickets_completely_scanned");
                }
                flightDatas.add(flightData);
            }
            setFlightAdapter();

        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                // parseEventList builds the base item; a company_name replaces its title and a
                // tickets_completely_scanned value is copied over when present.
                EventsData eventData = baseActivity.parseEventList(jsonArray.getJSONObject(i));
                if (jsonArray.getJSONObject(i).has("company_name")) {
                    eventData.title = jsonArray.getJSONObject(i).optString("company_name");
                }
                if (jsonArray.getJSONObject(i).has("LondonImages")) {
                    JSONArray temImages = jsonArray.getJSONObject(i).getJSONArray("LondonImages");
                    // Only a non-empty image array replaces the image; its first entry's url is
                    // used, and an empty array keeps the parsed value.
                    if (temImages.length() > 0) {
                        eventData.imageFile = jsonArray.getJSONObject(i).getJSONArray("LondonImages").getJSONObject(0).optString("url");
                    }
                }
                if (jsonArray.getJSONObject(i).has("tickets_completely_scanned")) {
                    eventData.tickets_completed_scanned = jsonArray.getJSONObject(i).optString("tickets_completely_scanned");
                }
                details.add(eventData);
            }
            setAdapter();

        }
    }

    /**
     * Each set*Adapter nulls the other three adapter fields, so at most one is non-null;
     * deleteEvent and the delete replies rely on this to know which list is shown. An existing
     * adapter of the same kind is only notified, since its list was refilled in place.
     */
    private void setHotelAdapter() {
        flightAdapter = null;
        projectAdapter = null;
        movieAdapter = null;
        if (hotelAdapter == null) {
            hotelAdapter = new HotelAdapter(baseActivity, hotelDatas, ProjectListFragment.this);
            menuItemRV.setAdapter(hotelAdapter);
        } else {
            hotelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same rule as setHotelAdapter, for the movie list used by id 3.
     */
    private void setMovieAdapter() {
        flightAdapter = null;
        projectAdapter = null;
        hotelAdapter = null;
        if (movieAdapter == null) {
            movieAdapter = new MovieAdapter(baseActivity, moviesDatas, ProjectListFragment.this);
            menuItemRV.setAdapter(movieAdapter);
        } else {
            movieAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same rule as setHotelAdapter, for the list in details used by every id not sent to the other
     * three.
     */
    private void setAdapter() {
        flightAdapter = null;
        hotelAdapter = null;
        movieAdapter = null;

        if (projectAdapter == null) {
            projectAdapter = new ProjectAdapter(baseActivity, details, ProjectListFragment.this);
            menuItemRV.setAdapter(projectAdapter);
        } else {
            projectAdapter.notifyDataSetChanged();
        }
    }

    //Set Flight Adapter
    private void setFlightAdapter() {
        // Same rule as setHotelAdapter, for the list in flightDatas used by ids 6, 7, 8 and 14.
        projectAdapter = null;
        hotelAdapter = null;
        movieAdapter = null;
        if (flightAdapter == null) {
            flightAdapter = new FlightAdapter(baseActivity, flightDatas, ProjectListFragment.this);
            menuItemRV.setAdapter(flightAdapter);
        } else {
            flightAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Search mode is cleared. If search results were shown, lists and paging are reset and the
     * plain list is fetched again, so later pages match the shown items.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchView != null) {
            searchView.onActionViewCollapsed();
            searchMenuItem.collapseActionView();
            if (isSearch) {
                resetFields();
                getCategoryList();
            }
        }
        // The spinner is turned off whether or not a reply is still pending.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onRefresh() {

        // isSearch is left as it is, so a refresh during search reloads the search results from
        // page 0.
        currentPage = 0;
        singleHit = false;
        details.clear();
        flightDatas.clear();
        hotelDatas.clear();
        moviesDatas.clear();
        // All four adapters are checked, but at most one is non-null, so only the shown list is
        // redrawn empty.
        if (flightAdapter != null) {
            flightAdapter.notifyDataSetChanged();
        }

        if (hotelAdapter != null) {
            hotelAdapter.notifyDataSetChanged();
        }
        if (movieAdapter != null) {
            movieAdapter.notifyDataSetChanged();
        }
        if (projectAdapter != null) {
            projectAdapter.notifyDataSetChanged();
        }
        // The spinner is shown here and turned off by onSyncSuccess on the next reply of any kind.
        mSwipeRefreshLayout.setRefreshing(true);
        getCategoryList();
    }

    /**
     * Carries the edit text, search view and menu item into the anonymous subclass in
     * onCreateOptionsMenu, whose click handler uses menuItem; subclasses must supply onClick.
     */
    abstract static class ClickListener implements View.OnClickListener {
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
