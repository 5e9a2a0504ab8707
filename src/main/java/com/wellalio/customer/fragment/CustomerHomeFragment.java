/*
 * Shows an explore screen with an auto-scrolling slider of promoted categories above a paged list
 * of events, filtered either by a place or by free-text search. The place comes from stored
 * preferences, the device's last known fix or a place picker, and each source sets the country
 * code, city code, name and coordinates before resetting paging and reloading. getEventList builds
 * the request for whichever mode globalSearch selects. onSyncSuccess appends each returned page to
 * details, advances page and uses singleHit to block overlapping requests or requests past the
 * last page. Slider replies rebuild the pages, and a click on one opens a category screen chosen
 * by that item's type.
 */
package com.wellalio.customer.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.IndicatorConfiguration;
import cn.lightsky.infiniteindicator.InfiniteIndicator;
import cn.lightsky.infiniteindicator.OnPageClickListener;
import cn.lightsky.infiniteindicator.Page;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.EventAdapter;
import com.wellalio.customer.data.CountryCodeData;
import com.wellalio.customer.data.EventsData;
import com.wellalio.customer.data.MenuSliderData;
import com.wellalio.customer.fragment.boat.CustomerBoatFragment;
import com.wellalio.customer.fragment.bus.CustomerbusFragment;
import com.wellalio.customer.fragment.london_event.LondonEventsFragment;
import com.wellalio.customer.fragment.movie.CustomerMoviesFragment;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.utils.Const;
import com.wellalio.utils.UILoader;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerHomeFragment extends BaseFragment implements BaseActivity.PermCallback, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView menuItemRV;
    RecyclerView.LayoutManager mLayoutManager;
    private EventAdapter eventAdapter;
    /**
     * Backing list shared with EventAdapter; it is cleared before each fresh load and appended to
     * by each page reply, so the adapter always sees this same list object.
     */
    ArrayList<EventsData> details = new ArrayList<>();
    Location location = null;
    private LatLng latLng = null;
    /**
     * Zero-based index of the next page to request; it grows only on a status 200 list reply and
     * goes back to 0 whenever the place or search changes.
     */
    private int page = 0;
    /**
     * 0 selects the place-based list (api/event/index), 1 the text search
     * (api/event/global-search); hitSearchApi sets 1, and clearing the box or picking a place with
     * empty text sets 0.
     */
    private int globalSearch = 0;
    private InfiniteIndicator mDefaultIndicator;
    private TextView locationTV;
    private EditText searchET;
    private NestedScrollView scroll;
    /**
     * Request guard: getEventList sends nothing while this is true, which covers both a request in
     * flight and the last page already loaded.
     */
    private boolean singleHit;
    /**
     * Only ever set to 10, the code onResult matches for the place picker result.
     */
    private int reqcode;
    private LocationManager mLocationManager;
    private AlertDialog gpsAlert;
    private AlertDialog.Builder alert;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Counts extra last-known-location attempts in getAndSetCurrentLocation, which gives up once
     * it reaches 5.
     */
    private int count = 0;
    /**
     * Kept parallel to menuSliderDatas: slider position i is built from menuSliderDatas item i,
     * which the page click handler relies on.
     */
    private ArrayList<Page> mPageViews = new ArrayList<>();
    private ArrayList<MenuSliderData> menuSliderDatas = new ArrayList<>();
    /**
     * These three and latLng describe the current place; init, onResult and setLocation set them
     * together and onPause saves them.
     */
    private String countryCode = "";
    private String cityCode = "";
    private String cityName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Explore", true, true, true);
        // The toolbar is set to "Explore" on every view creation, including when returning by
        // Back.
        return inflater.inflate(R.layout.customer_event_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // The flag is written back into the fragment's own arguments, so the dialog appears once
        // per argument bundle and not again when the view is made again.
        if (getArguments() != null && !getArguments().getBoolean("dialog_shown")) {
            Bundle bundle = getArguments();
            bundle.putBoolean("dialog_shown", true);
            new AlertDialog.Builder(baseActivity)
                    .setTitle(bundle.getString("title"))
                    .setMessage(bundle.getString("message"))
                    .setIcon(R.mipmap.login_logo)
                    .setNeutralButton("Close", null)
                    .show();
        }

    }

    private void getMenuSliderList() {
        // The reply is handled by the api/menu/slider branch of onSyncSuccess, which calls
        // initSliderIndicator.
        baseActivity.syncManager.sendToServer("api/menu/slider", null, this);
    }

    private void initSliderIndicator() {
        // Any exception while configuring the slider is only printed, leaving the slider without
        // pages.
        try {
            IndicatorConfiguration configuration = new IndicatorConfiguration.Builder()
                    .imageLoader(new UILoader())
                    .isAutoScroll(true)
                    .internal(2000)
                    .onPageClickListener(new OnPageClickListener() {
                        @Override
                        public void onPageClick(int position, Page page) {
                            // The position indexes menuSliderDatas directly, which holds because
                            // mPageViews is filled from it in the same order.
                            gotofragment(menuSliderDatas.get(position));
                        }
                    })
                    .direction(Gravity.START)
                    .isDrawIndicator(false)
                    .build();
            mDefaultIndicator.init(configuration);
            mDefaultIndicator.notifyDataChange(mPageViews);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen for the clicked slider item's type and passes the item's id to it under
     * "id". Types with no case, such as 9 or 11, leave fragment null, so the click does nothing.
     * The new screen replaces containermain and goes on the back stack, so Back returns here with
     * a new view, which init handles.
     */
    private void gotofragment(MenuSliderData menuSliderData) {
        Fragment fragment = null;
        switch (menuSliderData.type) {
            case 0:
                fragment = new ConcertEventsFragment();
                break;
            case 1:
                fragment = new TheatreEventsFragment();
                break;
            case 2:
                fragment = new SportsEventsFragment();
                break;
            case 3:
                fragment = new DealsEventsFragment();
                break;
            case 4:
                fragment = new SeminarEventsFragment();
                break;
            case 5:
                fragment = new ClubEventsFragment();
                break;
            case 6:
                fragment = new CustomerFlightFragment();
                break;
            case 7:
                fragment = new CustomerTrainsFragment();
                break;
            case 8:
                fragment = new CustomerbusFragment();
                break;
            case 10:
                fragment = new PartiesFragment();
                break;
            case 12:
                fragment = new CustomerHotelFragment();
                break;
            case 13:
                fragment = new LondonEventsFragment();
                break;
            case 14:
                fragment = new CustomerMoviesFragment();
                break;
            case 15:
                fragment = new CustomerBoatFragment();
                break;
            case 16:
                fragment = new EVoucherEventsFragment();
                break;

        }

        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", menuSliderData.id);
            fragment.setArguments(bundle);
            baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
        }

    }

    public void getEventList() {
        if (globalSearch == 0) {
            if (!singleHit) {
                singleHit = true;
                RequestParams parms = new RequestParams();
                // When locationTV shows a place, the request uses cityName plus cityCode.
                // Otherwise it uses the stored LOCATION and city_code, or an empty string if no
                // location is stored.
                if (!locationTV.getText().toString().trim().isEmpty()) {
                    parms.put("Event[location]", cityName + ", " + cityCode);
                } else {
                    parms.put("Event[location]", baseActivity.store.containValue(Const.LOCATION) ? baseActivity.store.getString(Const.LOCATION) + ", " + baseActivity.store.getString("city_code") : "");
                }
                if (latLng != null) {
                    parms.put("Event[latitude]", latLng.latitude);
                    parms.put("Event[longitude]", latLng.longitude);
                } else {
                    // Without known coordinates the request still carries latitude and longitude,
                    // as 0.0.
                    parms.put("Event[latitude]", 0.0);
                    parms.put("Event[longitude]", 0.0);
                }
                parms.put("Event[country_code]", countryCode);
                baseActivity.syncManager.sendToServer("api/event/index?page=" + page, parms, this);
            }
        } else {
            if (!singleHit) {
                singleHit = true;
                RequestParams parms = new RequestParams();
                // Search mode sends the trimmed search text and the displayed place text as shown,
                // without the separate city fields or coordinates.
                parms.put("Event[common]", searchET.getText().toString().trim());
                parms.put("Event[location]", locationTV.getText().toString().trim());
                baseActivity.syncManager.sendToServer("api/event/global-search?page=" + page, parms, this);
            }
        }
    }

    @Override
    protected void requestList() {
        // Any caller of requestList gets the same guarded request for the current mode.
        getEventList();
    }

    private void init(View view) {
        mLocationManager = (LocationManager) baseActivity.getSystemService(Context.LOCATION_SERVICE);
        mDefaultIndicator = view.findViewById(R.id.indicator_default_circle);
        TextView changelocationTV = view.findViewById(R.id.changelocationTV);
        ImageView searchIV = view.findViewById(R.id.searchIV);
        searchET = (EditText) view.findViewById(R.id.searchET);
        locationTV = (TextView) view.findViewById(R.id.locationTV);
        menuItemRV = (RecyclerView) view.findViewById(R.id.menuItemRV);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeSRL);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The same colour is given four times, so the refresh spinner keeps one colour throughout.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent, R.color.colorAccent);
        mLayoutManager = new LinearLayoutManager(baseActivity);
        menuItemRV.setLayoutManager(mLayoutManager);
        // The list scrolls inside the NestedScrollView, so paging is driven by that scroll view's
        // listener below and not by the RecyclerView.
        menuItemRV.setNestedScrollingEnabled(false);
        // A view made again (Back from a pushed screen) shows the list kept by this fragment, then
        // fetches it again once the place and search text are back in their views, so that its
        // hearts are the current user's favourites as they stand now.
        if (eventAdapter != null) {
            menuItemRV.setAdapter(eventAdapter);
            view.post(new Runnable() {
                @Override
                public void run() {
                    page = 0;
                    singleHit = false;
                    details.clear();
                    getEventList();
                }
            });
        }
        scroll = (NestedScrollView) view.findViewById(R.id.scroll);
        scroll.requestDisallowInterceptTouchEvent(true);
        // Both clicks go to this fragment's onClick.
        searchIV.setOnClickListener(this);
        changelocationTV.setOnClickListener(this);
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search box after a search drops back to the location-based list
                // from its first page. The text put back in a view made again changes nothing.
                if (s.length() == 0 && globalSearch == 1) {
                    baseActivity.hideSoftKeyboard();
                    page = 0;
                    singleHit = false;
                    details.clear();
                    globalSearch = 0;
                    restartList();
                }

            }
        });
        scroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // Load the next page once the scroll view reaches its bottom
                View view = scroll.getChildAt(scroll.getChildCount() - 1);
                // diff is zero when the last child's bottom meets the visible bottom. For example,
                // a child bottom of 2400 with a height of 800 and scrollY of 1600 gives 0 and
                // triggers a request.
                int diff = (view.getBottom() - (scroll.getHeight() + scroll
                        .getScrollY()));
                if (diff == 0) {
                    // Nothing is requested before a first page has filled details; after that,
                    // singleHit keeps repeated bottom events from sending duplicate requests.
                    if (details.size() > 0) {
                        getEventList();
                    }
                }
            }
        });
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search. Returning false leaves the
                // event to the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    baseActivity.hideSoftKeyboard();
                    hitSearchApi();
                }
                return false;
            }
        });
        if (baseActivity.isNetworkAvailable()) {
            // The slider request is sent on every view creation with network, independent of
            // location permission.
            getMenuSliderList();
            // With network available, the slider always loads. Events load only once location
            // permission is held, from the stored place first, then the last known fix, then an
            // active lookup. A view made again loads none here: it shows the list kept above, under
            // the place and search text it had, fetched again there after a sign-in or log-out.
            if (eventAdapter == null && baseActivity.checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 121, this)) {
                // The fix is read up front but used only when no place is stored.
                location = googleApiHandle.getLastKnownLocation(baseActivity);
                // Reads the keys onResult writes (LOCATION, COUNTRY_CODE, city_code, latitude,
                // longitude), not the saved_* keys written in onPause.
                if (baseActivity.store.containValue(Const.LOCATION)) {
                    countryCode = baseActivity.store.getString(Const.COUNTRY_CODE);
                    cityCode = baseActivity.store.getString("city_code");
                    cityName = baseActivity.store.getString(Const.LOCATION);
                    locationTV.setText(cityName + ", " + countryCode);
                    latLng = new LatLng(Double.parseDouble(baseActivity.store.getString("latitude")), Double.parseDouble(baseActivity.store.getString("longitude")));
                    details.clear();
                    // A null adapter makes the next setAdapter build a fresh one over details.
                    eventAdapter = null;
                    page = 0;
                    singleHit = false;
                    getEventList();
                } else if (location != null) {
                    setLocation(location);
                } else {
                    getAndSetCurrentLocation();

                }
            }
        }

    }


    /**
     * The first call creates the adapter over details and attaches it. Later calls only notify it,
     * since it holds the same list that the replies append to.
     */
    private void setAdapter() {
        if (eventAdapter == null) {
            eventAdapter = new EventAdapter(baseActivity, details, this);
            menuItemRV.setAdapter(eventAdapter);
        } else {
            eventAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles results for two codes: 10 for the place picker and 131 for returning from the
     * location settings screen opened by the GPS dialog.
     */
    public void onResult(int reqestCode, int resultCode, Intent data) {
        if (reqestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(baseActivity, data);
                // The picked point is decoded into country code, city code and name; each missing
                // value falls back to an empty string, or for the name to the place's own name.
                CountryCodeData codeData = googleApiHandle.decodeSubAdminAreaCode(baseActivity, place.getLatLng());
                countryCode = codeData.country_code != null ? codeData.country_code : "";
                cityCode = codeData.city_code != null ? codeData.city_code : "";
                cityName = codeData.country_name != null ? codeData.country_name : place.getName().toString();
                // The label shows the picked place's name, while requests send cityName, which can
                // differ from it.
                locationTV.setText(place.getName() + ", " + countryCode);
                // Saving under these keys lets a later fresh view restore this place in init
                // without another lookup.
                baseActivity.store.saveString(Const.LOCATION, cityName);
                baseActivity.store.saveString(Const.COUNTRY_CODE, countryCode);
                baseActivity.store.saveString("city_code", cityCode);
                baseActivity.store.saveString("latitude", "" + place.getLatLng().latitude);
                baseActivity.store.saveString("longitude", "" + place.getLatLng().longitude);
                latLng = place.getLatLng();
                page = 0;

                singleHit = false;
                details.clear();
                // With search text present, search mode stays on, so the search reruns against the
                // new place label.
                if (searchET.getText().toString().trim().isEmpty()) {
                    globalSearch = 0;
                }
                restartList();
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(baseActivity, data);
                // On picker error the returned status is shown as text; a cancelled pick changes
                // nothing.
                showToast(status.toString());
            }
        } else if (reqestCode == 131) {
            // After the settings screen, the permission check is repeated; if it passes, the
            // location lookup starts again.
            if (baseActivity.checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 121, CustomerHomeFragment.this)) {
                location = googleApiHandle.getLastKnownLocation(baseActivity);
                if (location != null) {
                    setLocation(location);
                } else {
                    getAndSetCurrentLocation();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchIV:
                baseActivity.hideSoftKeyboard();
                hitSearchApi();
                break;
            case R.id.changelocationTV:
                // Matches the code the onResult branch for the place picker checks.
                reqcode = 10;
                baseActivity.callGoogleSearch(reqcode);
                break;

        }
    }

    private void hitSearchApi() {
        // Empty or blank text only shows a hint; the current list and mode are kept.
        if (searchET.getText().toString().trim().isEmpty()) {
            baseActivity.showToast(getString(R.string.please_enter_the_name_of_artist_team_and_venue));
        } else {
            page = 0;
            singleHit = false;
            details.clear();
            // Switches to search mode starting from page 0 with an emptied list.
            globalSearch = 1;
            baseActivity.hideSoftKeyboard();
            restartList();
        }
    }

    @Override
    public void onSyncStart() {
        // Increments repliesDue once for every request start reported to this fragment.
        repliesDue++;
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) {
        try {
            // Any reply, including slider replies, stops the pull-to-refresh spinner.
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            // A list reply asked for before the list started again is left out.
            if (response.optString("url").equalsIgnoreCase("api/event/index") && !listWaits) {
                if (response.optInt("status") == 200) {
                    // page is advanced before it is compared with pageCount. With pageCount 2, the
                    // first reply takes page 0 to 1 and paging stays open; the second takes it to
                    // 2, and 2 >= 2 sets singleHit, ending paging.
                    page++;
                    singleHit = false;
                    JSONArray jarr;
                    try {
                        // A JSONException from this block stops the loop, so setAdapter is not
                        // called for this reply.
                        int pageCount = response.getInt("pageCount");
                        if (page >= pageCount) {
                            singleHit = true;
                        }
                        jarr = response.getJSONArray("detail");
                        for (int i = 0; i < jarr.length(); i++) {
                            JSONObject o = jarr.getJSONObject(i);
                            EventsData ev = new EventsData();
                            ev = new Gson().fromJson(o.toString(), EventsData.class);
                            // When LondonImages has entries, the first entry's url replaces the
                            // imageFile that Gson set.
                            if (o.has("LondonImages")) {
                                JSONArray array = o.getJSONArray("LondonImages");
                                if (array.length() > 0) {
                                    JSONObject ob = array.getJSONObject(0);
                                    ev.imageFile = ob.optString("url");
                                }
                            }
                            details.add(ev);
                        }
                        setAdapter();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // An error on the first page shows the list as it is and the server's error
                    // text; errors on later pages are silent.
                    if (page == 0) {
                        setAdapter();
                        try {
                            baseActivity.showToast(response.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (response.optString("url").equalsIgnoreCase("api/event/global-search") && !listWaits) {
                // Same handling as the place-based list, except that JSON errors here fall through
                // to the outer catch.
                if (response.optInt("status") == 200) {
                    page++;
                    singleHit = false;
                    JSONArray jarr;

                    int pageCount = response.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }
                    jarr = response.getJSONArray("detail");
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject o = jarr.getJSONObject(i);
                        EventsData ev;
                        ev = new Gson().fromJson(o.toString(), EventsData.class);
                        if (o.has("LondonImages")) {
                            JSONArray array = o.getJSONArray("LondonImages");
                            if (array.length() > 0) {
                                JSONObject ob = array.getJSONObject(0);
                                ev.imageFile = ob.optString("url");
                            }
                        }
                        details.add(ev);
                    }
                    setAdapter();
                } else {
                    if (page == 0) {
                        setAdapter();
                        try {
                            baseActivity.showToast(response.getString("error"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (response.optString("url").equalsIgnoreCase("api/menu/slider")) {
                if (response.optInt("status") == 200) {
                    // Both slider lists are rebuilt from scratch on every slider reply.
                    menuSliderDatas.clear();
                    mPageViews.clear();
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        MenuSliderData menuSliderData = new MenuSliderData();
                        // Entries without an id are skipped, and the two lists stay aligned
                        // because pages are built only from the kept items.
                        if (o.has("id")) {
                            menuSliderData.id = o.getInt("id");
                            menuSliderData.type = o.getInt("type");
                            menuSliderData.image = o.getString("image");
                            menuSliderDatas.add(menuSliderData);
                        }
                    }
                    for (int i = 0; i < menuSliderDatas.size(); i++) {
                        // Each page is keyed by the item's id as text and shows its image.
                        mPageViews.add(new Page("" + menuSliderDatas.get(i).id, menuSliderDatas.get(i).image));
                    }
                    initSliderIndicator();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void buildAlertMessageNoGps() {
        // A detached or finishing activity gets no dialog.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Any GPS dialog already shown is closed first, so only one is ever on screen.
        if (gpsAlert != null && gpsAlert.isShowing()) {
            gpsAlert.dismiss();
        }

        alert = new AlertDialog.Builder(baseActivity);
        alert.setMessage(getString(R.string.gps_disable))
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                                // Started through the activity with 131, the code onResult checks
                                // before retrying the location lookup.
                                baseActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 131);

                            }
                        }
                )
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // The refusal is recorded in the store under gps_enable_deny.
                                baseActivity.store.setBoolean("gps_enable_deny", true);
                                dialog.dismiss();
                                showToast("Enable gps or change location for getting location based events");
                            }
                        }
                );
        gpsAlert = alert.create();
        gpsAlert.show();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The image loader's disc and memory caches are cleared whenever this view is torn down,
        // including when a category screen replaces it.
        UILoader loader = new UILoader();
        if (loader.loader != null) {
            loader.loader.clearDiscCache();
            loader.loader.clearMemoryCache();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.destroyDrawingCache();
            mSwipeRefreshLayout.clearAnimation();
        }
        // Saves the current place under the saved_* keys, code and citycode, which are separate
        // from the keys init and onResult read.
        if (latLng != null) {
            baseActivity.store.saveString("saved_location", cityName);
            baseActivity.store.saveString("saved_lat", "" + latLng.latitude);
            baseActivity.store.saveString("saved_long", "" + latLng.longitude);
            baseActivity.store.saveString("code", countryCode);
            baseActivity.store.saveString("citycode", cityCode);
        }
    }

    /**
     * If both GPS and network providers are off, the GPS dialog is shown. Otherwise the last known
     * fix is tried, then retried until count reaches 5. The retries run one after another within
     * the same call, and after the fifth failure a toast asks the user to refresh.
     */
    private void getAndSetCurrentLocation() {
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {
            location = googleApiHandle.getLastKnownLocation(baseActivity);
            if (location != null) {
                setLocation(location);
            } else {
                // For example, with count at 0 and no fix, up to five more attempts follow (count
                // 1 to 5) before the toast.
                if (count < 5) {
                    count = count + 1;
                    location = googleApiHandle.getLastKnownLocation(baseActivity);
                    if (location != null) {
                        setLocation(location);
                    } else {
                        getAndSetCurrentLocation();
                    }
                } else {
                    showToast(baseActivity.getString(R.string.cannot_get_location_please_refresh));
                }

            }
        }
    }

    private void setLocation(Location l) {
        // A place found from the device fix falls back to an empty name, not a place name, when
        // country_name is missing.
        CountryCodeData codeData = googleApiHandle.decodeSubAdminAreaCode(baseActivity, new LatLng(l.getLatitude(), l.getLongitude()));
        countryCode = codeData.country_code != null ? codeData.country_code : "";
        cityCode = codeData.city_code != null ? codeData.city_code : "";
        cityName = codeData.country_name != null ? codeData.country_name : "";
        locationTV.setText(cityName + ", " + countryCode);
        latLng = new LatLng(l.getLatitude(), l.getLongitude());
        details.clear();
        // The adapter is dropped so that the restarted list builds a new one over the cleared
        // details.
        eventAdapter = null;
        page = 0;

        singleHit = false;
        restartList();
    }

    @Override
    public void permGranted(int requestCode) {
        // 121 is the code used for every location permission request here, so any grant goes
        // straight to the lookup.
        if (requestCode == 121) {
            getAndSetCurrentLocation();
        }
    }

    @Override
    public void permDenied(int requestCode) {

    }

    @Override
    public void onRefresh() {

        mSwipeRefreshLayout.setRefreshing(true);
        // Only fine location is checked here. Without a last known fix the event list stays as it
        // is, and only the slider is fetched again.
        if (baseActivity.checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 121, CustomerHomeFragment.this)) {
            location = googleApiHandle.getLastKnownLocation(baseActivity);
            if (location != null) {
                setLocation(location);
            }
        }
        getMenuSliderList();
    }
}
