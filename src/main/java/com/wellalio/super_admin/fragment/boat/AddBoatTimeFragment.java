/*
 * Creates or edits a boat timing slot: the user picks a boat from a list fetched from the server,
 * picks start and end times and a state, then submits with the done menu item. A detail argument
 * switches to update mode and fills the fields through setData before the boat list is requested.
 * Boat list pages arrive in onSyncSuccess and are appended to busDataArrayList, which the dialog
 * adapter shares. Times are kept as HH:mm:ss strings for the request, shown in 12-hour form, and
 * checked so that the start stays before the end. onSyncSuccess picks the handler from the
 * response url and goes back after a successful add or update.
 */
package com.wellalio.super_admin.fragment.boat;

import android.app.TimePickerDialog;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.BusData;
import com.wellalio.customer.data.BusTimingSlots;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.SingleChoiceBusListAdapter;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBoatTimeFragment extends BaseFragment {
    private View view;
    private TextView busTV, busTimeTV, endTimeTV;
    private Spinner stateSP;
    /**
     * HH:mm:ss strings sent to the server; null until picked or loaded from the slot being edited.
     */
    private String startTime, endTime;
    /**
     * changeTime is reused by every pick to hold the chosen hour and minute; mcurrentTime supplies
     * the picker's starting hour and minute.
     */
    private Calendar changeTime, mcurrentTime;
    private BusTimingSlots busTimingSlots;
    /**
     * isUpdate is set whenever arguments exist; singleHit blocks a new boat-list request while one
     * is pending or after the last page.
     */
    private boolean isUpdate, singleHit;
    /**
     * page is the next boat-list page to request; boatId is the chosen boat sent with the slot.
     */
    private int page, boatId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.boat_time)
                , true, true, true);
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.add_boat_time_fragment,
                    container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Any arguments bundle means update mode, so it is expected to hold the slot under
            // detail, which setData and the update url read.
            busTimingSlots = getArguments().getParcelable("detail");
            isUpdate = true;
        }
        init();
    }

    //initialize ui id view
    private void init() {
        // init runs on each onViewCreated while this list lives with the fragment, and page is
        // reset to 0 below, so clearing keeps the first page from being appended twice.
        busDataArrayList.clear();
        changeTime = Calendar.getInstance();
        mcurrentTime = Calendar.getInstance();
        mcurrentTime.add(Calendar.MINUTE, -1);
        page = 0;
        singleHit = false;
        busTV = view.findViewById(R.id.busTV);
        busTimeTV = view.findViewById(R.id.busTimeTV);
        endTimeTV = view.findViewById(R.id.endTimeTV);

        stateSP = view.findViewById(R.id.stateSP);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                baseActivity, R.array.event_state, android.R.layout.simple_spinner_item);
        stateSP.setAdapter(adapter);

        busTV.setOnClickListener(this);
        busTimeTV.setOnClickListener(this);
        endTimeTV.setOnClickListener(this);
        // setData must come after the spinner adapter is set, because it selects a spinner
        // position.
        if (isUpdate)
            setData();
        getBusList();
    }

    public void getBusList() {
        // Example: the first call sets singleHit and requests page 0, and further calls send
        // nothing until the response decides whether more pages remain.
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/boat/index?page=" + page, null, this);
        }
    }

    ArrayList<BusData> busDataArrayList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.busTV:
                // Before the first page arrives the tap does nothing.
                if (busDataArrayList.size() > 0)
                    showBusListDialog();
                break;
            case R.id.busTimeTV:
                showTimePickerDialog(0);
                break;
            case R.id.endTimeTV:
                showTimePickerDialog(1);
                break;
        }
    }

    //show time picker dialog
    private void showTimePickerDialog(final int type) {
        // Each opening moves the starting time back one more second before its hour and minute are
        // read.
        mcurrentTime.add(Calendar.SECOND, -1);
        int mHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int mMinute = mcurrentTime.get(Calendar.MINUTE);
        // The final true opens the picker in 24-hour mode; type selects start (0) or end (1)
        // handling inside the listener.
        TimePickerDialog mTimePicker = new TimePickerDialog(baseActivity, new onTimeListner(type) {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int selectedMinute) {
                    changeTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    changeTime.set(Calendar.MINUTE, selectedMinute);
                    if (type == 0) {
                        busTimeTV.setText(new SimpleDateFormat("hh:mm aa", Locale.US)
                                .format(changeTime.getTime()));
                        startTime = new SimpleDateFormat("HH:mm:ss", Locale.US)
                                .format(changeTime.getTime());
                        // Picking a start at or after the current end clears the end: start
                        // 18:00:00 with end 17:30:00 is not before it, so the end field is
                        // emptied.
                        if (endTime != null && !baseActivity.changeStringToDate(startTime, "HH:mm:ss")
                                .before(baseActivity.changeStringToDate(endTime, "HH:mm:ss"))) {
                            endTime = null;
                            endTimeTV.setText("");
                            showToast(getString(R.string.please_select_end_time));
                        }
                    } else {
                        // An end can only be chosen after a start, since it is compared against
                        // it.
                        if (startTime == null) {
                            showToast(getString(R.string.please_select_start_time));
                            return;
                        }
                        String pickedEnd = new SimpleDateFormat("HH:mm:ss", Locale.US)
                                .format(changeTime.getTime());

                        Date busDate = baseActivity.changeStringToDate(startTime, "HH:mm:ss");
                        Date endDate = baseActivity.changeStringToDate(pickedEnd, "HH:mm:ss");
                        // Equal times are rejected too: with start 09:00:00 and end 09:00:00,
                        // before is false and the toast is shown.
                        if (busDate.before(endDate)) {
                            endTime = pickedEnd;
                            endTimeTV.setText(new SimpleDateFormat("hh:mm aa", Locale.US)
                                    .format(changeTime.getTime()));
                        } else
                            showToast(getString(R.string.select_future_time));
                    }
                }
            }, mHour, mMinute, true);
        mTimePicker.show();
    }

    //time set listener that carries which time field is being picked
    abstract class onTimeListner implements TimePickerDialog.OnTimeSetListener {
        int type;

        onTimeListner(int type) {
            this.type = type;
        }
    }

    //hit bus timing api
    private void hitBusTimingApi() {
        RequestParams requestParams = new RequestParams();
        // state_id is the spinner's selected position, so the order of the event_state array
        // decides the value sent.
        requestParams.put("BoatTiming[boat_id]", boatId);
        requestParams.put("BoatTiming[boat_time]", startTime);
        requestParams.put("BoatTiming[end_time]", endTime);
        requestParams.put("BoatTiming[state_id]", stateSP.getSelectedItemPosition());
        // Update mode targets the loaded slot's id and add creates a new slot; both replies come
        // back through onSyncSuccess.
        if (isUpdate)
            baseActivity.syncManager.sendToServer("api/boat-timing/update?id=" + busTimingSlots.id, requestParams, this);
        else
            baseActivity.syncManager.sendToServer("api/boat-timing/add", requestParams, this);
    }

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private SingleChoiceBusListAdapter dialogAdapter;

    /*show boat list dialog*/
    private void showBusListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_boat));
        View dialogView = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        builder.setView(dialogView);

        final ListView dialogLV = dialogView.findViewById(R.id.dialogLV);
        // The adapter shares busDataArrayList, so pages appended later in onSyncSuccess show after
        // notifyDataSetChanged.
        dialogAdapter = new SingleChoiceBusListAdapter(baseActivity, busDataArrayList, this);
        dialogLV.setAdapter(dialogAdapter);
        dialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BusData busData = busDataArrayList.get(position);
                busTV.setText(busData.title);
                // boatId is what the request sends; the label only shows the title.
                boatId = busData.id;
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject detail) throws JSONException {
        super.onSyncSuccess(controller, action, status, detail);
        try {
            if (detail.optString("url").equalsIgnoreCase("api/boat/index")) {
                if (detail.optInt("status") == 200) {
                    page += 1;
                    int pageCount = detail.optInt("pageCount");
                    // Example: a first reply with pageCount 3 makes page 1 and singleHit false, so
                    // getBusList may request page 1; once page passes pageCount, singleHit stays
                    // true and no further pages are requested.
                    singleHit = page > pageCount;
                    JSONArray jsonArray = detail.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        BusData busData = new Gson().fromJson(temp.toString(), BusData.class);
                        busDataArrayList.add(busData);
                    }
                    if (dialogAdapter != null)
                        dialogAdapter.notifyDataSetChanged();
                } else if (page == 0)
                    baseActivity.showToast(detail.getString("error"));
            } else if (detail.optString("url").equalsIgnoreCase("api/boat-timing/add")) {
                if (detail.optInt("status") == 200) {
                    // Success goes back to the previous screen and then reports with a toast.
                    baseActivity.onBackPressed();
                    showToast(getString(R.string.successfully_added));
                } else
                    baseActivity.showToast(detail.getString("error"));
            } else if (detail.optString("url").equalsIgnoreCase("api/boat-timing/update")) {
                if (detail.optInt("status") == 200) {
                    baseActivity.onBackPressed();
                    showToast(getString(R.string.successfully_updated));
                } else
                    baseActivity.showToast(detail.getString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //set data
    private void setData() {
        boatId = busTimingSlots.busId;
        startTime = busTimingSlots.busTime;
        endTime = busTimingSlots.endTime;
        // stateId is used as a spinner position, matching how hitBusTimingApi sends the selected
        // position.
        if (busTimingSlots.stateId != null)
            stateSP.setSelection(busTimingSlots.stateId);

        busTimeTV.setText(baseActivity.changeDateFormat(busTimingSlots.busTime, "HH:mm:ss", "hh:mm aa"));
        // A slot without an end time leaves the end field empty, and validate rejects it until one
        // is picked.
        if (endTime != null)
            endTimeTV.setText(baseActivity.changeDateFormat(busTimingSlots.endTime, "HH:mm:ss", "hh:mm aa"));
        busTV.setText(busTimingSlots.busName);
    }

    private boolean validate() {
        // Validation looks at the labels, not at boatId, startTime or endTime.
        if (busTV.getText().toString().trim().isEmpty())
            showToast(getString(R.string.please_select_bus));
        else if (busTimeTV.getText().toString().trim().isEmpty())
            showToast(getString(R.string.please_select_bus_timing));
        else if (endTimeTV.getText().toString().trim().isEmpty())
            showToast(getString(R.string.please_select_end_time));
        else
            return true;
        return false;
    }

    //oncreate options menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the done item as the only entry in the menu.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.done:
                // On invalid input validate has already shown a toast, so nothing is sent.
                if (validate())
                    hitBusTimingApi();
                break;
        }
        // Returns true for every item, so each selection counts as handled here.
        return true;
    }
}
