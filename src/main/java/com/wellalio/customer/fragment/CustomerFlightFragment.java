/*
 * Lets a customer enter a flight search (origin, destination, departure and optional return date,
 * passenger counts and cabin), sends it to the server and opens a results list. Typing three or
 * more characters in either airport field sends a city lookup; the reply refills a shared airport
 * list and attaches a suggestion dropdown to whichever field started that lookup. Both requests go
 * through the activity's sync manager with this fragment as the callback, and one success handler
 * serves both. Spinner choices are held in fields, and dates are held as the text of their views;
 * validation, the search request and the results bundle all read that state.
 */
package com.wellalio.customer.fragment;

import android.app.DatePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.AutoCompleteAdapter;
import com.wellalio.super_admin.data.AirportData;
import com.wellalio.super_admin.data.FlightData;
import com.wellalio.utils.CustomAutoCompleteView;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener, the item-selection listener and the sync callback, so
 * its overrides handle events from every view it wires up; baseActivity and showToast are
 * inherited.
 */
public class CustomerFlightFragment extends BaseFragment {

    private TextView departDateTV, returnDateTV;
    private AutoCompleteTextView sourceACTV, destinationACTV;
    /**
     * Moment the date picker was opened, used as the cut-off for rejecting past dates.
     */
    private Calendar mcurrentTime;
    private int type;
    /**
     * Set to 3 by the source watcher or 4 by the destination watcher just before a lookup, and
     * read when the reply arrives.
     */
    private int citySearchType;
    /**
     * The passenger counts and cabin stay null until their spinner reports a selection, and are
     * sent to the server as they are.
     */
    private String totalAdult;
    private String totalChildren;
    private String totalInfant;
    private String cabin;
    private Spinner adultSP, childrenSP, infantSP, cabinSP;
    /**
     * itemClickTrue is shared by both watchers and lets exactly one text change pass without a
     * lookup; isVisibleProgress decides whether onSyncStart shows the activity's progress.
     */
    private boolean itemClickTrue, isVisibleProgress;
    private String[] total_item, total_sub_item,cabin_class;
    private LinearLayout returnLL;
    private SimpleDateFormat sdf;
    private Date departDate;
    /**
     * Cleared and refilled by each city lookup reply, and given to the suggestion adapter by
     * reference.
     */
    private ArrayList<AirportData> airporList = new ArrayList<>();
    private AutoCompleteAdapter autoCompleteAdapter;
    /**
     * Cleared and refilled by each successful flight search, then handed to the results fragment.
     */
    private ArrayList<FlightData> flightDatas = new ArrayList<>();



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable  Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Flights", true, true, true);
        return inflater.inflate(R.layout.customer_flight_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // Cast to CustomAutoCompleteView, so the layout must use that class for both airport
        // fields.
        sourceACTV =(CustomAutoCompleteView) view.findViewById(R.id.sourceACTV);
        destinationACTV =(CustomAutoCompleteView) view.findViewById(R.id.destinationACTV);
        departDateTV = (TextView) view.findViewById(R.id.departDateTV);
        returnDateTV = (TextView) view.findViewById(R.id.returnDateTV);
        Button searchBTN = (Button) view.findViewById(R.id.searchBTN);
        adultSP = (Spinner) view.findViewById(R.id.adultSP);
        childrenSP = (Spinner) view.findViewById(R.id.childrenSP);
        infantSP = (Spinner) view.findViewById(R.id.infantSP);
        cabinSP = (Spinner) view.findViewById(R.id.cabinSP);
        RadioGroup busRG = (RadioGroup) view.findViewById(R.id.busRG);
        returnLL = (LinearLayout)view.findViewById(R.id.returnLL);
        departDateTV.setOnClickListener(this);
        returnDateTV.setOnClickListener(this);
        searchBTN.setOnClickListener(this);
        adultSP.setOnItemSelectedListener(this);
        childrenSP.setOnItemSelectedListener(this);
        infantSP.setOnItemSelectedListener(this);
        cabinSP.setOnItemSelectedListener(this);

        // The trip-type group and the return row both start hidden, so the group's listener below
        // only matters if the group is shown.
        busRG.setVisibility(View.GONE);
        returnLL.setVisibility(View.GONE);
        cabin_class=getResources().getStringArray(R.array.cabin_class);
        total_item = getResources().getStringArray(R.array.total_item);
        total_sub_item = getResources().getStringArray(R.array.total_sub_item);
        // The string arrays must be loaded before these calls, which build adapters from them.
        showTotalItemSpinner();
        showSubTotalItemSpinner();
        showCabinItemSpinner();

        sourceACTV.addTextChangedListener(sourceWatcher);
        destinationACTV.addTextChangedListener(destinationWatcher);
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        busRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.bus_ONEWAY_RB: {
                        returnLL.setVisibility(View.GONE);
                        // Switching to one-way clears the return date, so the search sends an
                        // empty return time and the bundle's isReturn becomes false.
                        returnDateTV.setText("");
                        break;
                    }
                    case R.id.bus_ROUNDTRIP_RB: {
                        returnLL.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        });
    }

    private void showTotalItemSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, total_item);
        adultSP.setAdapter(adapter);
    }

    private void showCabinItemSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, cabin_class);
        cabinSP.setAdapter(adapter);
    }

    private void showSubTotalItemSpinner(){
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, total_sub_item);
        // The children and infant spinners share one adapter over the same count list.
        childrenSP.setAdapter(adapter);
        infantSP.setAdapter(adapter);
    }


    private void hitCitySearchAPI(String charSequence) {
        // Lookups run without the full-screen progress, so typing is not blocked on each
        // keystroke's request.
        isVisibleProgress = false;
        // The query is URL-encoded so spaces and symbols in a typed city survive in the query
        // string.
        baseActivity.syncManager.sendToServer("api/city/dropdown?loc="+Uri.encode(charSequence), null, CustomerFlightFragment.this);
    }

    private void searchFlightApi(){
        RequestParams params=new RequestParams();
        // The airport fields hold the IATA code when a suggestion was picked, otherwise whatever
        // the user typed.
        params.put("Flights[origin]",sourceACTV.getText().toString());
        params.put("Flights[destination]",destinationACTV.getText().toString());
        params.put("Flights[departure_time] ",departDateTV.getText().toString());
        params.put("Flights[return_time]",returnDateTV.getText().toString());
        params.put("Flights[adult_no]",totalAdult);
        params.put("Flights[children_no] ",totalChildren);
        params.put("Flights[infaints] ",totalInfant);
        params.put("Flights[cabin_class]",cabin);

        // Passenger counts are saved to preferences before the request is sent, whether or not the
        // search later succeeds.
        baseActivity.storeAdultValueinPrefStore(totalAdult);
        baseActivity.storeChildValueinPrefStore(totalChildren);
        baseActivity.storeInfaintValueinPrefStore(totalInfant);

        // Set just before sending so onSyncStart shows progress for this request.
        isVisibleProgress = true;
        baseActivity.syncManager.sendToServer("api/flights/search", params, CustomerFlightFragment.this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.departDateTV: {
                showDatePickerDialog(0);
                break;
            }
            case R.id.returnDateTV: {
                showDatePickerDialog(1);
                break;
            }
            case R.id.searchBTN: {
                // Nothing is sent unless every check in validate passes; each failure shows its
                // own message.
                if (validate()){
                    searchFlightApi();
                }
                break;
            }
        }
    }

    private boolean validate() {
        // Checks run in order and only the first failure is reported; the return date is never
        // required.
        if (sourceACTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_source_address));
        } else if(destinationACTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_destination_address));
        } else if (sourceACTV.getText().toString().equals(destinationACTV.getText().toString())) {
            showToast(getString(R.string.destination_must_be_different));
        } else if(departDateTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_departure_date));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard is hidden on every spinner selection, whichever spinner fired.
        baseActivity.hideSoftKeyboard();
        switch (parent.getId()) {
            case R.id.adultSP:
                totalAdult = (String) parent.getItemAtPosition(position);
                break;
            case R.id.childrenSP:
                totalChildren = (String) parent.getItemAtPosition(position);
                break;
            case R.id.infantSP:
                totalInfant = (String) parent.getItemAtPosition(position);
                break;
            case R.id.cabinSP:
                // The cabin spinner shows display labels, so the label is mapped to the code the
                // server receives.
                String cabinName=(String)parent.getItemAtPosition(position);
                cabin = getCabinClass(cabinName);
        }
    }

    /**
     * Maps a cabin label to its request code, for example "Premium Economy" to "pre_economy"; any
     * label not listed, including a translated one, gives an empty string.
     */
    private String getCabinClass(String cabin){
        String cabinClass="";
        switch(cabin){
            case "Economy":
                cabinClass="economy";
                break;
            case "Premium Economy":
                cabinClass="pre_economy";
                break;
            case "Business":
                cabinClass="business";
                break;
            case "First":
                cabinClass="first";
                break;
            case "Premium First":
                cabinClass="pre_first";
                break;
                default:
                    cabinClass="";
        }
        return cabinClass;
    }

    /**
     * The type field marks which date field the picker fills (0 or 1). citySearchType marks which
     * field started the latest city search (3 or 4), and setAutoCompleteAadpter treats any value
     * other than 3 as the destination field.
     */
    private void showDatePickerDialog(int i) {
        type = i;
        // Taken when the dialog opens; the chosen day later gets the callback's time of day, which
        // is slightly later, so choosing today passes the past-date check and yesterday fails it.
        mcurrentTime = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        DatePickerDialog mDatePicker = new DatePickerDialog(baseActivity, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                final Calendar c = Calendar.getInstance();
                // Only year, month and day are replaced; the time of day stays that of the
                // callback.
                c.set(selectedYear, selectedMonth, selectedDay);
                if (c.before(mcurrentTime)) {
                    showToast(getString(R.string.past_date));
                } else if (type == 0) {
                    departDateTV.setText(sdf.format(c.getTime()));
                    // yyyy-MM-dd text compares in date order; a return now before departure is cleared.
                    if (departDateTV.getText().toString().compareTo(returnDateTV.getText().toString()) > 0) {
                        returnDateTV.setText("");
                    }
                } else if (!departDateTV.getText().toString().isEmpty()) {
                    // yyyy-MM-dd text compares in date order, so a same-day return is allowed.
                    if (sdf.format(c.getTime()).compareTo(departDateTV.getText().toString()) < 0) {
                        showToast("Return date cannot be before departure date");
                    } else {
                        returnDateTV.setText(sdf.format(c.getTime()));
                    }
                } else {
                    showToast(baseActivity.getString(R.string.select_departure_date));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        mDatePicker.show();
    }

    private void setAutoCompleteAadpter() {
        // A threshold of 1 lets the attached adapter filter and show suggestions from the first
        // character onward.
        sourceACTV.setThreshold(1);
        destinationACTV.setThreshold(1);
        // This reads citySearchType, which only the text watchers set, so the dropdown goes to
        // whichever field sent the latest city search.
        autoCompleteAdapter = new AutoCompleteAdapter(baseActivity, airporList,true);
        // type 3 means the search was started from the source field
        if (citySearchType == 3) {
            sourceACTV.setAdapter(autoCompleteAdapter);
            sourceACTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> autocompleteView, View view, int i, long l) {
                    AirportData airportData =(AirportData) autocompleteView.getItemAtPosition(i);
                    // Setting the flag before setText makes the watcher skip the lookup that this
                    // text change would otherwise start.
                    itemClickTrue = true;
                    // The field ends up holding the airport's IATA code, and that code is what the
                    // search sends.
                    sourceACTV.setText(airportData.iata);
                    baseActivity.hideSoftKeyboard();

                }
            });
            sourceACTV.showDropDown();
        } else {
            destinationACTV.setAdapter(autoCompleteAdapter);
            destinationACTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> autocompleteView, View view, int i, long l) {
                    AirportData airportData =(AirportData) autocompleteView.getItemAtPosition(i);
                    itemClickTrue = true;
                    destinationACTV.setText(airportData.iata);
                    baseActivity.hideSoftKeyboard();

                }
            });
            destinationACTV.showDropDown();
        }
    }

    @Override
    public void onSyncStart() {
        // Only the flight search sets the flag to true, so city lookups run without the activity's
        // progress display.
        if (isVisibleProgress) {
            baseActivity.onSyncStart();
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonResponse) throws JSONException {
        // Responses are routed by the "url" field inside the JSON body, not by the callback's arguments.
        // getString throws JSONException if the body has no "url" key.
        if (jsonResponse.getString("url").equalsIgnoreCase("api/flights/search")){
         if(jsonResponse.getInt("status") == 200){
            // Earlier results are dropped so the list holds only this reply's flights.
            flightDatas.clear();
            JSONArray jsonArray= jsonResponse.getJSONArray("detail");
            for(int i=0; i < jsonArray.length(); i++) {
                JSONObject flightobj = jsonArray.getJSONObject(i);
                // Each entry is mapped onto FlightData by Gson field names; a new Gson is made for
                // every element.
                Gson gson = new Gson();
                FlightData flightData=gson.fromJson(flightobj.toString(),FlightData.class);
                flightDatas.add(flightData);
            }
             // optInt gives 0 when the reply has no pageCount, and that 0 is passed on to the
             // results screen.
             gotoFlightsListFragment(jsonResponse.optInt("pageCount"));
         }else{
             try {
                 // A non-200 flight reply shows its error text; if the body has no error key, the
                 // exception is only logged and the user sees nothing.
                 showToast(jsonResponse.getString("error"));
             } catch (JSONException e) {
                 e.printStackTrace();
             }
         }
     }
       else if(jsonResponse.getString("url").equalsIgnoreCase("api/city/dropdown")){
            if(jsonResponse.getInt("status") == 200){
                airporList.clear();
                JSONArray jsonArray= jsonResponse.getJSONArray("detail");
                for(int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AirportData airportData=new AirportData();
                    // optString yields an empty string for a missing key, so a partial entry still
                    // becomes an airport with blank fields.
                    airportData.city=jsonObject.optString("city_name");
                    airportData.name=jsonObject.optString("location");
                    airportData.country=jsonObject.optString("country_name");
                    airportData.iata=jsonObject.optString("iata_code");
                    airporList.add(airportData);
                    // The dropdown is rebuilt after each entry is added; a reply with an empty
                    // detail array leaves the old adapter in place, and a non-200 reply is
                    // ignored.
                    setAutoCompleteAadpter();
                }
            }
        }
    }


    TextWatcher sourceWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // text set from a picked suggestion does not trigger a new search
            if (s.length() > 2 && !s.toString().contains("com.wellalio") && !itemClickTrue) {
                citySearchType = 3;
                hitCitySearchAPI(s.toString());
            }
            // The flag covers only the one change made by a picked suggestion; clearing it here
            // lets the next keystroke search again.
            if(itemClickTrue){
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

    TextWatcher destinationWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 2 && !s.toString().contains("com.wellalio") && !itemClickTrue) {
                // Marks the destination field as the one to receive the suggestions from this
                // lookup.
                citySearchType = 4;
                hitCitySearchAPI(s.toString());
            }
            // Shares the flag with the source watcher, so a pick in one field is consumed by
            // whichever watcher sees the next change.
            if(itemClickTrue){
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

    private void gotoFlightsListFragment(int pageCount) {
        Fragment fragment = new FlightsListFragment();
        Bundle bundle=new Bundle();
        // The bundle keys repeat the search parameters so the results screen can rerun or page the
        // same query.
        bundle.putParcelableArrayList("flightList",flightDatas);
        bundle.putString("origin",sourceACTV.getText().toString());
        bundle.putString("destination",destinationACTV.getText().toString());
        bundle.putString("departure_time",departDateTV.getText().toString());
        bundle.putString("return_time",returnDateTV.getText().toString());
        bundle.putString("adult_no",totalAdult);
        bundle.putString("children_no",totalChildren);
        bundle.putString("infaints",totalInfant);
        bundle.putString("cabin_class",cabin);
        bundle.putInt("pageCount",pageCount);
        // A round trip is inferred from a non-empty return date, not from the trip-type group.
        bundle.putBoolean("isReturn",!returnDateTV.getText().toString().isEmpty());
        fragment.setArguments(bundle);
        // Added to the back stack so pressing back returns to this search form.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();

    }

}
