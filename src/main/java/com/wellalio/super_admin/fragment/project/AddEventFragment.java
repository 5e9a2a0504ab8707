/*
 * Builds a form for creating an event, or for editing one when a parcelable "detail" argument is
 * passed, and sends it to the server. On setup it requests the country list and the category list.
 * Their responses arrive in onSyncSuccess, which fills the lists and, in edit mode, copies the
 * saved event into the form through setData. Clicks open pickers for the image, country, category,
 * place, currency and start or end date-time, and each picker writes its choice to a view and,
 * where needed, to an id field read at submit time. The done menu item runs validate and then
 * hitAddEventApi, and a successful add or update response shows a toast and goes back.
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
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.CountryCodeData;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.DialogCategoryExpandableAdapter;
import com.wellalio.super_admin.data.CategoryData;
import com.wellalio.super_admin.data.Child;
import com.wellalio.utils.ImageUtils;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.toxsl.volley.toolbox.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the permission callback and the image-selection callback, so the
 * storage/camera grant and the cropped image both come back here under request code 123.
 */
public class AddEventFragment extends BaseFragment implements BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {

    /**
     * The inflated layout, kept across onCreateView calls so the same view tree and its entered
     * values are reused when the fragment is shown again.
     */
    private View view;
    private EditText titleET, durationET, commissionET, venueET;
    private TextView countryTV, categoryTV, startTimeTV, endTimeTV, currencyTV, locationTV;
    private Spinner stateSP;
    private CircleImageView profileImageCIV;
    /**
     * currentCalender is fixed in init() and is the lower bound for both dates. startDateCalender
     * and endDateCalender stay null until a start or end is accepted, and the end picker needs a
     * non-null start.
     */
    private Calendar currentCalender, selectedCalendar, startDateCalender, endDateCalender;
    /**
     * Which picker is in use: 0 for the start, 1 for the end. It is written by both the date and
     * time picker methods and read in their listeners.
     */
    private int time;
    private DatePickerDialog datePickerDialog;
    /**
     * changeTime carries only the picked hour and minute and is used to format the time part of
     * the shown text. mcurrentTime gives the time picker's initial hour and minute.
     */
    private Calendar selectedTime, changeTime, mcurrentTime;
    ArrayList<CountryCodeData> country = new ArrayList<>();
    ArrayList<CategoryData> categoryDatas = new ArrayList<>();
    /**
     * Country names in the same order as the country list, so a dialog index selects the matching
     * id.
     */
    private String[] countryy;
    /**
     * Compressed image written by onImageSelected. It is required when creating, optional when
     * updating, and sent only if set.
     */
    private File eventImageFile;
    /**
     * Ids sent at submit time. Each starts empty and is filled by a dialog, by the first country
     * in the list, or by setData.
     */
    private String countryID = "", categoryID = "",country_code="";
    private AlertDialog dialog;
    private CheckBox freeCB;
    private LinearLayout paymentLL;
    /**
     * True only when a "detail" argument was given. It switches the title, the endpoint, the image
     * rule and how the loaded country list is applied.
     */
    private boolean isUpdate;
    private EventsData eventsData;
    private ArrayList<String> currencyList = new ArrayList<>();
    /**
     * Coordinates sent with the venue. They come from the place picker or from the saved venue,
     * with 0 when the saved value is null.
     */
    private double latitude, longitude;

    /**
     * Sets the toolbar and the options menu on every call, but inflates the layout only the first
     * time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.add_event), true, true, true);
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.superadmin_add_event_fragment, container, false);
        }
        return view;
    }

    /**
     * Arguments mean edit mode. The flag and eventsData must be set before init(), because init()
     * reads isUpdate to decide the currency default.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            eventsData = (EventsData) getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar("Update Event", true, true, true);
        }
        init();
    }

    /**
     * Binds the views, starts both list requests and records the reference times. The list
     * responses may arrive in either order; onSyncSuccess handles both orders.
     */
    private void init() {
        commissionET = (EditText) view.findViewById(R.id.commissionET);
        titleET = (EditText) view.findViewById(R.id.titleET);
        venueET = (EditText) view.findViewById(R.id.venueET);
        durationET = (EditText) view.findViewById(R.id.durationET);
        locationTV = (TextView) view.findViewById(R.id.locationTV);
        countryTV = (TextView) view.findViewById(R.id.countryTV);
        categoryTV = (TextView) view.findViewById(R.id.categoryTV);
        startTimeTV = (TextView) view.findViewById(R.id.startTimeTV);
        endTimeTV = (TextView) view.findViewById(R.id.endTimeTV);
        currencyTV = (TextView) view.findViewById(R.id.currencyTV);
        profileImageCIV = (CircleImageView) view.findViewById(R.id.profileImageCIV);
        stateSP = view.findViewById(R.id.stateSP);
        paymentLL = view.findViewById(R.id.paymentLL);
        freeCB = view.findViewById(R.id.paidCB);
        // Spinner entries come from the event_state array, and the selected position is sent as
        // the state id.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(baseActivity, R.array.event_state, android.R.layout.simple_spinner_item);
        stateSP.setAdapter(adapter);
        profileImageCIV.setOnClickListener(this);
        countryTV.setOnClickListener(this);
        categoryTV.setOnClickListener(this);
        locationTV.setOnClickListener(this);
        startTimeTV.setOnClickListener(this);
        endTimeTV.setOnClickListener(this);
        currencyTV.setOnClickListener(this);
        // New events default to USD. In edit mode the currency is left for setData to fill from
        // the saved event.
        if (!isUpdate)
            currencyTV.setText("USD");
        // The responses come back asynchronously to onSyncSuccess, since this fragment is the
        // callback.
        getCountryCode();
        getCategoryList();
        // Taken once here, so "future" in the pickers means later than the moment the form was set
        // up, not later than the moment of picking.
        currentCalender = Calendar.getInstance();
        selectedTime = Calendar.getInstance();
        changeTime = Calendar.getInstance();


        mcurrentTime = Calendar.getInstance();
        // A checked box marks the event as free, so the payment fields are hidden
        freeCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) paymentLL.setVisibility(View.GONE);
                else paymentLL.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setDummyData() {
        titleET.setText("XYZ Concert");
        durationET.setText("3");
        locationTV.setText("Mohali");
    }

    private void getCountryCode() {
        baseActivity.syncManager.sendToServer("api/country/list", null, this);
    }

    private void getCategoryList() {
        baseActivity.syncManager.sendToServer("api/event/category-list", null, this);
    }


    /**
     * Hides the keyboard first so the dialogs and pickers are not covered. Country and category
     * clicks do nothing until their lists have loaded.
     */
    @Override
    public void onClick(View view) {
        baseActivity.hideSoftKeyboard();
        switch (view.getId()) {
            case R.id.profileImageCIV:
                // Request code 123 is shared by permGranted() and onImageSelected(). Both this
                // direct path and the path after a permission grant crop the image.
                if (baseActivity.checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 123, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
                }
                break;
            case R.id.countryTV:
                if (country.size() > 0)
                    showCountryDialog();
                break;
            case R.id.categoryTV:
                if (categoryDatas.size() > 0)
                    showCategoryDialog();
                break;
            case R.id.locationTV:
                // The place search result comes back to onResult under request code 10.
                baseActivity.callGoogleSearch(10);
                break;
            case R.id.startTimeTV:
                showDatePickerDialog(0);
                break;
            case R.id.endTimeTV:
                showDatePickerDialog(1);
                break;
            case R.id.currencyTV:
                // The currency dialog opens only when the stored currency list is present and
                // non-empty.
                if (baseActivity.getcurrencyListFromPrefStore() != null && baseActivity.getcurrencyListFromPrefStore().size() > 0)
                    showCurrencyDialog();
                break;
        }
    }

    /**
     * The list is read again on each opening, and the tapped index is looked up in that same list
     * to set the text.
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
     * Stores the target (0 start, 1 end) and opens a date picker that starts on the init() date. A
     * valid date then leads on to the time picker.
     */
    private void showDatePickerDialog(final int i) {
        time = i;
        datePickerDialog = new DatePickerDialog(baseActivity, R.style.animateDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A fresh Calendar is made for each pick, so a start or end stored earlier is
                // never changed by a later pick. It keeps the current time of day, so choosing
                // today passes the before() check. For example, init at 10:00 and a pick at 10:05
                // give today 10:05, which is after 10:00.
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(year, monthOfYear, dayOfMonth);
                if (time == 0) {
                    if (currentCalender.before(selectedCalendar)) {
                        showTimePickerDialog(0);
                    } else {
                        showToast(getString(R.string.select_future_date));
                    }
                } else {
                    // In edit mode startDateCalender is null until a start is picked again,
                    // because setData fills only the text. So the end cannot be changed alone.
                    if (startDateCalender != null) {
                        if (currentCalender.before(selectedCalendar)) {
                            showTimePickerDialog(1);
                        } else {
                            showToast(getString(R.string.select_future_date));
                        }
                    } else {
                        showToast("Please select start date first");
                    }
                }
            }
        }, currentCalender.get(Calendar.YEAR), currentCalender.get(Calendar.MONTH), currentCalender.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
        // Called after show(), once the dialog exists, to clear the dialog's title.
        datePickerDialog.setTitle("");
    }

    /**
     * Opens a 24-hour time picker. The chosen hour and minute are merged into selectedCalendar,
     * which still holds the picked date, with seconds and milliseconds set to zero.
     */
    private void showTimePickerDialog(final int i) {
        time = i;
        // Each opening moves mcurrentTime back one second before its hour and minute seed the
        // picker.
        mcurrentTime.add(Calendar.SECOND, -1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // changeTime keeps the date from init() and gets only the picked time. Only its
                // time part is formatted, so the date in the text always comes from
                // selectedCalendar.
                changeTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                changeTime.set(Calendar.MINUTE, selectedMinute);
                changeTime.set(Calendar.SECOND, 0);
                selectedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                selectedTime.set(Calendar.MINUTE, selectedMinute);
                selectedTime.set(Calendar.SECOND, 0);
                selectedTime.set(Calendar.MILLISECOND, 0);

                if (time == 0) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    selectedCalendar.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);
                    // The start must be strictly after the init() time and before a chosen end.
                    // On rejection both the text and startDateCalender keep their previous values.
                    if (selectedCalendar.getTimeInMillis() > currentCalender.getTimeInMillis()) {
                        if (endDateCalender != null && !selectedCalendar.before(endDateCalender)) {
                            showToast(getString(R.string.end_time_should_be_more_than_start_time));
                        } else {
                            startDateCalender = selectedCalendar;
                            // Shown as "yyyy-MM-dd" from the picked date plus "HH:mm:ss" from the
                            // picked time, with seconds always 00. This text is what gets
                            // submitted as the start.
                            startTimeTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startDateCalender.getTime()) + " " + baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm:ss"));
                        }
                    } else {
                        showToast(getString(R.string.invalid_time));
                    }
                } else {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    selectedCalendar.set(Calendar.SECOND, 0);
                    selectedCalendar.set(Calendar.MILLISECOND, 0);
                    // The end must be strictly after the start. It is kept only when accepted.
                    if (startDateCalender.before(selectedCalendar)) {
                        endDateCalender = selectedCalendar;
                        // Same text format as the start. This text is sent as the end date-time.
                        endTimeTV.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(selectedCalendar.getTime()) + " " + baseActivity.changeDateFormatFromDate(changeTime.getTime(), "HH:mm:ss"));
                    } else {
                        showToast(getString(R.string.end_time_should_be_more_than_start_time));
                    }
                }
            }
        }, hour, minute, true);
        mTimePicker.show();
    }

    /**
     * Returns true for every item. Only the done item triggers validation and the request.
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

    /**
     * Checks the fields in a fixed order, shows a toast for the first one that fails and returns
     * false. It returns true only when all pass. Currency and commission are checked only when the
     * free box is unchecked. Duration is only checked for being non-blank.
     */
    private boolean validate() {
        // An image is needed only when creating. An update may keep the image already on the
        // server.
        if (!isUpdate && eventImageFile == null) {
            baseActivity.showToast(getString(R.string.please_upload_event_image));
        } else if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_title));
        } else if (venueET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_venue_name));
        } else if (countryTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.choose_country));
        } else if (categoryTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.choose_category));
        } else if (locationTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.plz_enter_address));
        } else if (!freeCB.isChecked() && currencyTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_currency));
        } else if (!freeCB.isChecked() && commissionET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_commision));
        } else if (!freeCB.isChecked() && !baseActivity.isValidCommission(commissionET.getText().toString())) {
            showToast(getString(R.string.enter_valid_commision));
        } else if (startTimeTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_start_time));
        } else if (endTimeTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_end_time));
        } else if (durationET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_duration));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Puts the form into multipart parameters named in Model[field] form and posts them to the add
     * endpoint, or to the update endpoint with the event id.
     */
    private void hitAddEventApi() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("Event[title]", titleET.getText());
        requestParams.put("EventVenue[name]", venueET.getText());
        requestParams.put("Event[country]", countryID);
        requestParams.put("EventVenue[location]", locationTV.getText());
        requestParams.put("EventVenue[latitude]", latitude);
        requestParams.put("EventVenue[longitude]", longitude);
        requestParams.put("EventVenue[country_code]", country_code);
        requestParams.put("Event[start_date_time]", startTimeTV.getText());
        requestParams.put("Event[end_date_time]", endTimeTV.getText());
        requestParams.put("Event[duration]", durationET.getText());
        requestParams.put("Event[category_id]", categoryID);
        // Sends the spinner's zero-based position as the state. setData restores the spinner from
        // stateId with the same index, so the two stay in step.
        requestParams.put("Event[state_id]", stateSP.getSelectedItemPosition());

        // Free events send no commission or currency. is_free is sent in both cases, as 1 or 0.
        if (!freeCB.isChecked()) {
            requestParams.put("Event[commission]", commissionET.getText());
            requestParams.put("Event[currency]", currencyTV.getText());
        }

        requestParams.put("Event[is_free]", freeCB.isChecked() ? 1 : 0);


        // If the file cannot be opened, the exception is only printed and the request is still
        // sent without the image.
        try {
            if (eventImageFile != null)
                requestParams.put("File[image_file]", eventImageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/event/update?id=" + eventsData.id, requestParams, this);
        } else {
            baseActivity.syncManager.sendToServer("api/event/add", requestParams, this);
        }
    }

    /**
     * Sends each response by the "url" it echoes back. A JSONException is printed and ends
     * handling for that response.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        try {
            // The country response needs the contains() test first and then an exact match. Any
            // other url falls through to the else-if branches below.
            if (jsonObject.optString("url").contains("country/list")) {
                if (jsonObject.getString("url").equalsIgnoreCase("api/country/list")) {
                    // The list is cleared before the status check, so a failed reload leaves it
                    // empty and the country dialog will not open.
                    country.clear();
                    if (jsonObject.getInt("status") == 200) {
                        JSONArray jsonArray = jsonObject.optJSONArray("detail");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject countryspinObject = jsonArray.optJSONObject(i);
                            CountryCodeData data = new CountryCodeData(Parcel.obtain());
                            data.id = countryspinObject.optString("id");
                            data.country_name = countryspinObject.optString("country_name");
                            data.country_code = countryspinObject.optString("dial_code");
                            country.add(data);
                        }
                        // In edit mode the saved event is applied. Otherwise the first country
                        // becomes the default for both the text and the id.
                        if (isUpdate)
                            setData();
                        else {
                            countryTV.setText(country.get(0).country_name);
                            countryID = country.get(0).id;
                        }
                    } else {
                        showToast(jsonObject.optString("error"));
                    }
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/event/category-list")) {
                // Each entry is parsed with Gson into a CategoryData that includes its child list.
                categoryDatas.clear();
                if (jsonObject.getInt("status") == 200) {
                    JSONArray jsonArray = jsonObject.optJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject categoryObj = jsonArray.optJSONObject(i);
                        categoryDatas.add(parseCategory(categoryObj));
                    }
                    // The category name of the saved event needs this list, which may come after the countries.
                    if (isUpdate && country.size() > 0) setData();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/event/add")) {
                if (jsonObject.getInt("status") == 200) {
                    // Reads the new id only to confirm that "detail" holds an object with an id. A
                    // missing key throws and skips the toast and the return.
                    jsonObject.getJSONObject("detail").getInt("id");
                    baseActivity.showToast("Successfully Added");
                    baseActivity.onBackPressed();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/event/update")) {
                if (jsonObject.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Updated");
                    baseActivity.onBackPressed();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies eventsData into the form. It can run more than once, and each run overwrites the same
     * views. It reads the current country and category lists, so names are filled only for lists
     * already loaded.
     */
    private void setData() {
        if (eventsData != null) {
            for (CountryCodeData data : country) {
                // Shows the name of the country whose id matches the saved country. If nothing
                // matches, the text is left as it was.
                if ((eventsData.country != null) && (data.id.equals(eventsData.country))) {
                    countryTV.setText(data.country_name);
                }
            }
            if (eventsData.category_id != null) {
                for (CategoryData data : categoryDatas) {
                    // Matches the saved category against each top-level id, and against the
                    // children of groups that do not match themselves. A category_id of 0 matches
                    // nothing and leaves categoryID empty. For example, 7 gives "7".
                    if (eventsData.category_id != 0 && eventsData.category_id.equals(data.id)) {
                        categoryTV.setText(data.name);
                    } else {
                        for (Child child : data.child) {
                            if (eventsData.category_id != 0 && eventsData.category_id.equals(child.id))
                                categoryTV.setText(child.name);
                        }
                    }
                }
                if (eventsData.category_id != 0)
                    categoryID = eventsData.category_id + "";
            }
            countryID = eventsData.country;
            titleET.setText(eventsData.title);
            // Checking or unchecking the box also fires its listener, which hides or shows the
            // payment fields.
            if (eventsData.isFree == 1)
                freeCB.setChecked(true);
            else {
                freeCB.setChecked(false);
                currencyTV.setText(eventsData.currency);
                if (eventsData.commission != null)
                commissionET.setText(eventsData.commission);
            }
            // londonVenue is checked before eventVenue, and the two use different address fields.
            // With neither present, only the event's own location text is shown, and the
            // coordinates and country code stay as they were.
            if (eventsData.londonVenue != null) {
                locationTV.setText(eventsData.londonVenue.address);
                venueET.setText(eventsData.londonVenue.name);
                // A null coordinate parses from "0", so the field becomes 0.0 instead of throwing.
                latitude = Double.parseDouble(eventsData.londonVenue.latitude != null ? eventsData.londonVenue.latitude : "0");
                longitude = Double.parseDouble(eventsData.londonVenue.longitude != null ? eventsData.londonVenue.longitude : "0");
                country_code = eventsData.londonVenue.countryCode != null ? eventsData.londonVenue.countryCode : "";
            } else if (eventsData.eventVenue != null) {
                locationTV.setText(eventsData.eventVenue.location);
                venueET.setText(eventsData.eventVenue.name);
                latitude = Double.parseDouble(eventsData.eventVenue.latitude != null ? eventsData.eventVenue.latitude : "0");
                longitude = Double.parseDouble(eventsData.eventVenue.longitude != null ? eventsData.eventVenue.longitude : "0");
                country_code = eventsData.eventVenue.countryCode != null ? eventsData.eventVenue.countryCode : "";
            } else {
                locationTV.setText(eventsData.location);
            }
            startTimeTV.setText(eventsData.startDateTime);
            endTimeTV.setText(eventsData.endDateTime);
            if (eventsData.duration != null)
            durationET.setText(eventsData.duration);
            stateSP.setSelection(eventsData.stateId);
            // The server image loads only when a URL is present. If loading fails, a camera
            // placeholder is shown.
            if (eventsData.imageFile != null && !eventsData.imageFile.isEmpty())
                Picasso.with(baseActivity).
                        load(eventsData.imageFile).error(R.mipmap.ic_camera_gray).
                        into(profileImageCIV);
        }
    }

    /**
     * Turns the JSON object back into text so that Gson can map it onto CategoryData.
     */
    private CategoryData parseCategory(JSONObject categoryObj) throws JSONException {
        Gson gson = new Gson();
        return gson.fromJson(categoryObj.toString(), CategoryData.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by other screens, so only the done menu is shown.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    /**
     * Runs after the storage and camera permissions are granted and starts the same cropped image
     * picker as the direct path in onClick.
     */
    @Override
    public void permGranted(int requestCode) {
        if (requestCode == 123) {
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
        }
    }

    @Override
    public void permDenied(int requestCode) {

    }

    /**
     * Builds the name array in list order, so the tapped index points to both the name and its id.
     */
    private void showCountryDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseActivity);
        alertDialog.setTitle(getString(R.string.country));
        countryy = new String[country.size()];
        for (int i = 0; i < country.size(); i++) {
            countryy[i] = (country.get(i).country_name);
        }
        alertDialog.setItems(countryy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                countryID = country.get(which).id;
                countryTV.setText(countryy[which]);
            }
        });

        alertDialog.show();
    }

    /**
     * Shows the categories as an expandable list with every group that has children opened. Only a
     * childless group or a child can be chosen, and a choice sets both the text and categoryID.
     */
    private void showCategoryDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(baseActivity);
        alertDialog.setTitle("Category");
        View convertView = baseActivity.inflater.inflate(R.layout.dialog_exapandable_list, null);
        alertDialog.setView(convertView);
        ExpandableListView lv = (ExpandableListView) convertView.findViewById(R.id.expandableCatLV);
        DialogCategoryExpandableAdapter categoryAdapter = new DialogCategoryExpandableAdapter(baseActivity, categoryDatas);
        lv.setAdapter(categoryAdapter);
        for (int i = 0; i < categoryDatas.size(); i++) {
            if (categoryDatas.get(i).child.size() > 0)
                lv.expandGroup(i);
        }
        lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group with children is not selectable. Returning false lets the list expand or
                // collapse it as usual.
                if (categoryDatas.get(groupPosition).child.size() == 0) {
                    categoryTV.setText(categoryDatas.get(groupPosition).name);
                    categoryID = categoryDatas.get(groupPosition).id + "";
                    dialog.dismiss();
                }
                return false;
            }
        });

        lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                categoryTV.setText(categoryDatas.get(groupPosition).child.get(childPosition).name);
                categoryID = categoryDatas.get(groupPosition).child.get(childPosition).id + "";
                // dialog is assigned from create() before show(), so it always refers to this
                // dialog when a click arrives.
                dialog.dismiss();
                return true;
            }
        });
        // The dialog is kept in a field so the list listeners above can dismiss it.
        dialog = alertDialog.create();
        dialog.show();

    }

    /**
     * Handles the cropped image. It is compressed, saved to a file for upload, and shown as the
     * preview.
     */
    @Override
    public void onImageSelected(String path, int requestCode) {
        if (requestCode == 123) {
            Bitmap bitmap = ImageUtils.imageCompress(path);
            eventImageFile = ImageUtils.bitmapToFile(bitmap, baseActivity);
            profileImageCIV.setImageBitmap(bitmap);
        }
    }

    /**
     * Handles the place search started with request code 10. On success it sets the place name,
     * the coordinates and the country code derived from them. On an error result it shows the
     * status as a toast, and a cancel changes nothing.
     */
    public void onResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(baseActivity, intent);
                locationTV.setText(place.getName().toString());
                latitude = place.getLatLng().latitude;
                longitude = place.getLatLng().longitude;
                country_code = googleApiHandle.getAddress(baseActivity, place.getLatLng()).country_code;


            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                showToast(PlaceAutocomplete.getStatus(baseActivity, intent).toString());
            }
        }
    }
}
