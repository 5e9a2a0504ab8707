/*
 * Runs a form that creates a new deal or edits an existing one, then posts it with a multipart
 * request. When arguments are present, it loads a parcelled "detail" object and switches to update
 * mode. Loading runs as a chain: the deal-type request fills the model spinner, and its response
 * starts the event-page and country-list requests. The country response then either picks a
 * default country or fills the form from the existing deal. All server replies come back through
 * onSyncSuccess, which routes on the reply's "url" field. The date and time pickers share calendar
 * fields, so a start must be accepted before an end can be chosen, and the done menu item posts
 * only after validate passes.
 */
package com.wellalio.super_admin.fragment.project;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.wellalio.customer.data.CountryCodeData;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.MultiChoiceDialogAdapter;
import com.wellalio.utils.ImageUtils;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.squareup.picasso.Picasso;
import com.toxsl.volley.toolbox.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigInteger;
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
 * Also receives permission results and picked images through the two callback interfaces; request
 * code 123 ties the permission check, the image picker and its result together.
 */
public class AddDealFragment extends BaseFragment implements BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {

    /**
     * Inflated only on the first onCreateView and reused afterwards, so the widgets and their text
     * survive when the fragment's view is recreated.
     */
    private View view;
    private CircleImageView profilePicIV;
    private EditText titleET;
    private EditText commissionET;
    private EditText discountET;
    private TextView countryTV;
    private TextView locationTV;
    private TextView modelTV;
    private TextView modelLabelTV;

    private TextView currencyTV;
    private TextView starttimeTV;
    private TextView endTimeTV;
    private EditText totalTicketET;

    private EditText availableTicketET;
    private EditText priceET;
    private EditText desciptionET;
    private Spinner stateSP;
    /**
     * Filled by the api/country/list reply. countryID holds the id of the chosen entry and is sent
     * as Deal[country]; countryy holds the names in the same index order for the chooser dialog.
     */
    private ArrayList<CountryCodeData> country = new ArrayList<>();
    private String countryID = "";
    private String[] countryy;
    private DatePickerDialog datePickerDialog;
    private Calendar currentCalender;
    /**
     * Each date pick creates a fresh instance and the time picker then writes its hour and minute
     * into it, so a start or end that was accepted earlier keeps its value after later picks.
     */
    private Calendar selectedCalendar;
    private Calendar selectedTime;
    private Calendar mcurrentTime;
    private Calendar changeTime;
    /**
     * 0 while a start is being picked and 1 for an end; shared by the date and time picker
     * callbacks.
     */
    private int time;
    /**
     * Blocks a second get-events request while one is in flight, and stays true once the last page
     * has loaded, until a model spinner change resets it.
     */
    private boolean singleHit;
    private Calendar startDateCalender;
    private Calendar endDateCalender;
    /**
     * Zero-based page number sent with get-events; it is incremented after each successful reply.
     */
    private int currentPage = 0;
    private Spinner modelSP;
    /**
     * Events gathered across all loaded pages; each one's check flag is toggled in the
     * multi-choice dialog and read by getSelectedList.
     */
    private ArrayList<EventsData> details = new ArrayList<>();
    private AlertDialog.Builder builder;
    private MultiChoiceDialogAdapter multiChoiceDialogAdapter;
    /**
     * Parallel lists of the checked events' titles and ids, rebuilt by getSelectedList; the ids
     * are sent as Deal[event_id].
     */
    private ArrayList<String> eventList = new ArrayList<>();
    private ArrayList<Integer> eventIDList = new ArrayList<>();

    private AlertDialog dialog;
    /**
     * False until the model spinner's first selection callback has been swallowed.
     */
    private boolean isSpinnerInitial;

    private EventsData eventsData;
    /**
     * Set whenever the fragment has arguments; it chooses the update endpoint and fills the form
     * from the existing deal.
     */
    private boolean isUpdate;

    private ArrayList<String> currencyList = new ArrayList<>();

    /**
     * Image file and place data are set by onImageSelected, onResult or setData; coordinates
     * default to 0 and the country code to an empty string when none is known.
     */
    private File dealImageFile;
    private double latitude;
    private double longitude;
    private String country_code = "";

    /**
     * Sets the "Add Deal" title; in update mode onViewCreated runs later and replaces it with
     * "Update Deal".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Add Deal", true, true, true);
        setHasOptionsMenu(true);
        if (view == null)
            view = inflater.inflate(R.layout.superadmin_add_deal_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any arguments bundle switches to update mode, even one without "detail"; setData checks
        // eventsData for null itself.
        if (getArguments() != null) {
            eventsData = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar("Update Deal", true, true, true);
        }
        // Runs after isUpdate is set, because init uses it to decide the default currency.
        init();
    }

    private void init() {
        profilePicIV = (CircleImageView) view.findViewById(R.id.profilePicIV);
        titleET = (EditText) view.findViewById(R.id.titleET);
        commissionET = (EditText) view.findViewById(R.id.commissionET);
        discountET = (EditText) view.findViewById(R.id.discountET);
        totalTicketET = (EditText) view.findViewById(R.id.totalTicketET);
        availableTicketET = (EditText) view.findViewById(R.id.availableTicketET);
        priceET = (EditText) view.findViewById(R.id.priceET);
        desciptionET = (EditText) view.findViewById(R.id.desciptionET);
        modelLabelTV = (TextView) view.findViewById(R.id.modelLabelTV);
        modelTV = (TextView) view.findViewById(R.id.modelTV);
        countryTV = (TextView) view.findViewById(R.id.countryTV);
        currencyTV = (TextView) view.findViewById(R.id.currencyTV);
        locationTV = (TextView) view.findViewById(R.id.locationTV);
        starttimeTV = (TextView) view.findViewById(R.id.starttimeTV);
        endTimeTV = (TextView) view.findViewById(R.id.endtimeTV);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        modelSP = (Spinner) view.findViewById(R.id.modelSP);


        // The state spinner's position is sent as Deal[state_id] and restored with
        // setSelection(stateId), so the array order must match the server's state ids starting
        // from 0.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(baseActivity, R.array.event_state,
                android.R.layout.simple_spinner_item);
        stateSP.setAdapter(adapter);

        // All of these route to this fragment's onClick override.
        locationTV.setOnClickListener(this);
        countryTV.setOnClickListener(this);
        profilePicIV.setOnClickListener(this);
        starttimeTV.setOnClickListener(this);
        endTimeTV.setOnClickListener(this);
        currencyTV.setOnClickListener(this);
        modelTV.setOnClickListener(this);
        // A new deal starts in USD; an existing deal gets its currency from setData.
        if (!isUpdate)
            currencyTV.setText("USD");

        // Starts the loading chain; the events and countries are requested only after the types
        // reply arrives.
        getType();

        // Taken once, so every later start time is compared with the moment init ran, not the
        // moment of picking; it also seeds the date picker's default day.
        currentCalender = Calendar.getInstance();
        selectedTime = Calendar.getInstance();
        changeTime = Calendar.getInstance();
        mcurrentTime = Calendar.getInstance();

        modelSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback comes from the initial layout, not from the user
                if (isSpinnerInitial) {
                    singleHit = false;
                    currentPage = 0;
                    details.clear();
                    // Position 0 is the only type that links events: it shows the event selector
                    // and reloads page 0. hitAddEventApi sends Deal[event_id] only for this
                    // position.
                    if (position == 0) {
                        modelLabelTV.setVisibility(View.VISIBLE);
                        modelTV.setVisibility(View.VISIBLE);
                        getEvents();
                    } else {
                        modelLabelTV.setVisibility(View.GONE);
                        modelTV.setVisibility(View.GONE);
                    }
                } else {
                    isSpinnerInitial = true;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills only text fields; country, location, times and commission are left as they are, so
     * validate still needs those.
     */
    private void setDummyData() {
        titleET.setText("New Deal");
        discountET.setText("10");
        totalTicketET.setText("20");
        availableTicketET.setText("10");
        priceET.setText("200");
    }

    /**
     * The reply is handled in the country/list branch of onSyncSuccess, which then chooses a
     * default country or calls setData.
     */
    private void getCountryCode() {
        baseActivity.syncManager.sendToServer("api/country/list", null, this);
    }

    /**
     * type_id is the model spinner position plus one, the same mapping as Deal[type_id]: position
     * 0 asks for type 1. Nothing is sent while singleHit is set.
     */
    public void getEvents() {
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/deal/get-events?type_id=" + (modelSP.getSelectedItemPosition() + 1) + "&page=" + currentPage, null, this);
        }
    }

    /**
     * The adapter works on the shared details list, so flags toggled in the dialog are what
     * getSelectedList reads when OK is tapped; pages that arrive while the dialog is open are
     * shown through notifyDataSetChanged in onSyncSuccess.
     */
    private void showEventListDialog() {
        builder = new AlertDialog.Builder(baseActivity, R.style.animateDialog);

        builder.setTitle("Select Models");
        View sheetView = LayoutInflater.from(baseActivity).inflate(R.layout.multichoice_list_dialog, null);
        builder.setView(sheetView);
        RecyclerView menuItemRV = (RecyclerView) sheetView.findViewById(R.id.menuItemRV);
        TextView okTV = (TextView) sheetView.findViewById(R.id.okTV);

        menuItemRV.setLayoutManager(new LinearLayoutManager(baseActivity));
        menuItemRV.setItemAnimator(new DefaultItemAnimator());
        multiChoiceDialogAdapter = new MultiChoiceDialogAdapter(details, this);
        menuItemRV.setAdapter(multiChoiceDialogAdapter);


        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectedList();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.profilePicIV:
                // If the permissions are already held, the cropping picker opens at once;
                // otherwise permGranted opens it after the user allows them.
                if (baseActivity.checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
                }
                break;
            case R.id.countryTV:
                // The country, currency and event choosers open only once their data is loaded;
                // before that the tap does nothing.
                if (country.size() > 0) {
                    showCountryDialog();
                }
                break;
            case R.id.currencyTV:
                if (baseActivity.getcurrencyListFromPrefStore() != null && baseActivity.getcurrencyListFromPrefStore().size() > 0)
                    showCurrencyDialog();
                break;
            case R.id.locationTV:
                // Request code 10 is the one onResult checks for the place result.
                baseActivity.callGoogleSearch(10);
                break;
            case R.id.starttimeTV:
                // 0 means the start field and 1 the end field; showDatePickerDialog stores the
                // value in time.
                showDatePickerDialog(0);
                break;
            case R.id.endtimeTV:
                showDatePickerDialog(1);
                break;
            case R.id.modelTV:
                if (details.size() > 0)
                    showEventListDialog();
                break;
        }
    }

    /**
     * Both pickers open on today's date, taken from currentCalender.
     */
    private void showDatePickerDialog(int i) {
        time = i;
        datePickerDialog = new DatePickerDialog(baseActivity, R.style.animateDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // The new instance keeps the current clock time, and only the day is replaced. For
                // example, if init ran at 10:00:00 and the user picks today at 10:05, the value is
                // today 10:05, which is after currentCalender, so today passes and past days fail.
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(i, i1, i2);
                if (time == 0) {            //For Start Date

                    if (currentCalender.before(selectedCalendar)) {
                        showTimePickerDialog(0);
                    } else {
                        showToast(getString(R.string.select_future_date));
                    }
                } else {                    //For End Date
                    if (startDateCalender != null) {

                        // The end date carries the current clock time, while the start carries the
                        // time the user chose. The start's own day is accepted whatever the clock
                        // shows; the end time is checked in the time picker.
                        if (selectedCalendar.after(startDateCalender) || baseActivity.isSameDay(selectedCalendar, startDateCalender)) {
                            showTimePickerDialog(1);

                        } else {
                            showToast(getString(R.string.select_future_date));
                        }
                    } else {
                        showToast(getString(R.string.select_start_date_first));
                    }
                }
            }
        }, currentCalender.get(Calendar.YEAR), currentCalender.get(Calendar.MONTH), currentCalender.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
        // Clears the picker's title header after it is shown.
        datePickerDialog.setTitle("");
    }

    /**
     * mcurrentTime is never refreshed and moves back one second on every call, so the picker opens
     * near the time init ran. For example, with init at 10:00:00, the first open shows 09:59.
     */
    private void showTimePickerDialog(int i) {
        time = i;
        mcurrentTime.add(Calendar.SECOND, (-1));
        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Holds only the picked hour and minute for the HH:mm part of the field text; its
                // date is not used.
                changeTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                changeTime.set(Calendar.MINUTE, selectedMinute);

                if (time == 0) {        //Start Time
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedTime.set(Calendar.MINUTE, selectedMinute);


                    // The start date and time must be later than the moment init ran and before a
                    // chosen end. When this fails, startDateCalender and the text keep their
                    // previous values.
                    if (selectedCalendar.getTimeInMillis() > currentCalender.getTimeInMillis()) {
                        // An end equal to the new start is also rejected, because !before includes
                        // equality.
                        if (endDateCalender != null && !selectedCalendar.before(endDateCalender)) {
                            showToast(getString(R.string.end_time_should_be_more_than_start_time));
                        } else {
                            // The text is built as "yyyy-MM-dd" in Locale.US plus the HH:mm from
                            // changeTime; hitAddEventApi sends this text as Deal[start_date_time].
                            startDateCalender = selectedCalendar;
                            starttimeTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDateCalender.getTime()) + " " + baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm"));
                        }
                    } else {
                        showToast("invalid time");
                    }
                } else {                //End Time
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    // Only the end drops seconds and milliseconds; the start keeps those from its
                    // date-pick moment. So a start of 14:00 stored as 14:00:37 rejects an end of
                    // 14:00:00, and the end must be at least one minute later.
                    selectedCalendar.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);
                    // The end text uses the last picked date (the end date) plus the picked time,
                    // in the same "yyyy-MM-dd HH:mm" form as the start. The end must be after the start.
                    // It is kept only when accepted.
                    if (startDateCalender.before(selectedCalendar)) {
                        endDateCalender = selectedCalendar;
                        endTimeTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedCalendar.getTime()) + " " + baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm"));
                    } else {
                        showToast(getString(R.string.end_time_should_be_more_than_start_time));
                    }
                }
            }
        }, hour, minute, true);
        mTimePicker.show();

    }

    /**
     * Rebuilds the name array on every open; which indexes country and countryy alike. Choosing a
     * country does not change country_code, which comes from the place lookup or setData.
     */
    private void showCountryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.country));
        countryy = new String[country.size()];
        for (int i = 0; i < country.size(); i++) {
            countryy[i] = country.get(i).country_name;
        }

        builder.setItems(countryy, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                countryID = country.get(which).id;
                countryTV.setText(countryy[which]);
            }
        });
        builder.show();
    }


    /**
     * Replaces currencyList with the pref store's list, then shows its entries; which indexes that
     * same list.
     */
    private void showCurrencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_currency));
        currencyList.clear();
        currencyList = baseActivity.getcurrencyListFromPrefStore();
        builder.setItems(currencyList.toArray(new String[currencyList.size()]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                currencyTV.setText(currencyList.get(which));
            }
        });
        builder.show();
    }

    /**
     * Only the done item acts: it hides the keyboard and posts only when validate passes. true is
     * returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            baseActivity.hideSoftKeyboard();
            if (validate()) {
                hitAddEventApi();
            }
        }
        return true;
    }

    private void getType() {
        baseActivity.syncManager.sendToServer("api/deal/type", null, this);
    }

    /**
     * Checks run in a fixed order, and only the first failure's message is shown. Tickets are
     * compared as BigInteger, so the fields are expected to hold whole numbers: available "30"
     * against total "20" fails, while equal counts pass. Discount and description are not checked.
     */
    private boolean validate() {
        if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_title));
        } else if (countryTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.choose_country));
        } else if (locationTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_enter_address));
        } else if (starttimeTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_start_time));
        } else if (endTimeTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_end_time));
        } else if (totalTicketET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_total_tickets));
        } else if (availableTicketET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_available_tickets));
        } else if (new BigInteger(availableTicketET.getText().toString().trim()).compareTo(new BigInteger(totalTicketET.getText().toString().trim())) > 0) {
            showToast(getString(R.string.available_tickets_should_be_less_than_total_tickets));
        } else if (currencyTV.getText().toString().isEmpty()) {
            showToast(getString(R.string.select_currency));
        } else if (commissionET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_commision));
        } else if (!baseActivity.isValidCommission(commissionET.getText().toString())) {
            showToast(getString(R.string.enter_valid_commision));
        } else if (priceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_price));
        } else if (!baseActivity.isValidPrice(priceET.getText().toString())) {
            showToast(getString(R.string.enter_valid_price));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Sends the field text as shown. In update mode, the date fields keep the server's text until
     * they are picked again. type_id is the spinner position plus one, and state_id is the raw
     * position.
     */
    private void hitAddEventApi() {
        RequestParams params = new RequestParams();
        params.put("Deal[name]", titleET.getText());
        params.put("Deal[discount]", discountET.getText());
        params.put("Deal[country]", countryID);
        params.put("Deal[location]", locationTV.getText());
        params.put("Deal[latitude]", latitude);
        params.put("Deal[longitude]", longitude);
        params.put("Deal[country_code]", country_code);
        params.put("Deal[start_date_time]", starttimeTV.getText());
        params.put("Deal[end_date_time]", endTimeTV.getText());
        params.put("Deal[total_ticket]", totalTicketET.getText());
        params.put("Deal[available_ticket]", availableTicketET.getText());
        params.put("Deal[price]", priceET.getText());
        params.put("Deal[description]", desciptionET.getText());
        params.put("Deal[type_id]", modelSP.getSelectedItemPosition() + 1);
        params.put("Deal[state_id]", stateSP.getSelectedItemPosition());
        params.put("Deal[currency]", currencyTV.getText());
        params.put("Deal[commission]", commissionET.getText());

        if (modelSP.getSelectedItemPosition() == 0) {
            // The list's toString form has its brackets removed: ids [3, 7] are sent as "3, 7".
            params.put("Deal[event_id]", eventIDList.toString().replace("[", "").replace("]", ""));
        }
        // The image is attached only when one was picked in this session; otherwise no
        // File[image_file] part is sent.
        try {
            if (dealImageFile != null && dealImageFile.exists())
                params.put("File[image_file]", dealImageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The update request puts the deal id from the arguments in the query string.
        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/deal/update?id=" + eventsData.id, params, this);
        } else {
            baseActivity.syncManager.sendToServer("api/deal/add", params, this);
        }
    }

    /**
     * Routes on the reply's "url" field. A reply without it fails the first getString, and the
     * JSONException is caught and printed, so nothing on screen changes.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            if (response.optString("url").contains("country/list")) {
                if (response.getString("url").equalsIgnoreCase("api/country/list")) {
                    country.clear();
                    if (response.getInt("status") == 200) {

                        JSONArray jsonArray = response.optJSONArray("detail");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);

                            CountryCodeData ccd = new CountryCodeData(Parcel.obtain());
                            ccd.id = object.optString("id");
                            ccd.country_name = object.optString("country_name");
                            // The server's dial_code is stored as the entry's country_code.
                            ccd.country_code = object.optString("dial_code");
                            country.add(ccd);
                        }

                        // In update mode the form is filled only once countries exist, so setData
                        // can turn the saved country id into a name; a new deal defaults to the
                        // first country.
                        if (isUpdate) {
                            setData();
                        } else {
                            countryTV.setText(country.get(0).country_name);
                            countryID = country.get(0).id;
                        }
                    } else {
                        showToast(response.optString("error"));
                    }
                }
            } else if (response.getString("url").equalsIgnoreCase("api/deal/add")) {
                if (response.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Added");
                    baseActivity.onBackPressed();
                } else {
                    showToast(response.optString("error"));
                }
            } else if (response.getString("url").equalsIgnoreCase("api/deal/type")) {
                if (response.getInt("status") == 200) {
                    // Type names are read from keys "1", "2" and so on, so spinner position p
                    // stands for type p+1. For example, {"1":"A","2":"B"} gives ["A","B"].
                    JSONObject object = response.optJSONObject("detail");
                    String[] types = new String[object.length()];
                    for (int i = 0; i < object.length(); i++) {
                        types[i] = object.getString((i + 1) + "");
                    }

                    modelSP.setAdapter(new ArrayAdapter<String>(baseActivity, android.R.layout.simple_spinner_item, types));
                    // The new adapter starts at position 0, so this first request asks for type 1,
                    // page 0.
                    getEvents();
                    getCountryCode();
                } else {
                    showToast(response.optString("error"));
                }
            } else if (response.getString("url").equalsIgnoreCase("api/deal/get-events")) {
                // Cleared on every reply so the next page can be requested, then set again once
                // currentPage reaches pageCount. With pageCount 3, the third reply leaves
                // currentPage at 3, and no more pages are requested.
                singleHit = false;
                if (response.getInt("status") == 200) {
                    currentPage++;
                    int pageCount = response.getInt("pageCount");
                    if (currentPage >= pageCount) {
                        singleHit = true;
                    }
                    JSONArray eventArray = response.getJSONArray("detail");
                    for (int i = 0; i < eventArray.length(); i++) {
                        EventsData eventsData = new EventsData();
                        eventsData = baseActivity.parseEventList(eventArray.getJSONObject(i));
                        if (this.eventsData != null && this.eventsData.eventIDs != null) {
                            // In update mode an event starts checked when its id appears in the
                            // deal's comma-separated eventIDs: with "4,9", event 9 is checked.
                            eventsData.check = Arrays.asList(this.eventsData.eventIDs.split(",")).contains(String.valueOf(eventsData.id));
                        } else {
                            eventsData.check = false;
                        }
                        details.add(eventsData);
                    }
                    // After the first page in update mode, modelTV shows the events that page
                    // already has checked.
                    if (isUpdate & currentPage == 1) {
                        getSelectedList();
                    }
                    // Refreshes the open dialog's list when a later page arrives.
                    if (builder != null && multiChoiceDialogAdapter != null) {
                        multiChoiceDialogAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(response.getString("error"));
                }

            } else if (response.getString("url").equalsIgnoreCase("api/deal/update")) {

                if (response.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Updated");
                    baseActivity.onBackPressed();
                } else {
                    showToast(response.optString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears modelTV first, so with no events loaded the field stays empty, the dialog stays open
     * and the id list keeps its old values. Checked titles ["Gala","Expo"] are shown as "Gala,
     * Expo".
     */
    private void getSelectedList() {
        modelTV.setText("");
        if (details.size() > 0) {
            // Both lists are rebuilt from the checked events each time.
            eventIDList.clear();
            eventList.clear();
            for (EventsData event : details) {
                if (event.check) {
                    eventIDList.add(event.id);
                    eventList.add(event.title);
                }
            }
            modelTV.setText(eventList.toString().replace("[", "").replace("]", ""));
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Runs only after the country list is loaded; an id with no match leaves countryTV unchanged
     * while countryID still takes the saved id.
     */
    private void setData() {
        if (eventsData != null) {

            for (CountryCodeData ccd : country) {
                if (eventsData.country != null && ccd.id.equals(eventsData.country)) {
                    countryTV.setText(ccd.country_name);
                }
            }
            countryID = eventsData.country;
            titleET.setText(eventsData.title);
            currencyTV.setText(eventsData.currency);
            desciptionET.setText(Html.fromHtml(eventsData.description));
            locationTV.setText(eventsData.location);
            // A missing coordinate becomes 0 rather than failing the parse.
            latitude = Double.parseDouble(eventsData.latitude != null ? eventsData.latitude : "0");
            longitude = Double.parseDouble(eventsData.longitude != null ? eventsData.longitude : "0");
            country_code = eventsData.countryCode != null ? eventsData.countryCode : "";
            starttimeTV.setText(eventsData.startDateTime);
            if (eventsData.commission!=null)
                commissionET.setText(eventsData.commission);
            // Only the start is parsed back, in "yyyy-MM-dd HH:mm:ss", so an end can be picked
            // without picking the start again. On a parse failure the start keeps the current
            // time. endDateCalender stays null, so a new start is checked against an end only
            // after one is picked.
            if (eventsData.startDateTime != null && !eventsData.startDateTime.isEmpty()) {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                startDateCalender = Calendar.getInstance();
                try {
                    startDateCalender.setTime(dateFormat.parse(eventsData.startDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            endTimeTV.setText(eventsData.endDateTime);
            totalTicketET.setText(eventsData.noOfTicket + "");
            availableTicketET.setText(eventsData.availableTickets + "");
            stateSP.setSelection(eventsData.stateId);
            // Reverses the +1 used for type ids: type 3 selects position 2.
            modelSP.setSelection(eventsData.typeId - 1);
            if (eventsData.imageFile != null && !eventsData.imageFile.isEmpty()) {
                Picasso.with(baseActivity)
                        .load(eventsData.imageFile)
                        .error(R.mipmap.ic_camera_gray)
                        .into(profilePicIV);
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by others so only the done item shows.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public void permGranted(int requestCode) {
        if (requestCode == 123) {
            // Once permission is granted, the picker starts with cropping, as the click path does.
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
        }
    }

    @Override
    public void permDenied(int requestCode) {

    }

    @Override
    public void onImageSelected(String path, int requestCode) {
        if (requestCode == 123) {
            Bitmap bitmap = ImageUtils.imageCompress(path);
            dealImageFile = ImageUtils.bitmapToFile(bitmap, baseActivity);
            profilePicIV.setImageBitmap(bitmap);
        }
    }

    /**
     * Handles the place search started with request code 10. A cancelled search leaves the
     * location, coordinates and country code as they were; on success the country code comes from
     * an address lookup of the picked coordinates.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(baseActivity, data);
                locationTV.setText(place.getName().toString());
                latitude = place.getLatLng().latitude;
                longitude = place.getLatLng().longitude;
                country_code = googleApiHandle.getAddress(baseActivity, place.getLatLng()).country_code;
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                showToast(PlaceAutocomplete.getStatus(baseActivity, data).toString());
            }
        }
    }
}
