/*
 * Shows a form for creating a boat record, or for editing one when the fragment receives
 * arguments, and posts it to the server. onViewCreated switches to update mode and calls init,
 * which binds the views, requests the boat types and the first terminal page, and fills the fields
 * from the passed detail. Every server reply comes back through onSyncSuccess, which branches on
 * the reply's "url" value to fill the type spinner, the paged terminal list and the destination
 * list. The date and time pickers share the time field and selectedCalendar to fill four date
 * slots, each checked against the slots before it. The done menu item runs validate and then
 * hitAddEventApi, which sends the form as Boat[...] parameters to the add or update endpoint.
 */
package com.wellalio.super_admin.fragment.boat;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBoatFragment extends BaseFragment implements BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {
    /**
     * Root view of the form. onCreateView inflates it only while it is null, and init looks up
     * every child view inside it.
     */
    private View view;

    private CircleImageView profilePicIV;
    /**
     * Written by onImageSelected. hitAddEventApi sends it as Boat[image_file] only when it is
     * non-null, so a form with no picked image sends no image part.
     */
    private File boatImageFile;
    private EditText commissionET;
    private EditText titleET;
    private EditText boatNOET;
    private EditText totalTicketET;
    private EditText priceET;
    private EditText durationET;
    private EditText availableTicketET;
    private TextView destinationTV;
    private TextView originTV;
    private TextView startDateTV;
    private TextView endDateTV;
    private TextView currencyTV;
    private Spinner layoutSP;

    private Spinner typeSP;

    /**
     * boatTypeList and boatTypeNames are filled together from the "api/boat/type" reply, so index
     * i in one matches index i in the other and a type spinner position indexes both.
     */
    private ArrayList<AgentData> boatTypeList = new ArrayList<>();
    private ArrayList<String> boatTypeNames = new ArrayList<>();
    /**
     * Read from the "detail" argument. setData copies its fields into the form, and its id picks
     * the update URL.
     */
    private FlightData boatDetail;
    private boolean isUpdate = false;
    private ArrayList<String> currencyList = new ArrayList<>();

    /**
     * currentCalender is the time init ran plus one minute, and it is the lower bound for the
     * start and end dates. mcurrentTime is that time minus one minute, and it seeds the hour and
     * minute shown in the time picker.
     */
    private Calendar currentCalender,mcurrentTime;
    /**
     * Rebuilt by every onDateSet and then given its time in onTimeSet. On success it is stored by
     * reference into one of the four slot calendars, and the next date pick makes a new instance,
     * so the stored slots stay separate.
     */
    private Calendar selectedCalendar;
    private Calendar startDateCalender;
    private Calendar endDateCalender;

    private AlertDialog.Builder builder;
    /**
     * Slot the open picker is filling: 0 start, 1 end, 2 return start, 3 return end. Both picker
     * methods set it, and their listeners read it back through AddBoatFragment.this.
     */
    private int time;

    private EditText nameET;

    /**
     * page is the next terminal page to request. singleHit blocks getTerminalList while a request
     * is pending, and stays true for good once page reaches the server's pageCount.
     */
    private int page = 0;
    private boolean singleHit = false;
    /**
     * Grows by one page of terminals per successful "api/terminal/list" reply and is never cleared
     * here.
     */
    private ArrayList<HardwareData> terminalList = new ArrayList<>();
    private Dialog dialog;
    /**
     * Replaced on every "api/terminal/destination" reply, so it only holds the destinations of the
     * last requested terminal.
     */
    private ArrayList<HardwareData> destinationList = new ArrayList<>();
    private TextView returnStartDate, returnEndDate;
    private Calendar rt_endDateCalender, rt_startDateCalender;
    private LinearLayout returnLL;
    private CheckBox returnCB;
    /**
     * Kept in step with returnCB by onCheckedChanged. It is sent as Boat[return_type], and when it
     * is 1 the return dates are sent as well.
     */
    private int return_type = 0;
    private int boatTypeId;
    private EditText seatET;
    private Spinner stateSP;
    /**
     * Created each time the origin dialog opens. onSyncSuccess refreshes it when more terminal
     * pages arrive while it exists.
     */
    private SingleChoiceTerminalAdapter dialogAdapter;
    /**
     * Terminal ids, not display text. They are sent as Boat[origin] and Boat[destination], and
     * terminalID also picks which destinations getDestination requests.
     */
    private int terminalID;
    private int destinationID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.add_boat), true, true, true);
        // Needed so that onCreateOptionsMenu adds the done item, which onOptionsItemSelected
        // handles.
        setHasOptionsMenu(true);
        // Reuses a view inflated by an earlier call instead of inflating a new one.
        if (view == null) {
            view = inflater.inflate(R.layout.superadmin_add_boat_layout, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any non-null arguments bundle switches the form to update mode and changes the toolbar
        // title, whether or not it holds "detail".
        if (getArguments() != null) {
            boatDetail = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar(getString(R.string.update_boat), true, true, true);
        }
        // Runs after the arguments are read, because init branches on isUpdate for the default
        // currency and for setData.
        init();
    }

    /**
     * Wires the form and starts its loading. The two list requests are asynchronous, so setData
     * here fills everything except the type spinner, which is filled again once the types arrive.
     */
    private void init() {
        profilePicIV = (CircleImageView) view.findViewById(R.id.busCIV);
        nameET = (EditText) view.findViewById(R.id.nameET);
        titleET = (EditText) view.findViewById(R.id.titleET);
        commissionET = (EditText) view.findViewById(R.id.commissionET);
        boatNOET = (EditText) view.findViewById(R.id.boatNOET);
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
        currencyTV = (TextView) view.findViewById(R.id.currencyTV);
        returnLL = (LinearLayout) view.findViewById(R.id.returnLL);
        returnCB = (CheckBox) view.findViewById(R.id.returnCB);

        typeSP = (Spinner) view.findViewById(R.id.typeSP);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        layoutSP = (Spinner) view.findViewById(R.id.layoutSP);

        // The state spinner's position is sent unchanged as Boat[state_id], and setData selects it
        // by stateId, so a position and a state id are the same number.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(baseActivity, R.array.event_state, android.R.layout.simple_spinner_item);
        stateSP.setAdapter(adapter);

        // A new boat defaults to USD. In update mode setData fills the currency from the record
        // instead.
        if (!isUpdate) {
            currencyTV.setText("USD");

        }
        // The fragment is the listener for each tappable view, and onClick dispatches on the view
        // id.
        startDateTV.setOnClickListener(this);
        endDateTV.setOnClickListener(this);
        profilePicIV.setOnClickListener(this);
        currencyTV.setOnClickListener(this);
        originTV.setOnClickListener(this);
        destinationTV.setOnClickListener(this);
        returnEndDate.setOnClickListener(this);
        returnStartDate.setOnClickListener(this);
        // Registered before setData runs, so setData's returnCB.setChecked call also goes through
        // onCheckedChanged.
        returnCB.setOnCheckedChangeListener(this);

        getBoatTypes();

        currentCalender = Calendar.getInstance();
        // One minute ahead of now. A picked start or end date must come after this moment.
        currentCalender.add(Calendar.MINUTE,+1);
        mcurrentTime = Calendar.getInstance();
        // Pulled back one minute. showTimePickerDialog takes a further second off it every time it
        // opens.
        mcurrentTime.add(Calendar.MINUTE,-1);
        // Requests page 0. onSyncSuccess advances page for each successful reply.
        getTerminalList();
        if (isUpdate) {
            setData();
        }
        // Sets boatTypeId whenever a type spinner row is selected, whether by the user or by
        // setData's setSelection.
        typeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // boatTypeId holds the id of the chosen boat type, not the stateSP position.
                // validate rejects 0, and it is sent as Boat[type_id].
                boatTypeId = boatTypeList.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Sends at most one terminal-list request at a time. singleHit is set here and cleared by the
     * reply in onSyncSuccess unless the last page was reached.
     */
    public void getTerminalList() {
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/terminal/list?type=0&page=" + page, null, this);
        }
    }

    private void getBoatTypes() {
        // The reply fills boatTypeList and the type spinner in onSyncSuccess.
        baseActivity.syncManager.sendToServer("api/boat/type", null, this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking hides the return section. Any return dates already picked stay in their text
        // views and calendars, but hitAddEventApi sends them only when return_type is 1.
        super.onCheckedChanged(buttonView, isChecked);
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
        // The keyboard is hidden before any dialog opens for every tapped view.
        baseActivity.hideSoftKeyboard();
        switch (v.getId()) {
            case R.id.busCIV:
                // Request code 123 is shared with permGranted and onImageSelected. If the
                // permissions are already held the picker starts here; otherwise permGranted
                // starts it after they are granted.
                if (baseActivity.checkPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 123, this)) {
                    new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();
                }
                break;
            case R.id.currencyTV:
                // Tapping does nothing until the stored currency list exists and has at least one
                // entry.
                if (baseActivity.getcurrencyListFromPrefStore() != null && baseActivity.getcurrencyListFromPrefStore().size() > 0) {
                    showCurrencyDialog();
                }
                break;
            case R.id.originTV:
                // The origin dialog opens only after at least one terminal page has loaded.
                if (terminalList.size() > 0) {
                    showOriginListDialog();
                }
                break;
            case R.id.destinationTV:
                // Destinations exist only after an origin is picked, because getDestination is
                // only called from the origin dialog.
                if (destinationList.size() > 0) {
                    showTerminalListDialog();
                }
                break;
            case R.id.startDateTV:
                // The argument is the slot number that onDateSet and onTimeSet branch on.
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
        }
    }

    // Origin terminal list
    private void showOriginListDialog() {
        // Kept in a field because onSyncSuccess checks builder together with dialogAdapter before
        // refreshing the open list.
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_terminal));
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        builder.setView(view);
        ListView listView = (ListView) view.findViewById(R.id.dialogLV);
        // The adapter is built over terminalList, and onSyncSuccess notifies it when later pages
        // are appended.
        dialogAdapter = new SingleChoiceTerminalAdapter(baseActivity, terminalList, this);
        listView.setAdapter(dialogAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HardwareData bean = terminalList.get(position);
                originTV.setText(bean.title);
                // Picking a new origin clears the destination text and reloads the destinations.
                // destinationID keeps its old value, but validate requires destinationTV text, so
                // a destination has to be picked again before submitting.
                destinationTV.setText("");
                terminalID = bean.id;
                getDestination();
                dialog.dismiss();
            }
        });
        // Stored in the shared dialog field so the item listener above can dismiss it.
        dialog = builder.create();
        dialog.show();
    }

    // Destination list (based on the selected terminal)
    private void showTerminalListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(R.string.select_destination);
        // Titles are copied once when the dialog opens, and which indexes destinationList in the
        // same order. The -1 passed to setSingleChoiceItems leaves no row preselected.
        String[] list = new String[destinationList.size()];
        for (int i = 0; i < destinationList.size(); i++) {
            list[i] = destinationList.get(i).title;
        }
        builder.setSingleChoiceItems(list, -1, new DialogInterface.OnClickListener() {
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

    // Get destinations of the selected terminal
    private void getDestination() {
        // The reply replaces destinationList in onSyncSuccess. In update mode the same reply also
        // re-matches the stored destination id.
        baseActivity.syncManager.sendToServer("api/terminal/destination?id=" + terminalID, null, this);
    }

    private void showCurrencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_currency));
        currencyList.clear();
        // The field is pointed at the stored list each time the dialog opens, so which indexes the
        // same list the names array was built from. A setItems dialog closes by itself when a row
        // is tapped.
        currencyList = baseActivity.getcurrencyListFromPrefStore();
        String[] names = currencyList.toArray(new String[currencyList.size()]);
        builder.setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                currencyTV.setText(currencyList.get(which));
            }
        });
        builder.show();
    }

    /**
     * Opens a date picker on currentCalender's date and checks the picked day for the given slot
     * before chaining to the time picker. Start and end must come after currentCalender; end also
     * needs a start. Return start must fall on or after the end's day, and return end on or after
     * the return start's day. A failed check shows a toast and leaves every slot unchanged.
     */
    private void showDatePickerDialog(int time) {
        this.time = time;
        DatePickerDialog dialog = new DatePickerDialog(baseActivity,R.style.animateDialog , new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // getInstance keeps the current time of day and set changes only the date. Picking
                // today therefore passes the check against currentCalender only once more than a
                // minute has passed since init.
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(year, month, day);
                if (AddBoatFragment.this.time == 0) {
                    if (currentCalender.before(selectedCalendar)) {
                        showTimePickerDialog(0);
                    } else {
                        showToast(getString(R.string.select_future_date));
                    }
                } else if (AddBoatFragment.this.time == 1) {
                    // Only checks that a start exists. The check that the end is not before the
                    // start runs in onTimeSet, after the hour is known.
                    if (startDateCalender != null) {
                        if (currentCalender.before(selectedCalendar)) {
                            showTimePickerDialog(1);
                        } else {
                            showToast(getString(R.string.select_future_date));
                        }
                    } else {
                        showToast(getString(R.string.select_start_date_first));
                    }
                } else if (AddBoatFragment.this.time == 2) {
                    if (endDateCalender != null) {
                        // Compares days only. isSameDay lets the same day as the end pass here,
                        // and onTimeSet then rejects a return start earlier than the end time.
                        if (selectedCalendar.after(endDateCalender) || baseActivity.isSameDay(selectedCalendar, endDateCalender)) {
                            showTimePickerDialog(2);
                        } else {
                            showToast(getString(R.string.select_return_date_after_end_date_time));
                        }
                    } else {
                        showToast(getString(R.string.please_firstly_selct_start_or_end_date));
                    }
                } else if (AddBoatFragment.this.time == 3) {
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

        }, currentCalender.get(Calendar.YEAR), currentCalender.get(Calendar.MONTH), currentCalender.get(Calendar.DATE));
        dialog.show();
        // Clears the title after show.
        dialog.setTitle("");
    }

    /**
     * Seeds the picker from mcurrentTime, then writes the picked hour and minute into
     * selectedCalendar and stores it in the slot when it passes that slot's order check. For
     * example, if init ran at 10:30:15, mcurrentTime starts at 10:29:15 and the first picker opens
     * showing 10:29.
     */
    private void showTimePickerDialog(int time) {
        this.time = time;
        // Each opening moves the seed back one more second, so mcurrentTime drifts earlier the
        // more often the picker is used.
        mcurrentTime.add(Calendar.SECOND,-1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                if (AddBoatFragment.this.time == 0) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    selectedCalendar.set(Calendar.MINUTE, minute);
                    // A start later than a chosen end is rejected, leaving the text and
                    // startDateCalender unchanged.
                    if (endDateCalender != null && selectedCalendar.after(endDateCalender)) {
                        showToast(getString(R.string.select_future_time));
                    } else {
                        startDateCalender = selectedCalendar;
                        // This "yyyy-MM-dd HH:mm" text is what hitAddEventApi sends as the start
                        // time. Locale.US keeps the digits ASCII.
                        startDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(startDateCalender.getTime()));
                    }
                } else if (AddBoatFragment.this.time == 1) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    selectedCalendar.set(Calendar.MINUTE, minute);
                    // A rejected time leaves both the text and endDateCalender unchanged.
                    if (selectedCalendar.getTime().before(startDateCalender.getTime())) {
                        showToast(getString(R.string.select_future_time));
                    } else {
                        endDateCalender = selectedCalendar;
                        endDateTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(endDateCalender.getTime()));
                    }
                } else if (AddBoatFragment.this.time == 2) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    selectedCalendar.set(Calendar.MINUTE, minute);

                    // endDateCalender is non-null because onDateSet checks it before opening slot
                    // 2. A return start must lie between the end and any return end already
                    // chosen; equal times pass.
                    if (selectedCalendar.getTime().before(endDateCalender.getTime())
                            || (rt_endDateCalender != null && selectedCalendar.after(rt_endDateCalender))) {
                        showToast(getString(R.string.select_future_time));
                    } else {
                        rt_startDateCalender = selectedCalendar;
                        returnStartDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(rt_startDateCalender.getTime()));
                    }
                } else if (AddBoatFragment.this.time == 3) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, hour);
                    selectedCalendar.set(Calendar.MINUTE, minute);
                    // rt_startDateCalender is non-null because onDateSet checks it before opening
                    // slot 3.
                    if (selectedCalendar.getTime().before(rt_startDateCalender.getTime())) {
                        showToast(getString(R.string.select_future_time));
                    } else {
                        rt_endDateCalender = selectedCalendar;
                        returnEndDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(rt_endDateCalender.getTime()));
                    }
                } else {
                    mcurrentTime.set(Calendar.HOUR_OF_DAY, hour);
                    mcurrentTime.set(Calendar.MINUTE, minute);
                }
            }
        }, hour, minute, true);// 24 hour time
        mTimePicker.show();
    }

    /**
     * Turns the layout spinner position into the code sent as Boat[layout]. Position 0, or any
     * position above 4, gives 0. layoutPosition does the reverse mapping.
     */
    private int getLayout() {
        if (layoutSP.getSelectedItemPosition() > 0) {
            switch (layoutSP.getSelectedItemPosition()) {
                case 1:
                    //22 Comprise of 2*2
                    return 22;

                case 2:
                    //23 Comprise of 2*3
                    return 23;

                case 3:
                    //32 Comprise of 3*2
                    return 32;

                case 4:
                    //33 Comprise of 3*3
                    return 33;
            }
        }
        return 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done item submits, and only after validate passes. The method returns true for
        // every item.
        if (item.getItemId() == R.id.done) {
            baseActivity.hideSoftKeyboard();
            if (validate()) {
                hitAddEventApi();
            }
        }
        return true;
    }

    /**
     * Checks the fields in a fixed order and shows the toast for the first one that fails, so that
     * order decides which message the user sees. The return dates are required only while returnCB
     * is checked.
     */
    private boolean validate() {
        if (nameET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_company_name));
        } else if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_terminal_name));
        } else if (boatNOET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_boat_number));
        } else if (currencyTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_currency));
        } else if (priceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_fare));
        } else if (commissionET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_commision));
        } else if (!baseActivity.isValidCommission(commissionET.getText().toString())) {
            showToast(getString(R.string.enter_valid_commision));
        } else if ((originTV.getText().toString().trim().isEmpty())) {
            showToast(getString(R.string.please_enter_origin_name));
        } else if ((destinationTV.getText().toString().trim().isEmpty())) {
            showToast(getString(R.string.please_enter_destination_name));
        } else if (totalTicketET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_total_tickets));
        } else if (availableTicketET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_available_tickets));
        } else if (new BigInteger(availableTicketET.getText().toString().trim()).compareTo(new BigInteger(totalTicketET.getText().toString().trim())) > 0) {
            showToast(getString(R.string.available_tickets_should_be_less_than_total_tickets));
        } else if ((startDateTV.getText().toString().trim().isEmpty())) {
            showToast(getString(R.string.enter_start_date));
        } else if ((endDateTV.getText().toString().trim().isEmpty())) {
            showToast(getString(R.string.enter_end_date));
        } else if (durationET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_duration));
        } else if (boatTypeId == 0) {
            showToast(getString(R.string.choose_boat_type));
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
     * Builds the multipart parameters from the form and posts them. Text fields go as their
     * current text, origin, destination and type go as ids, and state goes as the spinner
     * position. The reply comes back through onSyncSuccess under the add or update url.
     */
    private void hitAddEventApi() {
        RequestParams params = new RequestParams();

        params.put("Boat[title]", nameET.getText());
        params.put("Boat[terminal]", titleET.getText());
        params.put("Boat[boat_no]", boatNOET.getText());
        params.put("Boat[origin]", terminalID);
        params.put("Boat[destination]", destinationID);
        params.put("Boat[start_date_time]", startDateTV.getText());
        params.put("Boat[end_date_time]", endDateTV.getText());
        params.put("Boat[duration]", durationET.getText());
        params.put("Boat[total_ticket]", totalTicketET.getText());
        params.put("Boat[available_ticket]", availableTicketET.getText());
        params.put("Boat[fare]", priceET.getText());
        params.put("Boat[commission]", commissionET.getText());
        params.put("Boat[currency]", currencyTV.getText());
        params.put("Boat[type_id]", boatTypeId);
        params.put("Boat[layout]", getLayout());
        params.put("Boat[return_type]", return_type);
        params.put("Boat[state_id]", stateSP.getSelectedItemPosition());
        // Return dates are sent only for a return trip, even if the text views still hold values
        // from before returnCB was unchecked.
        if (return_type == 1) {
            params.put("Boat[return_start_date_time]", returnStartDate.getText());
            params.put("Boat[return_end_date_time]", returnEndDate.getText());
        }


        // If the image file cannot be opened, the stack trace is printed and the request is still
        // sent without an image.
        try {
            if (boatImageFile != null)
                params.put("Boat[image_file]", boatImageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // An update appends the record id to the URL, and the server's reply url is then compared
        // against "api/boat/update" without the query.
        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/boat/update?id=" + boatDetail.id, params, this);
        } else {
            baseActivity.syncManager.sendToServer("api/boat/add", params, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject rp) throws JSONException {
        // Every reply is routed by its "url" string to the matching branch. A JSONException in any
        // branch is caught and printed, so a bad reply leaves the form as it was.
        super.onSyncSuccess(controller, action, status, rp);
        try {
            if (rp.getString("url").equalsIgnoreCase("api/boat/add")) {
                // On success the fragment leaves through onBackPressed. On failure it stays open
                // with the server's error text.
                if (rp.getInt("status") == 200) {
                    baseActivity.showToast(baseActivity.getString(R.string.successfully_added));
                    baseActivity.onBackPressed();
                } else {
                    showToast(rp.optString("error"));
                }
            } else if (rp.getString("url").equalsIgnoreCase("api/boat/update")) {
                if (rp.getInt("status") == 200) {
                    baseActivity.showToast(baseActivity.getString(R.string.successfully_updated));
                    baseActivity.onBackPressed();
                } else {
                    showToast(rp.optString("error"));
                }
            } else if (rp.getString("url").equalsIgnoreCase("api/boat/type")) {
                if (rp.getInt("status") == 200) {
                    Gson gson = new Gson();
                    JSONArray detailArray = rp.getJSONArray("detail");
                    for (int i = 0; i < detailArray.length(); i++) {
                        // boatTypeNames is kept parallel to boatTypeList, so a spinner
                        // position indexes both. The get(i) lookup pairs correctly only while
                        // boatTypeList starts empty.
                        boatTypeList.add(gson.fromJson(detailArray.getJSONObject(i).toString(), AgentData.class));
                        boatTypeNames.add(boatTypeList.get(i).name);
                    }
                    setSpinnerAdapter();
                    // setData runs again here because the type spinner can only be preselected
                    // once boatTypeList is filled. The earlier call from init runs before the
                    // list arrives.
                    if (isUpdate) {
                        setData();
                    }
                } else {
                    showToast(rp.optString("error"));
                }
            }else if (rp.getString("url").equalsIgnoreCase("api/terminal/list")) {
                // Cleared first so the next page can be requested. Example: with pageCount 3, the
                // replies move page from 0 to 1, 2 and then 3, and at 3 singleHit stays true so no
                // further requests go out. A failed reply leaves page unchanged.
                singleHit = false;
                if (rp.optInt("status") == 200) {
                    JSONArray detailArray = rp.getJSONArray("detail");
                    page++;
                    int pageCount = rp.getInt("pageCount");
                    if (page >= pageCount) {
                        singleHit = true;
                    }

                    Gson gson = new Gson();
                    JSONObject obj;
                    for (int i = 0; i < detailArray.length(); i++) {
                        obj = detailArray.getJSONObject(i);
                        HardwareData bean = gson.fromJson(obj.toString(), HardwareData.class);
                        terminalList.add(bean);

                        // In update mode the stored origin id, held as a string, is compared with
                        // each loaded terminal id, and a match sets both terminalID and originTV.
                        if (isUpdate && this.boatDetail.originId != null && !this.boatDetail.originId.trim().isEmpty()) {
                            if (this.boatDetail.originId.equals(String.valueOf(bean.id))) {
                                terminalID = bean.id;
                                originTV.setText(bean.title);
                            }
                        }
                    }

                    // Refreshes the origin dialog's list when a page arrives after that dialog was
                    // built.
                    if (builder != null && dialogAdapter != null) {
                        dialogAdapter.notifyDataSetChanged();
                    }

                } else {
                    baseActivity.showToast(rp.getString("error"));
                }
            }else if (rp.getString("url").equalsIgnoreCase("api/terminal/destination")) {
                // Cleared before the status check, so a failed reply leaves no destinations to
                // choose from.
                destinationList.clear();
                if (rp.optInt("status") == 200) {
                    JSONArray detailArray = rp.getJSONArray("detail");
                    Gson gson = new Gson();
                    JSONObject obj;
                    for (int i = 0; i < detailArray.length(); i++) {
                        obj = detailArray.getJSONObject(i);
                        HardwareData bean = gson.fromJson(obj.toString(), HardwareData.class);
                        destinationList.add(bean);

                        // In update mode, a destination whose id matches the stored one is
                        // selected again in destinationID and destinationTV.
                        if (isUpdate && this.boatDetail.destinationID != null && !this.boatDetail.destinationID.trim().isEmpty()) {
                            if (this.boatDetail.destinationID.equals(String.valueOf(bean.id))) {
                                destinationID = bean.id;
                                destinationTV.setText(bean.title);
                            }
                        }
                    }
                } else {
                    baseActivity.showToast(rp.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows boatTypeNames in the type spinner. A Spinner reports its first selection through
     * onItemSelected after layout, so boatTypeId can take the first type's id without a tap.
     */
    private void setSpinnerAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(baseActivity, android.R.layout.simple_spinner_item, boatTypeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSP.setAdapter(adapter);
    }

    /**
     * Copies the record into the form. It runs from init and again after the types load, and the
     * type loop is the only part that can succeed only on the second run. Dates are parsed as
     * "yyyy-MM-dd HH:mm:ss" into the slot calendars so the picker checks have bounds, while the
     * text views show the raw strings.
     */
    private void setData() {
        if (boatDetail != null) {
            nameET.setText(boatDetail.flightName);
            titleET.setText(boatDetail.terminal);
            boatNOET.setText(boatDetail.flightnumber);
            priceET.setText(boatDetail.total_price);
            originTV.setText(boatDetail.origin);
            destinationTV.setText(boatDetail.destination);

            // Empty or missing ids become 0. The terminal-list and destination replies may later
            // overwrite these with a matched id.
            terminalID=  (boatDetail.originId != null && !boatDetail.originId.trim().isEmpty()) ? Integer.parseInt(boatDetail.originId) : 0;
            destinationID = (boatDetail.destinationID != null && !boatDetail.destinationID.trim().isEmpty()) ? Integer.parseInt(boatDetail.destinationID) : 0;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            if (boatDetail.start_date_time != null && !boatDetail.start_date_time.isEmpty()) {
                startDateCalender = Calendar.getInstance();
                try {
                    // If parsing fails the trace is printed and the calendar keeps the current
                    // time from getInstance.
                    startDateCalender.setTime(dateFormat.parse(boatDetail.start_date_time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (boatDetail.commission != null) {
                commissionET.setText(boatDetail.commission);
            }
            if (boatDetail.end_date_time != null && !boatDetail.end_date_time.isEmpty()) {
                endDateCalender = Calendar.getInstance();
                try {
                    endDateCalender.setTime(dateFormat.parse(boatDetail.end_date_time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (boatDetail.rt_StartDate != null && !boatDetail.rt_StartDate.isEmpty()) {
                rt_startDateCalender = Calendar.getInstance();
                try {
                    rt_startDateCalender.setTime(dateFormat.parse(boatDetail.rt_StartDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (boatDetail.rt_EndDate != null && !boatDetail.rt_EndDate.isEmpty()) {
                rt_endDateCalender = Calendar.getInstance();
                try {
                    rt_endDateCalender.setTime(dateFormat.parse(boatDetail.rt_EndDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // setChecked also runs onCheckedChanged, which sets return_type and the section's
            // visibility to match.
            if (boatDetail.return_type == 1) {
                return_type = boatDetail.return_type;
                returnLL.setVisibility(View.VISIBLE);
                returnCB.setChecked(true);
            } else {
                returnCB.setChecked(false);
            }

            if (boatDetail.layout != null && !boatDetail.layout.trim().isEmpty()) {
                // The saved code is mapped back to a spinner position. For example, code 32
                // selects position 3, which getLayout turns back into 32.
                layoutSP.setSelection(layoutPosition(Integer.parseInt(boatDetail.layout)));
            }

            startDateTV.setText(boatDetail.start_date_time);
            currencyTV.setText(boatDetail.currency);
            endDateTV.setText(boatDetail.end_date_time);
            durationET.setText("" + boatDetail.duration);
            returnStartDate.setText(boatDetail.rt_StartDate);
            returnEndDate.setText(boatDetail.rt_EndDate);
            totalTicketET.setText("" + boatDetail.total_ticket);
            availableTicketET.setText("" + boatDetail.available_ticket);
            // The state id is used directly as the spinner position, matching how hitAddEventApi
            // sends the position.
            stateSP.setSelection(boatDetail.stateId);

            // Matching by id sets both the spinner position and boatTypeId. Until the types are
            // loaded the loop finds nothing and boatTypeId stays 0.
            for (int i = 0; i < boatTypeList.size(); i++) {
                if (boatTypeList.get(i).id == boatDetail.type_id) {
                    typeSP.setSelection(i);
                    boatTypeId = boatDetail.type_id;
                    return;
                }
            }

            // A type match returns early above, so the image loads only on a run where no type
            // matched. The run from init, made before the types arrive, is such a run. The image
            // is loaded from boatDetail.imageFile, and the camera icon is shown if loading fails.
            try {
                if (boatDetail.imageFile != null) {
                    Picasso.with(baseActivity)
                            .load(boatDetail.imageFile)
                            .error(R.mipmap.ic_camera_gray).into(profilePicIV);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items added by other menus before inflating done_menu.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public void permDenied(int requestCode) {

    }

    @Override
    public void permGranted(int requestCode) {
        // Starts the same cropped image picker that onClick starts when the permissions were
        // already held.
        if (requestCode == 123) {
            new ImageUtils.ImageSelect.Builder(baseActivity, this, 123).crop(true).start();

        }
    }

    @Override
    public void onImageSelected(String path, int requestCode) {
        if (requestCode == 123) {
            // The selected image is compressed, written to a file for upload, and the same bitmap
            // is shown as the preview.
            Bitmap bm = ImageUtils.imageCompress(path);
            boatImageFile = ImageUtils.bitmapToFile(bm, baseActivity);
            profilePicIV.setImageBitmap(bm);
        }
    }

    /**
     * Maps a saved layout code to a spinner position, as getLayout reads it: 22 gives 1, 23 gives
     * 2, 32 gives 3, and 33 gives 4. Any other code gives 0, "No layout".
     */
    private int layoutPosition(int layoutId) {
        switch (layoutId) {
            case 22:
                //22 Comprise of 2*2
                return 1;

            case 23:
                //23 Comprise of 2*3
                return 2;

            case 32:
                //32 Comprise of 3*2
                return 3;

            case 33:
                //33 Comprise of 3*3
                return 4;
                default:return 0;

        }
    }

}
