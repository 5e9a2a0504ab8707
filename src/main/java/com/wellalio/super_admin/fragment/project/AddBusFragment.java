/*
 * Runs a form that creates a bus record or, when arguments are passed, updates the one they carry.
 * On start it requests bus types and the first page of origin terminals. Every server reply comes
 * back to onSyncSuccess, which picks its branch by the reply's "url" and fills the shared lists,
 * spinners and ids. Each of the four schedule times is picked as a date and then a time. Both
 * steps share the time code and selectedCalendar, and a value is stored only once both steps pass
 * their checks. The done menu item runs validate and then hitAddEventApi, which sends every field
 * as "Bus[...]" request parameters.
 */
package com.wellalio.super_admin.fragment.project;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.SingleChoiceTerminalAdapter;
import com.wellalio.super_admin.data.AgentData;
import com.wellalio.super_admin.data.FlightData;
import com.wellalio.super_admin.data.HardwareData;
import com.wellalio.utils.ImageUtils;
import com.google.gson.Gson;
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
 * The fragment is its own click and checked-change listener, its own permission callback, its own
 * image-select callback and its own server callback. The views, the picked calendars and the ids
 * below are therefore shared across all of these callbacks.
 */
public class AddBusFragment extends BaseFragment implements BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {

    /**
     * Holds the inflated layout. onCreateView hands back this same view when it runs again, so
     * what the user typed stays in the fields.
     */
    private View view;
    private EditText titleET, commissionET, busNOET, durationET;
    private EditText totalTicketET, availableTicketET,priceET;
    private TextView currencyTV;
    private TextView destinationTV,originTV;
    private TextView startDateTV, endDateTV;
    private TextView returnStartDate, returnEndDate;
    private Spinner typeSP,stateSP,layoutSP;
    private CheckBox returnCB;
    private LinearLayout returnLL;
    /**
     * busTypeList and busTypeNames are filled in the same loop, one entry each per type. A type
     * spinner position therefore also serves as an index into busTypeList.
     */
    private ArrayList<AgentData> busTypeList = new ArrayList<>();
    private ArrayList<String> busTypeNames = new ArrayList<>();
    /**
     * True whenever the fragment has an arguments bundle. This switches on update mode: the
     * toolbar title, setData, matching of the stored origin and destination, and the update
     * endpoint.
     */
    private boolean isUpdate = false;
    private FlightData busDetail;
    private CircleImageView profilePicIV;
    /**
     * Stays null until an image has been picked. hitAddEventApi adds it to the request only when
     * it is set.
     */
    private File busImageFile;
    private ArrayList<String> currencyList = new ArrayList<>();
    /**
     * A value of 0 means no type has been chosen, and validate rejects the form in that case.
     */
    private int busTypeId;
    /**
     * currentCalender is set one minute after init runs and is the lower bound for the start and
     * end dates. mcurrentTime is set one minute before init and only seeds the hour and minute the
     * time picker opens with.
     */
    private Calendar currentCalender, mcurrentTime;
    /**
     * The date step creates this calendar and the time step that follows completes it. It is then
     * stored in one of the four calendars below if the checks pass.
     */
    private Calendar selectedCalendar;
    /**
     * Code for the value being picked: 0 is the start, 1 the end, 2 the return start and 3 the
     * return end.
     */
    private int time;
    /**
     * These stay null until a time is accepted or setData loads them. The date checks use null to
     * require that the earlier value is picked first.
     */
    private Calendar startDateCalender, endDateCalender;
    private Calendar rt_startDateCalender, rt_endDateCalender;
    /**
     * Set to 1 while the return box is checked and to 0 when it is not. It decides whether the
     * return dates are sent.
     */
    private int return_type;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Add Bus", true, true, true);
        // Needed so that onCreateOptionsMenu runs and adds the done item, which submits the form.
        setHasOptionsMenu(true);

        if (this.view == null) {
            this.view = inflater.inflate(R.layout.add_bus_fragment, container, false);

        }
        return this.view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any arguments bundle turns on update mode. busDetail comes from the "detail" key, and
        // setData checks it for null.
        if (getArguments() != null) {
            busDetail = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar("Update Bus", true, true, true);
        }
        init();
    }

    private void init() {

        // The lists and the paging state are reset here because the lists are fields. A repeated
        // init then starts again from the first terminal page.
        terminalList.clear();
        destinationList.clear();

        singleHit = false;
        page = 0;

        profilePicIV = (CircleImageView) view.findViewById(R.id.busCIV);

        titleET = (EditText) view.findViewById(R.id.titleET);
        commissionET = (EditText) view.findViewById(R.id.commissionET);
        busNOET = (EditText) view.findViewById(R.id.busNOET);

        totalTicketET = (EditText) view.findViewById(R.id.totalTicketET);
        durationET = (EditText) view.findViewById(R.id.durationET);
        availableTicketET = (EditText) view.findViewById(R.id.availableTicketET);

        destinationTV = (TextView) view.findViewById(R.id.destinationTV);
        originTV = (TextView) view.findViewById(R.id.originTV);
        priceET = (EditText) view.findViewById(R.id.fareET);
        startDateTV = (TextView) view.findViewById(R.id.startDateTV);
        endDateTV = (TextView) view.findViewById(R.id.endDateTV);
        returnStartDate = (TextView) view.findViewById(R.id.returnStartDateTV);
        returnEndDate = (TextView) view.findViewById(R.id.returnEndDateTV);
        currencyTV = (TextView)view.findViewById(R.id.currencyTV);

        returnLL = (LinearLayout) view.findViewById(R.id.returnLL);
        returnCB = (CheckBox) view.findViewById(R.id.returnCB);

        typeSP = (Spinner) view.findViewById(R.id.typeSP);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        layoutSP = (Spinner) view.findViewById(R.id.layoutSP);

        // The state spinner's position is sent as the state id, and setData restores it from
        // busDetail.stateId.
        ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter.createFromResource(baseActivity,
                R.array.event_state, android.R.layout.simple_spinner_item);

        stateSP.setAdapter(stateAdapter);

        // A new bus defaults to USD. In update mode setData puts in the stored currency instead.
        if(!isUpdate)
            currencyTV.setText("USD");


        startDateTV.setOnClickListener(this);
        endDateTV.setOnClickListener(this);
        profilePicIV.setOnClickListener(this);
        currencyTV.setOnClickListener(this);
        originTV.setOnClickListener(this);
        destinationTV.setOnClickListener(this);
        returnEndDate.setOnClickListener(this);
        returnStartDate.setOnClickListener(this);
        returnCB.setOnCheckedChangeListener(this);

        // Both requests run without waiting for each other, and their replies fill the lists in
        // onSyncSuccess. setData may therefore run before the type list has arrived.
        getBusTypes();

        // The one-minute offset matters for today. If init runs at 10:00:30, currentCalender is
        // 10:01:30. Picking today's date at 10:00:50 gives a selection at 10:00:50, which is not
        // after 10:01:30, so the date is rejected. Tomorrow passes.
        currentCalender = Calendar.getInstance();
        currentCalender.add(Calendar.MINUTE, 1);

        mcurrentTime = Calendar.getInstance();
        mcurrentTime.add(Calendar.MINUTE, -1);

        getTerminalList();

        // The spinner position indexes busTypeList directly. This holds because the names shown
        // in the spinner are added in the same loop and order as the types.
        typeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                busTypeId = busTypeList.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // In update mode this first call usually finds busTypeList still empty. The bus-type reply
        // calls setData again so the type spinner can be matched.
        if (isUpdate)
            setData();

    }

    private void getBusTypes() {
        // The reply is handled by the "api/bus/type" branch of onSyncSuccess.
        baseActivity.syncManager.sendToServer("api/bus/type", null, this);

    }

    public void getTerminalList() {
        // singleHit blocks a second request while one is in flight. It also stays true for good
        // once the last page has been loaded.
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/terminal/list?type=1"+"&page="+page, null, this);

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // return_type follows the box so that hitAddEventApi knows whether to send the return
        // dates. The setChecked calls in setData also pass through here.
        super.onCheckedChanged(buttonView,isChecked);
        if (isChecked) {
            return_type = 1;
            returnLL.setVisibility(View.VISIBLE);
        } else {
            return_type = 0;
            returnLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        baseActivity.hideSoftKeyboard();
        switch (v.getId()) {

            case R.id.busCIV:
                // Request code 123 links this check to permGranted and onImageSelected, which both
                // act only on 123.
                if (baseActivity.checkPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 123, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
                }
                break;

            case R.id.currencyTV:
                // The currency picker opens only when the stored currency list has at least one
                // entry. Otherwise the tap does nothing.
                if (baseActivity.getcurrencyListFromPrefStore() != null
                        && baseActivity.getcurrencyListFromPrefStore().size() > 0)
                    showCurrencyDialog();
                break;

            case R.id.originTV:
                // Origins can only be picked after at least one terminal page has arrived.
                if (terminalList.size() > 0) {
                    showOriginListDialog();
                }
                break;
            case R.id.destinationTV:
                // destinationList is filled only after an origin is picked and getDestination's
                // reply arrives, so the destination tap does nothing before that.
                if (destinationList.size() > 0) {
                    showTerminalListDialog();
                }
                break;

            // The argument is the time code: 0 and 1 are the outbound start and end, 2 and 3 the
            // return start and end.
            case R.id.startDateTV:
                showDatePickerDialog(0);
                break;

            case R.id.endDateTV:
                showDatePickerDialog(1);
                break;

            case R.id.returnStartDateTV:
                showDatePickerDialog(2);
                break;

            case R.id.returnEndDateTV:
                showDatePickerDialog(3);
                break;

            default:
                break;
        }
    }

    private void showCurrencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_currency));
        currencyList.clear();
        currencyList = baseActivity.getcurrencyListFromPrefStore();
        // The items array is built from currencyList, so the index the listener receives points at
        // the same entry in currencyList.
        builder.setItems(currencyList.toArray(new String[currencyList.size()]), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                currencyTV.setText(currencyList.get(which));
            }
        });
        builder.show();
    }

    /**
     * The dialog always opens on currentCalender's date. Its listener checks the picked date for
     * the current time code and, if the check passes, moves on to the time picker with the same
     * code.
     */
    private void showDatePickerDialog(final int time) {
        this.time = time;
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(baseActivity, R.style.animateDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // A new instance each time means a calendar already stored is never changed by a
                // later pick. getInstance carries the current time of day, which the time step
                // then overwrites for hour and minute.
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(year, monthOfYear, dayOfMonth);
                if (AddBusFragment.this.time == 0) {
                    if (currentCalender.before(selectedCalendar)) {
                        showTimePickerDialog(0);
                    } else {
                        showToast(getString(R.string.select_future_date));
                    }
                } else if (AddBusFragment.this.time == 1) {
                    // The end date needs a start to exist. Here it is compared only with
                    // currentCalender; the end-after-start rule is applied in the time step.
                    if (startDateCalender != null) {
                        if (currentCalender.before(selectedCalendar)) {
                            showTimePickerDialog(1);
                        } else {
                            showToast(getString(R.string.select_future_date));
                        }
                    } else {
                        showToast(getString(R.string.select_start_date_first));
                    }
                }else if (AddBusFragment.this.time == 2) {
                    if (endDateCalender != null) {
                        // A return start on the same day as the end passes here. Its exact time is
                        // then checked against the end time in the time step.
                        if (selectedCalendar.after(endDateCalender) || baseActivity.isSameDay(selectedCalendar, endDateCalender)) {
                            showTimePickerDialog(2);
                        } else {
                            showToast(getString(R.string.select_return_date_after_end_date_time));
                        }
                    } else showToast("Please firstly select start or end date");
                } else if (AddBusFragment.this.time == 3) {
                    // A return end on the same day as the return start, or a later day, passes
                    // here.
                    if (rt_startDateCalender != null) {
                        if (selectedCalendar.after(rt_startDateCalender) || baseActivity.isSameDay(selectedCalendar, rt_startDateCalender)) {
                            showTimePickerDialog(3);
                        } else {
                            showToast(getString(R.string.select_return_date_after_end_date_time));
                        }
                    } else {
                        showToast(getString(R.string.firstly_select_return_start_date));
                    }

                }
            }
        }, currentCalender.get(Calendar.YEAR), currentCalender.get(Calendar.MONTH), currentCalender.get(Calendar.DAY_OF_MONTH));
        mDatePickerDialog.show();
        // Clears the title the dialog shows on its own, so only the picker is visible.
        mDatePickerDialog.setTitle("");
    }

    /**
     * This overwrites this.time again with the same code, so the time listener writes into the
     * calendar that the date step just picked. That calendar is stored only once its time is
     * accepted.
     */
    private void showTimePickerDialog(final int time) {
        this.time = time;
        // Moves the seed time back one second on every opening. The hour and minute shown then
        // come from that adjusted value.
        mcurrentTime.add(Calendar.SECOND, -1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // Each branch copies the picked hour and minute into selectedCalendar. The
                // calendar is stored and its text field set only if the ordering check passes. The
                // text uses "yyyy-MM-dd HH:mm", and that text is what gets sent to the server.
                if (AddBusFragment.this.time == 0) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    // A start later than a chosen end is rejected.
                    if (endDateCalender != null && selectedCalendar.after(endDateCalender)) {
                        showToast("Please select future time");
                    } else {
                        startDateCalender = selectedCalendar;
                        startDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(startDateCalender.getTime()));
                    }
                } else if (AddBusFragment.this.time == 1) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    // Ordering uses strict before(), so an end equal to the start is allowed. With
                    // a start at 09:30, an end on the same day at 09:30 is accepted and 09:29 is
                    // rejected.
                    if (selectedCalendar.getTime().before(startDateCalender.getTime())) {
                        showToast("Please select future time");
                    } else {
                        endDateCalender = selectedCalendar;
                        endDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(endDateCalender.getTime()));
                    }
                } else if (AddBusFragment.this.time == 2) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    // The return start time is checked against the full end date and time, and
                    // must not be later than a chosen return end.
                    if (selectedCalendar.getTime().before(endDateCalender.getTime())
                            || (rt_endDateCalender != null && selectedCalendar.after(rt_endDateCalender))) {
                        showToast("Please select future time");
                    } else {
                        rt_startDateCalender = selectedCalendar;
                        returnStartDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(rt_startDateCalender.getTime()));
                    }
                } else if (AddBusFragment.this.time == 3) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    // A return end earlier than the return start is rejected. An equal time is
                    // accepted for the same reason as the outbound end.
                    if (selectedCalendar.getTime().before(rt_startDateCalender.getTime())) {
                        showToast("Please select future time");
                    } else {
                        rt_endDateCalender = selectedCalendar;
                        returnEndDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(rt_endDateCalender.getTime()));
                    }
                } else {
                    mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    mcurrentTime.set(Calendar.MINUTE, selectedMinute);
                }
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.show();
    }

    /**
     * Turns the layout spinner position into the code sent as "Bus[layout]": position 1 gives 22,
     * 2 gives 23, 3 gives 32 and 4 gives 33. Position 0, or any other position, gives 0.
     */
    private int getLayout(){
        if( layoutSP.getSelectedItemPosition() > 0){
            switch (layoutSP.getSelectedItemPosition()){
                case 1:
                    return 22;
                case 2:
                    return 23;

                case 3:
                    return 32;
                case 4:
                    return 33;
                default:
                    return 0;
            }
        }
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the done item does anything here. The method still returns true for every item, so
        // none are passed on.
        switch (item.getItemId()) {
            case R.id.done:
                baseActivity.hideSoftKeyboard();
                if (validate()) {
                    hitAddEventApi();
                }
                break;
        }
        return true;
    }

    /**
     * Checks the fields in a fixed order. It shows a toast for the first one that fails and
     * returns false. It returns true only when every check passes, and the return dates are
     * checked only while the return box is ticked.
     */
    private boolean validate() {

        if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_title));
        } else if (busNOET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_bus_number));
        }else if (currencyTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_currency));
        }else if (priceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_fare));
        }else if (commissionET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_commision));
        }
        else if (!baseActivity.isValidCommission(commissionET.getText().toString())) {
            showToast(getString(R.string.enter_valid_commision));
        }
        else if (originTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_origin_name));
        }
        else if (destinationTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_destination_name));
        }
        else if (totalTicketET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_total_tickets));
        }
        else if (availableTicketET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_available_tickets));
        }else if (new BigInteger(availableTicketET.getText().toString().trim()).compareTo(new BigInteger(totalTicketET.getText().toString().trim())) > 0) {
            showToast(getString(R.string.available_tickets_should_be_less_than_total_tickets));

        }else if (startDateTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_start_date));
        }else if (endDateTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_end_date));
        }
        else if (durationET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_duration));
        }
        else if (busTypeId == 0) {
            showToast(getString(R.string.choose_bus_type));
        } else if (returnCB.isChecked()) {
            if (returnStartDate.getText().toString().trim().isEmpty()) {
                showToast(getString(R.string.enter_return_start_date));
            } else if (returnEndDate.getText().toString().trim().isEmpty()) {
                showToast(getString(R.string.enter_return_end_date));
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Builds the request from the current view contents and the ids set by the origin and
     * destination dialogs or by setData. Update mode sends it to the update endpoint with
     * busDetail's id; otherwise it goes to the add endpoint.
     */
    private void hitAddEventApi() {
        RequestParams params = new RequestParams();
        params.put("Bus[title]", titleET.getText());
        params.put("Bus[bus_no]", busNOET.getText());
        params.put("Bus[origin]", terminalID);
        params.put("Bus[destination]", destinationID);
        params.put("Bus[start_date_time]", startDateTV.getText());
        params.put("Bus[end_date_time]", endDateTV.getText());
        params.put("Bus[duration]", durationET.getText());
        params.put("Bus[total_ticket]", totalTicketET.getText());
        params.put("Bus[available_ticket]", availableTicketET.getText());
        params.put("Bus[fare]", priceET.getText());
        params.put("Bus[commission]", commissionET.getText());
        params.put("Bus[currency]", currencyTV.getText());
        params.put("Bus[type_id]", busTypeId);
        params.put("Bus[layout]", getLayout());
        params.put("Bus[return_type]", return_type);
        // The state is sent as the spinner's raw position, and setData reads it back the same way.
        params.put("Bus[state_id]", stateSP.getSelectedItemPosition());

        if (return_type == 1) {
            params.put("Bus[return_start_date_time]", returnStartDate.getText());
            params.put("Bus[return_end_date_time]", returnEndDate.getText());
        }
        try {
            // If the file cannot be opened, the exception is caught below and the request is still
            // sent without an image.
            if (busImageFile != null) {
                params.put("Bus[image_file]", busImageFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/bus/update?id=" + busDetail.id, params, this);
        } else {
            baseActivity.syncManager.sendToServer("api/bus/add", params, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        // The parent handler runs first; the branches below then act on the reply by its "url"
        // value. A missing key throws a JSONException, which is caught at the end and printed, and
        // the screen is left as it was.
        super.onSyncSuccess(controller, action, status, response);
        try {

            if (response.getString("url").equalsIgnoreCase("api/bus/add")) {
                if (response.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Added");
                    // A successful add or update closes the form by going back.
                    baseActivity.onBackPressed();
                } else
                    showToast(response.optString("error"));
            }else if (response.getString("url").equalsIgnoreCase("api/bus/update")) {
                if (response.getInt("status") == 200) {
                    baseActivity.showToast("Successfully Updated");
                    baseActivity.onBackPressed();
                } else {
                    showToast(response.optString("error"));
                }
            }else if (response.getString("url").equalsIgnoreCase("api/bus/type")) {
                if (response.getInt("status") == 200) {
                    // Each item is parsed with Gson into an AgentData and added to the end of
                    // busTypeList. That list is not cleared here.
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AgentData busType = new Gson().fromJson(jsonArray.getJSONObject(i).toString(), AgentData.class);
                        busTypeList.add(busType);
                        // The name list grows in step with the type list. Spinner positions
                        // therefore line up with busTypeList indexes.
                        busTypeNames.add(busTypeList.get(i).name);
                    }
                    setSpinnerAdapter();
                    if (isUpdate) {
                        // Runs setData again now that the types exist, so the stored type id can
                        // be matched to a spinner position.
                        setData();
                    }
                } else {
                    showToast(response.optString("error"));
                }
            }else if (response.getString("url").equalsIgnoreCase("api/terminal/list")) {

                // Clears the in-flight guard first, so the next page can be requested even if the
                // status is not 200.
                singleHit = false;

                if (response.optInt("status") == 200) {
                    JSONArray input = response.getJSONArray("detail");
                    page++;
                    int totalCount = response.getInt("pageCount");

                    // page counts the pages loaded. With a pageCount of 3, page reaches 3 after
                    // the third reply, singleHit stays true and getTerminalList sends nothing
                    // more.
                    if (page >= totalCount)
                        singleHit = true;

                    for (int i = 0; i < input.length(); i++) {
                        JSONObject jsonobject = input.getJSONObject(i);
                        HardwareData mdata = new Gson().fromJson(jsonobject.toString(), HardwareData.class);
                        terminalList.add(mdata);

                        // In update mode this picks out the stored origin among the loaded
                        // terminals and restores both its id and its title.
                        if (isUpdate && busDetail.originId != null && !busDetail.originId.trim().isEmpty() &&
                                busDetail.originId.equals(String.valueOf(mdata.id))) {
                            terminalID = mdata.id;
                            originTV.setText(mdata.title);
                        }

                    }
                    // If the origin dialog has already been built, its adapter is refreshed so
                    // that pages arriving later show up in the open list.
                    if (builder != null && dialogAdapter != null) {
                        dialogAdapter.notifyDataSetChanged();
                    }

                } else {
                    baseActivity.showToast(response.getString("error"));
                }

            }else if (response.getString("url").equalsIgnoreCase("api/terminal/destination")) {

                // Cleared on every reply, so the list only holds destinations for the most
                // recently picked origin.
                destinationList.clear();

                if (response.optInt("status") == 200) {
                    JSONArray input = response.getJSONArray("detail");

                    for (int i = 0; i < input.length(); i++) {
                        JSONObject jsonobject = input.getJSONObject(i);
                        HardwareData mdata = new Gson().fromJson(jsonobject.toString(), HardwareData.class);
                        destinationList.add(mdata);

                        // In update mode this restores the stored destination's id and title once
                        // it shows up in the list.
                        if (isUpdate && busDetail.destinationID != null && !busDetail.destinationID.trim().isEmpty()
                                && busDetail.destinationID.equals(String.valueOf(mdata.id))) {

                            destinationID = mdata.id;
                            destinationTV.setText(mdata.title);
                        }

                    }

                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setSpinnerAdapter() {

        // A new adapter is built over busTypeNames on every bus-type reply. Spinner positions keep
        // matching busTypeList indexes.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(baseActivity,
                android.R.layout.simple_spinner_item, busTypeNames);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSP.setAdapter(adapter);
    }

    /**
     * builder and dialog are shared by the origin and destination dialogs. dialogAdapter stays
     * null until the origin dialog is first opened.
     */
    private AlertDialog.Builder builder;
    private Dialog dialog;

    private SingleChoiceTerminalAdapter dialogAdapter;
    /**
     * These ids are sent as the origin and destination. They are set by the list dialogs, by
     * setData, or by the update-mode matching in onSyncSuccess.
     */
    private int terminalID,destinationID;
    private int page = 0;

    /**
     * True while a terminal page request is in flight, or once every page has been loaded.
     */
    private boolean singleHit = false;

    /**
     * terminalList gathers origins across every loaded page. destinationList is replaced on each
     * destination reply.
     */
    private ArrayList<HardwareData> terminalList = new ArrayList<HardwareData>();
    private ArrayList<HardwareData> destinationList = new ArrayList<HardwareData>();


    private void showOriginListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_terminal));
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        builder.setView(view);

        ListView dialogLV = (ListView) view.findViewById(R.id.dialogLV);

        // The adapter is given the live terminalList, which is why notifyDataSetChanged in
        // onSyncSuccess can show pages that arrive later.
        dialogAdapter = new SingleChoiceTerminalAdapter(baseActivity, terminalList, this);

        dialogLV.setAdapter(dialogAdapter);
        dialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an origin clears the destination text and requests that origin's
                // destinations, so a new destination has to be chosen.
                HardwareData data = terminalList.get(position);
                originTV.setText(data.title);
                destinationTV.setText("");
                terminalID = data.id;

                getDestination();

                // Uses the shared dialog field, which at this point holds the dialog created just
                // below.
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();

    }
    private void showTerminalListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(R.string.select_destination);

        // The titles are copied when the dialog opens. The picked index then points at the same
        // entry in destinationList.
        String[] listItems = new String[destinationList.size()];
        for (int i = 0; i < destinationList.size(); i++) {
            listItems[i] = destinationList.get(i).title;
        }

        // An index of -1 opens the list with nothing preselected.
        builder.setSingleChoiceItems(listItems, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                destinationTV.setText(destinationList.get(which).title);
                destinationID = destinationList.get(which).id;
                dialog.dismiss();

            }
        });

        dialog = builder.create();
        dialog.show();

    }

    private void getDestination() {
        // The reply goes to the "api/terminal/destination" branch of onSyncSuccess, which refills
        // destinationList.
        baseActivity.syncManager.sendToServer("api/terminal/destination?id="+terminalID, null, this);
    }

    /**
     * Copies busDetail into the form in update mode. It may run twice: once from init and again
     * after the bus types arrive. The types have to be loaded before the type spinner can be
     * matched.
     */
    private void setData() {
        if (busDetail != null) {
            titleET.setText(busDetail.flightName);
            busNOET.setText(busDetail.flightnumber);
            priceET.setText(busDetail.total_price);
            originTV.setText(busDetail.origin);
            destinationTV.setText(busDetail.destination);
            // The ids arrive as text. A null or blank value becomes 0, and otherwise the text is
            // parsed as an int.
            terminalID = busDetail.originId!= null && !busDetail.originId.trim().isEmpty() ?
                    Integer.parseInt(busDetail.originId) :0;
            destinationID =  busDetail.destinationID!= null && !busDetail.destinationID.trim().isEmpty() ?
                    Integer.parseInt(busDetail.destinationID) :0;
            // The stored times are read as "yyyy-MM-dd HH:mm:ss" into the picker calendars, so the
            // ordering checks have bounds in update mode. If parsing fails, the calendar keeps the
            // current time from getInstance.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            if (busDetail.start_date_time != null && !busDetail.start_date_time.isEmpty()) {
                startDateCalender = Calendar.getInstance();
                try {
                    startDateCalender.setTime(sdf.parse(busDetail.start_date_time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (busDetail.commission != null)
                commissionET.setText(busDetail.commission);
            if (busDetail.end_date_time != null && !busDetail.end_date_time.isEmpty()) {
                endDateCalender = Calendar.getInstance();
                try {
                    endDateCalender.setTime(sdf.parse(busDetail.end_date_time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (busDetail.rt_StartDate != null && !busDetail.rt_StartDate.isEmpty()) {
                rt_startDateCalender = Calendar.getInstance();
                try {
                    rt_startDateCalender.setTime(sdf.parse(busDetail.rt_StartDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (busDetail.rt_EndDate != null && !busDetail.rt_EndDate.isEmpty()) {
                rt_endDateCalender = Calendar.getInstance();
                try {
                    rt_endDateCalender.setTime(sdf.parse(busDetail.rt_EndDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Ticking the box also fires onCheckedChanged, which sets return_type and the
            // section's visibility to match.
            if (busDetail.return_type == 1) {
                return_type = busDetail.return_type;
                returnLL.setVisibility(View.VISIBLE);
                returnCB.setChecked(true);
            } else {
                returnCB.setChecked(false);
            }

            if (busDetail.layout != null && !busDetail.layout.trim().isEmpty()){
               // layoutPosition() turns the stored layout code into a spinner position.
               layoutSP.setSelection(layoutPosition(Integer.parseInt(busDetail.layout)));
            }

            // The text fields get the server strings exactly as stored, not reformatted into the
            // picker's "yyyy-MM-dd HH:mm" form. Those strings are sent back unchanged unless a new
            // time is picked.
            startDateTV.setText(busDetail.start_date_time);
            currencyTV.setText(busDetail.currency);
            endDateTV.setText(busDetail.end_date_time);
            durationET.setText(busDetail.duration + "");
            returnStartDate.setText(busDetail.rt_StartDate);
            returnEndDate.setText(busDetail.rt_EndDate);
            totalTicketET.setText(busDetail.total_ticket + "");
            availableTicketET.setText(busDetail.available_ticket + "");
            stateSP.setSelection(busDetail.stateId);

            // Finds the position whose type id equals the stored one. When it matches, it sets the
            // spinner and busTypeId and leaves the method.
            for (int i = 0; i < busTypeList.size(); i++) {
                if (busTypeList.get(i).id == busDetail.type_id) {
                    typeSP.setSelection(i);
                    busTypeId = busDetail.type_id;
                    return;
                }
            }

            try {
                // The stored image is loaded into the round image view. If loading fails, Picasso
                // shows the gray camera icon instead.
                if (busDetail.imageFile != null)
                    Picasso.with(baseActivity)
                            .load(busDetail.imageFile)
                            .error(R.mipmap.ic_camera_gray)
                            .into(profilePicIV);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes any items already in the menu, so the form shows only the done item.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public void permGranted(int requestCode) {
        // Starts the same cropping image picker as onClick once the permissions from request 123
        // are granted.
        if (requestCode == 123) {
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
        }
    }

    @Override
    public void permDenied(int requestCode) {
    }

    @Override
    public void onImageSelected(String path, int requestCode) {
        // The picked image is compressed and written to a file kept in busImageFile for upload.
        // The same bitmap is shown in the round image view.
        if (requestCode == 123) {
            Bitmap bitmap = ImageUtils.imageCompress(path);
            busImageFile = ImageUtils.bitmapToFile(bitmap, baseActivity);
            profilePicIV.setImageBitmap(bitmap);
        }
    }

    // Maps a stored seat layout code to its spinner position, as getLayout reads it
    private int layoutPosition(int layout){
        // Codes other than these four map to position 0, "No layout".
        switch (layout){
            // For example, a stored code of 33 selects position 4, and getLayout turns position 4
            // back into 33 when the form is sent.
            case 22:
                return 1;
            case 23:
                return 2;
            case 32:
                return 3;
            case 33:
                return 4;
            default:
                return 0;
        }
    }

}
