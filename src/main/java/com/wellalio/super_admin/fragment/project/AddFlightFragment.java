/*
 * Shows a form for creating or editing a flight, checks the entries and posts them to the server
 * as Flights[...] form fields. When the view is created, an arguments bundle switches the form
 * into update mode with the flight read from "detail". init then binds the views, fills the
 * spinners and requests the cabin classes. The reply to that request fills the cabin spinner and,
 * in update mode, fills the form from the stored flight. Typing in origin or destination sends a
 * city search, and the reply builds the drop-down for the field recorded in type. Date and time
 * pickers share selectedCalendar and time to set the departure, arrival and return. Every server
 * reply arrives in onSyncSuccess and is told apart by its "url" field.
 */
package com.wellalio.super_admin.fragment.project;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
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
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.AutoCompleteAdapter;
import com.wellalio.super_admin.data.AgentData;
import com.wellalio.super_admin.data.AirportData;
import com.wellalio.super_admin.data.FlightData;
import com.wellalio.utils.CustomAutoCompleteView;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as this with the clickable views, the spinners and the server calls, so onClick,
 * onItemSelected and onSyncSuccess handle all widgets and requests below.
 */
public class AddFlightFragment extends BaseFragment {
    private EditText titleET, carrierET, flightNOET, basePriceET, taxET, approxTotalET, flightTimeET, availSourceET, priceET, commissionET, availTicketET;
    private TextView departTV, arrivalTV, returnTV, currencyTV;
    private Spinner cabinSP, adultSP, infantSP, childrensSP, stateSP;
    private String[] adultArray;
    /**
     * startDateCalender and endDateCalender hold the accepted departure and arrival.
     * selectedCalendar holds the day picked in the date dialog, which the time dialog completes
     * before assigning the same object to one of them.
     */
    private Calendar startDateCalender, endDateCalender, selectedCalendar;
    /**
     * currentCalender is the lower bound for picked days. mcurrentTime gives the hour and minute
     * the time picker opens with.
     */
    private Calendar currentCalender, mcurrentTime;
    /**
     * time records which picker chain is running: 0 is departure, 1 is arrival and 2 is return.
     */
    private int return_type, time;
    /**
     * cabinClassList and cabinClassStringList are filled together from the cabin class reply, so
     * spinner position i matches cabinClassList.get(i).
     */
    private ArrayList<AgentData> cabinClassList = new ArrayList<>();
    private ArrayList<String> cabinClassStringList = new ArrayList<>();
    /**
     * Sent as Flights[cabin_class]. It is set to the first class on load, then by spinner
     * selection, or by the stored flight's type_id in update mode.
     */
    private String cabinClassKey;
    private boolean isUpdate;
    private FlightData flightDetail;
    private CustomAutoCompleteView originACTV, destinationACTV;
    private AutoCompleteAdapter autoCompleteAdapter;
    private ArrayList<AirportData> airporList = new ArrayList<>();
    /**
     * Holds 3 after an origin search and 4 after a destination search; setAutoCompleteAdapter
     * reads it when the reply arrives to choose which field gets the drop-down.
     */
    private int type;
    /**
     * Set when a drop-down item is picked, so the text change caused by that pick starts no
     * search; that next text change clears it again.
     */
    private boolean itemClickTrue = false;
    /**
     * Read from the spinners and sent as the adult, children and infant counts.
     */
    int adultCount, childCount, infantCount;

    /**
     * Kept across onCreateView calls, so the layout is inflated only once and the same view, with
     * its entered values, is returned when the fragment's view is created again.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Add Flight", true, true, true);
        // Lets onCreateOptionsMenu add the done item, which triggers validation and submission.
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.add_flight_layout, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null arguments bundle is enough to turn on update mode; the flight itself is read
        // from its "detail" entry.
        if (getArguments() != null) {
            flightDetail = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar("Update Flight", true, true, true);
        }
        // init must run after the mode is known, because it attaches the text watchers only in add
        // mode.
        init();
    }

    private void init() {
        commissionET = (EditText) view.findViewById(R.id.commissionET);
        availTicketET = (EditText) view.findViewById(R.id.availTicketET);
        titleET = (EditText) view.findViewById(R.id.flightNameET);
        flightNOET = (EditText) view.findViewById(R.id.flightNOET);
        destinationACTV = (CustomAutoCompleteView) view.findViewById(R.id.destinationACTV);
        originACTV = (CustomAutoCompleteView) view.findViewById(R.id.originACTV);
        carrierET = (EditText) view.findViewById(R.id.carrierET);
        priceET = (EditText) view.findViewById(R.id.priceET);
        basePriceET = (EditText) view.findViewById(R.id.basePriceET);
        taxET = (EditText) view.findViewById(R.id.taxET);
        approxTotalET = (EditText) view.findViewById(R.id.approxPriceET);
        flightTimeET = (EditText) view.findViewById(R.id.flightTimeET);
        availSourceET = (EditText) view.findViewById(R.id.availSourceET);
        departTV = (TextView) view.findViewById(R.id.departTV);
        arrivalTV = (TextView) view.findViewById(R.id.arrivalTV);
        returnTV = (TextView) view.findViewById(R.id.returnTV);
        currencyTV = (TextView) view.findViewById(R.id.currencyTV);
        cabinSP = (Spinner) view.findViewById(R.id.cabinSP);
        adultSP = (Spinner) view.findViewById(R.id.adultSP);
        infantSP = (Spinner) view.findViewById(R.id.infantSP);
        childrensSP = (Spinner) view.findViewById(R.id.childrensSP);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        // The position of stateSP is sent as Flights[state_id], so the order of event_state
        // entries decides which id the server receives.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(baseActivity,
                R.array.event_state, android.R.layout.simple_spinner_item);
        stateSP.setAdapter(adapter);
        // Stored as a field so setData can find the stored adult count's position by matching its
        // string.
        adultArray = getResources().getStringArray(R.array.total_item);
        ArrayAdapter<String> items = new ArrayAdapter<String>(baseActivity, android.R.layout.simple_spinner_item, adultArray);
        adultSP.setAdapter(items);
        // The children and infant spinners share one array, and setData selects them by using the
        // stored count directly as the position.
        String[] childNoItem = getResources().getStringArray(R.array.total_sub_item);
        childrensSP.setAdapter(new ArrayAdapter<String>(baseActivity, android.R.layout.simple_spinner_item, childNoItem));
        infantSP.setAdapter(new ArrayAdapter<String>(baseActivity, android.R.layout.simple_spinner_item, childNoItem));
        // In add mode the watchers are attached here. In update mode setData attaches them after
        // it fills origin and destination, so that filling starts no search. Removing first keeps
        // a single registration when init runs again on a reused view.
        if (!isUpdate) {
            originACTV.removeTextChangedListener(sourceWatcher);
            destinationACTV.removeTextChangedListener(destinationWatcher);
            originACTV.addTextChangedListener(sourceWatcher);
            destinationACTV.addTextChangedListener(destinationWatcher);
        }
        departTV.setOnClickListener(this);
        arrivalTV.setOnClickListener(this);
        returnTV.setOnClickListener(this);
        currencyTV.setOnClickListener(this);
        cabinSP.setOnItemSelectedListener(this);
        adultSP.setOnItemSelectedListener(this);
        childrensSP.setOnItemSelectedListener(this);
        infantSP.setOnItemSelectedListener(this);
        if (!isUpdate) {
            currencyTV.setText("USD");
        }
        // The reply, handled under "api/flights/type", fills the cabin spinner and in update mode
        // calls setData, so the form is filled only once it arrives.
        getCabinClass();
        // Example: if init runs at 10:00:30, the bound is 10:01:30. A picked day carries the
        // current time of day, so today falls before the bound and is rejected, while tomorrow is
        // accepted.
        currentCalender = Calendar.getInstance();
        currentCalender.add(Calendar.MINUTE, 1);
        // Example: an init at 10:00:30 gives 09:59:30, so the time picker first opens at 09:59.
        mcurrentTime = Calendar.getInstance();
        mcurrentTime.add(Calendar.MINUTE, -1);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Spinners are told apart by view id; the view argument is the selected row, not the
        // spinner.
        int spinnerId = ((Spinner) adapterView).getId();
        switch (spinnerId) {
            case R.id.cabinSP:
                // The position indexes cabinClassList because the spinner adapter is built from
                // cabinClassStringList in the same order.
                cabinClassKey = cabinClassList.get(position).key;
                break;
            case R.id.adultSP:
                // The selected entry's text is parsed as a whole number, for example "2" gives 2,
                // so these arrays must hold numeric strings.
                adultCount = Integer.parseInt("" + adapterView.getItemAtPosition(position));
                break;
            case R.id.childrensSP:
                childCount = Integer.parseInt("" + adapterView.getItemAtPosition(position));
                break;
            case R.id.infantSP:
                infantCount = Integer.parseInt("" + adapterView.getItemAtPosition(position));
                break;
        }
    }

    private void setDummyData() {
        titleET.setText("Jet Airways Flight");
        carrierET.setText("Jet Airways");
        flightNOET.setText("FT 234");
        flightTimeET.setText("5");
        availSourceET.setText("test");
        approxTotalET.setText("200.00");
        basePriceET.setText("180.00");
        taxET.setText("20.00");
        priceET.setText("200");
    }

    private void getCabinClass() {
        // Sent with no parameters; the reply is handled by the "api/flights/type" branch of
        // onSyncSuccess.
        baseActivity.syncManager.sendToServer("api/flights/type", null, this);
    }

    TextWatcher sourceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Runs on every edit, so each keystroke past two characters sends a request: "Par" sends
        // one search, "Pari" sends another, and "Pa" sends none.
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // A text change caused by picking a drop-down item does not trigger a new search
            if (charSequence.toString().length() > 2 && !charSequence.toString().contains("com.wellalio")
                    && !itemClickTrue) {
                // Marks the search as coming from origin, so the reply's drop-down is attached to
                // originACTV.
                type = 3;
                hitCitySearchAPI(charSequence.toString());
            }
            // The flag is consumed by the first text change after it is set, which is the setText
            // done by the item click.
            if (itemClickTrue) {
                itemClickTrue = false;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Works like sourceWatcher for the destination field, with the same three-character threshold.
     */
    TextWatcher destinationWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.toString().length() > 2 && !charSequence.toString().contains("com.wellalio")
                    && !itemClickTrue) {
                // Marks the search as coming from destination; any type other than 3 sends the
                // drop-down to destinationACTV.
                type = 4;
                hitCitySearchAPI(charSequence.toString());
            }
            if (itemClickTrue) {
                itemClickTrue = false;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void hitCitySearchAPI(String name) {
        // Uri.encode escapes the typed text so spaces and symbols stay inside the loc parameter;
        // "New York" is sent as "New%20York".
        baseActivity.syncManager.sendToServer("api/city/dropdown?loc=" + Uri.encode(name), null, this);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any picker or dialog opens.
        baseActivity.hideSoftKeyboard();
        switch (view.getId()) {
            case R.id.departTV:
                // The argument 0, 1 or 2 becomes time and selects the departure, arrival or return
                // branch in both pickers.
                showDatePickerDialog(0);
                break;
            case R.id.arrivalTV:
                showDatePickerDialog(1);
                break;
            case R.id.returnTV:
                showDatePickerDialog(2);
                break;
            case R.id.currencyTV:
                // The currency dialog opens only when the stored list is non-empty; otherwise the
                // tap does nothing.
                if (baseActivity.getcurrencyListFromPrefStore() != null && baseActivity.getcurrencyListFromPrefStore().size() > 0) {
                    showCurrencyDialog();
                }
                break;
        }
    }

    /**
     * Replaced by the stored list each time the dialog opens. The click listener reads it by
     * index, so which maps to the item shown.
     */
    private ArrayList<String> currencyList = new ArrayList<>();

    private void showCurrencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_currency));
        currencyList.clear();
        currencyList = baseActivity.getcurrencyListFromPrefStore();
        builder.setItems(currencyList.toArray(new String[currencyList.size()]),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        currencyTV.setText(currencyList.get(which));
                    }
                });
        builder.show();
    }

    private void showDatePickerDialog(final int i) {
        // Stored in the field because both picker listeners read time rather than the argument.
        time = i;
        DatePickerDialog mDatePicker = new DatePickerDialog(baseActivity, R.style.animateDialog, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int year, int month, int day) {
                selectedCalendar = Calendar.getInstance();
                // set(year, month, day) keeps the hour, minute and second from getInstance, so the
                // result is the chosen day at the current time of day; month is zero-based, as the
                // picker passes it.
                selectedCalendar.set(year, month, day);
                if (time == 0) {
                    // before is strict, so a pick must fall after now plus one minute to pass.
                    if (currentCalender.before(selectedCalendar)) {
                        showTimePickerDialog(0);
                    } else {
                        showToast(getString(R.string.select_future_date));
                    }
                } else if (time == 1) {
                    // Arrival needs a departure first. That departure comes from this picker or,
                    // in update mode, from setData.
                    if (startDateCalender != null) {
                        if (currentCalender.before(selectedCalendar)) {
                            showTimePickerDialog(1);
                        } else {
                            showToast(getString(R.string.select_future_date));
                        }
                    } else {
                        showToast("Please select start date first");
                    }
                } else if (time == 2) {
                    // Return is only checked against the current time, not against departure or
                    // arrival.
                    if (currentCalender.before(selectedCalendar)) {
                        showTimePickerDialog(2);
                    } else {
                        showToast(getString(R.string.select_future_date));
                    }
                }
            }
        }, currentCalender.get(Calendar.YEAR), currentCalender.get(Calendar.MONTH), currentCalender.get(Calendar.DAY_OF_MONTH));
        mDatePicker.show();
        // The title is cleared after show so the dialog displays no title line.
        mDatePicker.setTitle("");
    }

    private void showTimePickerDialog(int type) {
        time = type;
        // mcurrentTime is fixed at init and moves back one second on each opening, so the picker
        // does not follow the clock. Example: after init at 10:00:30 and three openings it reads
        // 09:59:27 and still shows 09:59.
        mcurrentTime.add(Calendar.SECOND, -1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        // The final true argument opens the picker in 24-hour mode.
        mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (time == 0) {
                    // This sets the hour and minute on the selectedCalendar accepted above, so on
                    // the chosen day. Seconds stay as they were at selection. It is kept as the
                    // departure only if not later than a chosen arrival.
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    // A departure later than an already accepted arrival is refused, and the field
                    // keeps its earlier value.
                    if (endDateCalender != null && selectedCalendar.after(endDateCalender)) {
                        showToast("Please select future time");
                    } else {
                        // The same object as selectedCalendar is stored; the next onDateSet
                        // creates a new Calendar, so this one is not changed later.
                        startDateCalender = selectedCalendar;
                        departTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(startDateCalender.getTime()));
                    }
                } else if (time == 2) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    returnTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(selectedCalendar.getTime()));
                } else {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    // Only a strictly earlier time is refused, so an arrival equal to the
                    // departure is accepted.
                    if (selectedCalendar.getTime().before(startDateCalender.getTime())) {
                        showToast("Please select future time");
                    } else {
                        endDateCalender = selectedCalendar;
                        arrivalTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(endDateCalender.getTime()));
                    }
                }
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items already in the menu so that only the done menu is shown.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including items other than done.
        switch (item.getItemId()) {
            case R.id.done: {
                baseActivity.hideSoftKeyboard();
                // The form is sent only when every check in validate passes.
                if (validate()) {
                    hitAddEventApi();
                }
            }
        }
        return true;
    }

    /**
     * Checks the fields in a fixed order, shows a toast for the first one that fails and returns
     * false. It returns true only when all checks pass. Return time, cabin class and passenger
     * counts are not checked.
     */
    private boolean validate() {
        boolean isValidate = false;
        if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_title));
        } else if (carrierET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_carrier_name));
        } else if (flightNOET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_flight_no));
        } else if (originACTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_origin_name));
        } else if (destinationACTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_destination_name));
        } else if (destinationACTV.getText().toString().equals(originACTV.getText().toString())) {
            showToast(getString(R.string.destination_must_be_different));
        } else if (departTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_depart_time));
        } else if (arrivalTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_arrival_time));
        } else if (basePriceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_base_price));
        } else if (!baseActivity.isValidPrice(basePriceET.getText().toString())) {
            showToast(getString(R.string.enter_valid_price));
        } else if (taxET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_tax));
        } else if (!baseActivity.isValidCommission(taxET.getText().toString())) {
            showToast(getString(R.string.enter_valid_tax));
        } else if (flightTimeET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_flight_time));
        } else if (availSourceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_available_source));
        } else if (currencyTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_currency));
        } else if (priceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_total_price));
        } else if (!baseActivity.isValidPrice(priceET.getText().toString())) {
            showToast(getString(R.string.enter_valid_price));
        } else if (Float.parseFloat(baseActivity.removeAlphabets(priceET.getText().toString().trim()))
                < Float.parseFloat(baseActivity.removeAlphabets(basePriceET.getText().toString().trim()))) {
            showToast(getString(R.string.base_price_can_not_be_greater_than_total_price));
        } else if (Float.parseFloat(baseActivity.removeAlphabets(priceET.getText().toString().trim()))
                < Float.parseFloat(baseActivity.removeAlphabets(taxET.getText().toString().trim()))) {
            showToast(getString(R.string.tax_can_not_be_greater_than_total_price));
        } else if (approxTotalET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_approx_total_price));
        } else if (!baseActivity.isValidPrice(approxTotalET.getText().toString())) {
            showToast(getString(R.string.enter_valid_price));
        } else if (commissionET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_commision));
        } else if (!baseActivity.isValidCommission(commissionET.getText().toString())) {
            showToast(getString(R.string.enter_valid_commision));
        } else if (availTicketET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_available_tickets));
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    private void hitAddEventApi() {
        RequestParams params = new RequestParams();
        // Field values are passed as the CharSequence from getText, not as trimmed strings.
        params.put("Flights[flight_name]", titleET.getText());
        params.put("Flights[flightnumber]", flightNOET.getText());
        params.put("Flights[carrier]", carrierET.getText());

        params.put("Flights[origin]", originACTV.getText());
        params.put("Flights[destination]", destinationACTV.getText());
        params.put("Flights[departure_time]", departTV.getText());
        params.put("Flights[arrival_time]", arrivalTV.getText());
        params.put("Flights[cabin_class]", cabinClassKey);
        // Return time, taxes and base price are sent only when non-empty; taxes and base price are
        // already required by validate.
        if (!returnTV.getText().toString().isEmpty()) {
            params.put("Flights[return_time]", returnTV.getText());
        }
        if (!taxET.getText().toString().isEmpty()) {
            params.put("Flights[taxes]", taxET.getText());
        }
        if (!basePriceET.getText().toString().isEmpty()) {
            params.put("Flights[approximate_base_price]", basePriceET.getText());
        }
        params.put("Flights[flight_time]", flightTimeET.getText());
        params.put("Flights[availability_source]", availSourceET.getText());
        // Counts are sent as numbers taken from the last spinner selection or from setData.
        params.put("Flights[adult_no]", adultCount);
        params.put("Flights[children_no]", childCount);
        params.put("Flights[infaints]", infantCount);
        params.put("Flights[total_price]", priceET.getText());
        params.put("Flights[currency]", currencyTV.getText());
        params.put("Flights[commission]", commissionET.getText());
        params.put("Flights[available_ticket]", availTicketET.getText());
        params.put("Flights[approximate_total_price]", approxTotalET.getText());
        // The spinner position is sent as the state id.
        params.put("Flights[state_id]", stateSP.getSelectedItemPosition());
        if (isUpdate) {
            // Update mode posts to the update endpoint with the stored flight's id. Its reply is
            // matched by the "api/flights/update" url below.
            baseActivity.syncManager.sendToServer("api/flights/update?id=" + flightDetail.id, params, this);
        } else {
            baseActivity.syncManager.sendToServer("api/flights/add", params, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject obj) throws JSONException {
        super.onSyncSuccess(controller, action, status, obj);
        try {
            if (obj.getString("url").equalsIgnoreCase("api/flights/add")) {
                if (obj.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Added");
                    // After a successful save the form is left by going back.
                    baseActivity.onBackPressed();
                } else {
                    showToast(obj.optString("error"));
                }
            } else if (obj.getString("url").equalsIgnoreCase("api/flights/update")) {
                if (obj.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Updated");
                    baseActivity.onBackPressed();
                } else {
                    showToast(obj.optString("error"));
                }
            } else if (obj.getString("url").equalsIgnoreCase("api/flights/type")) {
                if (obj.getInt("status") == 200) {
                    JSONArray jsonArray = obj.getJSONArray("detail");
                    cabinClassList.clear();
                    cabinClassStringList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each row is mapped to AgentData with Gson, and its name is added at the
                        // same index of the name list.
                        cabinClassList.add(new Gson().fromJson(jsonArray.getJSONObject(i).toString(), AgentData.class));
                        cabinClassStringList.add(cabinClassList.get(i).name);
                    }
                    // The first class is preselected to match the spinner's starting position 0.
                    cabinClassKey = cabinClassList.get(0).key;
                    setSpinnerAdapter();
                    // setData runs only after the cabin list exists, so the stored flight's class
                    // can be matched against it.
                    if (isUpdate) {
                        setData();
                    }
                } else {
                    showToast(obj.optString("error"));
                }

            } else if (obj.getString("url").equalsIgnoreCase("api/city/dropdown")) {
                if (obj.getInt("status") == 200) {
                    // The previous results are cleared before adding; a reply with another status
                    // shows nothing.
                    airporList.clear();
                    JSONArray jsonArray = obj.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        AirportData data = new AirportData();
                        data.city = object.optString("city_name");
                        data.name = object.optString("location");
                        data.country = object.optString("country_name");
                        data.iata = object.optString("iata_code");
                        airporList.add(data);
                        // Called once per row, so a reply with n rows builds the adapter n times
                        // and the last build holds every row. An empty reply builds none, and the
                        // previous drop-down stays.
                        setAutoCompleteAdapter();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setSpinnerAdapter() {
        // The spinner shows the names, and the matching keys stay in cabinClassList.
        ArrayAdapter myAdap = new ArrayAdapter<>(baseActivity, android.R.layout.simple_spinner_item, cabinClassStringList);
        myAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cabinSP.setAdapter(myAdap);
    }

    private void setData() {
        if (flightDetail != null) {
            titleET.setText(flightDetail.flightName);
            flightNOET.setText(flightDetail.flightnumber);
            // Amounts pass through extractNumber before they fill the price fields.
            priceET.setText(baseActivity.extractNumber(flightDetail.total_price));
            basePriceET.setText(baseActivity.extractNumber(flightDetail.approximate_base_price));
            taxET.setText(baseActivity.extractNumber(flightDetail.taxes));
            approxTotalET.setText(baseActivity.extractNumber(flightDetail.approximate_total_price));
            availSourceET.setText(flightDetail.availabilitySource);
            flightTimeET.setText(flightDetail.flightTime);
            originACTV.setText(flightDetail.origin);
            destinationACTV.setText(flightDetail.destination);
            // Stored times are parsed as "yyyy-MM-dd HH:mm:ss" in the default locale. If parsing
            // fails, the calendar keeps the current time from getInstance.
            DateFormat dtFrm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            if (flightDetail.departureTime != null && !flightDetail.departureTime.isEmpty()) {
                startDateCalender = Calendar.getInstance();
                try {
                    startDateCalender.setTime(dtFrm.parse(flightDetail.departureTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (flightDetail.commission!=null){
                commissionET.setText(baseActivity.extractNumber(flightDetail.commission));
            }
            if (flightDetail.arrivalTime != null && !flightDetail.arrivalTime.isEmpty()) {
                endDateCalender = Calendar.getInstance();
                try {
                    endDateCalender.setTime(dtFrm.parse(flightDetail.arrivalTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The stored strings, with seconds, are shown as they are, while the pickers write
            // "yyyy-MM-dd HH:mm".
            departTV.setText(flightDetail.departureTime);
            arrivalTV.setText(flightDetail.arrivalTime);
            returnTV.setText(flightDetail.returnTime);
            carrierET.setText(flightDetail.carrier+"");
            currencyTV.setText(flightDetail.currency);
            // The stored adult count is looked up as a string, for example 3 as "3". If it is
            // absent, the spinner stays where it was and the count falls back to 1.
            if (Arrays.asList(adultArray).contains(flightDetail.adultNo+"")){
                adultSP.setSelection(Arrays.asList(adultArray).indexOf(flightDetail.adultNo+""));
                adultCount = flightDetail.adultNo;
            }else{
                adultCount = 1;
            }
            childCount = flightDetail.childrenNo;
            infantCount =flightDetail.infaints;
            childrensSP.setSelection(flightDetail.childrenNo);
            infantSP.setSelection(flightDetail.infaints);
            stateSP.setSelection(flightDetail.stateId);
            // A match is tried only when the stored cabin name appears in the name list. The loop
            // itself matches the stored type_id against each key.
            if (cabinClassStringList.contains(flightDetail.cabinClass)) {
                for (int i = 0; i < cabinClassList.size(); i++) {
                    if (cabinClassList.get(i).key.equals(flightDetail.type_id + "")) {
                        cabinSP.setSelection(i);
                        cabinClassKey = cabinClassList.get(i).key;
                        break;
                    }
                }
            }
        }
        // The watchers are attached only after the fields above are filled, so setting origin and
        // destination starts no search.
        if (isUpdate){
            originACTV.removeTextChangedListener(sourceWatcher);
            destinationACTV.removeTextChangedListener(destinationWatcher);
            originACTV.addTextChangedListener(sourceWatcher);
            destinationACTV.addTextChangedListener(destinationWatcher);
        }
    }

    private void setAutoCompleteAdapter() {
        // A threshold of 1 lets the drop-down show as soon as the field has one character.
        originACTV.setThreshold(1);
        destinationACTV.setThreshold(1);
        autoCompleteAdapter = new AutoCompleteAdapter(baseActivity, airporList, true);
        // type holds the field that sent the last search, so the drop-down opens under that field
        // only.
        if (type == 3) {
            originACTV.setAdapter(autoCompleteAdapter);
            originACTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AirportData item = (AirportData) adapterView.getItemAtPosition(i);
                    // The flag is set before setText, so the watcher skips the search that the
                    // IATA code, usually three letters, would otherwise start.
                    itemClickTrue = true;
                    // The picked airport's IATA code, not its city name, becomes the field text
                    // and is what gets submitted.
                    originACTV.setText(item.iata);
                    baseActivity.hideSoftKeyboard();
                }
            });
            originACTV.showDropDown();
        } else {
            destinationACTV.setAdapter(autoCompleteAdapter);
            destinationACTV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AirportData item = (AirportData) adapterView.getItemAtPosition(i);
                    // Same as for origin: the flag stops the search that the IATA code would
                    // start, and the code becomes the destination text.
                    itemClickTrue = true;
                    destinationACTV.setText(item.iata);
                    baseActivity.hideSoftKeyboard();
                }
            });
            destinationACTV.showDropDown();
        }
    }
}
