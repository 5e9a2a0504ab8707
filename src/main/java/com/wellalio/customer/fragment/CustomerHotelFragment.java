/*
 * Collects a hotel search form (a location with city suggestions from the server, an optional
 * reference point, check-in and check-out dates chosen in dialogs, and six count spinners), posts
 * it to the server, then opens a results list. onItemSelected copies spinner choices into string
 * fields as they change, and validate reads the text fields just before searchHotelApi sends
 * everything. The city lookup and the search both go through baseActivity.syncManager with this
 * fragment as listener, so onSyncSuccess routes each reply by its echoed "url". isprogessVisible
 * is set before each request and decides whether onSyncStart shows a progress dialog. A successful
 * search is parsed into hotelDatas and passed, with the query, to HotelsListFragment.
 */
package com.wellalio.customer.fragment;

import android.app.DatePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.HotelData;
import com.wellalio.customer.fragment.ticketDetailsFragments.HotelsListFragment;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.AutoCompleteAdapter;
import com.wellalio.super_admin.data.AirportData;
import com.wellalio.utils.CustomAutoCompleteView;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the two date fields and the search button, and one onItemSelected handles
 * all six spinners; each dispatches on the view id.
 */
public class CustomerHotelFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private CustomAutoCompleteView locationCACV;
    private EditText refrence_pointET;
    private EditText from_dateET;
    private EditText to_dateET;
    private Spinner adultsSP;
    private Spinner childrenSP;
    private Spinner infantsSP;
    private Spinner roomsSP;
    private Spinner cribsSP;
    private Spinner roll_awaySP;
    /**
     * Options for the children, infants, roll-away and crib spinners, loaded from a string-array
     * resource in init.
     */
    private String[] total_sub_item;
    /**
     * Options for the adults and rooms spinners, loaded from a string-array resource in init.
     */
    private String[] total_item;
    /**
     * Form values captured by validate; gotoHotelDetail reuses them to describe the query to the
     * results screen.
     */
    private String fromDateCheck;
    private String toDateCheck;
    private String locationText;
    /**
     * 0 when the from-date picker is open, 1 for the to-date picker; the shared date listener
     * reads it to pick the target field.
     */
    private int type;
    /**
     * Moment the date dialog was opened; a picked date earlier than this is rejected.
     */
    private Calendar mcurrentTime;
    private SimpleDateFormat sdf;
    RecyclerView menuItemRV;
    RecyclerView.LayoutManager mLayoutManager;
    ArrayList details = new ArrayList();
    private String refrenceText;
    /**
     * Spinner values cached by onItemSelected; each stays null until that callback has fired for
     * its spinner.
     */
    private String totalCrib;
    private String totalRollAway;
    private String totalRoom;
    private String totalAdult;
    private String totalInfant;
    private String totalChildren;
    /**
     * False for city lookups so typing never raises a dialog, true for the hotel search.
     */
    private boolean isprogessVisible;
    /**
     * Set when a suggestion is clicked, so the setText that follows does not start another lookup;
     * the watcher clears it on that change.
     */
    private boolean itemClickTrue = false;



    /**
     * Starts a city lookup once the box holds more than two characters. Text containing
     * "com.wellalio" never starts one.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing "Par" (3 characters) starts a lookup, while "Pa" does not; the length is
            // checked untrimmed. A change made by a suggestion click is skipped once, and the flag
            // is reset below.
            if (s.toString().length() > 2 && !s.toString().contains("com.wellalio") && !itemClickTrue) {
                hitCitySearchAPI(s.toString());
            }
            if (itemClickTrue) {
                itemClickTrue = false;

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * City suggestions from the last successful lookup, shown through AutoCompleteAdapter; cleared
     * and refilled on each reply.
     */
    private ArrayList<AirportData> airporList = new ArrayList<>();
    /**
     * Hotels parsed from the last successful search, handed on as a parcelable list.
     */
    private ArrayList<HotelData> hotelDatas = new ArrayList<>();

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Hotel", true, true, true);
        return inflater.inflate(R.layout.customer_hotel_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs the inflated hierarchy, so it runs here rather than in onCreateView.
        init(view);
    }

    private void init(View view) {

        locationCACV = (CustomAutoCompleteView) view.findViewById(R.id.locationCACV);
        refrence_pointET = (EditText) view.findViewById(R.id.refrence_pointET);
        from_dateET = (EditText) view.findViewById(R.id.from_dateET);
        to_dateET = (EditText) view.findViewById(R.id.to_dateET);
        adultsSP = (Spinner) view.findViewById(R.id.adultsSP);
        childrenSP = (Spinner) view.findViewById(R.id.childrenSP);
        infantsSP = (Spinner) view.findViewById(R.id.infantsSP);
        roomsSP = (Spinner) view.findViewById(R.id.roomsSP);
        cribsSP = (Spinner) view.findViewById(R.id.cribsSP);
        roll_awaySP = (Spinner) view.findViewById(R.id.roll_awaySP);
        Button searchBTN = (Button) view.findViewById(R.id.searchBTN);

        from_dateET.setOnClickListener(this);
        to_dateET.setOnClickListener(this);
        searchBTN.setOnClickListener(this);

        adultsSP.setOnItemSelectedListener(this);
        childrenSP.setOnItemSelectedListener(this);
        infantsSP.setOnItemSelectedListener(this);
        roomsSP.setOnItemSelectedListener(this);
        cribsSP.setOnItemSelectedListener(this);
        roll_awaySP.setOnItemSelectedListener(this);
        // The arrays must be loaded before the two spinner helpers build adapters from them.
        total_item = getResources().getStringArray(R.array.total_item);
        total_sub_item = getResources().getStringArray(R.array.total_sub_item);
        showTotalItemSpinner();
        showSubTotalItemSpinner();
        locationCACV.addTextChangedListener(watcher);
        // Four-digit year, two-digit month and day joined by dashes; Locale.US keeps the digits
        // ASCII whatever the device locale.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private void hitCitySearchAPI(String trim) {
        isprogessVisible = false;
        // Uri.encode escapes spaces and reserved characters so the typed text stays a single query
        // value; no params are attached.
        baseActivity.syncManager.sendToServer("api/city/index?loc=" + Uri.encode(trim), null, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBTN:
                validate();
                break;
            case R.id.from_dateET:
                // The date fields open pickers instead of taking typed input, so the keyboard is
                // hidden first.
                baseActivity.hideSoftKeyboard();
                showDatePickerDialog(0);
                break;
            case R.id.to_dateET:
                baseActivity.hideSoftKeyboard();
                showDatePickerDialog(1);
                break;
        }
    }

    /**
     * Checks location, then from-date, then to-date; the first empty one shows its toast and stops
     * the search. The reference point may be empty, and nothing is trimmed, so text of only spaces
     * passes.
     */
    private void validate() {
        locationText = locationCACV.getText().toString();
        fromDateCheck = from_dateET.getText().toString();
        toDateCheck = to_dateET.getText().toString();
        refrenceText=refrence_pointET.getText().toString();
        if (locationText.isEmpty()) {
            showToast(getString(R.string.empty_location));
        } else if (fromDateCheck.isEmpty()) {
            showToast(getString(R.string.empty_from_date));
        } else if (toDateCheck.isEmpty()) {
            showToast(getString(R.string.empty_to_date));
        } else {
            searchHotelApi();
        }
    }

    /**
     * Sends the text captured by validate plus the cached spinner strings. The adult, child and
     * infant counts are saved to preferences before the request goes out.
     */
    private void searchHotelApi() {
        RequestParams params = new RequestParams();
        params.put("Hotel[location]", locationText);
        params.put("Hotel[reference_point]",refrenceText);
        params.put("Hotel[from_date]", fromDateCheck);
        params.put("Hotel[to_date]", toDateCheck);
        params.put("Hotel[no_of_room]", totalRoom);
        params.put("Hotel[crib]", totalCrib);
        params.put("Hotel[roll_away_bed]", totalRollAway);
        params.put("Hotel[no_of_adult]", totalAdult);
        params.put("Hotel[no_of_children]", totalChildren);
        params.put("Hotel[no_of_infant]", totalInfant);
      baseActivity.storeAdultValueinPrefStore(totalAdult);
      baseActivity.storeChildValueinPrefStore(totalChildren);
      baseActivity.storeInfaintValueinPrefStore(totalInfant);
        // Only this request shows the progress dialog in onSyncStart.
        isprogessVisible = true;
        baseActivity.syncManager.sendToServer("api/hotel/search", params, this);

    }

    /**
     * Show option type Items;
     */
    private void showTotalItemSpinner() {
        // One adapter is shared by both spinners, so they offer identical options.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, total_item);
        adultsSP.setAdapter(adapter);
        roomsSP.setAdapter(adapter);
    }

    /**
     * Show option subtype Items;
     */
    private void showSubTotalItemSpinner() {
        ArrayAdapter<String> subAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, total_sub_item);
        childrenSP.setAdapter(subAdapter);
        infantsSP.setAdapter(subAdapter);
        roll_awaySP.setAdapter(subAdapter);
        cribsSP.setAdapter(subAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        super.onItemSelected(parent, view, position, id);
        switch (parent.getId()) {
            case R.id.adultsSP:
                // The adapters hold Strings, so the selected item is cast straight to the value
                // sent to the server.
                totalAdult = (String) parent.getItemAtPosition(position);
                break;
            case R.id.childrenSP:
                totalChildren = (String) parent.getItemAtPosition(position);
                break;
            case R.id.infantsSP:
                totalInfant = (String) parent.getItemAtPosition(position);
                break;
            case R.id.roomsSP:
                totalRoom = (String) parent.getItemAtPosition(position);
                break;
            case R.id.cribsSP:
                totalCrib = (String) parent.getItemAtPosition(position);
                break;
            case R.id.roll_awaySP:
                totalRollAway = (String) parent.getItemAtPosition(position);
                break;
            default:
                break;
        }
    }

    /**
     * Records which field the dialog fills, then opens it on today's date.
     */
    private void showDatePickerDialog(int i) {
        type = i;
        mcurrentTime = Calendar.getInstance();
        Calendar c = Calendar.getInstance();

        final DatePickerDialog datePickerDialog = new DatePickerDialog(baseActivity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // getInstance carries the current time of day and set() changes only the
                        // date. If the dialog opens at 10:00:00 and today is confirmed at
                        // 10:00:05, maxCal is today 10:00:05 and is not before mcurrentTime, so it
                        // is accepted. Yesterday at 10:00:05 is before it and shows the past-date
                        // toast.
                        Calendar maxCal = Calendar.getInstance();
                        maxCal.set(year, monthOfYear, dayOfMonth);

                        if (maxCal.before(mcurrentTime)) {
                            showToast(getString(R.string.past_date));
                        } else {
                            // type 0 fills the from field; any other value fills the to field.
                            if (type == 0) {
                                from_dateET.setText(sdf.format(maxCal.getTime()));
                            } else {
                                to_dateET.setText(sdf.format(maxCal.getTime()));
                            }
                        }
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), (c.get(Calendar.DAY_OF_MONTH)));
        datePickerDialog.show();
    }

    private void setAutoCompleteAdapter() {
        // A threshold of 1 lets suggestions show after one character; a new adapter over
        // airporList is built on each call.
        locationCACV.setThreshold(1);
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(baseActivity, airporList);
        locationCACV.setAdapter(adapter);
        locationCACV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                baseActivity.hideSoftKeyboard();
                // Must be set before setText so the watcher skips the lookup for this change.
                itemClickTrue = true;
                AirportData airportData = (AirportData) parent.getItemAtPosition(position);
                // The box receives the IATA code, which validate later sends as the location.
                locationCACV.setText(airportData.iata);
            }
        });
        // Opens the list at once, without waiting for the next keystroke.
        locationCACV.showDropDown();
    }

    @Override
    public void onSyncStart() {
        if (isprogessVisible) {
            baseActivity.startProgressDialog();
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject object) throws JSONException {
        super.onSyncSuccess(controller, action, status, object);
        // Replies are told apart by the "url" field in the body, not by the callback's arguments.
        // getString throws JSONException if that field or "status" is missing.
        if (object.getString("url").equalsIgnoreCase("api/hotel/search")) {
            if (object.getInt("status") == 200) {
                // Cleared so results from an earlier search do not accumulate.
                hotelDatas.clear();
                JSONArray jsonArray = object.getJSONArray("detail");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HotelData hotelData = new HotelData();
                    // Gson maps each JSON object onto HotelData's fields, replacing the instance
                    // created just above.
                    hotelData = new Gson().fromJson(jsonObject.toString(), HotelData.class);
                    hotelDatas.add(hotelData);
                }
                // optInt gives 0 when the reply has no pageCount.
                gotoHotelDetail(object.optInt("pageCount"));
            } else {
                try {
                    // A missing "error" field is caught here and no toast is shown.
                    showToast(object.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (object.getString("url").equalsIgnoreCase("api/city/index")) {
            if (object.getInt("status") == 200) {
                // A non-200 city reply leaves the previous suggestions untouched.
                airporList.clear();
                JSONArray detailsArray = object.getJSONArray("detail");
                for (int i = 0; i < detailsArray.length(); i++) {
                    JSONObject detailJsonObject = detailsArray.getJSONObject(i);
                    AirportData data = new AirportData();
                    // optString reads each field without throwing when a key is missing.
                    data.city = detailJsonObject.optString("city_name");
                    data.name = detailJsonObject.optString("location");
                    data.country = detailJsonObject.optString("country_name");
                    data.iata = detailJsonObject.optString("iata_code");
                    airporList.add(data);
                    setAutoCompleteAdapter();
                }
            }
        }
    }

    /**
     * The dates are read back from the fields rather than the captured copies. replace plus
     * addToBackStack lets Back return to the filled-in form.
     */
    private void gotoHotelDetail(int pageCount) {
        HotelsListFragment hotelsListFragment = new HotelsListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("detail", hotelDatas);
        bundle.putString("fromDate", from_dateET.getText().toString());
        bundle.putString("toDate", to_dateET.getText().toString());
        bundle.putString("reference_point", refrenceText);
        bundle.putString("location", locationText);
        bundle.putString("no_of_room", totalRoom);
        bundle.putString("crib", totalCrib);
        bundle.putString("roll_away_bed", totalRollAway);
        bundle.putInt("pageCount", pageCount);
        hotelsListFragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain,hotelsListFragment).addToBackStack(null).commit();
    }
}
