/*
 * Builds a form for creating or editing a club event and sends it to the server. On start it
 * requests the country list, and the response either picks a default country or, in edit mode,
 * fills the form from the event passed in the arguments. Date and time pickers share calendar
 * fields: the `time` flag says whether a pick is for the start or the end, and the end is checked
 * against the start. Place search results come back through onResult. The done menu item runs
 * validate, and only if every check passes does hitAddEventApi post to the add or update endpoint;
 * a success response closes the screen.
 */
package com.wellalio.super_admin.fragment.club;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views register the fragment itself as their click listener, and it receives permission and
 * image-selection callbacks through the two interfaces.
 */
public class AddClubEventFragment extends BaseFragment implements BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {


    private View view;
    private EditText titleET, commissionET, venueET, totalTicketET, availableTicketET, priceET,desciptionET;
    private TextView countryTV, cityTV, locationTV, starttimeTV, endTimeTV,typeTV,currencyTV;
    /**
     * Set from a location place pick or from the edited event; both stay 0 until one of those
     * happens.
     */
    private double latitude, longitude;
    /**
     * Null until an image is picked; a picture shown from an existing event's URL does not set it.
     */
    private File clubImageFile;
    private CircleImageView profilePicIV;
    /**
     * Spinner position of the event state, sent as Club[state_id].
     */
    private int state_Id;
    /**
     * Country names in the same order as `country`, so a dialog index picks from both.
     */
    private String[] countryy;
    private ArrayList<CountryCodeData> country = new ArrayList<>();
    /**
     * Id sent as Club[country]; empty until the country list arrives or a country is chosen.
     */
    private String countryID="";
    private LinearLayout paymentLL;
    /**
     * currentCalender is the lower bound for start dates. startDateCalender and endDateCalender
     * hold the accepted start and end.
     */
    private java.util.Calendar currentCalender, startDateCalender, endDateCalender;
    private DatePickerDialog datePickerDialog;
    /**
     * selectedCalendar carries a picked date from the date dialog into the time dialog. changeTime
     * holds only the picked hour and minute, for the text. mcurrentTime sets where the time dialog
     * opens.
     */
    private Calendar selectedTime, mcurrentTime, selectedCalendar, changeTime;
    /**
     * 0 while picking the start, 1 while picking the end; read by the shared dialog listeners.
     */
    private int time;
    private Spinner stateSP;
    private EventsData eventsData;
    /**
     * True when a "detail" argument was passed; chooses the update endpoint and fills the form
     * once countries arrive.
     */
    private boolean isUpdate;
    private CheckBox freeCB;
    /**
     * Resolved from the coordinates of the location pick, or taken from the edited event.
     */
    private String country_code = "";
    private ArrayList<String> currencyList = new ArrayList<>();


    /**
     * Reuses the inflated view when the fragment comes back from the back stack, while the toolbar
     * and menu are set again each time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).setToolbar("Add Club", true,true,true);
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.superadmin_add_club_layout, container, false);

        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before the arguments are read, so isUpdate is still false inside init on a
        // newly created fragment.
        init();
        if (getArguments() != null) {
            // The event being edited; setData copies it into the form only after the country list
            // response.
            eventsData = getArguments().getParcelable("detail");
            isUpdate = true;

        }
    }


    /**
     * Binds the views, sets the listeners, sends the country request and seeds the calendars used
     * by the pickers.
     */
    private void init() {

        profilePicIV = view.findViewById(R.id.profilePicIV);
        titleET = view.findViewById(R.id.titleET);
        commissionET = view.findViewById(R.id.commissionET);
        venueET = view.findViewById(R.id.venueET);
        totalTicketET = view.findViewById(R.id.totalTicketET);
        availableTicketET = view.findViewById(R.id.availableTicketET);
        priceET = view.findViewById(R.id.priceET);
        desciptionET = view.findViewById(R.id.desciptionET);
        countryTV = view.findViewById(R.id.countryTV);
        cityTV = view.findViewById(R.id.cityTV);
        locationTV = view.findViewById(R.id.locationTV);
        starttimeTV = view.findViewById(R.id.starttimeTV);
        endTimeTV = view.findViewById(R.id.endtimeTV);
        typeTV = view.findViewById(R.id.typeTV);
        currencyTV = view.findViewById(R.id.currencyTV);
        stateSP = view.findViewById(R.id.stateSP);
        paymentLL = view.findViewById(R.id.paymentLL);
        freeCB = view.findViewById(R.id.paidCB);

        // Spinner positions from the event_state array are used directly as the state id.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(baseActivity,
                R.array.event_state, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSP.setAdapter(adapter);

        locationTV.setOnClickListener(this);
        cityTV.setOnClickListener(this);
        countryTV.setOnClickListener(this);
        profilePicIV.setOnClickListener(this);
        starttimeTV.setOnClickListener(this);
        endTimeTV.setOnClickListener(this);
        currencyTV.setOnClickListener(this);

        if (!isUpdate){
            // Default currency; for a paid event in edit mode, setData later overwrites it with
            // the stored currency.
            currencyTV.setText("USD");
        }

        // Asynchronous; the result is handled in onSyncSuccess, matched by its url.
        getCountryCode();
        currentCalender = Calendar.getInstance();
        // A start date must fall after this moment. The picked date keeps the current time of day,
        // so picking today is rejected and tomorrow is accepted. For example, with init at
        // 10:00:00 the bound is 10:01:00, and picking today's date at 10:00:30 gives a value
        // before the bound.
        currentCalender.add(Calendar.MINUTE, 1);
        selectedTime = Calendar.getInstance();
        changeTime = Calendar.getInstance();
        mcurrentTime = Calendar.getInstance();
        // The time dialog opens at this value, one minute behind when the form was opened.
        mcurrentTime.add(Calendar.MINUTE, -1);

        stateSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                state_Id = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // A free event needs no payment details
        freeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is true when the box is checked, which marks the event as free.
                if (b) {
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

    /**
     * Sends no parameters; the server reply goes to onSyncSuccess.
     */
    private void getCountryCode() {
        baseActivity.syncManager.sendToServer("api/country/list", null, this);

    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard before any dialog or picker opens.
        baseActivity.hideSoftKeyboard();

        switch (view.getId()) {

            case R.id.profilePicIV:
                // 123 is both the permission request code and the image request code. After a
                // permission grant, permGranted starts selection with cropping too.
                if (baseActivity.checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123, this))
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
                break;
            case R.id.locationTV:
                // Request code 10 comes back in onResult and fills the address, the coordinates
                // and the country code; code 11 fills only the city.
                baseActivity.callGoogleSearch(10);
                break;
            case R.id.cityTV:
                baseActivity.callGoogleSearch(11);
                break;

            case R.id.countryTV:
                // Before the country list has arrived, the tap does nothing.
                if (country.size() > 0) {
                    showCountryDialog();
                }
                break;
            case R.id.starttimeTV:
                showDatePickerDialog(0);
                break;
            case R.id.endtimeTV:
                showDatePickerDialog(1);
                break;

            case R.id.currencyTV:
                // The currency choices come from a list kept in preferences; with none stored, the
                // tap does nothing.
                if (baseActivity.getcurrencyListFromPrefStore() != null && baseActivity.getcurrencyListFromPrefStore().size() > 0)
                    showCurrencyDialog();
                break;
            default:
                break;

        }
    }


    /**
     * Lists the stored currencies, and the chosen one becomes the Club[currency] text.
     */
    private void showCurrencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_currency));
        currencyList.clear();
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
     * The flag is stored on the fragment so the listener knows whether this pick is for the start
     * or the end. The dialog opens on currentCalender's date.
     */
    private void showDatePickerDialog(int time) {
        this.time = time;
        datePickerDialog = new DatePickerDialog(baseActivity, R.style.animateDialog, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // A new Calendar for each pick, so the start or end stored earlier is not changed
                // by later picks.
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(year, monthOfYear, dayOfMonth);
                if (AddClubEventFragment.this.time == 0) {
                    if (currentCalender.before(selectedCalendar)) {
                        // Only a start date after currentCalender goes on to the time dialog.
                        showTimePickerDialog(0);

                    } else {
                        showToast(getString(R.string.select_future_date));
                    }
                } else {
                    if (startDateCalender != null) {
                        // In update mode startDateCalender holds the stored start time; otherwise
                        // it holds the accepted start date and time. The start's own day is
                        // accepted whatever the clock shows; the end time is checked later.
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
        datePickerDialog.setTitle("");

    }

    /**
     * Sets the hour and minute on selectedCalendar, checks them against the other end of the
     * range, and writes the accepted value into the matching text field.
     */
    private void showTimePickerDialog(int time) {
        this.time = time;
        // Each time the dialog opens, its initial time moves back one more second.
        mcurrentTime.add(Calendar.SECOND, -1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {

                // Only the hour and minute of changeTime are used, to format the HH:mm part of the
                // text.
                changeTime.set(Calendar.HOUR_OF_DAY, i);
                changeTime.set(Calendar.MINUTE, i1);

                if (AddClubEventFragment.this.time == 0) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, i);
                    selectedCalendar.set(Calendar.MINUTE, i1);
                    // The start must be later than now and strictly before any chosen end. For
                    // example, with an end at 18:00 on the same day, a start of 18:00 is rejected
                    // and 17:59 is accepted.
                    if (!selectedCalendar.after(Calendar.getInstance())
                            || (endDateCalender != null && !selectedCalendar.before(endDateCalender))) {
                        showToast(getString(R.string.select_future_date));
                        return;
                    }
                    // Holds the same object as selectedCalendar, which is safe because the next
                    // date pick creates a new Calendar.
                    startDateCalender = selectedCalendar;
                    selectedTime.set(Calendar.HOUR_OF_DAY, i);
                    selectedTime.set(Calendar.MINUTE, i1);

                    // The text is the date as yyyy-MM-dd plus the time formatted with HH:mm,
                    // matching the pattern the end check parses back.
                    starttimeTV.setText((new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDateCalender.getTime())) + " " + baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm"));

                } else {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, i);
                    selectedCalendar.set(Calendar.MINUTE, i1);
                    // Seconds are zeroed to match the parsed start text, which has none. With a
                    // start of 20:00 on the same day, an end of 20:00 is rejected and 20:01 is
                    // accepted.
                    selectedCalendar.set(Calendar.SECOND, 0);
                    try {
                        Calendar startTime = Calendar.getInstance();
                        // The start is read back from its text field, so in edit mode the server's
                        // start string is what gets compared.
                        startTime.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(starttimeTV.getText().toString()));
                        if (!selectedCalendar.after(startTime)) {
                            showToast(getString(R.string.select_future_date));
                            return;
                        }
                    } catch (ParseException e) {
                        // If the start text cannot be parsed, the end time is accepted without the
                        // start check.
                        e.printStackTrace();
                    }
                    endDateCalender = selectedCalendar;
                    endTimeTV.setText((new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedCalendar.getTime())) + " " + baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm"));

                }

            }
        }, hour, minute, true).show();


    }


    /**
     * Lists the names of the loaded countries; a choice sets both the shown name and countryID.
     */
    private void showCountryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.country));
        countryy = new String[country.size()];
        for (int i = 0; i < country.size(); i++) {
            countryy[i] = country.get(i).country_name;
        }
        builder.setItems(countryy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                countryID = country.get(which).id;
                countryTV.setText(countryy[which]);
            }
        });
        builder.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The method returns true for every item, so no menu event is passed on, but only the done
        // item does anything.
        int id = item.getItemId();
        if (id == R.id.done) {
            baseActivity.hideSoftKeyboard();
            if (validate()) {
                // Nothing is sent unless every check in validate passes.
                hitAddEventApi();
            }
        }
        return true;
    }

    /**
     * Checks fields in a fixed order; the first failure shows its message and returns false. Free
     * events stop after the ticket checks, so commission, currency and price are checked only for
     * paid events.
     */
    private boolean validate() {
        if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_title));
        }else if (venueET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_venue_name));
        }
        else if (countryTV.getText().toString().trim().isEmpty()) {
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
        } else if (freeCB.isChecked()) {
            return true;
        }
        else if (commissionET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_commision));
        } else if (!baseActivity.isValidCommission(commissionET.getText().toString())) {
            showToast(getString(R.string.enter_valid_commision));
        }else if (currencyTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_currency));
        } else if (priceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_price));
        } else if (baseActivity.isValidPrice(priceET.getText().toString())) {
            return true;
        } else {
            showToast(getString(R.string.enter_valid_price));
        }
        return false;
    }



    /**
     * Copies the form into Club[...] parameters and posts them to the add or update endpoint; the
     * reply is handled in onSyncSuccess.
     */
    private void hitAddEventApi() {

        RequestParams params = new RequestParams();
        params.put("Club[title]", titleET.getText());
        params.put("Club[venue_name]", venueET.getText());
        params.put("Club[country]", countryID);
        params.put("Club[location]", locationTV.getText());
        params.put("Club[latitude]", latitude);
        params.put("Club[longitude]", longitude);
        params.put("Club[country_code]", country_code);
        params.put("Club[city]", cityTV.getText());
        params.put("Club[start_date_time]", starttimeTV.getText());
        params.put("Club[end_date_time]", endTimeTV.getText());
        params.put("Club[no_of_ticket]", totalTicketET.getText());
        params.put("Club[available_ticket]", availableTicketET.getText());

        // Price, commission and currency are sent only for paid events, matching the checks
        // validate skips for free ones.
        if (!freeCB.isChecked()) {
            params.put("Club[price]", priceET.getText());
            params.put("Club[commission]", commissionET.getText());
            params.put("Club[currency]", currencyTV.getText());
        }

        // Sent as 1 for a free event and 0 for a paid one.
        params.put("Club[is_free]", freeCB.isChecked()?1:0);
        params.put("Club[description]", desciptionET.getText());
        params.put("Club[state_id]", state_Id);
        try {
            params.put("Club[image_file]", clubImageFile);
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, the error is logged and the request is still sent
            // without that part.
            e.printStackTrace();
        }

        if (isUpdate) {
            // In update mode eventsData has been set from the arguments, so its id picks the
            // record to change.
            baseActivity.syncManager.sendToServer("api/club/update?id=" + eventsData.id, params, this);
        } else {
            baseActivity.syncManager.sendToServer("api/club/add", params, this);
        }


    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {

            if (response.optString("url").contains("country/list")) {

                if (response.getString("url").equalsIgnoreCase("api/country/list")) {
                    // Cleared before filling, so a repeated reply does not add duplicate
                    // countries.
                    country.clear();
                    if (response.getInt("status") == 200) {
                        JSONArray detailArr = response.optJSONArray("detail");
                        for (int i = 0; i < detailArr.length(); i++) {
                            JSONObject dataObj = detailArr.optJSONObject(i);
                            // Each country object is built from an empty Parcel, and its fields
                            // are then set from the JSON.
                            CountryCodeData data = new CountryCodeData(Parcel.obtain());
                            data.id = dataObj.optString("id");
                            data.country_name = dataObj.optString("country_name");
                            // The server's dial_code is stored as the country code.
                            data.country_code = dataObj.optString("dial_code");
                            country.add(data);
                        }
                        if (isUpdate) {
                            // Edit data is applied only here, after the list has loaded, so the
                            // stored country id can be matched to a name.
                            setData();
                        } else {
                            // A new event defaults to the first country in the list.
                            countryTV.setText(country.get(0).country_name);
                            countryID = country.get(0).id;
                        }

                    } else {
                        showToast(response.optString("error"));
                    }


                }
            } else {
                if (response.getString("url").equalsIgnoreCase("api/club/add")) {
                    if (response.getInt("status") == 200) {
                        baseActivity.showToast("Successfully Added");
                        // On success the screen closes; on failure the server's error text is
                        // shown and the form stays open.
                        baseActivity.onBackPressed();
                    } else {
                        showToast(response.optString("error"));
                    }
                }

                // Checked separately from the add url; each reply matches at most one of the two.
                if (response.getString("url").equalsIgnoreCase("api/club/update")) {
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

    /**
     * Copies the edited event into the fields and the state used for sending and date checks; it
     * does nothing when no event was passed.
     */
    private void setData() {
        if (eventsData != null) {

            for (CountryCodeData code:country){
                // If no loaded country matches the stored id, the country text is left as it was,
                // while countryID still takes the stored id.
                if (eventsData.country!=null && code.id.equals(eventsData.country))
                    countryTV.setText(code.country_name);
            }
            countryID = eventsData.country;


            titleET.setText(eventsData.title);
            desciptionET.setText(eventsData.description);
            venueET.setText(eventsData.venueName);
            cityTV.setText(eventsData.city);
            // Setting the checkbox fires its listener, which shows or hides the payment section to
            // match.
            if (eventsData.isFree==1){
                freeCB.setChecked(true);
            }
            else {
                freeCB.setChecked(false);
                currencyTV.setText(eventsData.currency);
                if (eventsData.commission!=null)
                commissionET.setText(eventsData.commission);
                priceET.setText(eventsData.price);
            }

            locationTV.setText(eventsData.location);
            // Missing coordinates become 0 rather than failing to parse.
            latitude = Double.parseDouble(eventsData.latitude!=null?eventsData.latitude:"0");
            longitude = Double.parseDouble(eventsData.longitude!=null?eventsData.longitude:"0");
            country_code = eventsData.countryCode!=null?eventsData.countryCode:"";
            starttimeTV.setText(eventsData.startDateTime);
            if (eventsData.startDateTime != null && !eventsData.startDateTime.isEmpty()) {
                // The server start time is parsed with seconds, and this parse sets the lower
                // bound for end dates. On a parse failure the calendar keeps the current time.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                startDateCalender = java.util.Calendar.getInstance();
                try {
                    startDateCalender.setTime(sdf.parse(eventsData.startDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // endDateCalender is not set from the event, so a new start is checked against an end
            // only after the end is picked again.
            endTimeTV.setText(eventsData.endDateTime);
            totalTicketET.setText(eventsData.noOfTicket + "");
            availableTicketET.setText(eventsData.availableTickets + "");

            // The stored state id is used as the spinner position, the reverse of how the listener
            // sets state_Id.
            stateSP.setSelection(eventsData.stateId);
            state_Id = eventsData.stateId;

            if (eventsData.imageFile != null && !eventsData.imageFile.isEmpty()) {
                // Only the picture is shown from the URL; clubImageFile stays null unless a new
                // image is picked.
                Picasso.with(baseActivity).load(eventsData.imageFile).error(R.mipmap.ic_camera_gray).into(profilePicIV);
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first so only the done item from this menu is shown.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public void permGranted(int requestCode) {
        // Same 123 code as in onClick; this path opens the picker with crop, as onClick does.
        if (requestCode == 123) {
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();

        }
    }

    /**
     * Nothing is done on refusal; the image picker simply does not open.
     */
    @Override
    public void permDenied(int requestCode) {

    }

    /**
     * Compresses the chosen image, writes it to the file that is sent as Club[image_file], and
     * shows it in the preview.
     */
    @Override
    public void onImageSelected(String path, int requestCode) {

        if (requestCode == 123) {
            Bitmap _bitmap = ImageUtils.imageCompress(path);
            clubImageFile = ImageUtils.bitmapToFile(_bitmap, baseActivity);
            profilePicIV.setImageBitmap(_bitmap);
        }
    }

    /**
     * Receives the place search results for the codes used in onClick; a cancelled search changes
     * nothing.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(baseActivity, data);
                locationTV.setText(place.getName().toString());
                latitude = place.getLatLng().latitude;
                longitude = place.getLatLng().longitude;
                // The country code is resolved from the picked coordinates through googleApiHandle
                // and sent as Club[country_code].
                country_code=googleApiHandle.getAddress(baseActivity,place.getLatLng()).country_code;
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(baseActivity, data);
                showToast(status.toString());
            }

        }
        else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(baseActivity, data);
               // Only the place name is kept for the city; its coordinates are not used.
               cityTV.setText(place.getName().toString());

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(baseActivity, data);
                showToast(status.toString());
            }

        }

    }
}
