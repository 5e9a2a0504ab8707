/*
 * Builds a form for creating or editing an e-voucher and posts it to the server. When the fragment
 * gets arguments, it enters update mode, and eventsData later fills the form and supplies the id
 * for the update URL. init binds the views and requests the country list. When that list arrives,
 * onSyncSuccess stores it and then either preselects the first country or calls setData. A date
 * dialog chains into a time dialog, and the two share the time flag, selectedCalendar,
 * startDateCalender and endDateCalender to keep the end after the start. The done menu runs
 * validate and then hitAddEventApi, and onSyncSuccess handles each reply by matching its url
 * field.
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
 * Acts as the permission callback for camera and storage access and as the receiver of the picked
 * image; both paths use request code 123.
 */
public class AddVoucherFragment extends BaseFragment implements BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {

    /**
     * Cached root view; onCreateView inflates it only while it is null, so a reused view keeps
     * what was typed into its fields.
     */
    private View view;
    private TextView starttimeTV, endTimeTV,countryTV,currencyTV;
    /**
     * currentCalender is the "now" reference for future checks and is fixed when init runs;
     * selectedCalendar is the date being picked; startDateCalender and endDateCalender hold
     * accepted values; changeTime supplies only the HH:mm shown; mcurrentTime seeds the time
     * picker.
     */
    private Calendar selectedCalendar, currentCalender, selectedTime,changeTime, startDateCalender, endDateCalender,mcurrentTime;
    /**
     * 0 while the start is being picked and 1 for the end; the date callback and the time callback
     * both read it.
     */
    private int time;
    private EditText titleET, totalTicketET, availableTicketET,desciptionET,commissionET,priceET;
    private DatePickerDialog datePickerDialog;
    /**
     * isUpdate is true whenever arguments were passed; it selects the update URL, skips the
     * default currency and makes the country reply call setData.
     */
    private boolean isUpdate,isSpinnerInitial;
    private EventsData eventsData;
    private LinearLayout paymentLL;
    private TextView modelLabelTV,locationTV;
    private CheckBox freeCB;
    private CircleImageView profilePicIV;
    private File voucherImageFile;
    private Spinner stateSP,modelSP;
    /**
     * Filled from the country list reply; the dialog index maps back into this list to get the id.
     */
    private ArrayList<CountryCodeData> country = new ArrayList<>();
    private String countryy[] ;
    /**
     * Sent as Evoucher[country]; it is set separately from the visible country name.
     */
    private String countryID="";
    private  ArrayList<String> currencyList=new ArrayList<>();
    /**
     * country_code, latitude and longitude come from the place picker or from setData; latitude
     * and longitude stay 0 if neither ran.
     */
    private String country_code="";
    private double latitude;
    private double longitude;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.add_voucher), true, true, true);
        // Needed so that onCreateOptionsMenu is called and the done item appears.
        setHasOptionsMenu(true);

        if (view == null) {
            view=inflater.inflate(R.layout.superadmin_add_voucher_layout, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any arguments bundle counts as update mode; the voucher itself is read from the "detail"
        // key.
        if (getArguments() != null) {
            eventsData = getArguments().getParcelable("detail");

            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar(getString(R.string.update_evoucher), true, true, true);

        }
        // Runs after isUpdate is set, because init reads it to decide whether to default the
        // currency.
        init();

    }

    private void init() {

        profilePicIV = (CircleImageView) view.findViewById(R.id.profilePicIV);
        titleET = (EditText) view.findViewById(R.id.titleET);
        commissionET = (EditText) view.findViewById(R.id.commissionET);
        totalTicketET = (EditText) view.findViewById(R.id.totalTicketET);
        availableTicketET = (EditText) view.findViewById(R.id.availableTicketET);
        priceET = (EditText) view.findViewById(R.id.priceET);
        desciptionET = (EditText) view.findViewById(R.id.desciptionET);
        modelLabelTV = view.findViewById(R.id.modelLabelTV);
        countryTV = view.findViewById(R.id.countryTV);
        currencyTV = view.findViewById(R.id.currencyTV);

        locationTV = view.findViewById(R.id.locationTV);

        starttimeTV = (TextView) view.findViewById(R.id.starttimeTV);
        endTimeTV = (TextView) view.findViewById(R.id.endtimeTV);
        paymentLL=view.findViewById(R.id.paymentLL);
        freeCB = view.findViewById(R.id.freeCB);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        modelSP = (Spinner) view.findViewById(R.id.modelSP);

        // The state spinner's position is sent as state_id, and setData selects by stateId, so the
        // array index serves as the state id in both directions.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(baseActivity,
                R.array.event_state, android.R.layout.simple_spinner_item);
        stateSP.setAdapter(adapter);

        // The fragment is the click listener, and every one of these views is handled in onClick
        // below.
        locationTV.setOnClickListener(this);
        countryTV.setOnClickListener(this);
        profilePicIV.setOnClickListener(this);
        starttimeTV.setOnClickListener(this);
        endTimeTV.setOnClickListener(this);
        currencyTV.setOnClickListener(this);

        // A new voucher defaults to USD; in update mode setData writes the stored currency
        // instead.
        if (!isUpdate) {
            currencyTV.setText("USD");
        }
        // Taken once here and not refreshed, so every later "future" check compares against the
        // moment the form was opened.
        currentCalender = Calendar.getInstance();
        selectedTime = Calendar.getInstance();
        changeTime=Calendar.getInstance();


         mcurrentTime = Calendar.getInstance();



        // The reply goes to onSyncSuccess; in update mode the form is filled only once this list
        // has arrived.
        getCountryCode();
        // Hides the price, currency and commission section for free vouchers; validate and
        // hitAddEventApi skip those fields when the box is checked.
        freeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    paymentLL.setVisibility(View.GONE);
                }
                else{
                    paymentLL.setVisibility(View.VISIBLE);
                }
            }
        });





    }



    private void setDummyData() {
        titleET.setText("New Deal");
        totalTicketET.setText("20");
        availableTicketET.setText("10");
        priceET.setText("200");
    }

    /**
     * Sends no parameters; the reply is recognised by its "api/country/list" url.
     */
    private void getCountryCode() {
        baseActivity.syncManager.sendToServer("api/country/list",null,this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.profilePicIV:
                // If the permissions are already granted, the picker opens at once; otherwise
                // permGranted opens it after the grant.
                if (baseActivity.checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123, this))
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
                break;
            case R.id.starttimeTV:
                showDatePickerDialog(0);
                break;
            case R.id.endtimeTV:
                showDatePickerDialog(1);
                break;
            case R.id.countryTV:
                // The country dialog opens only after the list has loaded.
                if(country.size()>0) {
                    showCountryDialog();
                }
                break;
            case R.id.currencyTV:
                // The currency choices come from the activity's preference store, and the dialog
                // is skipped while that list is null or empty.
                if(baseActivity.getcurrencyListFromPrefStore()!=null && baseActivity.getcurrencyListFromPrefStore().size()>0) {
                    showCurrencyDialog();
                }
                break;
            case R.id.locationTV:
                // Request code 10 is what onResult matches to read the chosen place.
                baseActivity.callGoogleSearch(10);
                break;
        }
    }

    /**
     * Opens on currentCalender's date; i is stored in time so the listener knows which end is
     * being set.
     */
    private void showDatePickerDialog(final int i) {
        time = i;

        datePickerDialog = new DatePickerDialog(baseActivity, R.style.animateDialog, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(final DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // A fresh Calendar keeps the current clock time and replaces only the date, so the
                // previous object that startDateCalender or endDateCalender points to is left
                // untouched.
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(year, monthOfYear, dayOfMonth);
                if (time == 0) {
                    // Because selectedCalendar carries the clock time at picking, choosing today
                    // still passes. For example, if init ran at 10:00 and today is picked at
                    // 10:05, the check passes; any earlier day fails. The time dialog then
                    // enforces the real future check.
                    if (currentCalender.before(selectedCalendar)) {
                        // The start date is stored only once its time is accepted.
                        showTimePickerDialog(0);
                    } else {
                        showToast(getString(R.string.select_future_date));

                    }

                } else {
                    if (startDateCalender != null) {

                        // The picked end date carries the current clock time, while the start
                        // carries the chosen hour and minute. The start's own day is accepted
                        // whatever the clock shows.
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
        // Cleared after show so the dialog has no default date title.
        datePickerDialog.setTitle("");

    }



    /**
     * Opens the time dialog for the end given by i; it is reached only from an accepted date, so
     * selectedCalendar is already set.
     */
    private void showTimePickerDialog(final int i) {
        time = i;

        // The picker's starting hour and minute come from mcurrentTime, which was captured in init
        // and moves back one second each time this dialog opens.
        mcurrentTime.add(Calendar.SECOND, -1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {



                // changeTime only supplies the HH:mm part of the displayed text; its date is never
                // used.
                changeTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                changeTime.set(Calendar.MINUTE, selectedMinute);
                if (time == 0) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedTime.set(Calendar.MINUTE, selectedMinute);

                    // The start must be strictly after currentCalender and before a chosen end.
                    // Otherwise the field and startDateCalender keep their previous values.
                    if (selectedCalendar.getTimeInMillis() > currentCalender.getTimeInMillis()) {

                        if (endDateCalender != null && !selectedCalendar.before(endDateCalender)) {
                            showToast(getString(R.string.end_time_should_be_more_than_start_time));
                        } else {
                            // Keeps a reference to this selectedCalendar object; the next date
                            // pick creates a new one, so this stored start does not change.
                            startDateCalender = selectedCalendar;
                            // The field shows "yyyy-MM-dd HH:mm", and hitAddEventApi sends exactly
                            // this text as start_date_time.
                            starttimeTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDateCalender.getTime())+" "+
                                    baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm"));
                        }

                    }

                    else
                    showToast("invalid time");

                } else {

                    // The end text uses the latest picked date (selectedCalendar). The end must
                    // be later than the start, and it is kept only when accepted.
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    // The end's seconds are zeroed, but the start keeps the seconds from when it
                    // was picked. If the start is 14:30:25, an end of 14:30 on the same day is
                    // rejected and 14:31 is accepted.
                    selectedCalendar.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);
                    // startDateCalender is non-null here because the date dialog for the end shows
                    // an error and never opens this dialog while it is null.
                    if (startDateCalender.before(selectedCalendar)) {
                        // Stored so that a later start pick, checked earlier in this listener,
                        // must come before this end.
                        endDateCalender = selectedCalendar;
                        endTimeTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedCalendar.getTime())+" "+
                                baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm"));
                    } else {
                        showToast(getString(R.string.end_time_should_be_more_than_start_time));
                    }

                }


            }
        }, hour, minute, true);
        mTimePicker.show();
    }



    /**
     * Rebuilds the name array from the current list each time it opens, so the item index lines up
     * with both the country list and countryy.
     */
    private void showCountryDialog(){

        AlertDialog.Builder dilaog=new AlertDialog.Builder(baseActivity);
        dilaog.setTitle(getString(R.string.country));
        countryy=new String[country.size()];
        for(int i=0;i<country.size();i++){
            countryy[i]=country.get(i).country_name;
        }
        dilaog.setItems(countryy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id is what the request sends; the text is only what the user sees.
                countryID = country.get(which).id;
                countryTV.setText(countryy[which]);
            }
        });

        dilaog.show();
    }



    /**
     * Offers the currencies kept in the activity's preference store; the chosen item becomes the
     * currency field's text.
     */
    private void showCurrencyDialog(){

        AlertDialog.Builder dilaog=new AlertDialog.Builder(baseActivity);
        dilaog.setTitle(getString(R.string.select_currency));
        currencyList.clear();
        // From here currencyList is the list returned by the pref store, and the item index which
        // is read from it.
        currencyList=baseActivity.getcurrencyListFromPrefStore();

        dilaog.setItems(currencyList.toArray(new String[currencyList.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                currencyTV.setText(currencyList.get(which));
            }
        });

        dilaog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the done item submits; the method returns true for every item, whether or not it is
        // done.
        if (id == R.id.done) {
            baseActivity.hideSoftKeyboard();
            if(validate()){
                hitAddEventApi();
            }
        }
        return true;
    }

    /**
     * Checks the fields in order and shows the toast for only the first failure; it returns true
     * only if every check for the chosen mode passes.
     */
    private boolean validate(){
        if(titleET.getText().toString().trim().isEmpty()){
            showToast(getString(R.string.please_enter_title));
        }
        else if(countryTV.getText().toString().trim().isEmpty()){
            showToast(getString(R.string.choose_country));
        }
        else  if(locationTV.getText().toString().trim().isEmpty()){
            showToast(getString(R.string.plz_enter_address));
        }
        else  if(starttimeTV.getText().toString().trim().isEmpty()){
            showToast(getString(R.string.enter_start_time));
        }

        else if(totalTicketET.getText().toString().trim().isEmpty()){
            showToast(getString(R.string.enter_total_tickets));
        }
        else if(availableTicketET.getText().toString().trim().isEmpty()){
            showToast(getString(R.string.enter_available_tickets));
        }

        else if(new BigInteger(availableTicketET.getText().toString().trim()).compareTo(new BigInteger(totalTicketET.getText().toString().trim())) > 0){
            showToast(getString(R.string.available_tickets_should_be_less_than_total_tickets));
        }
        else if(!freeCB.isChecked() ){
            if(commissionET.getText().toString().trim().isEmpty()){
                showToast(getString(R.string.enter_commision));
            }
            else if(!baseActivity.isValidCommission(commissionET.getText().toString())){
                showToast(getString(R.string.enter_valid_commision));
            }
            else if(currencyTV.getText().toString().trim().isEmpty()){
                showToast(getString(R.string.select_currency));
            }

            else if(priceET.getText().toString().trim().isEmpty()){
                showToast(getString(R.string.enter_price));
            }
            else  if(!baseActivity.isValidPrice(priceET.getText().toString())){
                showToast(getString(R.string.enter_valid_price));
            }
            else
                return true;
        }
      else{
            return true;
        }
        return false;
    }

    /**
     * Sends the EditText and TextView contents as they are, as multipart form fields under
     * Evoucher[...] keys.
     */
    private void hitAddEventApi() {
        RequestParams reqParams = new RequestParams();
        reqParams.put("Evoucher[company_name]", titleET.getText());
        reqParams.put("Evoucher[country]", countryID);
        reqParams.put("Evoucher[location]", locationTV.getText());
        // Both are 0 unless a place was picked or setData loaded non-empty values.
        reqParams.put("Evoucher[latitude]", latitude);
        reqParams.put("Evoucher[longitude]", longitude);
        reqParams.put("Evoucher[country_code]", country_code);
        // Sends the displayed text: "yyyy-MM-dd HH:mm" after picking, or the server's own string
        // as loaded by setData if it was not picked again.
        reqParams.put("Evoucher[start_date_time]", starttimeTV.getText());
        reqParams.put("Evoucher[end_date_time]", endTimeTV.getText());
        reqParams.put("Evoucher[total_ticket]", totalTicketET.getText());
        reqParams.put("Evoucher[available_ticket]", availableTicketET.getText());

        // Price, currency and commission are left out for free vouchers, while is_free is always
        // sent as 1 or 0.
        if (!freeCB.isChecked()) {
            reqParams.put("Evoucher[price]", priceET.getText());
            reqParams.put("Evoucher[currency]", currencyTV.getText());
            reqParams.put("Evoucher[commission]", commissionET.getText());

        }
        reqParams.put("Evoucher[is_free]",freeCB.isChecked()?1:0);
        reqParams.put("Evoucher[description]", desciptionET.getText());
        // Spinner positions are sent directly as type and state ids.
        reqParams.put("Evoucher[type_id]", modelSP.getSelectedItemPosition());

        reqParams.put("Evoucher[state_id]", stateSP.getSelectedItemPosition());
        try {
            // Without a picked image, no image_file part is added to the request.
            if (voucherImageFile != null && voucherImageFile.exists())
                reqParams.put("Evoucher[image_file]", voucherImageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The update URL carries the loaded voucher's id as a query parameter.
        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/evoucher/update?id=" + eventsData.id, reqParams, this);
        } else
            baseActivity.syncManager.sendToServer("api/evoucher/add", reqParams, this);

    }


    /**
     * Handles each reply by its url field: the country list, add, or update.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            if (response.optString("url").contains("country/list")) {
                if(response.getString("url").equalsIgnoreCase("api/country/list")){
                    // Cleared before refilling, so a repeated reply replaces the list instead of
                    // adding to it.
                    country.clear();
                    switch (response.getInt("status")) {
                        case 200:
                            JSONArray array = response.optJSONArray("detail");
                            for (int x = 0; x < array.length(); x++) {
                                JSONObject object = array.optJSONObject(x);
                                // Each entry starts from an empty Parcel and then gets its fields
                                // from the JSON; dial_code is stored as its country_code.
                                CountryCodeData countryCodeData = new CountryCodeData(Parcel.obtain());
                                countryCodeData.id = object.optString("id");
                                countryCodeData.country_name = object.optString("country_name");
                                countryCodeData.country_code = object.optString("dial_code");
                                country.add(countryCodeData);
                            }
                            // In update mode the loaded voucher is applied now that the country
                            // names exist; otherwise the first country becomes the default.
                            if (isUpdate) {
                                setData();
                            }

                            else {
                                countryTV.setText(country.get(0).country_name);
                                countryID = country.get(0).id;
                            }break;

                        default:
                            showToast(response.optString("error"));
                            break;
                    }
                }}



            else if (response.getString("url").equalsIgnoreCase("api/evoucher/add")) {
                switch (response.getInt("status")) {
                    case 200:
                        baseActivity.showToast("Successfully Added");
                        // A successful add closes the form by going back.
                        baseActivity.onBackPressed();

                        break;
                    default:
                        showToast(response.optString("error"));
                        break;
                }
            }

            else if(response.getString("url").equalsIgnoreCase("api/evoucher/update"))
            {
                switch (response.getInt("status")) {
                    case 200:
                        baseActivity.showToast("Successfully Updated");
                        // A successful update closes the form in the same way.
                        baseActivity.onBackPressed();

                        break;
                    default:
                        showToast(response.optString("error"));
                        break;
                }
            }



        } catch (JSONException e) {
            // JSON errors are printed and the reply is otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Copies the loaded voucher into the form; it runs from the country reply, so the country id
     * can be matched to a name.
     */
    private void setData() {

        if (eventsData != null) {

            // Shows the name of the matching country; countryID below is copied whether or not a
            // match was found.
            for(CountryCodeData country: country){
                if(eventsData.country!=null  && country.id.equals(eventsData.country))
                    countryTV.setText(country.country_name);
            }
            countryID=eventsData.country;

            titleET.setText(eventsData.title);
            // The description is stored as HTML, so it is rendered through Html.fromHtml.
            desciptionET.setText(Html.fromHtml(eventsData.description));
            locationTV.setText(eventsData.location);

            // A null or empty coordinate becomes "0" before parsing, so latitude and longitude
            // fall back to 0.
            latitude = Double.parseDouble((eventsData.latitude!=null && !eventsData.latitude.isEmpty())?eventsData.latitude:"0");
            longitude = Double.parseDouble((eventsData.longitude!=null && !eventsData.longitude.isEmpty())?eventsData.longitude:"0");
            country_code = (eventsData.countryCode != null) ? eventsData.countryCode : "";

            // Setting the box also runs the listener from init, which hides or shows the payment
            // section.
            if(eventsData.isFree==1){
                freeCB.setChecked(true);
            }
            else {
                freeCB.setChecked(false);

                currencyTV.setText(eventsData.currency);
                
                if(eventsData.commission!=null){
                    commissionET.setText(eventsData.commission);
                }

                priceET.setText(eventsData.price);
            }

            starttimeTV.setText(eventsData.startDateTime);

            // Parsed so that an end date can be picked without picking the start again; if parsing
            // fails, startDateCalender keeps the current time from Calendar.getInstance.
            if(eventsData.startDateTime !=null && !eventsData.startDateTime.isEmpty()) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                startDateCalender = Calendar.getInstance();

                try {
                    startDateCalender.setTime(df.parse(eventsData.startDateTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Only the text is restored; endDateCalender stays null until an end is picked on this
            // screen.
            endTimeTV.setText(eventsData.endDateTime);

            totalTicketET.setText(eventsData.noOfTicket+"");
            availableTicketET.setText(eventsData.availableTickets+"");

            // Spinner positions are restored from the stored ids, the reverse of what
            // hitAddEventApi sends.
            stateSP.setSelection(eventsData.stateId);
            modelSP.setSelection(eventsData.typeId);

            // Loads the remote image, and Picasso shows the gray camera icon if loading fails.
            if (eventsData.imageFile != null && !eventsData.imageFile.isEmpty())
                Picasso.with(baseActivity).load(eventsData.imageFile).error(R.mipmap.ic_camera_gray).into(profilePicIV);
        }
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first leaves the done item as the only menu entry on this screen.
        menu.clear();
        menuInflater.inflate(R.menu.done_menu, menu);

    }

    @Override
    public void permGranted(int requestCode) {
        // Finishes the image pick that onClick could not start before the permission was granted.
        if (requestCode == 123) {
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
        }
    }

    @Override
    public void permDenied(int requestCode) {

    }


    @Override
    public void onImageSelected(String path, int requestCode) {
        // Compresses the picked image and writes it to a file; hitAddEventApi attaches that file,
        // and the bitmap becomes the preview.
        if (requestCode == 123) {
            Bitmap bitmap = ImageUtils.imageCompress(path);
            voucherImageFile = ImageUtils.bitmapToFile(bitmap, baseActivity);
            profilePicIV.setImageBitmap(bitmap);
        }
    }


    /**
     * Handles the place search started in onClick with code 10. It stores the place name, its
     * coordinates, and the country code looked up from those coordinates.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(baseActivity, data);
                locationTV.setText(place.getName().toString());
                latitude=place.getLatLng().latitude;
                longitude=place.getLatLng().longitude;
                country_code=googleApiHandle.getAddress(baseActivity,place.getLatLng()).country_code;

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                showToast(PlaceAutocomplete.getStatus(baseActivity, data).toString());
            }
        }
    }

}
