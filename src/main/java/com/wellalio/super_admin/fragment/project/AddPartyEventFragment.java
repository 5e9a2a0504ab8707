/*
 * Form screen that creates a party event or, when it gets a "detail" argument, edits that stored
 * event. On view creation it binds the form, fills the type and state spinners from array
 * resources, and asks the server for the country list. When that list arrives, a new event
 * defaults to the first country, while an edit fills every field from the stored event. The date
 * and time dialogs, the place search results, the image picker and the country and currency
 * dialogs write into shared fields such as startDateCalender, endDateCalender, latitude,
 * longitude, country_code and partyImageFile. The done menu item runs validate and then posts
 * everything as form fields to the add or update endpoint. A successful reply shows a toast and
 * goes back.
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
import android.text.Html;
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
import android.widget.FrameLayout;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself as the click listener for its views, so it must be a
 * View.OnClickListener through BaseFragment. The two interfaces let the host activity hand back
 * permission outcomes and picked image paths.
 */
public class AddPartyEventFragment extends BaseFragment implements BaseActivity.PermCallback,
ImageUtils.ImageSelectCallback {
    /**
     * Cached view: onCreateView inflates only while this is null, so coming back to the fragment
     * reuses the same view tree and whatever was typed into it.
     */
    private View view;
    private CircleImageView profilePicIV;
    private EditText titleET, venueET, totalTicketET, availableTicketET, priceET, desciptionET, commissionET;
    private TextView countryTV, cityTV, locationTV, starttimeTV, endTimeTV, currencyTV;
    /**
     * Filled from the country list reply in onSyncSuccess and cleared before each refill.
     * showCountryDialog reads it by index.
     */
    private ArrayList<CountryCodeData> country = new ArrayList<>();
    /**
     * Id of the chosen country, sent as Party[country]. It stays empty until the country list
     * arrives or the user picks a country.
     */
    private String countryID = "";
    private EventsData eventsData;
    /**
     * True only when arguments were supplied. It chooses the update endpoint and makes setData run
     * after the country list loads.
     */
    private boolean isUpdate;
    private DatePickerDialog datePickerDialog;
    /**
     * Accepted start and end moments. An end cannot be picked until the start is set, either by
     * the time dialog or by parsing the stored start in setData.
     */
    private Calendar startDateCalender, endDateCalender;
    /**
     * Stays null until onImageSelected writes the compressed pick to a file. It is sent as
     * Party[image_file].
     */
    private File partyImageFile;
    private String[] countryy;
    private CheckBox freeCB;
    private LinearLayout paymentLL;
    /**
     * Captured once in init and never refreshed. Every "future date" and "future time" check
     * compares against this moment.
     */
    private Calendar currentCalender;
    /**
     * Holds the date from the last date dialog, then the picked time. It becomes the start or end
     * by reference.
     */
    private Calendar selectedCalendar;
    private Calendar selectedTime;
    private Calendar changeTime;
    /**
     * Source of the hour and minute a time dialog opens at.
     */
    private Calendar mcurrentTime;
    private Spinner stateSP, typeSP;
    private TextView typeTV;
    private FrameLayout typeFL;
    /**
     * Which value the dialogs are editing: 0 means start and 1 means end. Both dialogs set it, and
     * their callbacks read it.
     */
    private int time;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Add Party", true, true, true);
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.superadmin_add_club_layout, container, false);
        }
        return view;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments mean edit mode. The "detail" key is expected to hold an EventsData parcelable.
        if (getArguments() != null) {
            eventsData = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar("Update Party", true, true, true);
        }
        // init reads the cached view field, which onCreateView has already assigned.
        init();
    }

    /**
     * Replaced with the stored currency list each time the currency dialog opens.
     */
    private ArrayList<String> currencyList = new ArrayList<>();
    /**
     * Country code from the place lookup or from the stored event, sent as Party[country_code].
     */
    private String country_code = "";

    /**
     * Binds every view and wires listeners. The spinner positions are later sent as type_id and
     * state_id, so the order of the party_type and event_state array resources is the order of the
     * ids.
     */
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
        typeFL = (FrameLayout) view.findViewById(R.id.typeFL);
        paymentLL = (LinearLayout) view.findViewById(R.id.paymentLL);
        // Despite its id, this box marks the event as free: checking it hides the payment section.
        freeCB = (CheckBox) view.findViewById(R.id.paidCB);
        typeSP = (Spinner) view.findViewById(R.id.typeSP);
        typeTV.setVisibility(View.VISIBLE);
        typeFL.setVisibility(View.VISIBLE);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(baseActivity,
                R.array.party_type, android.R.layout.simple_spinner_item);
        typeSP.setAdapter(adapter);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter.createFromResource(baseActivity,
                R.array.event_state, android.R.layout.simple_spinner_item);
        stateSP.setAdapter(stateAdapter);
        locationTV.setOnClickListener(this);
        cityTV.setOnClickListener(this);
        countryTV.setOnClickListener(this);
        profilePicIV.setOnClickListener(this);
        starttimeTV.setOnClickListener(this);
        endTimeTV.setOnClickListener(this);
        currencyTV.setOnClickListener(this);
        // USD is only a default for a new event. An edit takes its currency from setData.
        if (isUpdate == false)
            currencyTV.setText("USD");
        // The reply is handled in onSyncSuccess. For an edit, that is where setData runs, so
        // filling the form waits on this request.
        getCountryCode();
        currentCalender = Calendar.getInstance();
        selectedTime = Calendar.getInstance();
        changeTime = Calendar.getInstance();
        mcurrentTime = Calendar.getInstance();
        // Checked hides paymentLL. validate and hitAddEventApi also skip price, commission and
        // currency while it is checked.
        freeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    paymentLL.setVisibility(View.GONE);
                } else paymentLL.setVisibility(View.VISIBLE);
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
        // No parameters are sent. The reply is recognised by its "url" value in onSyncSuccess.
        baseActivity.syncManager.sendToServer("api/country/list", null, this);
    }

    @Override
    public void onClick(View v) {
        baseActivity.hideSoftKeyboard();
        switch (v.getId()) {
            case R.id.cityTV:
                // Request code 11 marks a city search and 10 a location search. The results come
                // back through onResult with the same codes.
                baseActivity.callGoogleSearch(11);
                break;
            case R.id.countryTV:
                // Until the country list has loaded, taps on the country field do nothing.
                if (country.size() > 0)
                    showCountryDialog();
                break;
            case R.id.currencyTV:
                // The currency dialog opens only when the stored currency list exists and is not
                // empty.
                if (baseActivity.getcurrencyListFromPrefStore() != null && baseActivity.getcurrencyListFromPrefStore().size() > 0) {
                    showCurrencyDialog();
                }
                break;
            case R.id.endtimeTV:
                // Mode 1 edits the end. The starttimeTV case passes 0 for the start.
                showDatePickerDialog(1);
                break;
            case R.id.locationTV:
                baseActivity.callGoogleSearch(10);
                break;
            case R.id.profilePicIV:
                // Request code 123 is shared by the permission request and the image picker, and
                // both permGranted and onImageSelected check for it. After a permission grant the
                // picker starts with cropping too.
                if (baseActivity.checkPermissions(new String[]{Manifest.permission.
                        WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 123)
                            .crop(true)
                            .start();
                }
                break;
            case R.id.starttimeTV:
                showDatePickerDialog(0);
                break;
        }
    }

    /**
     * The tapped index maps straight into currencyList. The shown text is later sent as
     * Party[currency].
     */
    private void showCurrencyDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseActivity);
        alertDialog.setTitle(getString(R.string.select_currency));
        currencyList.clear();
        currencyList = baseActivity.getcurrencyListFromPrefStore();
        alertDialog.setItems(currencyList.toArray(new String[currencyList.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currencyTV.setText(currencyList.get(which));
            }
        });
        alertDialog.show();
    }

    /**
     * The dialog opens at the date currentCalender holds. Picking a date only leads on to the time
     * dialog; nothing is stored here.
     */
    private void showDatePickerDialog(int num) {
        time = num;
        datePickerDialog = new DatePickerDialog(baseActivity, R.style.animateDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // A new instance per pick keeps an already accepted start or end from being
                // overwritten. It carries the current time of day until the time dialog replaces
                // it.
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(i, i1, i2);
                if (time == 0) {
                    // This compares full instants. Today passes because the new instance's time is
                    // later than the init moment. For example, opened at 10:00 and picked today at
                    // 10:02 gives today 10:02, which is after. Any earlier date is refused.
                    if (currentCalender.before(selectedCalendar)) {
                        showTimePickerDialog(0);
                    } else
                        showToast(getString(R.string.select_future_date));
                } else {
                    // An end date is refused until a start has been accepted or parsed.
                    if (startDateCalender != null) {
                        if (currentCalender.before(selectedCalendar)) {
                            showTimePickerDialog(1);
                        } else
                            showToast(getString(R.string.select_future_date));
                    } else {
                        showToast(getString(R.string.select_start_date_first));
                    }
                }
            }
        }, currentCalender.get(Calendar.YEAR), currentCalender.get(Calendar.MONTH), currentCalender.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        // Setting the title after show clears the dialog's default date heading.
        datePickerDialog.setTitle("");
    }

    /**
     * Opens a 24-hour time dialog. Its result is combined with selectedCalendar and accepted only
     * if it passes the start or end rules.
     */
    private void showTimePickerDialog(int num) {
        time = num;
        // Each opening moves mcurrentTime back one second, so the dialog starts at the init
        // moment's hour and minute, less one second per opening.
        mcurrentTime.add(Calendar.SECOND, -1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                // changeTime keeps only the picked hour and minute with zero seconds. It supplies
                // the time part of the text shown for start and end.
                changeTime.set(Calendar.HOUR_OF_DAY, i);
                changeTime.set(Calendar.MINUTE, i1);
                changeTime.set(Calendar.SECOND, 0);
                selectedTime.set(Calendar.HOUR_OF_DAY, i);
                selectedTime.set(Calendar.MINUTE, i1);
                selectedTime.set(Calendar.SECOND, 0);
                selectedTime.set(Calendar.MILLISECOND, 0);
                if (time == 0) {//if opening time
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, i);
                    selectedCalendar.set(Calendar.MINUTE, i1);
                    selectedCalendar.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);
                    // The start must be after the moment the fragment was initialised. For
                    // example, opened at 10:00 with today picked, 09:30 is refused and 10:05 is
                    // accepted. It must also be before a chosen end. It is kept only when accepted.
                    if (selectedCalendar.getTimeInMillis() > currentCalender.getTimeInMillis()) {
                        // "Not before" means that a start equal to or later than a chosen end is
                        // refused.
                        if (endDateCalender != null && !selectedCalendar.before(endDateCalender))
                            showToast(getString(R.string.end_time_should_be_more_than_start_time));
                        else {
                            // The text is the date as yyyy-MM-dd in US digits, a space, then the
                            // picked time as HH:mm:ss with seconds always 00. This text is what
                            // gets sent as the start.
                            startDateCalender = selectedCalendar;
                            starttimeTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                                    .format(startDateCalender.getTime()) + " " +
                                    (baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm:ss")));
                        }
                    } else
                        showToast(getString(R.string.invalid_time));
                } else {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, i);
                    selectedCalendar.set(Calendar.MINUTE, i1);
                    selectedCalendar.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);
                    // The end must be strictly after the start, so an end equal to the start is
                    // refused. The date dialog has already checked that the end lies after the
                    // init moment.
                    if (startDateCalender.before(selectedCalendar)) {
                        // The end is kept only when accepted. Its text comes from selectedCalendar,
                        // the date just picked.
                        endDateCalender = selectedCalendar;
                        endTimeTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                                .format(selectedCalendar.getTime()) + " " +
                                (baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm:ss")));
                    } else
                        showToast(getString(R.string.end_time_should_be_more_than_start_time));
                }
            }
        }, hour, minute, true).show();
    }

    /**
     * countryy is built in the same order as country, so the tapped index picks both the shown
     * name and the id.
     */
    private void showCountryDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseActivity);
        alertDialog.setTitle(getString(R.string.country));
        countryy = new String[country.size()];
        for (int i = 0; i < country.size(); i++)
            countryy[i] = country.get(i).country_name;
        alertDialog.setItems(countryy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // countryID is the value sent to the server; the shown name is only for display.
                countryID = country.get(which).id;
                countryTV.setText(countryy[which]);
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled by returning true. Only the done item does any work.
        int id = item.getItemId();
        switch (id) {
            case R.id.done:
                baseActivity.hideSoftKeyboard();
                if (validate())
                    hitAddEventApi();
                break;
        }
        return true;
    }

    /**
     * Checks run in a fixed order, and only the first failure shows a toast. Once the ticket
     * checks pass, a free event returns true at once, so commission, currency and price are
     * checked only for paid events. City, description and image are not checked.
     */
    private boolean validate() {
        if (titleET.getText().toString().trim().isEmpty())
            showToast(getString(R.string.please_enter_title));
        else if (venueET.getText().toString().trim().isEmpty())
            showToast(getString(R.string.enter_venue_name));
        else if (countryTV.getText().toString().trim().isEmpty())
            showToast(getString(R.string.choose_country));
        else if (locationTV.getText().toString().trim().isEmpty())
            showToast(getString(R.string.plz_enter_address));
        else if (starttimeTV.getText().toString().trim().isEmpty())
            showToast(getString(R.string.enter_start_time));
        else if (endTimeTV.getText().toString().trim().isEmpty())
            showToast(getString(R.string.please_enter_end_time));
        else if (totalTicketET.getText().toString().trim().isEmpty())
            showToast(getString(R.string.enter_total_tickets));
        else if (availableTicketET.getText().toString().trim().isEmpty())
            showToast(getString(R.string.enter_available_tickets));
        else if (new BigInteger(availableTicketET.getText().toString().trim()).compareTo(
                new BigInteger(totalTicketET.getText().toString().trim())) > 0)
            showToast(getString(R.string.available_tickets_should_be_less_than_total_tickets));
        else if (freeCB.isChecked()) {
            return true;
        } else if (commissionET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_commision));
        } else if (!baseActivity.isValidCommission(commissionET.getText().toString())) {
            showToast(getString(R.string.enter_valid_commision));
        } else if (currencyTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_currency));
        } else if (priceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_price));
        } else if(!baseActivity.isValidPrice(priceET.getText().toString())){
            showToast(getString(R.string.enter_valid_price));
        } else return true;
        return false;
    }

    private void hitAddEventApi() {
        // Each field goes out under a Party[...] key. The end-date text sent is the same text
        // validate checked for being non-empty.
        RequestParams partyRP = new RequestParams();
        partyRP.put("Party[title]", titleET.getText());
        partyRP.put("Party[venue_name]", venueET.getText());
        partyRP.put("Party[country]", countryID);
        partyRP.put("Party[location]", locationTV.getText());
        // Both coordinates stay 0 unless a location search or the stored event supplied them.
        partyRP.put("Party[latitude]", Double.valueOf(latitude));
        partyRP.put("Party[longitude]", Double.valueOf(longitude));
        partyRP.put("Party[country_code]", country_code);
        partyRP.put("Party[city]", cityTV.getText());
        partyRP.put("Party[start_date_time]", starttimeTV.getText());
        partyRP.put("Party[end_date_time]", endTimeTV.getText());
        partyRP.put("Party[no_of_ticket]", totalTicketET.getText());
        partyRP.put("Party[available_ticket]", availableTicketET.getText());
        partyRP.put("Party[description]", desciptionET.getText());
        // Price, commission and currency are left out entirely for a free event, while is_free is
        // always sent as 1 or 0.
        if (!freeCB.isChecked()) {
            partyRP.put("Party[price]", priceET.getText());
            partyRP.put("Party[commission]", commissionET.getText());
            partyRP.put("Party[currency]", currencyTV.getText());
        }
        partyRP.put("Party[is_free]", freeCB.isChecked() ? 1 : 0);
        // Spinner positions start at zero and are sent as the type and state ids.
        partyRP.put("Party[type_id]", typeSP.getSelectedItemPosition());
        partyRP.put("Party[state_id]", stateSP.getSelectedItemPosition());
        // partyImageFile stays null unless an image was picked in this session. A
        // FileNotFoundException is only logged, and the request is still sent.
        try {
            partyRP.put("Party[image_file]", partyImageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // An edit targets the update endpoint with the stored event's id in the query string.
        // Otherwise a new event is added.
        if (isUpdate)
            baseActivity.syncManager.sendToServer("api/party/update?id=" + eventsData.id, partyRP, this);
        else
            baseActivity.syncManager.sendToServer("api/party/add", partyRP, this);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject result) throws JSONException {
        super.onSyncSuccess(controller, action, status, result);
        try {
            if (result.optString("url").contains("country/list")) {
                if (result.getString("url").equalsIgnoreCase("api/country/list")) {
                    // The list is cleared before the status check, so an error reply leaves it
                    // empty and the country field stays inert.
                    country.clear();
                    if (result.getInt("status") == 200) {
                        JSONArray detail = result.optJSONArray("detail");
                        for (int i = 0; i < detail.length(); i++) {
                            JSONObject obj = detail.optJSONObject(i);
                            CountryCodeData countryPOJO = new CountryCodeData(Parcel.obtain());
                            countryPOJO.id = obj.optString("id");
                            countryPOJO.country_name = obj.optString("country_name");
                            countryPOJO.country_code = obj.optString("dial_code");
                            country.add(countryPOJO);
                            if (isUpdate) {
                                // For an edit, the stored country is matched by name, ignoring
                                // case, to recover its id.
                                if (countryPOJO.country_name.equalsIgnoreCase(eventsData.country_name)) {
                                    countryID = countryPOJO.id;
                                }
                            }
                        }
                        // With the list loaded, an edit fills the whole form, while a new event
                        // preselects the first country in the list.
                        if (isUpdate)
                            setData();
                        else {
                            countryTV.setText(country.get(0).country_name);
                            countryID = country.get(0).id;
                        }
                    } else
                        showToast(result.optString("error"));
                }
            } else if (result.getString("url").equalsIgnoreCase("api/party/add")) {
                // A status of 200 shows the success toast and leaves the screen. Any other status
                // shows the server's error text.
                if (result.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Added");
                    baseActivity.onBackPressed();
                } else {
                    showToast(result.optString("error"));
                }
            } else if (result.getString("url").equalsIgnoreCase("api/party/update")) {
                if (result.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Updated");
                    baseActivity.onBackPressed();
                } else {
                    showToast(result.optString("error"));
                }
            }
        } catch (JSONException e) {
            // A reply missing "url" or "status" ends here, and the error is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Copies the stored event into every field. It runs from onSyncSuccess after the country list
     * has loaded.
     */
    private void setData() {
        if (eventsData != null) {
            for (CountryCodeData mCountry : country) {
                if (eventsData.country != null) {
                    if (mCountry.id.equals(eventsData.country))
                        countryTV.setText(mCountry.country_name);
                }
            }
            // The stored country name is set after the loop and is the value that stays in the
            // country field.
            countryTV.setText(eventsData.country_name);
            cityTV.setText(eventsData.city);
            titleET.setText(eventsData.title);
            // The description is stored as HTML and parsed before being shown.
            desciptionET.setText(Html.fromHtml(eventsData.description));
            venueET.setText(eventsData.venueName);
            // Setting the free box fires its listener, so a free event hides the payment section.
            // The paid fields are filled only for paid events.
            if(eventsData.isFree == 1){
                freeCB.setChecked(true);
            } else {
                freeCB.setChecked(false);
                currencyTV.setText(eventsData.currency);
                if(eventsData.commission != null){
                    commissionET.setText(eventsData.commission);
                }
                priceET.setText(eventsData.price);
            }

            locationTV.setText(eventsData.location);
            // A missing coordinate becomes 0, and a missing country code becomes empty text.
            latitude = Double.parseDouble(eventsData.latitude != null ? eventsData.latitude : "0");
            longitude = Double.parseDouble(eventsData.longitude != null ? eventsData.longitude : "0");
            country_code = eventsData.countryCode != null ? eventsData.countryCode : "";

            starttimeTV.setText(eventsData.startDateTime);
            // The stored start is parsed with the same yyyy-MM-dd HH:mm:ss pattern the pickers
            // produce, which lets the end picker be used. If parsing fails, the calendar stays at
            // the current moment.
            if(eventsData.startDateTime != null && !eventsData.startDateTime.isEmpty()){
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                startDateCalender = Calendar.getInstance();
                try {
                    startDateCalender.setTime(dateFormatter.parse(eventsData.startDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The end is only shown, not parsed. endDateCalender stays null, so a new start is not
            // checked against it until an end is picked again.
            endTimeTV.setText(eventsData.endDateTime);
            totalTicketET.setText(eventsData.noOfTicket + "");
            availableTicketET.setText(eventsData.availableTickets + "");
            // The stored ids are used as spinner positions, matching how hitAddEventApi sends
            // them.
            stateSP.setSelection(eventsData.stateId.intValue());
            typeSP.setSelection(eventsData.typeId.intValue());
            // The image loads only when a path is stored. If loading fails, Picasso shows the grey
            // camera icon instead.
            if (eventsData.imageFile != null && !eventsData.imageFile.isEmpty())
                Picasso.with(baseActivity).load(eventsData.imageFile).error(R.mipmap.ic_camera_gray).into(profilePicIV);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from other screens out of the menu, leaving only the done
        // menu.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public void permGranted(int requestCode) {
        if (requestCode == 123) {
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 123)
                    .crop(true)
                    .start();
        }
    }

    @Override
    public void permDenied(int requestCode) {

    }

    /**
     * Both start at 0. They are set by a location search or by setData and sent as Party[latitude]
     * and Party[longitude].
     */
    private double latitude = 0, longitude = 0;

    @Override
    public void onImageSelected(String path, int requestCode) {
        if (requestCode == 123) {
            Bitmap bitmap = ImageUtils.imageCompress(path);
            partyImageFile = ImageUtils.bitmapToFile(bitmap, baseActivity);
            profilePicIV.setImageBitmap(bitmap);
        }
    }

    /**
     * Receives place search results. Code 10 fills the location with its address, or its name when
     * the address is empty, and sets the coordinates and country code. Code 11 fills only the city
     * name. A cancelled search changes nothing.
     */
    public void onResult(int code, int resultCode, Intent data) {
        if (code == 10 || code == 11) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(baseActivity, data);
                if (code == 10) {
                    locationTV.setText((place.getAddress() != null && !place.getAddress().toString().isEmpty() ?
                            place.getAddress() : place.getName()).toString());
                    latitude = place.getLatLng().latitude;
                    longitude = place.getLatLng().longitude;
                    // The country code comes from a reverse lookup of the picked coordinates
                    // through googleApiHandle.
                    country_code = googleApiHandle.getAddress(baseActivity, place.getLatLng()).country_code;

                } else {
                    cityTV.setText(place.getName().toString());
                }

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(baseActivity, data);
                // An error result shows the status text from the place search as a toast.
                showToast(status.toString());
            }
        }
    }
}
