/*
 * Builds the super-admin form for creating or editing a seminar and sends it to the server. When
 * the fragment receives a "detail" parcel, it switches to update mode. The country list is fetched
 * first, and its reply either pre-fills the form from that parcel or defaults the country to the
 * first entry. Start and end times are picked through chained date and time dialogs that share the
 * time flag and several Calendar fields, and the start must come before the end. Place search
 * results arrive through onResult and images through onImageSelected. The done menu item validates
 * the fields and posts them to the add or update endpoint, whose reply comes back through
 * onSyncSuccess, routed by its url.
 */
package com.wellalio.super_admin.fragment.project;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.CountryCodeData;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.utils.ImageUtils;
import com.google.android.gms.common.api.Status;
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
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the permission callback and the image-select callback for the same form. The request
 * code 123 ties together the permission request, the picker and the selected-image callback.
 */
public class AddSeminarFragment extends BaseFragment implements BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {
    private View view;
    private CircleImageView profilePicIV;
    private EditText titleET, venueET, totalTicketET, priceET, desciptionET, availableTicketET, commissionET;
    private TextView starttimeTV, locationTV, cityTV, endTimeTV, typeTV, currencyTV, countryTV;
    private CheckBox freeCB;
    private LinearLayout paymentLL;
    private String[] countryy;
    private EventsData eventsData;
    /**
     * Set only in onViewCreated when arguments exist. It chooses setData over the first-country
     * default, and the update endpoint over the add endpoint.
     */
    private boolean isUpdate;
    /**
     * Filled from the country list reply. showCountryDialog reads it in parallel with countryy, so
     * a dialog position maps to the same entry in both.
     */
    private ArrayList<CountryCodeData> country = new ArrayList<>();
    private Spinner stateSP;
    /**
     * currentCalender is the lower bound for picks and is captured once in init. startDateCalender
     * and endDateCalender hold the accepted range. selectedCalendar is the pick in progress and is
     * replaced on each date pick.
     */
    private Calendar currentCalender, changeTime, mcurrentTime, startDateCalender, endDateCalender, selectedCalendar, selectedTime;
    /**
     * Holds 0 while the start is being chosen and 1 while the end is being chosen. The dialog
     * listeners read this field, not their own parameter.
     */
    private int time;
    private double longitude, latitude;
    /**
     * Set only after an image is picked. hitAddEventApi attaches it only when it is non-null, so
     * an update without a new image sends no file.
     */
    private File seminarImageFile;
    /**
     * countryID is the server id sent as Seminar[country]. country_code comes from the place
     * search or the stored event and is sent as is; it stays empty when neither has set it.
     */
    private String countryID = "", country_code = "";
    private ArrayList<String> currencyList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Add Seminar", true, true, true);
        setHasOptionsMenu(true);
        // The inflated view is kept in the field and returned again when the view is recreated, so
        // entered text survives. init still runs every time onViewCreated runs.
        if (view == null) {
            view = inflater.inflate(R.layout.superadmin_add_club_layout, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any arguments bundle puts the form in update mode. eventsData can still be null if the
        // bundle has no "detail" entry, and then setData fills nothing.
        if (getArguments() != null) {
            eventsData = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar("Update Seminar", true, true, true);
        }
        init();
    }

    private void init() {
        profilePicIV = (CircleImageView) view.findViewById(R.id.profilePicIV);
        titleET = (EditText) view.findViewById(R.id.titleET);
        venueET = (EditText) view.findViewById(R.id.venueET);
        totalTicketET = (EditText) view.findViewById(R.id.totalTicketET);
        availableTicketET = (EditText) view.findViewById(R.id.availableTicketET);
        priceET = (EditText) view.findViewById(R.id.priceET);
        desciptionET = (EditText) view.findViewById(R.id.desciptionET);
        commissionET = (EditText) view.findViewById(R.id.commissionET);
        countryTV = (TextView) view.findViewById(R.id.countryTV);
        cityTV = (TextView) view.findViewById(R.id.cityTV);
        locationTV = (TextView) view.findViewById(R.id.locationTV);
        starttimeTV = (TextView) view.findViewById(R.id.starttimeTV);
        endTimeTV = (TextView) view.findViewById(R.id.endtimeTV);
        typeTV = (TextView) view.findViewById(R.id.typeTV);
        currencyTV = (TextView) view.findViewById(R.id.currencyTV);
        paymentLL = (LinearLayout) view.findViewById(R.id.paymentLL);
        freeCB = (CheckBox) view.findViewById(R.id.paidCB);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        // The spinner position doubles as the state value. It is sent as Seminar[state_id] and
        // restored with setSelection(stateId).
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(baseActivity, R.array.event_state, R.layout.spinner_item);
        stateSP.setAdapter(adapter);
        locationTV.setOnClickListener(this);
        cityTV.setOnClickListener(this);
        countryTV.setOnClickListener(this);
        profilePicIV.setOnClickListener(this);
        starttimeTV.setOnClickListener(this);
        endTimeTV.setOnClickListener(this);
        currencyTV.setOnClickListener(this);
        // The reply to this request, handled in onSyncSuccess, fills the country field and, in
        // update mode, the whole form.
        getCountryCode();
        // New seminars default to USD. In update mode the currency comes from setData once the
        // countries have loaded.
        if (!isUpdate) {
            currencyTV.setText("USD");
        }
        // Captured once here, so the future-time checks in the pickers compare against the moment
        // the form opened, not the moment of picking.
        currentCalender = Calendar.getInstance();
        selectedTime = Calendar.getInstance();
        changeTime = Calendar.getInstance();
        mcurrentTime = Calendar.getInstance();
        // A checked box means free. The price, commission and currency block is hidden, validate
        // skips those fields, and hitAddEventApi leaves them out and sends is_free as 1.
        freeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paymentLL.setVisibility(View.GONE);
                } else {
                    paymentLL.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setDummyData() {
        titleET.setText("New year Party");
        venueET.setText("7 phase");
        totalTicketET.setText("20");
        availableTicketET.setText("10");
        priceET.setText("200");
    }

    private void getCountryCode() {
        baseActivity.syncManager.sendToServer("api/country/list", null, this);
    }

    @Override
    public void onClick(View v) {
        baseActivity.hideSoftKeyboard();
        switch (v.getId()) {
            case R.id.profilePicIV:
                String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
                // checkPermissions returns true when both permissions are already granted.
                // Otherwise the picker is started later from permGranted with the same code, 123.
                if (baseActivity.checkPermissions(permissions, 123, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
                }
                break;
            case R.id.locationTV:
                // Request codes 10 and 11 come back to onResult. Code 10 sets the address along
                // with the coordinates and country code; code 11 sets only the city name.
                baseActivity.callGoogleSearch(10);
                break;
            case R.id.countryTV:
                // Taps are ignored until the country list reply has filled the list.
                if (country.size() > 0) {
                    showCountryDialog();
                }
                break;
            case R.id.cityTV:
                baseActivity.callGoogleSearch(11);
                break;
            case R.id.starttimeTV:
                showDatePickerDialog(0);
                break;
            case R.id.endtimeTV:
                showDatePickerDialog(1);
                break;
            case R.id.currencyTV:
                // The dialog opens only when the stored currency list exists and is non-empty;
                // otherwise the tap does nothing.
                if (baseActivity.getcurrencyListFromPrefStore() != null && baseActivity.getcurrencyListFromPrefStore().size() > 0) {
                    showCurrencyDialog();
                }
                break;
        }
    }

    private void showCurrencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_currency));
        currencyList.clear();
        // The field is replaced by the stored list, and the click listener looks it up by the
        // tapped index, so the labels and the lookup stay aligned.
        currencyList = baseActivity.getcurrencyListFromPrefStore();
        builder.setItems(currencyList.toArray(new String[currencyList.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                currencyTV.setText(currencyList.get(i));
            }
        });
        builder.show();
    }

    private void showDatePickerDialog(final int time) {
        // Stored because the listener below reads the field, so a later call changes what an
        // already open listener sees.
        this.time = time;
        DatePickerDialog datePickerDialog = new DatePickerDialog(baseActivity, R.style.animateDialog,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {
                        // Each pick gets a new Calendar, so an accepted start or end, which holds
                        // an earlier instance, is not changed by the next pick. Its clock time is
                        // the current time of day, so picking today passes the before check and
                        // any earlier day fails. Example: the form opened at 09:00, and picking
                        // today at 09:05 gives today 09:05, which is after the bound; yesterday
                        // gives a time before it.
                        selectedCalendar = Calendar.getInstance();
                        selectedCalendar.set(selectedyear, selectedmonth, selectedday);
                        if (AddSeminarFragment.this.time == 0) {
                            if (currentCalender.before(selectedCalendar)) {
                                showTimePickerDialog(0);
                            } else {
                                showToast(getString(R.string.select_future_date));
                            }
                        } else {
                            // The end can only be picked once a start exists, either accepted in
                            // this session or parsed by setData.
                            if (startDateCalender != null) {
                                if (currentCalender.before(selectedCalendar)) {
                                    showTimePickerDialog(1);
                                } else {
                                    showToast(getString(R.string.select_future_date));
                                }
                            } else {
                                showToast(getString(R.string.select_start_date_first));
                            }
                        }
                    }
                }, currentCalender.get(Calendar.YEAR), currentCalender.get(Calendar.MONTH), currentCalender.get(Calendar.DATE));
        datePickerDialog.show();
        datePickerDialog.setTitle("");
    }

    private void showTimePickerDialog(final int time) {
        this.time = time;
        // Moves the shared calendar back one second on every call, then reads the hour and minute
        // the dialog opens on.
        mcurrentTime.add(Calendar.SECOND, -1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // changeTime only supplies the HH:mm:ss part of the displayed text; selectedTime
                // receives the same values.
                changeTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                changeTime.set(Calendar.MINUTE, selectedMinute);
                changeTime.set(Calendar.SECOND, 0);
                selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                selectedTime.set(Calendar.MINUTE, selectedMinute);
                selectedTime.set(Calendar.SECOND, 0);
                selectedTime.set(Calendar.MILLISECOND, 0);

                if (AddSeminarFragment.this.time == 0) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    selectedCalendar.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);

                    // Example: the form opened at 09:00 today. Picking 08:30 for today gives a
                    // time before currentCalender, so invalid_time is shown and nothing is stored,
                    // while 10:00 passes.
                    if (selectedCalendar.getTimeInMillis() > currentCalender.getTimeInMillis()) {
                        // The start must also be before a chosen end. It is kept only when
                        // accepted.
                        if (endDateCalender != null && !selectedCalendar.before(endDateCalender)) {
                            showToast(getString(R.string.end_time_should_be_more_than_start_time));
                        } else {
                            startDateCalender = selectedCalendar;
                            // The text written here is yyyy-MM-dd followed by the time part, the
                            // same shape that setData parses with yyyy-MM-dd HH:mm:ss.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            starttimeTV.setText(format.format(startDateCalender.getTime()) + " " +
                                    baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm:ss"));
                        }
                    } else {
                        showToast(getString(R.string.invalid_time));
                    }
                } else {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    selectedCalendar.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);

                    // The end date carries the picked hour and minute with seconds and
                    // milliseconds at zero. It must be strictly after the start, so start
                    // 2024-05-01 10:00 and end 2024-05-01 10:00 is refused. It is kept only when
                    // accepted.
                    if (startDateCalender.before(selectedCalendar)) {
                        // Reaching this branch requires startDateCalender to be non-null, because
                        // onDateSet only opens the end picker when a start exists.
                        endDateCalender = selectedCalendar;
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        // Uses the pick's own date and takes the clock part from changeTime, so
                        // the text matches the shape of the start text.
                        endTimeTV.setText(format.format(selectedCalendar.getTime()) + " " +
                                baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm:ss"));

                    } else {
                        showToast(getString(R.string.end_time_should_be_more_than_start_time));

                    }
                }
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    private void showCountryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.country));
        // Rebuilt from the current list on each call, so the names shown and the ids looked up by
        // "which" share the same indexes.
        countryy = new String[country.size()];
        for (int j = 0; j < country.size(); j++) {
            countryy[j] = country.get(j).country_name;
        }
        builder.setItems(countryy, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                countryID = country.get(which).id;
                countryTV.setText(countryy[which]);
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item still returns true, so it is reported as handled here.
        if (item.getItemId() == R.id.done) {
            baseActivity.hideSoftKeyboard();
            if (validate()) {
                hitAddEventApi();
            }
        }
        return true;
    }

    private boolean validate() {
        // The checks run in order and stop at the first failure, which shows a single toast. Only
        // a full pass returns true.
        if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_title));
        } else if (venueET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_venue_name));
        } else if (countryTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.choose_country));
        } else if (cityTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_enter_city));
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
        } else if (!freeCB.isChecked() && commissionET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_commision));
        } else if (!freeCB.isChecked() && !baseActivity.isValidCommission(commissionET.getText().toString())) {
            showToast(getString(R.string.enter_valid_commision));
        } else if (!freeCB.isChecked() && currencyTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_currency));
        } else if (!freeCB.isChecked() && priceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_price));
        } else if (!freeCB.isChecked() && !baseActivity.isValidPrice(priceET.getText().toString())) {
            showToast(getString(R.string.enter_valid_price));
        } else {
            return true;
        }
        return false;
    }

    private void hitAddEventApi() {
        RequestParams requestParams = new RequestParams();
        // The field values are passed straight from the views. Latitude and longitude stay 0
        // unless a place was picked or the stored event supplied them.
        requestParams.put("Seminar[title]", titleET.getText());
        requestParams.put("Seminar[venue_name]", venueET.getText());
        requestParams.put("Seminar[country]", countryID);
        requestParams.put("Seminar[location]", locationTV.getText());
        requestParams.put("Seminar[latitude]", latitude);
        requestParams.put("Seminar[longitude]", longitude);
        requestParams.put("Seminar[country_code]", country_code);
        requestParams.put("Seminar[city]", cityTV.getText());
        requestParams.put("Seminar[start_date_time]", starttimeTV.getText());
        requestParams.put("Seminar[end_date_time]", endTimeTV.getText());
        requestParams.put("Seminar[no_of_ticket]", totalTicketET.getText());
        requestParams.put("Seminar[available_ticket]", availableTicketET.getText());
        if (!freeCB.isChecked()) {
            requestParams.put("Seminar[price]", priceET.getText());
            requestParams.put("Seminar[commission]", commissionET.getText());
            requestParams.put("Seminar[currency]", currencyTV.getText());
        }
        requestParams.put("Seminar[is_free]", freeCB.isChecked() ? 1 : 0);
        requestParams.put("Seminar[description]", desciptionET.getText());
        requestParams.put("Seminar[state_id]", stateSP.getSelectedItemPosition());
        // A FileNotFoundException is only logged, and the request still goes out without the
        // image.
        try {
            if (seminarImageFile != null)
                requestParams.put("Seminar[image_file]", seminarImageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // An update sends the same parameters, with the stored event id added as a query
        // parameter.
        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/seminar/update" + "?id=" + eventsData.id, requestParams, this);
        } else {
            baseActivity.syncManager.sendToServer("api/seminar/add", requestParams, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            // Replies are routed by their url field. The country list branch first matches loosely
            // and then requires the exact url; other urls fall through to the add and update
            // checks.
            if (response.optString("url").contains("country/list")) {
                if (response.getString("url").equalsIgnoreCase("api/country/list")) {
                    // The list is cleared before the status check, so a failed reply leaves no
                    // countries and the country dialog will not open.
                    country.clear();
                    if (response.getInt("status") == 200) {
                        JSONArray detail = response.optJSONArray("detail");
                        for (int i = 0; i < detail.length(); i++) {
                            JSONObject jsonObject = detail.optJSONObject(i);
                            CountryCodeData countryCodeData = new CountryCodeData(Parcel.obtain());
                            countryCodeData.id = jsonObject.optString("id");
                            countryCodeData.country_name = jsonObject.optString("country_name");
                            countryCodeData.country_code = jsonObject.optString("dial_code");
                            country.add(countryCodeData);
                        }
                        // setData runs here rather than in init because it matches
                        // eventsData.country against the loaded list to show the country name.
                        if (isUpdate) {
                            setData();
                        } else {
                            // A new seminar defaults to the first country in the reply, with its
                            // id stored for sending.
                            countryTV.setText(country.get(0).country_name);
                            countryID = country.get(0).id;
                        }
                    } else {
                        showToast(response.optString("error"));
                    }
                }
            } else {
                if (response.getString("url").equalsIgnoreCase("api/seminar/add")) {
                    if (response.getInt("status") == 200) {
                        baseActivity.showToast("Successfully Added");
                        // On success, the form closes by going back.
                        baseActivity.onBackPressed();
                    } else {
                        showToast(response.optString("error"));
                    }
                } else if (response.getString("url").equalsIgnoreCase("api/seminar/update")) {
                    if (response.getInt("status") == 200) {
                        baseActivity.showToast("Successfully Updated");
                        baseActivity.onBackPressed();
                    } else {
                        showToast(response.optString("error"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        if (eventsData != null) {

            // Every entry is scanned, and the name of the entry whose id equals the stored country
            // is shown. countryID takes the stored id whether or not a match is found.
            for (CountryCodeData codeData : country) {
                if (eventsData.country != null && codeData.id.equals(eventsData.country)) {
                    countryTV.setText(codeData.country_name);
                }
            }

            countryID = eventsData.country;
            titleET.setText(eventsData.title);
            desciptionET.setText(eventsData.description);
            venueET.setText(eventsData.venueName);
            // Only isFree equal to 1 counts as free. Checking the box fires the listener set in
            // init, which hides the payment block.
            if (eventsData.isFree == 1) {
                freeCB.setChecked(true);
            } else {
                freeCB.setChecked(false);
                currencyTV.setText(eventsData.currency);
                if (eventsData.commission != null) {
                    commissionET.setText(eventsData.commission);
                }
                priceET.setText(eventsData.price);
            }
            locationTV.setText(eventsData.location);
            // Missing coordinates become 0, so an update without a new place still sends numbers.
            latitude = Double.parseDouble(eventsData.latitude != null ? eventsData.latitude : "0");
            longitude = Double.parseDouble(eventsData.longitude != null ? eventsData.longitude : "0");
            country_code = eventsData.countryCode != null ? eventsData.countryCode : "";
            cityTV.setText(eventsData.city);
            starttimeTV.setText(eventsData.startDateTime);
            // The start is parsed back into startDateCalender so an end can be picked against it
            // without picking the start again. A parse failure leaves it at the current time.
            if (eventsData.startDateTime != null && !eventsData.startDateTime.isEmpty()) {
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                startDateCalender = Calendar.getInstance();
                try {
                    startDateCalender.setTime(sdf.parse(eventsData.startDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            endTimeTV.setText(eventsData.endDateTime);
            // The counts are numeric in the parcel and become text by concatenation with an empty
            // string.
            totalTicketET.setText("" + eventsData.noOfTicket);
            availableTicketET.setText("" + eventsData.availableTickets);
            stateSP.setSelection(eventsData.stateId);
            // The existing image is shown, or the camera icon on error. seminarImageFile stays
            // null, so no file is sent unless a new image is picked.
            if (eventsData.imageFile != null && !eventsData.imageFile.isEmpty()) {
                Picasso.with(baseActivity).load(eventsData.imageFile).error(R.mipmap.ic_camera_gray).into(profilePicIV);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu first leaves only this fragment's done item.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public void permGranted(int requestCode) {
        // The 123 here is the request code passed to checkPermissions. After a grant, the picker
        // is started with the crop option used in onClick.
        if (requestCode == 123) {
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
        }
    }

    @Override
    public void permDenied(int requestCode) {
    }

    @Override
    public void onImageSelected(String path, int requestCode) {
        if (requestCode == 123) {
            // The compressed bitmap is both written to a file for upload and shown as the preview.
            Bitmap bitmap = ImageUtils.imageCompress(path);
            seminarImageFile = ImageUtils.bitmapToFile(bitmap, baseActivity);
            profilePicIV.setImageBitmap(bitmap);
        }
    }

    /**
     * Handles the place search results for codes 10 and 11. On RESULT_OK the place name fills the
     * field. On RESULT_ERROR the status text is shown as a toast, and any other result changes
     * nothing.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        Status status;
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(baseActivity, data);
                locationTV.setText(place.getName().toString());
                latitude = place.getLatLng().latitude;
                longitude = place.getLatLng().longitude;
                // The country code comes from googleApiHandle's address lookup for the picked
                // coordinates and is sent as Seminar[country_code].
                country_code = googleApiHandle.getAddress(baseActivity, place.getLatLng()).country_code;
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                status = PlaceAutocomplete.getStatus(baseActivity, data);
                showToast(status.toString());
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(baseActivity, data);
                cityTV.setText(place.getName().toString());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                status = PlaceAutocomplete.getStatus(baseActivity, data);
                showToast(status.toString());
            }
        }
    }
}
