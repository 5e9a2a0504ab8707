/*
 * Lists the projects of one category for an admin, page by page, and lets the admin switch
 * category, search, refresh and delete rows. Every request goes out through
 * baseActivity.syncManager with this fragment as the callback, and onSyncSuccess handles the
 * replies, choosing its branch by each reply's url field. Four lists and four adapters share one
 * RecyclerView. getDataByCategory appends parsed rows to the list that matches selectedCat, then
 * one of the set...Adapter methods attaches or refreshes that kind and drops the other three.
 * currentPage, singleHit and isSearch carry the paging and search state from a request to its
 * reply, and resetFields clears it before a new listing starts.
 */
package com.wellalio.client_admin.fragment;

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

/**
 * Implements OnRefreshListener so the swipe gesture calls onRefresh. Clicks on the category label,
 * registered in init, reach onClick below.
 */
public class ClientAdminProjectFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View view;
    private RecyclerView menuItemRV;
    RecyclerView.LayoutManager mLayoutManager;
    ProjectAdapter projectAdapter;
    /**
     * Holds a category id taken from categoryID, not an index into catArray. Its start value 1
     * matches the first entry of both, which init shows in categoryTV.
     */
    public int selectedCat = 1;
    ArrayList<EventsData> details = new ArrayList<>();
    ArrayList<FlightData> flightDatas = new ArrayList<>();
    /**
     * Counts the pages received so far for the current listing. It is also the page requested
     * next, and a value of zero marks that no page has arrived yet, which decides whether an error
     * toast is shown.
     */
    int currentPage = 0;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private TextView categoryTV;
    private String[] catArray;
    FlightAdapter flightAdapter;
    /**
     * Blocks getCategoryList from sending. It turns true when a request goes out and false when a
     * list or search reply arrives. It turns true again once currentPage reaches the server's
     * pageCount, so no further page is asked for.
     */
    private boolean singleHit;
    private HotelAdapter hotelAdapter;
    private MovieAdapter movieAdapter;
    ArrayList<ClientAdminPermission> permissionList = new ArrayList<>();
    private ArrayList<HotelData> hotelDatas = new ArrayList<>();
    private ArrayList<MoviesData> moviesDatas = new ArrayList<>();
    /**
     * True while results come from the search endpoint; getCategoryList reads it to choose between
     * search and plain listing.
     */
    private boolean isSearch;
    private String searchString = "";
    /**
     * Rows of the list on screen awaiting a delete reply, in send order; each delete reply removes
     * the oldest one.
     */
    private ArrayList<Object> pendingDeletes = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * categoryID.get(i) is the id sent to the server for catArray[i]; setCatgoryIdList fills it.
     */
    private ArrayList<Integer> categoryID = new ArrayList<>();


    /**
     * The inflated view is kept in the field and reused when this method runs again, so init and
     * the first load happen only once, while the toolbar is set on every call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Projects", true, true, true);
        if (view == null) {
            view = inflater.inflate(R.layout.super_project_list, container, false);
            init();
            getCategoryList();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked and the search action never
        // appears.
        setHasOptionsMenu(true);
    }

    /**
     * Wires the swipe layout and RecyclerView, loads the category names and ids, and reads the
     * optional permissionList argument; it expects view to be inflated already.
     */
    private void init() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeSRL);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent, R.color.colorAccent,
                R.color.colorAccent);
        menuItemRV = (RecyclerView) view.findViewById(R.id.menuItemRV);
        categoryTV = (TextView) view.findViewById(R.id.categoryTV);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        // The id list must be filled before the dialog can map a chosen index to a category id.
        setCatgoryIdList();
        catArray = getResources().getStringArray(R.array.category_array);
        categoryTV.setText(catArray[0]);
        categoryTV.setOnClickListener(this);
        if (getArguments() != null) {
            // Without this argument permissionList stays empty, and the category dialog then lets
            // every choice through.
            permissionList = getArguments().getParcelableArrayList("permissionList");
        }
        isSearch = false;
        // Starts from page zero with empty lists and no request in flight, before getCategoryList
        // is first called.
        resetFields();
    }

    // Category ids in the same order as the entries of category_array
    private void setCatgoryIdList() {
        categoryID.clear();
        // Example: picking the third name in the dialog, index 2, sets selectedCat to 6, which
        // getCategoryList sends to api/flights/list.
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

    /**
     * Builds the search action. It colours the hint, text and close icon, wires submit to a fresh
     * search, and wires the close icon to a return to the plain listing.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_menu, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) baseActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The hint text carries its own grey font colour as a span.
        searchView.setQueryHint(Html.fromHtml("<font color = #A9A9A9>" + getResources().getString(R.string.search) + "</font>"));
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        if (searchEditText != null) {
            searchEditText.setTextColor(ContextCompat.getColor(baseActivity, R.color.White));
            searchEditText.setHintTextColor(ContextCompat.getColor(baseActivity, R.color.White));
        }
        // Links the view to the activity's searchable configuration, obtained from the system
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(baseActivity.getComponentName()));
        searchView.setIconifiedByDefault(true);
        ImageView searchCloseIcon = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (searchCloseIcon != null) {
            Drawable myIcon = searchCloseIcon.getDrawable();
            myIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            searchCloseIcon.setImageDrawable(myIcon);
        }

        // The edit text travels as the icon's tag, and the click handler clears it through
        // v.getTag().
        searchCloseIcon.setTag(searchEditText);
        // Clears the text and collapses the view. It reloads from page zero only if a search had
        // been run, so closing an unused search box makes no request.
        searchCloseIcon.setOnClickListener(new ClickListener(searchEditText, searchView, searchMenuItem) {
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
                    // With isSearch now false, this request goes to the category's plain list
                    // endpoint.
                    getCategoryList();
                }

            }
        });

        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Typing only logs the text; a request is made on submit only.
                        baseActivity.log(newText);

                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // resetFields runs before isSearch is set, so search results start at page
                        // zero in empty lists instead of being appended to the current listing.
                        searchString = query;
                        resetFields();
                        isSearch = true;
                        getCategoryList();
                        // Returning false lets the SearchView also carry out its default submit
                        // action.
                        return false;
                    }
                }
        );
    }


    @Override
    public void onClick(View v) {
        // Only the category label is handled here; other views reaching this listener are ignored.
        if (v.getId() == R.id.categoryTV) {
            showCategoryDialog();
        }
    }

    /**
     * Lists every category name. On a choice it checks permissions, then resets the lists and
     * loads the chosen category.
     */
    private void showCategoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(baseActivity.getString(R.string.category));
        builder.setItems(catArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Permissions apply only when some were passed in and the profile's roleId is not
                // 5; otherwise any category can be picked. If no permission entry matches the
                // chosen name, the loop ends without loading the category or showing a message.
                if (permissionList.size() > 0 && baseActivity.getprofileDataFromPrefStore().roleId != 5) {
                    for (int j = 0; j < permissionList.size(); j++) {
                        // String.matches uses the lowercased category name as a regular expression
                        // over the whole action, so for plain names this is an exact comparison
                        // against the lowercase form.
                        if (permissionList.get(j).action.matches(catArray[which].toLowerCase())) {
                            // An empty pView denies viewing this category, and the current list
                            // stays as it was.
                            if (!permissionList.get(j).pView.equals("")) {
                                resetFields();
                                categoryTV.setText(catArray[which]);
                                // The dialog index goes through categoryID, so selectedCat holds
                                // the server id, not the position.
                                selectedCat = categoryID.get(which);
                                getCategoryList();
                            } else {
                                baseActivity.showToast(getString(R.string.you_are_not_authorized_to_view_this_event));
                            }
                            // Returning here skips the explicit dismiss below.
                            return;
                        }
                    }
                } else {
                    resetFields();
                    categoryTV.setText(catArray[which]);
                    selectedCat = categoryID.get(which);
                    getCategoryList();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends one request for page currentPage of the current category or search. It does nothing
     * while singleHit is set, so a call made while a request is in flight, or after the last page,
     * is dropped.
     */
    public void getCategoryList() {
        if (isSearch) {
            if (!singleHit) {
                singleHit = true;
                RequestParams params = new RequestParams();
                // The search parameter key is the category label currently shown followed by
                // [common]; the category id and page go in the query string.
                params.put(categoryTV.getText() + "[common]", searchString);
                baseActivity.syncManager.sendToServer(
                        "api/user/admin-event-search" + "?type=" + selectedCat + "&page=" + currentPage, params, this);
            }
        } else {
            if (!singleHit) {
                singleHit = true;
                // Each id in categoryID has a case here; the page number goes in the query string
                // and no body is sent.
                switch (selectedCat) {

                    case 1:
                        baseActivity.syncManager.sendToServer(
                                "api/event/list" + "?page=" + currentPage, null, this);
                        break;

                    case 2:
                        baseActivity.syncManager.sendToServer(
                                "api/party/list" + "?page=" + currentPage, null, this);
                        break;

                    case 5:
                        baseActivity.syncManager.sendToServer(
                                "api/club/list" + "?page=" + currentPage, null, this);
                        break;

                    case 8:
                        baseActivity.syncManager.sendToServer(
                                "api/bus/list" + "?page=" + currentPage, null, this);
                        break;

                    case 7:
                        baseActivity.syncManager.sendToServer(
                                "api/train/list" + "?page=" + currentPage, null, this);
                        break;

                    case 4:
                        baseActivity.syncManager.sendToServer(
                                "api/seminar/list" + "?page=" + currentPage, null, this);
                        break;

                    case 6:
                        baseActivity.syncManager.sendToServer(
                                "api/flights/list" + "?page=" + currentPage, null, this);
                        break;

                    case 3:
                        baseActivity.syncManager.sendToServer(
                                "api/movie/list" + "?page=" + currentPage, null, this);
                        break;

                    case 9:
                        baseActivity.syncManager.sendToServer(
                                "api/hotel/list" + "?page=" + currentPage, null, this);
                        break;
                    case 10:
                        baseActivity.syncManager.sendToServer(
                                "api/deal/list" + "?page=" + currentPage, null, this);
                        break;
                    case 14:
                        baseActivity.syncManager.sendToServer(
                                "api/boat/list" + "?page=" + currentPage, null, this);
                        break;
                    case 15:
                        baseActivity.syncManager.sendToServer(
                                "api/evoucher/list" + "?page=" + currentPage, null, this);
                        break;
                }
            }
        }
    }

    /**
     * Dispatches each reply on its url field. List and search replies append a page or, on
     * failure, rebind whatever rows remain. Delete replies remove the oldest queued row from its
     * list. Any reply first stops the refresh spinner.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject object) throws JSONException {
        super.onSyncSuccess(controller, action, status, object);
        try {
            if(mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // All twelve list endpoints share this branch; the kind of row to parse comes from
            // selectedCat, not from the url.
            if (object.getString("url").equalsIgnoreCase("api/seminar/list")
                    || object.getString("url").equalsIgnoreCase("api/deal/list")
                    || object.getString("url").equalsIgnoreCase("api/movie/list")
                    || object.getString("url").equalsIgnoreCase("api/club/list")
                    || object.getString("url").equalsIgnoreCase("api/train/list")
                    || object.getString("url").equalsIgnoreCase("api/bus/list")
                    || object.getString("url").equalsIgnoreCase("api/boat/list")
                    || object.getString("url").equalsIgnoreCase("api/hotel/list")
                    || object.getString("url").equalsIgnoreCase("api/party/list")
                    || object.getString("url").equalsIgnoreCase("api/event/list")
                    || object.getString("url").equalsIgnoreCase("api/flights/list")
                    || object.getString("url").equalsIgnoreCase("api/evoucher/list")) {
                // Clearing isSearch here ends search mode on any plain list reply; singleHit is
                // cleared so the next page may be requested.
                isSearch = false;
                singleHit = false;
                if (object.optInt("status") == 200) {
                    JSONArray jsonArray = object.getJSONArray("detail");
                    // Example: with pageCount 3, the first reply moves currentPage from 0 to 1 and
                    // singleHit stays false. The third reply makes it 3, which reaches pageCount,
                    // so singleHit turns true and getCategoryList sends no more.
                    currentPage = currentPage + 1;
                    int totalPage = object.getInt("pageCount");
                    if (currentPage >= totalPage) {
                        singleHit = true;
                    }
                    getDataByCategory(jsonArray);
                } else {
                    // The error is shown only when no page has arrived yet; a failure on a later
                    // page shows nothing.
                    if (currentPage == 0) {
                        try {
                            baseActivity.showToast(object.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Binding an adapter even on failure shows the cleared or earlier rows and
                    // fixes which adapter is current. Ids 14, 8, 6 and 7 share the flight adapter,
                    // 9 uses hotels, 3 uses movies, and every other id uses the project adapter.
                    if (selectedCat == 14) {
                        setFlightAdapter();
                    } else if (selectedCat == 8) {
                        setFlightAdapter();
                    } else if (selectedCat == 6) {
                        setFlightAdapter();
                    } else if (selectedCat == 7) {
                        setFlightAdapter();
                    } else if (selectedCat == 9) {
                        setHotelAdapter();
                    } else if (selectedCat == 3) {
                        setMovieAdapter();
                    } else {
                        setAdapter();
                    }
                }
            } else if (object.getString("url").equalsIgnoreCase("api/event/delete") ||
                    object.getString("url").equalsIgnoreCase("api/party/delete") ||
                    object.getString("url").equalsIgnoreCase("api/seminar/delete") ||
                    object.getString("url").equalsIgnoreCase("api/club/delete") ||
                    object.getString("url").equalsIgnoreCase("api/deal/delete") ||
                    object.getString("url").equalsIgnoreCase("api/evoucher/delete")) {
                // The oldest queued row is taken off for every delete reply, whether the server
                // accepted it or not, so each reply consumes exactly one entry. If the queue is
                // empty, deleted is null and the removal below changes nothing.
                Object deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                if (object.optInt("status") == 200) {
                    baseActivity.showToast(object.getString("msg"));
                    if (projectAdapter != null) {
                        // remove(Object) drops the first element equal to the queued row; if that
                        // row was queued from another list, nothing is removed.
                        details.remove(deleted);
                        projectAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(object.getString("error"));
                }
            } else if (object.getString("url").equalsIgnoreCase("api/train/delete") ||
                    object.getString("url").equalsIgnoreCase("api/bus/delete") ||
                    object.getString("url").equalsIgnoreCase("api/boat/delete") ||
                    object.getString("url").equalsIgnoreCase("api/flights/delete")) {
                // Transport categories keep their rows in flightDatas, so the queued row is
                // removed from there.
                Object deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                if (object.optInt("status") == 200) {
                    baseActivity.showToast(object.getString("msg"));
                    // If another adapter is shown by now, flightAdapter is null and the list is
                    // left unchanged, though the queued row was still consumed.
                    if (flightAdapter != null) {
                        flightDatas.remove(deleted);
                        flightAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(object.getString("error"));
                }
            } else if (object.getString("url").equalsIgnoreCase("api/hotel/delete")) {
                // Hotel deletes follow the same queue rule against hotelDatas.
                Object deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                if (object.optInt("status") == 200) {
                    baseActivity.showToast(object.getString("msg"));
                    if (hotelAdapter != null) {
                        hotelDatas.remove(deleted);
                        hotelAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(object.getString("error"));
                }
            } else if (object.getString("url").equalsIgnoreCase("api/movie/delete")) {
                Object deleted = pendingDeletes.isEmpty() ? null : pendingDeletes.remove(0);
                if (object.optInt("status") == 200) {
                    baseActivity.showToast(object.getString("msg"));
                    if (movieAdapter != null) {
                        moviesDatas.remove(deleted);
                        movieAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(object.getString("error"));
                }
            } else if (object.getString("url").equalsIgnoreCase("api/user/admin-event-search")) {
                // Unlike list replies, search replies keep isSearch set, so the close icon knows
                // to reload the plain listing; paging follows the same rule as the list branch.
                singleHit = false;
                if (object.optInt("status") == 200) {
                    JSONArray jsonArray = object.getJSONArray("detail");
                    currentPage = currentPage + 1;
                    int totalPage = object.getInt("pageCount");
                    if (currentPage >= totalPage) {
                        singleHit = true;
                    }
                    getDataByCategory(jsonArray);
                }
                else {
                    if (currentPage == 0) {
                        try {
                            baseActivity.showToast(object.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (selectedCat == 14) {
                        setFlightAdapter();
                    } else if (selectedCat == 8) {
                        setFlightAdapter();
                    } else if (selectedCat == 6) {
                        setFlightAdapter();
                    } else if (selectedCat == 7) {
                        setFlightAdapter();
                    } else if (selectedCat == 9) {
                        setHotelAdapter();
                    } else if (selectedCat == 3) {
                        setMovieAdapter();
                    } else {
                        setAdapter();
                    }
                }
            }
        } catch (JSONException e) {
            // A reply without a url, or one missing the msg or error field read above, ends here
            // and is only printed.
            e.printStackTrace();
        }
    }


    /**
     * Nulls the other three adapters so only one stays non-null, which deleteEvent relies on to
     * find the shown list. The project adapter is created and attached on its first use after a
     * switch, and only notified after that.
     */
    private void setAdapter() {
        flightAdapter = null;
        hotelAdapter = null;
        movieAdapter = null;
        if (projectAdapter == null) {
            projectAdapter = new ProjectAdapter(baseActivity, details, this);
            menuItemRV.setAdapter(projectAdapter);
        } else {
            projectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as setAdapter, for hotelDatas.
     */
    private void setHotelAdapter() {
        flightAdapter = null;
        movieAdapter = null;
        projectAdapter = null;
        if (hotelAdapter == null) {
            hotelAdapter = new HotelAdapter(baseActivity, hotelDatas, this);
            menuItemRV.setAdapter(hotelAdapter);
        } else {
            hotelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as setAdapter, for moviesDatas.
     */
    private void setMovieAdapter() {
        flightAdapter = null;
        projectAdapter = null;
        hotelAdapter = null;
        if (movieAdapter == null) {
            movieAdapter = new MovieAdapter(baseActivity, moviesDatas, this);
            menuItemRV.setAdapter(movieAdapter);
        } else {
            movieAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends each row of a page to the list for selectedCat, so later pages extend earlier ones,
     * then binds the matching adapter. Hotels and movies are mapped by Gson straight from the
     * JSON. Transport and event rows go through the activity's parsers and then have some fields
     * overwritten from raw keys.
     */
    private void getDataByCategory(JSONArray objects) throws JSONException {
        if (selectedCat == 9) {
            for (int i = 0; i < objects.length(); i++) {
                HotelData hotelData = new Gson().fromJson(objects.getJSONObject(i).toString(), HotelData.class);
                hotelDatas.add(hotelData);
            }
            setHotelAdapter();
        } else if (selectedCat == 3) {
            for (int i = 0; i < objects.length(); i++) {
                MoviesData moviesData = new Gson().fromJson(objects.getJSONObject(i).toString(), MoviesData.class);
                moviesDatas.add(moviesData);
            }
            setMovieAdapter();
        } else if (selectedCat == 6 || selectedCat == 7 || selectedCat == 8 || selectedCat == 14) {
            for (int i = 0; i < objects.length(); i++) {
                FlightData fd = baseActivity.parseFlightList(objects.getJSONObject(i));
                // title, when present, replaces flightName. train_number takes priority over
                // bus_no for flightnumber, so a row holding both gets the train number.
                if (objects.getJSONObject(i).has("title")) {
                    fd.flightName = objects.getJSONObject(i).optString("title");
                }

                if (objects.getJSONObject(i).has("train_number")) {
                    fd.flightnumber = objects.getJSONObject(i).optString("train_number");
                } else if (objects.getJSONObject(i).has("bus_no")) {
                    fd.flightnumber = objects.getJSONObject(i).optString("bus_no");
                }
                flightDatas.add(fd);
            }
            setFlightAdapter();
        } else {
            for (int i = 0; i < objects.length(); i++) {
                EventsData eventsData = baseActivity.parseEventList(objects.getJSONObject(i));
                if(objects.getJSONObject(i).has("name"))
                {
                    eventsData.title = objects.getJSONObject(i).optString("name");
                }
                // Only the url of the first entry in LondonImages is kept; an empty array leaves
                // imageFile as the parser set it.
                if(objects.getJSONObject(i).has("LondonImages"))
                {
                    JSONArray londonArray = objects.getJSONObject(i).getJSONArray("LondonImages");
                    if(londonArray.length() > 0)
                    {
                        eventsData.imageFile = londonArray.getJSONObject(0).optString("url");
                    }
                }

                // Copies the raw scanned-tickets value over whatever the parser set, when the key
                // is present.
                if(objects.getJSONObject(i).has("tickets_completely_scanned"))
                {
                    eventsData.tickets_completed_scanned = objects.getJSONObject(i).optString("tickets_completely_scanned");
                }
                details.add(eventsData);
            }
            setAdapter();
        }
    }

    /**
     * Shared by the bus, train, boat and flight ids. The last constructor argument is 1 when any
     * permissions were passed in and 0 otherwise, and it is read only when the adapter is created.
     */
    private void setFlightAdapter() {
        projectAdapter = null;
        hotelAdapter = null;
        movieAdapter = null;
        if (flightAdapter == null) {
            flightAdapter = new FlightAdapter(baseActivity, flightDatas, this, permissionList.size() > 0 ? 1 : 0);
            menuItemRV.setAdapter(flightAdapter);
        } else {
            flightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * pos must index the list currently shown for selectedCat, since the row at that position is
     * queued and the reply removes it from that list.
     */
    public void deleteEvent(int id, int pos) {
        // Takes the row from whichever list has a live adapter, checking hotel, movie, flight and
        // then project. A pos outside that list throws IndexOutOfBoundsException before any
        // request is sent. Queuing before sending means the row is waiting when the reply arrives.
        pendingDeletes.add(hotelAdapter != null ? hotelDatas.get(pos) : movieAdapter != null ? moviesDatas.get(pos)
                : flightAdapter != null ? flightDatas.get(pos) : details.get(pos));

        // The endpoint depends on selectedCat, not on the adapter used to find the row; id is the
        // item's server id.
        switch (selectedCat) {
            case 1:
                baseActivity.syncManager.sendToServer(
                        "api/event/delete" + "?id=" + id, null, this);
                break;
            case 2:
                baseActivity.syncManager.sendToServer(
                        "api/party/delete" + "?id=" + id, null, this);
                break;
            case 5:
                baseActivity.syncManager.sendToServer(
                        "api/club/delete" + "?id=" + id, null, this);
                break;
            case 8:
                baseActivity.syncManager.sendToServer(
                        "api/bus/delete" + "?id=" + id, null, this);
                break;
            case 7:
                baseActivity.syncManager.sendToServer(
                        "api/train/delete" + "?id=" + id, null, this);
                break;
            case 14:
                baseActivity.syncManager.sendToServer(
                        "api/boat/delete" + "?id=" + id, null, this);
                break;
            case 9:
                baseActivity.syncManager.sendToServer(
                        "api/hotel/delete" + "?id=" + id, null, this);
                break;
            case 4:
                baseActivity.syncManager.sendToServer(
                        "api/seminar/delete" + "?id=" + id, null, this);
                break;
            case 6:
                baseActivity.syncManager.sendToServer(
                        "api/flights/delete" + "?id=" + id, null, this);
                break;
            case 3:
                baseActivity.syncManager.sendToServer(
                        "api/movie/delete" + "?id=" + id, null, this);
                break;
            case 10:
                baseActivity.syncManager.sendToServer(
                        "api/deal/delete" + "?id=" + id, null, this);
                break;
            case 15:
                baseActivity.syncManager.sendToServer(
                        "api/evoucher/delete" + "?id=" + id, null, this);
                break;

        }
    }

    /**
     * Returns to page zero, allows a new request and empties all four lists. The adapters are kept
     * and show the emptied lists once notified.
     */
    private void resetFields() {
        currentPage = 0;
        singleHit = false;
        details.clear();
        flightDatas.clear();
        hotelDatas.clear();
        moviesDatas.clear();
    }

    /**
     * Collapses search and clears isSearch, so a listing loaded after returning uses the plain
     * endpoints even while earlier search rows are still on screen. The spinner is also stopped.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchView != null) {
            searchView.onActionViewCollapsed();
            searchMenuItem.collapseActionView();
            isSearch = false;
        }

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
    }

    /**
     * Same reset as resetFields, plus the spinner, which onSyncSuccess turns off on the next reply
     * of any kind. isSearch is left as it is, so a refresh during a search repeats the search from
     * page zero.
     */
    @Override
    public void onRefresh() {
        currentPage = 0;
        singleHit = false;
        details.clear();
        flightDatas.clear();
        hotelDatas.clear();
        moviesDatas.clear();
        mSwipeRefreshLayout.setRefreshing(true);
        getCategoryList();

    }

    /**
     * Carries the search widgets into the close-icon listener. The anonymous subclass in
     * onCreateOptionsMenu supplies onClick and uses menuItem.
     */
    abstract static class ClickListener implements View.OnClickListener {
        EditText editText;
        SearchView searchView;
        MenuItem menuItem;

        ClickListener(EditText et, SearchView searchView, MenuItem menuItem) {
            this.editText = et;
            this.searchView = searchView;
            this.menuItem = menuItem;
        }
    }
}
