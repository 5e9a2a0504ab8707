/*
 * Builds a form for creating or editing a movie slot timing and sends it to the server. When the
 * arguments carry a movieSlotTiming, setData fills the form and switches submission to the update
 * endpoint; otherwise the add endpoint is used. Slots for the picker dialog are fetched page by
 * page through syncManager. Every server reply comes back through onSyncSuccess, which dispatches
 * on the reply's url field. Start and end times come from a 24-hour TimePickerDialog that writes
 * into whichever label the type field names, and pressing done runs validate and then
 * hitAddSlotsApi.
 */
package com.wellalio.super_admin.fragment.movie;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.SingleChoiceMoviesSlotsListAdapter;
import com.wellalio.super_admin.data.moviedata.MovieSlot;
import com.wellalio.super_admin.data.moviedata.MovieSlotTiming;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMovieSlotsTimingsFragment extends BaseFragment {

    private View view;
    private EditText titleET;
    private TextView startTimeTV, endTimeTV;
    private Spinner stateSP;
    private Calendar changeTime, mcurrentTime;
    /**
     * Tells the time picker which label to fill: 0 for the start time, 1 for the end time. onClick
     * sets it before the picker opens, and it is read when the user confirms a time.
     */
    private int type;
    private String timing_id;
    /**
     * Set by setData. It chooses the update endpoint over add, and it stops initUI from reloading
     * the arguments into a view that is already filled.
     */
    private boolean isUpdate;
    private TextView slotTV;
    private AlertDialog dialog;
    private AlertDialog.Builder builder;
    /**
     * Gate for slot list requests. It is true while a page request is in flight and stays true
     * once the last page has loaded, so getMovieSLotsList then sends nothing.
     */
    private boolean singleHit;
    /**
     * Zero-based page to request next; it is advanced only after a successful list reply.
     */
    private int currentPage;
    /**
     * Backs both the picker adapter and the item click handler, so a list position maps directly
     * to a slot.
     */
    private ArrayList<MovieSlot> slotsDatas = new ArrayList<>();
    private SingleChoiceMoviesSlotsListAdapter dialogAdapter;
    /**
     * Slot id sent with the form, set either from a picked slot or from the edited timing.
     */
    private int slotID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Movie Slot Timings", true, true, true);
        setHasOptionsMenu(true);
        // The inflated view is kept across calls, so when the fragment's view is rebuilt the same
        // widgets come back with whatever the user typed. initUI still runs again afterwards.
        if (view == null) {
            view = inflater.inflate(R.layout.super_admin_add_movie_slot_timing_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        singleHit = false;
        currentPage = 0;
        // Paging restarts from page 0 on every initUI, so the list is emptied first to avoid
        // duplicate slots.
        slotsDatas.clear();
        titleET = view.findViewById(R.id.titleET);
        slotTV = view.findViewById(R.id.slotTV);
        startTimeTV = view.findViewById(R.id.startTimeTV);
        endTimeTV = view.findViewById(R.id.endTimeTV);
        stateSP = view.findViewById(R.id.stateSP);
        ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter.createFromResource(baseActivity, R.array.event_state,
                android.R.layout.simple_spinner_item);
        stateSP.setAdapter(stateAdapter);

        // The isUpdate check keeps a reused view from being overwritten with the original values
        // when initUI runs a second time.
        if (!isUpdate && getArguments() != null && getArguments().containsKey("movieSlotTiming")) {
            MovieSlotTiming movieSlotTiming = getArguments().getParcelable("movieSlotTiming");
            if (movieSlotTiming != null)
                setData(movieSlotTiming);
        }

        slotTV.setOnClickListener(this);
        startTimeTV.setOnClickListener(this);
        endTimeTV.setOnClickListener(this);
        changeTime = Calendar.getInstance();
        mcurrentTime = Calendar.getInstance();
        // The picker opens at the hour and minute held in mcurrentTime, which starts one minute
        // before initUI ran rather than at a previously chosen time.
        mcurrentTime.add(Calendar.MINUTE, -1);
        getMovieSLotsList();
    }

    private void setData(MovieSlotTiming movieSlotTiming) {
        isUpdate = true;
        timing_id = movieSlotTiming.id + "";
        titleET.setText(movieSlotTiming.title);
        startTimeTV.setText(movieSlotTiming.time);
        endTimeTV.setText(movieSlotTiming.endTime);
        slotTV.setText(movieSlotTiming.slot_title);
        slotID = movieSlotTiming.slotId;
        // The spinner position doubles as the state id: setData selects position stateId, and
        // hitAddSlotsApi sends the selected position as state_id. The order of R.array.event_state
        // must therefore line up with those ids.
        stateSP.setSelection(movieSlotTiming.stateId);
    }

    public void getMovieSLotsList() {
        // Sends nothing while a page is in flight or after the last page. Otherwise it closes the
        // gate before sending, and onSyncSuccess reopens it.
        if (!singleHit) {
            singleHit = true;
            baseActivity.syncManager.sendToServer("api/movie-slot/index?page=" + currentPage, null, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTimeTV:
                type = 0;
                showTimePickerDialog();
                break;
            case R.id.slotTV:
                showMoviesSlotsListDialog();
                break;
            case R.id.endTimeTV:
                type = 1;
                showTimePickerDialog();
                break;
        }
    }

    private void showTimePickerDialog() {
        // Each opening moves the base time back one more second, so sixty openings shift the
        // proposed time by a full minute.
        mcurrentTime.add(Calendar.SECOND, -1);
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(baseActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hourOfDay, int minuteOfHour) {
                // Only hour and minute are set, so the seconds stay as they were when initUI
                // created changeTime. For example, picking 14:30 when changeTime was created at
                // 09:12:42 shows 14:30:42.
                changeTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                changeTime.set(Calendar.MINUTE, minuteOfHour);
                if (type == 0) {
                    startTimeTV.setText(new SimpleDateFormat("HH:mm:ss", Locale.US).format(changeTime.getTime()));

                } else {
                    endTimeTV.setText(new SimpleDateFormat("HH:mm:ss", Locale.US).format(changeTime.getTime()));
                }

            }
        }, hour, minute, true);// 24 hour time
        mTimePicker.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.done_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            if (validate()) {
                // Nothing is sent unless every required field is filled; the server's reply is
                // handled in onSyncSuccess.
                hitAddSlotsApi();
            }
        }
        return true;
    }

    private void hitAddSlotsApi() {
        RequestParams params = new RequestParams();
        params.put("MovieSlotTiming[title]", titleET.getText());
        params.put("MovieSlotTiming[slot_id]", slotID);
        params.put("MovieSlotTiming[time]", startTimeTV.getText());
        params.put("MovieSlotTiming[end_time]", endTimeTV.getText());
        params.put("MovieSlotTiming[state_id]", stateSP.getSelectedItemPosition());
        // timing_id is only set by setData, so this branch runs only for an edit.
        if (isUpdate) {
            baseActivity.syncManager.sendToServer("api/movie-slot-timing/update?id=" + timing_id,
                    params, this);
        } else {
            baseActivity.syncManager.sendToServer("api/movie-slot-timing/add", params, this);
        }
    }

    private boolean validate() {
        // Checks run in field order, and only the first empty field is reported with a toast.
        if (titleET.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_enter_theater_name));
        } else if (slotTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_select_slot));
        } else if (startTimeTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_select_start_time));
        } else if (endTimeTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.please_select_end_time));
        } else {
            return true;
        }
        return false;
    }


    private void showMoviesSlotsListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle("Select Slot");
        View dialogLayout = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        builder.setView(dialogLayout);
        ListView popDialogLV = dialogLayout.findViewById(R.id.dialogLV);
        // The adapter is built over slotsDatas itself, so pages that arrive while the dialog is
        // open appear once onSyncSuccess calls notifyDataSetChanged.
        dialogAdapter = new SingleChoiceMoviesSlotsListAdapter(baseActivity, slotsDatas, this);
        popDialogLV.setAdapter(dialogAdapter);
        popDialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MovieSlot movieSlot = slotsDatas.get(position);
                slotTV.setText(movieSlot.title);
                slotID = movieSlot.id;
                // dialog is a field because this listener is created before builder.create assigns
                // it. By the time an item is clicked, the field holds the shown dialog.
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        try {
            // Replies are told apart by their url field, compared with the endpoint path without
            // the query string the request carried.
            if (jsonObject.getString("url").equalsIgnoreCase("api/movie-slot-timing/add")) {
                if (jsonObject.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_added));
                    // On success the screen is closed by going back.
                    baseActivity.onBackPressed();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/movie-slot-timing/update")) {
                if (jsonObject.getInt("status") == 200) {
                    baseActivity.showToast(getString(R.string.successfully_updated));
                    baseActivity.onBackPressed();
                } else {
                    showToast(jsonObject.optString("error"));
                }
            } else if (jsonObject.getString("url").equalsIgnoreCase("api/movie-slot/index")) {
                // The gate is reopened for any list reply, success or error, so a failed page can
                // be requested again.
                singleHit = false;
                if (jsonObject.optInt("status") == 200) {
                    JSONArray detail = jsonObject.getJSONArray("detail");
                    currentPage = currentPage + 1;
                    int totalPages = jsonObject.getInt("pageCount");
                    // Example: with pageCount 3, successive replies move currentPage to 1, 2 and
                    // 3, and only the third closes the gate for good.
                    if (currentPage >= totalPages) {
                        singleHit = true;
                    }
                    for (int i = 0; i < detail.length(); i++) {
                        JSONObject slotObject = detail.getJSONObject(i);
                        MovieSlot movieSlot = new Gson().fromJson(slotObject.toString(), MovieSlot.class);
                        slotsDatas.add(movieSlot);
                    }
                    // builder stays null until the slot dialog has been opened once, so before
                    // that there is no adapter to refresh.
                    if (builder != null && dialogAdapter != null) {
                        dialogAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(jsonObject.getString("error"));
                }
            }
        } catch (JSONException e) {
            // A reply missing an expected key ends up here and is only printed; no toast is shown.
            e.printStackTrace();
        }
    }
}
