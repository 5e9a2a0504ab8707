/*
 * Provides a form to create or update a bus timing: a bus chosen from a server-loaded list, a time
 * from a time picker, and a state from a spinner. The presence of arguments selects update mode,
 * where setData pre-fills the form from the passed timing slot. init runs on each view creation,
 * resets the bus list and requests it page by page through getBusList, and onSyncSuccess appends
 * each page and refreshes any open selection dialog. The done action runs validate and then
 * hitBusTimingApi, whose add or update reply pops the screen on success.
 */
package com.wellalio.super_admin.fragment.bus;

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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBusTimeFragment extends BaseFragment {
    ArrayList<BusData> busDataArrayList = new ArrayList<>();
    private View view;
    private TextView busTV, busTimeTV;
    private boolean singleHit;
    private int page;
    private AlertDialog.Builder builder;
    private SingleChoiceBusListAdapter dialogAdapter;
    /**
     * Set only by choosing a bus in the dialog or by setData; it stays 0 if neither happens.
     */
    private int busId;
    /**
     * Held in the server format HH:mm:ss, separate from the 12-hour text shown in busTimeTV.
     */
    private String busTime;
    private AlertDialog dialog;
    /**
     * changeTime keeps the date and seconds from when init ran and only has its hour and minute
     * replaced; mcurrentTime seeds the picker's starting hour and minute.
     */
    private Calendar changeTime, mcurrentTime;
    private BusTimingSlots busTimingSlots;
    private boolean isUpdate;
    private Spinner stateSP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Bus Time", true, true, true);
        setHasOptionsMenu(true);
        if (view == null) {
            view = inflater.inflate(R.layout.add_bus_time_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any arguments at all switch the form to update mode, even if the "detail" parcel is
        // missing.
        if (getArguments() != null) {
            busTimingSlots = getArguments().getParcelable("detail");
            isUpdate = true;
        }
        init();
    }

    private void init() {
        busDataArrayList.clear();
        changeTime = Calendar.getInstance();
        mcurrentTime = Calendar.getInstance();
        // The picker starts one minute before the moment init ran.
        mcurrentTime.add(Calendar.MINUTE, -1);
        page = 0;
        singleHit = false;
        busTV = (TextView) view.findViewById(R.id.busTV);
        busTimeTV = (TextView) view.findViewById(R.id.busTimeTV);
        stateSP = (Spinner) view.findViewById(R.id.stateSP);
        ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter.createFromResource(baseActivity,
                R.array.event_state, android.R.layout.simple_spinner_item);
        stateSP.setAdapter(stateAdapter);
        busTV.setOnClickListener(this);
        busTimeTV.setOnClickListener(this);
        if (isUpdate) setData();
        getBusList();
    }

    public void getBusList() {
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/bus/index?page=" + page, null, AddBusTimeFragment.this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.busTV:
                // Tapping the bus field does nothing until at least one page of buses has arrived.
                if (busDataArrayList.size() > 0) showBusListDialog();
                break;
            case R.id.busTimeTV:
                showTimePickerDialog();
                break;
        }
    }

    private void showTimePickerDialog() {
        // Each opening moves the seed back one more second, so the starting time drifts earlier
        // with repeated opens.
        mcurrentTime.add(Calendar.SECOND, -1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                changeTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                changeTime.set(Calendar.MINUTE, selectedMinute);
                busTimeTV.setText(new SimpleDateFormat("hh:mm aa", Locale.US).format(changeTime.getTime()));
                // Example: picking 14:05 shows "02:05 PM" and stores "14:05:" followed by the
                // seconds changeTime got in init.
                busTime = new SimpleDateFormat("HH:mm:ss", Locale.US).format(changeTime.getTime());
            }
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.show();
    }

    private void hitBusTimingApi() {
        RequestParams params = new RequestParams();
        params.put("BusTiming[bus_id]", busId);
        params.put("BusTiming[bus_time]", busTime);
        // The state is sent as the spinner position, matching setData, which selects the position
        // equal to the stored state id.
        params.put("BusTiming[state_id]", stateSP.getSelectedItemPosition());
        if (isUpdate)
            baseActivity.syncManager.sendToServer("api/bus-timing/update?id=" + busTimingSlots.id, params, AddBusTimeFragment.this);
        else
            baseActivity.syncManager.sendToServer("api/bus-timing/add", params, AddBusTimeFragment.this);
    }

    private void showBusListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("Select Bus");
        LayoutInflater inflater = LayoutInflater.from(baseActivity);
        View alertView = inflater.inflate(R.layout.simple_list_layout, null);
        builder.setView(alertView);

        ListView dialogLV = (ListView) alertView.findViewById(R.id.dialogLV);
        // The adapter is kept in a field so pages arriving while the dialog is open can refresh
        // it.
        dialogAdapter = new SingleChoiceBusListAdapter(baseActivity, busDataArrayList, this);
        dialogLV.setAdapter(dialogAdapter);

        dialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BusData selectedBus = busDataArrayList.get(i);
                busTV.setText(selectedBus.title);
                busId = selectedBus.id;
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject result) throws JSONException {
        super.onSyncSuccess(controller, action, status, result);
        try {
            if (result.optString("url").equalsIgnoreCase("api/bus/index")) {
                if (result.optInt("status") == 200) {
                    JSONObject object;
                    page++;
                    int count = result.optInt("pageCount");
                    // The flag is set only once page exceeds pageCount; with pageCount 2, after
                    // the second reply page is 2 and singleHit is left clear.
                    singleHit = page > count;
                    JSONArray jsonArray = result.getJSONArray("detail");
                    for (int a = 0; a < jsonArray.length(); a++) {
                        object = jsonArray.getJSONObject(a);
                        BusData bus = new Gson().fromJson(object.toString(), BusData.class);
                        busDataArrayList.add(bus);
                    }
                    if (dialogAdapter != null) dialogAdapter.notifyDataSetChanged();
                } else {
                    singleHit = false;
                    // Only a failure on the first page is shown; the flag is cleared so the
                    // request can be sent again.
                    if (page == 0) baseActivity.showToast(result.getString("error"));
                }
            } else if (result.optString("url").equalsIgnoreCase("api/bus-timing/add")) {
                if (result.optInt("status") == 200) {
                    // On success the screen is popped first, and the toast is shown afterwards.
                    baseActivity.onBackPressed();
                    showToast("Successfully Added");
                } else baseActivity.showToast(result.getString("error"));
            } else if (result.optString("url").equalsIgnoreCase("api/bus-timing/update")) {
                if (result.optInt("status") == 200) {
                    baseActivity.onBackPressed();
                    showToast("Successfully Updated");
                } else baseActivity.showToast(result.getString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData() {
        // busId and busTime are copied so an update can be sent without reselecting the bus or the
        // time.
        busId = busTimingSlots.busId;
        busTime = busTimingSlots.busTime;
        if(busTimingSlots.stateId!=null)
        stateSP.setSelection(busTimingSlots.stateId);
        // The stored HH:mm:ss time is converted to the same 12-hour form the picker writes.
        busTimeTV.setText(baseActivity.changeDateFormat(busTimingSlots.busTime, "HH:mm:ss", "hh:mm aa"));
        busTV.setText(busTimingSlots.busName);
    }

    private boolean validate() {
        // Only the visible texts are checked, which in update mode are already filled by setData.
        if (busTV.getText().toString().trim().isEmpty()) showToast(getString(R.string.please_select_bus));
        else if (busTimeTV.getText().toString().trim().isEmpty())
            showToast(getString(R.string.please_select_bus_timing));
        else return true;
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            if (validate())
                hitBusTimingApi();
        }
        return true;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps the done item from being added twice when the menu is rebuilt.
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }
}
