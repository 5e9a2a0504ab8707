/*
 * Builds and submits a hotel form for the super admin, in either add mode or update mode, where
 * update mode is chosen by the presence of fragment arguments carrying a HotelData. After
 * onViewCreated, init binds the views, fills the spinners and runs setData, which prefills every
 * field from the parcel when one was passed. Date and time pickers share the `time` flag and the
 * start/end calendars, so check-in and check-out times can only be picked after the matching dates
 * exist. The done menu item runs validate and then hitAddEventApi. Every server reply, both the
 * save result and the city search that feeds the location autocomplete, comes back through
 * onSyncSuccess and is routed by its "url" field.
 */
package com.wellalio.super_admin.fragment.hotel;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.HotelData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.AutoCompleteAdapter;
import com.wellalio.super_admin.data.AirportData;
import com.wellalio.utils.CustomAutoCompleteView;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.toxsl.volley.toolbox.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHotelFragment extends BaseFragment {
    private View view;
    private TextView searchLocationTV, startDateTV, endDateTV, checkoutTimeTV, checkInTimeTV, currencyTV;
    private Calendar currentCalender, mcurrentTime, selectedCalendar, startDateCalender, endDateCalender;
    /**
     * Which field an open picker dialog edits: 0 means start date or check-in time, 1 means end
     * date or check-out time. It is set when a dialog opens and read inside that dialog's
     * callback.
     */
    private int time;
    private CustomAutoCompleteView locationCACV;
    private Spinner ratingSP, availableSP, stateSP, adultSP, childrensSP, infantSP, cribsSP, rollSP;
    private EditText titleET, minAmountET, maxAmountET, phoneET, faxNumET, addressET, numRoomET, hotelCodeET, chainET,
            commissionET, refrencePointET;
    private String[] ratingArray, adultArray;
    private ArrayList<AirportData> airporList = new ArrayList<>();
    /**
     * Set just before an autocomplete suggestion writes its code into locationCACV, so the watcher
     * can tell that text change apart from typing and skip a search for it.
     */
    private boolean itemClickTrue = false;

    /**
     * Runs a city search while the user types in locationCACV; setData attaches it only in add
     * mode.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // A search starts only from the third character on, so typing "Del" sends one request
            // with "Del". Text set by a suggestion click, or text containing "com.eticket", never
            // triggers a request.
            if (charSequence.toString().length() > 2 && !itemClickTrue && !charSequence.toString().contains("com" +
                    ".eticket"))
                hitCitySearchAPI(charSequence.toString());


            // The flag covers exactly one text change, the setText from onItemClick, and is then
            // cleared so later typing searches again.
            if (itemClickTrue)
                itemClickTrue = false;

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    private HotelData hotelDetail;
    private boolean isUpdate;
    private ArrayList<String> currencyList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Add Hotel", true, true, true);
        setHasOptionsMenu(true);
        // The inflated view is cached in a field and returned again when the fragment comes back
        // from the back stack, so field contents survive. onViewCreated and init run again on each
        // return.
        if (view == null)
            view = inflater.inflate(R.layout.add_hotel_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments exist only when an existing hotel is opened for editing, so their presence
        // alone switches the form to update mode and retitles the toolbar.
        if (getArguments() != null) {
            hotelDetail = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar("Update Hotel", true, true, true);
        }
        // init must run after hotelDetail and isUpdate are set, because its last step, setData,
        // reads both.
        init();
    }

    private void init() {

        /*EditText view init*/
        commissionET = (EditText) view.findViewById(R.id.commissionET);
        titleET = (EditText) view.findViewById(R.id.nameET);
        chainET = (EditText) view.findViewById(R.id.chainET);
        hotelCodeET = (EditText) view.findViewById(R.id.hotelCodeET);
        refrencePointET = (EditText) view.findViewById(R.id.refrencePointET);
        numRoomET = (EditText) view.findViewById(R.id.numRoomET);
        phoneET = (EditText) view.findViewById(R.id.phoneET);
        faxNumET = (EditText) view.findViewById(R.id.faxNumET);
        addressET = (EditText) view.findViewById(R.id.addressET);
        maxAmountET = (EditText) view.findViewById(R.id.maxAmountET);
        minAmountET = (EditText) view.findViewById(R.id.minAmountET);

        /*TextView Init*/
        startDateTV = (TextView) view.findViewById(R.id.startTimeTV);
        endDateTV = (TextView) view.findViewById(R.id.endTimeTV);
        searchLocationTV = (TextView) view.findViewById(R.id.searchLocationTV);
        checkoutTimeTV = (TextView) view.findViewById(R.id.checkoutTimeTV);
        checkInTimeTV = (TextView) view.findViewById(R.id.checkInTimeTV);
        currencyTV = (TextView) view.findViewById(R.id.currencyTV);


        /*AutoCompleteView init*/
        locationCACV = (CustomAutoCompleteView) view.findViewById(R.id.locationCACV);

        /*Spinner view Init*/
        ratingSP = (Spinner) view.findViewById(R.id.ratingSP);
        adultSP = (Spinner) view.findViewById(R.id.adultSP);
        infantSP = (Spinner) view.findViewById(R.id.infantSP);
        childrensSP = (Spinner) view.findViewById(R.id.childrensSP);
        rollSP = (Spinner) view.findViewById(R.id.rollSP);
        cribsSP = (Spinner) view.findViewById(R.id.cribsSP);
        availableSP = (Spinner) view.findViewById(R.id.availableSP);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);

        // The state spinner's position is what hitAddEventApi sends as state_id and what setData
        // selects from stateId, so the order of this array defines the state ids.
        ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter.createFromResource(baseActivity, R.array.event_state, android.R.layout.simple_spinner_item);
        stateSP.setAdapter(stateAdapter);

        startDateTV.setOnClickListener(this);
        endDateTV.setOnClickListener(this);
        searchLocationTV.setOnClickListener(this);
        checkInTimeTV.setOnClickListener(this);
        checkoutTimeTV.setOnClickListener(this);
        currencyTV.setOnClickListener(this);
        availableSP.setOnItemSelectedListener(this);
        adultSP.setOnItemSelectedListener(this);
        ratingSP.setOnItemSelectedListener(this);
        infantSP.setOnItemSelectedListener(this);
        childrensSP.setOnItemSelectedListener(this);
        rollSP.setOnItemSelectedListener(this);
        cribsSP.setOnItemSelectedListener(this);

        // Earliest allowed start moment: one minute after the form was built. The start-date
        // callback refuses any pick earlier than this.
        currentCalender = Calendar.getInstance();
        currentCalender.add(Calendar.MINUTE, 1);

        // Initial hour and minute shown by the time picker, starting one minute before init.
        mcurrentTime = Calendar.getInstance();
        mcurrentTime.add(Calendar.MINUTE, -1);

        // The adult and rating spinners both use the total_item array. setData finds the adult
        // entry by its text but selects the rating by its parsed number used as a position.
        adultArray = getResources().getStringArray(R.array.total_item);
        ArrayAdapter adapters = new ArrayAdapter<>(baseActivity, android.R.layout.simple_spinner_item, adultArray);
        adultSP.setAdapter(adapters);

        ratingArray = getResources().getStringArray(R.array.total_item);
        ArrayAdapter adapter = new ArrayAdapter<>(baseActivity, android.R.layout.simple_spinner_item, ratingArray);
        ratingSP.setAdapter(adapter);
        // The children, infant, crib and roll-away spinners share total_sub_item. setData selects
        // them directly by their stored counts, so an entry's position equals its count only if
        // the array is ordered that way.
        String[] subItem = getResources().getStringArray(R.array.total_sub_item);
        childrensSP.setAdapter(new ArrayAdapter(baseActivity, android.R.layout.simple_spinner_item, subItem));
        infantSP.setAdapter(new ArrayAdapter(baseActivity, android.R.layout.simple_spinner_item, subItem));
        cribsSP.setAdapter(new ArrayAdapter(baseActivity, android.R.layout.simple_spinner_item, subItem));
        rollSP.setAdapter(new ArrayAdapter(baseActivity, android.R.layout.simple_spinner_item, subItem));


        // The currency starts as USD only when adding; in update mode setData writes the stored
        // currency instead.
        if (!isUpdate) {
            currencyTV.setText("USD");
        }
        setData();
    }


    private void setDummyData() {

        titleET.setText("Amira Hotel");
        chainET.setText("HT34");
        refrencePointET.setText("34 sector");
        numRoomET.setText("50");
        phoneET.setText("45454366");
        faxNumET.setText("534f");
        minAmountET.setText("400");
        maxAmountET.setText("500");
        addressET.setText("34 sector, Chandigarh");
    }

    /**
     * Hides the keyboard before any picker or dialog opens, then routes the click by view id.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        baseActivity.hideSoftKeyboard();
        switch (view.getId()) {
            case R.id.checkInTimeTV:
                showTimePickerDialog(0);
                break;

            case R.id.checkoutTimeTV:
                showTimePickerDialog(1);
                break;

            case R.id.hotelLocationTV:
                // Request code 11 is not handled by onResult, which only fills a field for code
                // 10.
                baseActivity.callGoogleSearch(11);
                break;

            case R.id.searchLocationTV:
                // Request code 10 makes onResult write the chosen place name into
                // searchLocationTV.
                baseActivity.callGoogleSearch(10);
                break;

            case R.id.startTimeTV:
                showDatePickerDialog(0);
                break;

            case R.id.endTimeTV:

                showDatePickerDialog(1);

                break;
            case R.id.currencyTV:
                // Without a stored currency list the click does nothing, so no empty dialog
                // appears.
                if (baseActivity.getcurrencyListFromPrefStore() == null || baseActivity.getcurrencyListFromPrefStore().size() <= 0){
                    return;
                }
                showCurrencyDialog();
                break;
        }
    }

    private void hitCitySearchAPI(String etPlace) {
        // Uri.encode escapes the typed text for the query string, for example a space becomes %20.
        // The reply reaches onSyncSuccess under the "api/city/index" url.
        baseActivity.syncManager.sendToServer("api/city/index?loc=" + Uri.encode(etPlace), null, this);
    }

    private void showCurrencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_currency));
        currencyList.clear();
        // The field now refers to the list returned by the preference store, and the item listener
        // below reads from it by the tapped index.
        currencyList = baseActivity.getcurrencyListFromPrefStore();
        builder.setItems(currencyList.toArray(new String[currencyList.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currencyTV.setText(currencyList.get(which));
            }
        });
        builder.show();
    }

    /**
     * Opens a date picker preset to today. The shared `time` value decides whether the chosen day
     * becomes the start or the end date.
     */
    private void showDatePickerDialog(int i) {

        time = i;
        android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(baseActivity, R.style.animateDialog,
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        // A fresh Calendar keeps the time of day at the moment of picking and
                        // replaces only the year, month and day, so later comparisons include that
                        // time of day.
                        selectedCalendar = Calendar.getInstance();
                        selectedCalendar.set(year, month, day);

                        if (time == 0) {

                            // The start date must not lie before currentCalender, so any earlier
                            // day is refused with a toast and the field stays unchanged.
                            if (currentCalender.getTime().after(selectedCalendar.getTime())) {
                                showToast(getString(R.string.select_future_date));

                            } else {
                                // The picked Calendar object itself becomes startDateCalender,
                                // which the check-in time picker later changes in place.
                                startDateCalender = selectedCalendar;
                                startDateTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDateCalender.getTime()));
                            }

                        } else if (time == 1) {
                            // An end date can only be chosen after a start date. It is refused if
                            // it falls before the start moment, including the start's time of day.
                            if (startDateCalender != null) {
                                if (selectedCalendar.getTime().before(startDateCalender.getTime())) {
                                    showToast(getString(R.string.select_future_time));
                                } else {
                                    // Dates are shown as yyyy-MM-dd in Locale.US, so the digits
                                    // stay ASCII whatever the device locale, and this text is sent
                                    // unchanged as to_date.
                                    endDateCalender = selectedCalendar;
                                    endDateTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(endDateCalender.getTime()));
                                }

                            } else {
                                showToast(getString(R.string.select_start_date_first));

                            }
                        }


                    }
                }, currentCalender.get(Calendar.YEAR), currentCalender.get(Calendar.MONTH),
                currentCalender.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
        datePickerDialog.setTitle("");
    }

    /**
     * Opens a 24-hour time picker. The chosen time is written into the start or end calendar
     * depending on `time`, so a date must be picked first.
     */
    private void showTimePickerDialog(int i) {

        time = i;

        // The stored time moves back one second on every opening before its hour and minute are
        // read as the initial picker values.
        mcurrentTime.add(Calendar.SECOND, -1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // Both branches need a start date. Check-out also needs an end date, so each
                // missing precondition gets its own toast.
                if (startDateCalender != null) {
                    if (time == 0) {

                        // Check-in changes the start calendar in place, with seconds forced to 0.
                        // The label is then formatted from it as HH:mm:ss, for example 14:30
                        // becomes 14:30:00.
                        startDateCalender.set(Calendar.HOUR_OF_DAY, selectedHour);
                        startDateCalender.set(Calendar.MINUTE, selectedMinute);
                        startDateCalender.set(Calendar.SECOND, 0);
                        checkInTimeTV.setText(new SimpleDateFormat("HH:mm:ss", Locale.US).format(startDateCalender.getTime()));

                    } else if (time == 1) {

                        if (endDateCalender != null) {

                            endDateCalender.set(Calendar.HOUR_OF_DAY, selectedHour);
                            endDateCalender.set(Calendar.MINUTE, selectedMinute);
                            endDateCalender.set(Calendar.SECOND, 0);
                            // The end moment is compared with the start moment, which includes the
                            // check-in time if one was set. With both dates on the same day and
                            // check-in at 14:00, a check-out of 12:00 is refused.
                            if (endDateCalender.getTime().before(startDateCalender.getTime())) {
                                showToast(getString(R.string.select_future_time));

                            } else
                                checkoutTimeTV.setText(new SimpleDateFormat("HH:mm:ss", Locale.US).format(endDateCalender
                                        .getTime()));

                        } else {
                            showToast(getString(R.string.please_firstly_select_end_date));

                        }

                    }
                } else {
                    showToast(getString(R.string.please_select_from_date));

                }

            }

        }, hour, minute, true);

        mTimePicker.show();
    }

    /**
     * Handles the Places autocomplete result forwarded by the host activity. Only request code 10
     * writes a field; an error result shows its Status text as a toast.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(baseActivity, data);
            if (requestCode == 10)
                searchLocationTV.setText(place.getName().toString());


        } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {

            Status status = PlaceAutocomplete.getStatus(baseActivity, data);
            showToast(status.toString());

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Saving happens only when validate passes; validate has already shown a toast for the
        // first problem it finds.
        if (item.getItemId() == R.id.done) {
            baseActivity.hideSoftKeyboard();
            if (validate()) {
                hitAddEventApi();
            }

        }


        // Returning true for every item marks any menu selection as handled by this fragment.
        return true;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so the user sees one
     * message at a time. It returns true only when every check passes.
     */
    private boolean validate() {

        if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_name));
        } else if (chainET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_chain));
        } else if (hotelCodeET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_hotel_code));
        } else if (searchLocationTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_search_location));
        } else if (startDateTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_from_date));
        } else if (endDateTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_to_date));
        } else if (locationCACV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_hotel_location));
        } else if (numRoomET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_no_of_rooms));
        } else if (phoneET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_enter_phone));
        } else if (faxNumET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_fax_no));
        } else if (currencyTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_currency));
        } else if (minAmountET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_minimum_amount));
        } else if (!baseActivity.isValidPrice(minAmountET.getText().toString())) {
            showToast(getString(R.string.enter_valid_price));
        } else if (maxAmountET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_maximum_amount));
        } else if (!baseActivity.isValidPrice(maxAmountET.getText().toString())) {
            showToast(getString(R.string.enter_valid_price));
        } else if (Float.parseFloat(maxAmountET.getText().toString()) < Float.parseFloat(minAmountET.getText().toString
                ())) {
            showToast(getString(R.string.minimum_amount_can_not_be_greater_than_maximum_amount));
        } else if (commissionET.getText().toString().isEmpty()) {
            showToast(getString(R.string.enter_commision));
        } else if (!baseActivity.isValidCommission(commissionET.getText().toString())) {
            showToast(getString(R.string.enter_commision));
        } else if (addressET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_address));
        } else if (checkInTimeTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_check_in_time));
        } else if (checkoutTimeTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_check_out_time));
        } else
            return true;

        return false;
    }

    /**
     * Sends every form field as Hotel[...] form parameters, posting to the update endpoint with
     * the hotel's id in update mode and to the add endpoint otherwise.
     */
    private void hitAddEventApi() {
        RequestParams params = new RequestParams();
        params.put("Hotel[name]", titleET.getText());
        params.put("Hotel[hotel_code]", hotelCodeET.getText());
        params.put("Hotel[chain]", chainET.getText());
        params.put("Hotel[no_of_room]", numRoomET.getText());
        params.put("Hotel[reference_point]", refrencePointET.getText());
        params.put("Hotel[location]", searchLocationTV.getText());
        params.put("Hotel[from_date]", startDateTV.getText());
        params.put("Hotel[to_date]", endDateTV.getText());
        params.put("Hotel[hotel_location]", locationCACV.getText());
        params.put("Hotel[phone_number]", phoneET.getText());
        params.put("Hotel[fax_number]", faxNumET.getText());
        params.put("Hotel[min_amount]", minAmountET.getText());
        params.put("Hotel[max_amount]", maxAmountET.getText());
        params.put("Hotel[commission]", commissionET.getText());
        params.put("Hotel[check_in_time]", checkInTimeTV.getText());
        params.put("Hotel[address]", addressET.getText());
        params.put("Hotel[check_out_time]", checkoutTimeTV.getText());
        params.put("Hotel[currency]", currencyTV.getText());
        params.put("Hotel[rating]", ratingSP.getSelectedItem());
        // state_id is the spinner position, the same number setData uses to select the state.
        params.put("Hotel[state_id]", stateSP.getSelectedItemPosition());
        params.put("Hotel[availability]", (String) availableSP.getSelectedItem());
        // The count spinners' selected text is parsed to an int, so each of their entries must be
        // a plain integer string.
        params.put("Hotel[no_of_adult]", Integer.parseInt("" + adultSP.getSelectedItem()));
        params.put("Hotel[no_of_children]", Integer.parseInt("" + childrensSP.getSelectedItem()));
        params.put("Hotel[no_of_infant]", Integer.parseInt("" + infantSP.getSelectedItem()));
        params.put("Hotel[crib]", Integer.parseInt("" + cribsSP.getSelectedItem()));
        params.put("Hotel[roll_away_bed]", Integer.parseInt("" + rollSP.getSelectedItem()));

        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/hotel/update?id=" + hotelDetail.id,
                    params, this);
        } else
            baseActivity.syncManager.sendToServer("api/hotel/add", params, this);

    }

    /**
     * Every server reply for this fragment arrives here. The reply's "url" field decides whether
     * it is an add result, an update result or a city search result.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject object) throws JSONException {
        super.onSyncSuccess(controller, action, status, object);

        try {
            if (object.getString("url").equalsIgnoreCase("api/hotel/add")) {
                // Status 200 means the save went through: a success toast is shown and the
                // fragment is closed through the activity's back press. Any other status shows the
                // server's "error" text.
                if (object.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_added));
                    baseActivity.onBackPressed();

                } else {
                    showToast(object.optString("error"));
                }

            } else if (object.getString("url").equalsIgnoreCase("api/hotel/update")) {
                if (object.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_updated));
                    baseActivity.onBackPressed();

                } else {
                    showToast(object.optString("error"));
                }

            } else if (object.getString("url").equalsIgnoreCase("api/city/index")) {
                // Each successful search replaces the suggestion list, so stale results from
                // earlier typing are dropped. A reply other than 200 leaves the previous list in
                // place.
                if (object.getInt("status") == 200) {
                    airporList.clear();
                    JSONArray ja = object.getJSONArray("detail");
                    for (int i = 0; i < ja.length(); i++) {

                        JSONObject jo = ja.getJSONObject(i);
                        AirportData ad = new AirportData();
                        // Each result keeps city, location name, country and IATA code; the IATA
                        // code is what a suggestion click writes into the field.
                        ad.city = jo.optString("city_name");
                        ad.name = jo.optString("location");
                        ad.country = jo.optString("country_name");
                        ad.iata = jo.optString("iata_code");

                        airporList.add(ad);
                        setAutoCompleteAdapter();

                    }
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, so the form stays as it was and no toast appears.
            e.printStackTrace();
        }
    }

    /**
     * Attaches a new adapter over airporList and opens the dropdown right away, since the list
     * changes with every search reply.
     */
    private void setAutoCompleteAdapter() {
        // With a threshold of 1 the dropdown can show from the first character.
        locationCACV.setThreshold(1);

        locationCACV.setAdapter(new AutoCompleteAdapter(baseActivity, airporList));
        locationCACV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                baseActivity.hideSoftKeyboard();
                // The flag must be set before setText below, because setText fires the watcher
                // synchronously and the watcher reads the flag to skip a search.
                itemClickTrue = true;
                AirportData airportData = (AirportData) parent.getItemAtPosition(position);
                locationCACV.setText(airportData.iata);
            }
        });
        locationCACV.showDropDown();
    }


    /**
     * Copies hotelDetail into the form in update mode and, in add mode, attaches the city search
     * watcher.
     */
    private void setData() {
        if (hotelDetail != null) {
            titleET.setText(hotelDetail.name);
            chainET.setText(hotelDetail.chain);
            hotelCodeET.setText(hotelDetail.hotelCode);
            searchLocationTV.setText(hotelDetail.searchLocation);
            locationCACV.setText(hotelDetail.hotelLocation);
            numRoomET.setText("" + hotelDetail.noOfRoom);
            phoneET.setText(hotelDetail.phoneNumber);
            faxNumET.setText(hotelDetail.faxNumber);
            // extractNumber turns the stored amount into the text put in the field, for both
            // amounts and the commission.
            minAmountET.setText(baseActivity.extractNumber(hotelDetail.minAmount));
            maxAmountET.setText(baseActivity.extractNumber(hotelDetail.maxAmount));
            refrencePointET.setText(hotelDetail.referencePoint);

            // Stored dates carry a time part, unlike the yyyy-MM-dd text the pickers produce, so
            // they are parsed with date and time here.
            SimpleDateFormat parseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            // The start and end calendars are rebuilt so the time pickers can be used right away
            // in update mode. If parsing fails, the calendar keeps the current moment.
            if (hotelDetail.fromDate != null && !hotelDetail.fromDate.isEmpty()) {
                startDateCalender = Calendar.getInstance();
                try {
                    startDateCalender.setTime(parseDate.parse(hotelDetail.fromDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (hotelDetail.commission != null) {
                commissionET.setText(baseActivity.extractNumber(hotelDetail.commission));
            }

            if (hotelDetail.toDate != null && !hotelDetail.toDate.isEmpty()) {
                endDateCalender = Calendar.getInstance();
                try {
                    endDateCalender.setTime(parseDate.parse(hotelDetail.toDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // The date labels show the stored strings as they are, and those strings are sent back
            // on save unless a picker replaces them.
            startDateTV.setText(hotelDetail.fromDate);
            endDateTV.setText(hotelDetail.toDate);
            checkInTimeTV.setText(hotelDetail.checkInTime);
            checkoutTimeTV.setText(hotelDetail.checkOutTime);
            if (hotelDetail.address != null)
                addressET.setText(hotelDetail.address);


            // The adult count is matched by its text in the spinner array, so a count not listed
            // leaves the spinner at its current selection.
            if (Arrays.asList(adultArray).contains(String.valueOf(hotelDetail.noOfAdult))) {
                int pos = Arrays.asList(adultArray).indexOf(String.valueOf(hotelDetail.noOfAdult));
                adultSP.setSelection(pos);
            }

            currencyTV.setText(hotelDetail.currency);
            // The stored state id is used directly as the spinner position, matching how
            // hitAddEventApi sends the position as state_id.
            stateSP.setSelection(hotelDetail.stateId);

            if (hotelDetail.rating != null) {
                ratingSP.setSelection(Integer.parseInt(hotelDetail.rating));
            }


            childrensSP.setSelection(hotelDetail.noOfChildren);

            infantSP.setSelection(hotelDetail.noOfInfant);

            if (hotelDetail.crib != null) {
                cribsSP.setSelection(hotelDetail.crib);
            }

            rollSP.setSelection(hotelDetail.rollAwayBed);

            // Availability maps to position 0 when the stored value equals "Available", ignoring
            // case, and to position 1 otherwise.
            availableSP.setPrompt("Not Available");
            if (hotelDetail.availability.equalsIgnoreCase("Available")) {
                availableSP.setSelection(0);
            } else
                availableSP.setSelection(1);


        }
        // the city search watcher is attached only when adding a new hotel
        if (!isUpdate) {
            // init and this method run again each time the cached view is shown, so the watcher is
            // removed before being added to keep a single instance and one search per keystroke.
            locationCACV.removeTextChangedListener(watcher);
            locationCACV.addTextChangedListener(watcher);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so only the done item from done_menu shows while this fragment
        // is visible.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }
}
