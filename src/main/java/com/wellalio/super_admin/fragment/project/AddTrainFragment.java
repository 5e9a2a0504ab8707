/*
 * Drives a form that creates a new train record or edits an existing one, then sends it to the
 * server. When arguments are present, the fragment switches to update mode and later fills the
 * form from the passed record. Each request passes the fragment as callback, and every reply comes
 * back into onSyncSuccess, which branches on the reply's "url" field. The cabin-class reply fills
 * the spinner and then loads the record. Choosing an origin terminal requests that terminal's
 * destinations. Departure and arrival are each picked as a date, then a time. The done menu item
 * runs validate and then posts to the add or update endpoint.
 */
package com.wellalio.super_admin.fragment.project;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.SingleChoiceTerminalAdapter;
import com.wellalio.super_admin.data.AgentData;
import com.wellalio.super_admin.data.AirportData;
import com.wellalio.super_admin.data.FlightData;
import com.wellalio.super_admin.data.HardwareData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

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
 * Most state lives in fields shared between dialog callbacks and server replies, so the order in
 * which the user picks values and replies arrive decides what gets sent.
 */
public class AddTrainFragment extends BaseFragment {
    private EditText commissionET;
    private EditText titleET;
    private EditText trainNOET;
    private EditText totalTicketET, availableTicketET;
    private TextView departTV, arrivalTV;
    private TextView currencyTV, destinationTV, originTV;
    private EditText priceET;
    private Spinner cabinSP, stateSP;
    private DatePickerDialog datePickerDialog;
    /**
     * startDateCalender and endDateCalender hold the accepted departure and arrival. mcurrentTime
     * only supplies the hour and minute preset in the time picker.
     */
    private Calendar startDateCalender, endDateCalender, mcurrentTime;
    /**
     * selectedCalendar carries the picked date from the date dialog into the time dialog.
     * currentCalender, set one minute ahead of init time, is the lower bound for picked dates.
     */
    private Calendar selectedCalendar, currentCalender;
    /**
     * Mode flag shared by both pickers: 0 means departure and 1 means arrival.
     */
    private int time;
    /**
     * Zero means no cabin class is chosen, and validate refuses to pass while it stays zero.
     */
    private int cabinClassId;
    /**
     * Cached root view, reused by onCreateView so the inflation runs only once.
     */
    private View view;
    /**
     * Cabin classes parsed as AgentData. They are index-aligned with cabinClassStringList, which
     * feeds the spinner.
     */
    private ArrayList<AgentData> cabinClassList = new ArrayList<>();
    private ArrayList<String> cabinClassStringList = new ArrayList<>();
    private boolean isUpdate;
    private FlightData trainDetail;
    private ArrayList<AirportData> airporList = new ArrayList<>();
    /**
     * Replaced by the stored currency list each time the currency dialog opens. Dialog item
     * indexes point into it.
     */
    private ArrayList<String> currencyList = new ArrayList<>();
    /**
     * Index of the next terminal page to request, incremented after each successful list reply.
     */
    private int page = 0;
    /**
     * Blocks terminal-list requests while one is in flight. It stays true for good once the last
     * page has arrived.
     */
    private boolean singleHit=false;
    /**
     * The origin or destination dialog that is showing, so the item-click handlers can dismiss it.
     */
    private Dialog dialog;

    /**
     * Id of the chosen origin terminal, sent as Train[origin] and used as the destination query
     * id.
     */
    private int terminalID;
    /**
     * Grows across pages and backs the origin dialog's adapter.
     */
    private ArrayList<HardwareData> terminalList = new ArrayList<>();
    private SingleChoiceTerminalAdapter dialogAdapter;
    /**
     * Set by whichever list dialog was built last. The terminal reply uses it to decide whether an
     * adapter refresh is needed.
     */
    private AlertDialog.Builder builder;
    private int destinationID;
    /**
     * Emptied and refilled on every destination reply.
     */
    private ArrayList<HardwareData> destinationList = new ArrayList<>();


    /**
     * Sets the toolbar and turns on the options menu so the done item appears. The layout is
     * inflated only on the first call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.add_train), true, true, true);
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.add_train_fragment, container, false);
        }
        return view;
    }

    /**
     * Update mode has to be decided before init runs, because init and the later cabin-class reply
     * both read isUpdate.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any non-null arguments bundle turns on update mode, whether or not it holds "detail".
        if (getArguments() != null) {
            trainDetail = getArguments().getParcelable("detail");
            isUpdate = true;
            ((BaseActivity) getActivity()).setToolbar("Update Train", true, true, true);
        }
        init();
    }

    /**
     * Binds the views and routes clicks on the five text fields to onClick. It also starts the
     * cabin-class and first terminal-page requests.
     */
    private void init() {
        commissionET = (EditText) view.findViewById(R.id.commissionET);
        titleET = (EditText) view.findViewById(R.id.titleET);
        trainNOET = (EditText) view.findViewById(R.id.trainNOET);
        totalTicketET = (EditText) view.findViewById(R.id.totalTicketET);
        availableTicketET = (EditText) view.findViewById(R.id.availableTicketET);
        destinationTV = (TextView) view.findViewById(R.id.destinationTV);
        originTV = (TextView) view.findViewById(R.id.originTV);
        priceET = (EditText) view.findViewById(R.id.fareET);
        departTV = (TextView) view.findViewById(R.id.departTV);
        arrivalTV = (TextView) view.findViewById(R.id.arrivalTV);
        currencyTV = (TextView) view.findViewById(R.id.currencyTV);
        cabinSP = (Spinner) view.findViewById(R.id.cabinSP);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        // The state spinner's position itself is sent as Train[state_id], and setData selects by
        // stateId. So the order of the array entries stands for the state values.
        ArrayAdapter stateAdapter = ArrayAdapter.createFromResource(baseActivity, R.array.event_state, android.R.layout.simple_spinner_item);
        stateSP.setAdapter(stateAdapter);
        departTV.setOnClickListener(this);
        arrivalTV.setOnClickListener(this);
        currencyTV.setOnClickListener(this);
        originTV.setOnClickListener(this);
        destinationTV.setOnClickListener(this);

        // When the reply arrives it fills the cabin spinner and, in update mode, calls setData.
        getCabinClass();
        // New records default to USD. In update mode setData supplies the currency.
        if (!isUpdate) {
            currencyTV.setText("USD");
        }
        // A picked date keeps the current clock time, so it is compared against this moment. A
        // later day always passes, an earlier day always fails, and today passes only after more
        // than a minute has gone by since init.
        currentCalender = Calendar.getInstance();
        currentCalender.add(Calendar.MINUTE, 1);
        // One minute before init time, used as the time picker's starting hour and minute.
        mcurrentTime = Calendar.getInstance();
        mcurrentTime.add(Calendar.MINUTE, -1);
        cabinSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes cabinClassList. The selected class's id is kept in
                // cabinClassId, and that value is sent as cabin_class.
                cabinClassId = cabinClassList.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Requests terminal page 0. Later pages come only through further getTerminalList calls.
        getTerminalList();
    }

    /**
     * Puts fixed sample text into title, number, ticket counts and price, and touches no other
     * field.
     */
    private void setDummyData() {
        titleET.setText("Metro train");
        trainNOET.setText("346");
        totalTicketET.setText("20");
        availableTicketET.setText("10");
        priceET.setText("200");

    }

    /**
     * Takes no parameters. The reply is handled in the "api/train/cabin-class" branch of
     * onSyncSuccess.
     */
    private void getCabinClass() {
        baseActivity.syncManager.sendToServer("api/train/cabin-class", null, this);
    }

    /**
     * Asks for the current page of type-2 terminals. For example, the first call sends page 0 and
     * sets singleHit. A second call before the reply does nothing, and a reply with pageCount 1
     * moves page to 1, which keeps singleHit true and stops further requests.
     */
    public void getTerminalList() {
        if (!singleHit) {
            singleHit=true;
            baseActivity.syncManager.sendToServer("api/terminal/list?type=2&page=" + page, null, this);
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any dialog opens, whichever view was clicked.
        baseActivity.hideSoftKeyboard();

            switch (view.getId()) {
                case R.id.departTV:
                    showDatePickerDialog(0);
                    break;
                case R.id.arrivalTV:
                    showDatePickerDialog(1);
                    break;
                case R.id.currencyTV:
                    // The currency dialog opens only when the stored currency list exists and has
                    // at least one entry.
                    if (baseActivity.getcurrencyListFromPrefStore()!=null&&baseActivity.getcurrencyListFromPrefStore().size()>0){
                        showCurrencyDialog();
                    }
                    break;
                case R.id.originTV:
                    // The origin list needs at least one terminal page loaded. The destination
                    // list needs an origin to have been picked and a non-empty destination reply.
                    if (terminalList.size() > 0) {
                        showOriginListDialog();
                    }
                    break;
                case R.id.destinationTV:
                    if (destinationList.size() > 0) {
                        showTerminalListDialog();
                    }
                    break;
            }

    }

    /**
     * Builds a plain item list from the stored currencies. A tapped entry's text goes straight
     * into currencyTV, which is sent as Train[currency].
     */
    private void showCurrencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_currency));

        currencyList.clear();
        currencyList = baseActivity.getcurrencyListFromPrefStore();

        CharSequence charSequence[] = currencyList.toArray(new String[currencyList.size()]);
        builder.setItems(charSequence, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                currencyTV.setText(currencyList.get(which));
            }
        });
        builder.show();
    }

    /**
     * Records the mode, then opens a date picker preset to currentCalender's date. Only a date
     * that passes the future check goes on to the time picker.
     */
    private void showDatePickerDialog(int i) {
        time = i;
        datePickerDialog = new DatePickerDialog(baseActivity, R.style.animateDialog, new DatePickerDialog.OnDateSetListener() {
            // The three ints are year, zero-based month and day, which match Calendar.set(year,
            // month, day).
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.set(i, i1, i2);
                if (time == 0) {
                    if (currentCalender.before(selectedCalendar)) {
                        showTimePickerDialog(0);
                    } else {
                        showToast(getString(R.string.select_future_date));
                    }

                } else if (time == 1) {
                    // An arrival can only be picked after a departure exists, either chosen here
                    // or loaded by setData.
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
        datePickerDialog.setTitle("");
    }

    /**
     * Applies the picked hour and minute to selectedCalendar and accepts or rejects them against
     * the other endpoint. The preset time is shown in 24-hour form.
     */
    private void showTimePickerDialog(int i) {
        time = i;
        // Each call moves mcurrentTime back one second, so the preset stays about a minute before
        // init time.
        mcurrentTime.add(Calendar.SECOND,-1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                if (time == 0) {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    // A departure later than a chosen arrival is rejected and the field is left
                    // unchanged.
                    if (endDateCalender != null && selectedCalendar.after(endDateCalender)) {
                        showToast("Please select future time");
                    } else {
                        // Keeping the reference is enough, because each date pick creates a new
                        // selectedCalendar instead of changing this one.
                        startDateCalender = selectedCalendar;
                        // The text shown is the exact value later sent as Train[departure_time].
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                        departTV.setText(simpleDateFormat.format(startDateCalender.getTime()));
                    }
                } else {
                    selectedCalendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                    selectedCalendar.set(Calendar.MINUTE, selectedMinute);
                    // Only a strictly earlier arrival is rejected. For example, departure at 10:00
                    // and arrival at 10:00 on the same day is accepted.
                    if (selectedCalendar.getTime().before(startDateCalender.getTime())) {
                        showToast("Please select future time");
                    } else {
                        endDateCalender = selectedCalendar;
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                        arrivalTV.setText(simpleDateFormat.format(endDateCalender.getTime()));
                    }
                }
            }
        }, hour, minute, true);
        mTimePicker.show();
    }


    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done item triggers a save, yet the method returns true for every item, so all
        // selections count as handled here.
        if (item.getItemId() == R.id.done) {
            baseActivity.hideSoftKeyboard();
            if (validate()) {
                hitAddEventApi();
            }
        }
        return true;
    }

    /**
     * Checks the fields in a fixed order and shows a toast for the first one that fails. Every
     * path returns false except the final cabin-class check.
     */
    private boolean validate() {
        if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_title));
        } else if (trainNOET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_train_number));
        } else if (originTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_origin_name));
        } else if (destinationTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_destination_name));
        } else if (totalTicketET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_total_tickets));
        } else if (availableTicketET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_available_tickets));
        } else if (new BigInteger(availableTicketET.getText().toString().trim()).compareTo(new BigInteger(totalTicketET.getText().toString().trim())) > 0) {
            showToast(getString(R.string.available_tickets_should_be_less_than_total_tickets));
        } else if (departTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_start_time));
        } else if (arrivalTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_end_time));
        } else if (commissionET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_commision));
        } else if (!baseActivity.isValidCommission(commissionET.getText().toString())) {
            showToast(getString(R.string.enter_valid_commision));
        } else if (currencyTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_currency));
        } else if (priceET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.enter_price));
        } else if (cabinClassId != 0) {
            return true;
        } else {
            showToast(getString(R.string.choose_cabin_class));
        }
        return false;
    }

    /**
     * Sends the form fields under Train[...] keys. Origin and destination go as the stored ids,
     * not as the shown titles.
     */
    private void hitAddEventApi() {
        RequestParams params = new RequestParams();
        params.put("Train[name]", titleET.getText());
        params.put("Train[train_number]", trainNOET.getText());
        params.put("Train[origin]", terminalID);
        params.put("Train[destination]", destinationID);
        params.put("Train[departure_time]", departTV.getText());
        params.put("Train[arrival_time]", arrivalTV.getText());
        params.put("Train[total_ticket]", totalTicketET.getText());
        params.put("Train[available_ticket]", availableTicketET.getText());
        params.put("Train[currency]", currencyTV.getText());
        params.put("Train[commission]", commissionET.getText().toString());
        params.put("Train[price]", priceET.getText());
        params.put("Train[cabin_class]", cabinClassId);
        params.put("Train[state_id]", stateSP.getSelectedItemPosition());
        // Updates address the record by trainDetail.id. Both replies are matched by their "url"
        // value in onSyncSuccess.
        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/train/update?id=" + trainDetail.id, params, this);
        } else {
            baseActivity.syncManager.sendToServer("api/train/add", params, this);
        }

    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            if (response.getString("url").equalsIgnoreCase("api/train/add")) {
                // A save succeeds only on status 200, and then the screen is closed with a back
                // press. Any other status shows the server's error text.
                if (response.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_added));
                    baseActivity.onBackPressed();
                } else {
                    showToast(response.optString("error"));
                }
            } else if (response.getString("url").equalsIgnoreCase("api/train/update")) {
                if (response.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_updated));
                    baseActivity.onBackPressed();
                } else {
                    showToast(response.optString("error"));
                }
            } else if (response.getString("url").equalsIgnoreCase("api/train/cabin-class")) {
                if (response.getInt("status") == 200) {
                    JSONArray detailArray = response.getJSONArray("detail");
                    // The lists stay index-aligned because, when cabinClassList starts empty,
                    // get(i) reads the entry that was just added.
                    for (int i = 0; i < detailArray.length(); i++) {
                        cabinClassList.add(new Gson().fromJson(detailArray.getJSONObject(i).toString(), AgentData.class));
                        cabinClassStringList.add(cabinClassList.get(i).name);
                    }
                    setSpinnerAdapter();
                    // setData runs only after the cabin classes exist, because it looks up the
                    // saved class's spinner position in this list.
                    if (isUpdate) {
                        setData();
                    }
                } else {
                    showToast(response.optString("error"));
                }
            } else if (response.getString("url").equalsIgnoreCase("api/terminal/list")) {
                // The in-flight flag is cleared on every list reply, including failures, so
                // another page can be requested.
                singleHit=false;
                if (response.optInt("status") == 200) {
                    JSONArray jsonArray = response.getJSONArray("detail");
                    // For example, with pageCount 3 the page counter becomes 1, 2 and then 3 over
                    // three replies. At 3 >= 3 requests stop.
                    page++;
                    int totalCount = response.getInt("pageCount");
                    if (page >= totalCount) {
                        singleHit=true;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HardwareData detail = new Gson().fromJson(object.toString(), HardwareData.class);
                        terminalList.add(detail);
                        // In update mode, the terminal whose id matches the saved originId as text
                        // becomes the selected origin.
                        if (isUpdate){
                            if (trainDetail.originId!=null&&!trainDetail.originId.trim().isEmpty()){
                                if (trainDetail.originId.equals(String.valueOf(detail.id))){
                                    terminalID=detail.id;
                                    originTV.setText(detail.title);
                                }
                            }
                        }
                    }
                    // If the origin dialog has been built, its adapter is refreshed so that
                    // terminals from the new page appear in it.
                    if (builder != null) {
                        if (dialogAdapter != null)
                            dialogAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            } else if (response.getString("url").equalsIgnoreCase("api/terminal/destination")) {
                // The list is emptied before the status check, so a failed reply leaves no
                // destinations to choose from.
                destinationList.clear();
                if (response.optInt("status") == 200) {
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HardwareData detail = new Gson().fromJson(object.toString(), HardwareData.class);
                        destinationList.add(detail);
                        // In update mode, a destination whose id matches the saved destinationID
                        // as text is selected again.
                        if (isUpdate) {
                            if (trainDetail.destinationID!=null&&!trainDetail.destinationID.trim().isEmpty()) {
                                if (trainDetail.destinationID.equals(String.valueOf(detail.id))) {
                                    destinationID = detail.id;
                                    destinationTV.setText(detail.title);
                                }
                            }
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

    /**
     * Spinner positions match cabinClassList indexes, which lets the selection listener map a
     * position back to a class id.
     */
    private void setSpinnerAdapter() {
        ArrayAdapter adapter = new ArrayAdapter(baseActivity,
                android.R.layout.simple_spinner_item, cabinClassStringList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cabinSP.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Existing menu items are removed first, so this fragment shows only the done menu.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }



    /**
     * Shows terminalList through SingleChoiceTerminalAdapter. Since the adapter holds the shared
     * list, pages that arrive later appear after the refresh in onSyncSuccess.
     */
    private void showOriginListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_terminal));
        View dialogView = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        builder.setView(dialogView);
        ListView dialogLV = (ListView) dialogView.findViewById(R.id.dialogLV);
        dialogAdapter = new SingleChoiceTerminalAdapter(baseActivity, terminalList, this);
        dialogLV.setAdapter(dialogAdapter);
        dialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                HardwareData detail = terminalList.get(position);
                originTV.setText(detail.title);
                // Clearing the destination text forces validate to require a new destination for
                // the new origin.
                destinationTV.setText("");
                terminalID=detail.id;
                getDestination();
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Lists destination titles with nothing preselected (-1). A tap sets the title and id, then
     * closes the dialog.
     */
    private void showTerminalListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(R.string.select_destination);
        String arr[] = new String[destinationList.size()];
        for (int i = 0; i < destinationList.size(); i++) {
            arr[i] = destinationList.get(i).title;
        }

        builder.setSingleChoiceItems(arr, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                destinationTV.setText(destinationList.get(which).title);
                destinationID=destinationList.get(which).id;
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * The reply replaces destinationList in onSyncSuccess.
     */
    private void getDestination() {
        baseActivity.syncManager.sendToServer("api/terminal/destination?id="+terminalID, null, this);
    }

    /**
     * Copies the passed record into the form and parses its times with seconds into the two
     * calendars. If parsing fails, the calendar stays at the current time.
     */
    private void setData() {
        if (trainDetail != null) {
            titleET.setText(trainDetail.flightName);
            trainNOET.setText(trainDetail.flightnumber);
            priceET.setText(trainDetail.price);
            originTV.setText(trainDetail.origin);
            destinationTV.setText(trainDetail.destination);
            // A null or blank id becomes 0. Otherwise the id text is parsed as an int.
            terminalID=trainDetail.originId!=null&&!trainDetail.originId.trim().isEmpty()?Integer.parseInt(trainDetail.originId):0;
            destinationID=trainDetail.destinationID!=null&&!trainDetail.destinationID.trim().isEmpty()?Integer.parseInt(trainDetail.destinationID):0;
            currencyTV.setText(trainDetail.currency);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            if (trainDetail.departureTime != null && !trainDetail.departureTime.isEmpty()) {
                startDateCalender = Calendar.getInstance();
                try {
                    startDateCalender.setTime(format.parse(trainDetail.departureTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (trainDetail.arrivalTime != null && !trainDetail.arrivalTime.isEmpty()) {
                endDateCalender = Calendar.getInstance();
                try {
                    endDateCalender.setTime(format.parse(trainDetail.arrivalTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (trainDetail.commission != null) {
                commissionET.setText(trainDetail.commission);
            }
            // The fields show the saved strings unchanged, so they are sent back in that form
            // unless the user picks new times.
            departTV.setText(trainDetail.departureTime);
            arrivalTV.setText(trainDetail.arrivalTime);
            // String concatenation turns the stored counts into text, so validate can later parse
            // them.
            totalTicketET.setText(trainDetail.total_ticket + "");
            availableTicketET.setText(trainDetail.available_ticket + "");
            // stateId is used directly as the spinner position.
            stateSP.setSelection(trainDetail.stateId);
            if (trainDetail.cabinClass != null && !trainDetail.cabinClass.isEmpty()) {
                for (int i = 0; i < cabinClassList.size(); i++) {
                    // The saved cabin class text is parsed and matched against each loaded id. On
                    // a match the spinner moves there, and cabinClassId takes trainDetail.type_id.
                    if (cabinClassList.get(i).id == Integer.parseInt(trainDetail.cabinClass)) {
                        cabinSP.setSelection(i);
                        cabinClassId = trainDetail.type_id;
                        break;
                    }
                }
            }
        }
    }

}
