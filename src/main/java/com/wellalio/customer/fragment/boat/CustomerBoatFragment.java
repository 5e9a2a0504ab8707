/*
 * Runs the boat search screen. The user first picks an origin from a terminal list fetched page by
 * page from the server, which triggers a fetch of that terminal's destinations. The user then
 * picks dates and submits a search. All three requests go through baseActivity.syncManager with
 * this fragment as listener. Their responses come back to onSyncSuccess, which routes them by the
 * response's "url" field. The fields terminalID and destinationID carry the selection into the
 * request. The flags singleHit and isVisibleProgress control terminal paging and whether a
 * progress indicator is shown.
 */
package com.wellalio.customer.fragment.boat;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.BusData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.SingleChoiceTerminalAdapter;
import com.wellalio.super_admin.data.AirportData;
import com.wellalio.super_admin.data.HardwareData;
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

public class CustomerBoatFragment extends BaseFragment {
    /**
     * Reset each time a date picker opens; a picked date earlier than this instant is rejected as
     * past.
     */
    private Calendar mcurrentTime;
    private SingleChoiceTerminalAdapter dialogAdapter;
    private ArrayList<AirportData> airporList = new ArrayList<>();
    private boolean itemClickTrue = false;
    private TextView sourceTV, destinationTV, departDateTV, returnDateTV;
    /**
     * Index of the next terminal page to request; starts at 0 and is incremented once per
     * successful terminal-list response.
     */
    private int page = 0;
    /**
     * Which date the open picker fills: 0 for departure, 1 for return.
     */
    private int type;
    /**
     * True while a terminal-list request is in flight, and permanently true once the last page has
     * arrived, so getTerminalList sends nothing in either case.
     */
    private boolean singleHit = false;
    private AlertDialog.Builder builder;
    private ArrayList<HardwareData> terminalList = new ArrayList<>();
    private ArrayList<HardwareData> destinationList = new ArrayList<>();
    /**
     * Kept so a return date can be compared against the chosen departure date.
     */
    private Date departDate;
    private SimpleDateFormat sdf;
    private LinearLayout returnLL;
    /**
     * destinationID is reset to 0 whenever a new origin is chosen.
     */
    private int terminalID, destinationID;
    private Dialog dialog;
    /**
     * Set false for the list fetches and true for the search, so onSyncStart only shows progress
     * during a search.
     */
    private boolean isVisibleProgress;
    /**
     * Results of the latest search, handed to the detail screen as a parcelable list.
     */
    private ArrayList<BusData> busDatas = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.boat),true,true,true);
        return inflater.inflate(R.layout.customer_boat_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Requests the current page of terminals unless the guard flag is set; onSyncSuccess clears
     * the flag when the response returns.
     */
    public void getTerminalList() {
        if (!singleHit) {
            singleHit = true;
            isVisibleProgress = false;
            baseActivity.syncManager.sendToServer("api/terminal/list?type=0&page=" + page,
                    null, this);
        }
    }

    private void initView(View view) {
        sourceTV = (TextView) view.findViewById(R.id.originTV);
        destinationTV = (TextView) view.findViewById(R.id.destinationTV);
        departDateTV = (TextView) view.findViewById(R.id.departDateTV);
        returnDateTV = (TextView) view.findViewById(R.id.returnDateTV);
        Button searchBTN = (Button) view.findViewById(R.id.searchBTN);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.busRG);
        returnLL = (LinearLayout) view.findViewById(R.id.returnLL);
        // The screen starts in one-way mode, so the return row is hidden until round trip is
        // checked.
        returnLL.setVisibility(View.GONE);
        radioGroup.setVisibility(View.VISIBLE);

        departDateTV.setOnClickListener(this);
        returnDateTV.setOnClickListener(this);
        sourceTV.setOnClickListener(this);
        destinationTV.setOnClickListener(this);
        searchBTN.setOnClickListener(this);

        // The same yyyy-MM-dd text is both displayed and sent verbatim as the search dates.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.bus_ONEWAY_RB:
                        returnLL.setVisibility(View.GONE);
                        // Clearing the return date means a one-way search sends an empty return
                        // date.
                        returnDateTV.setText("");
                        break;
                    case R.id.bus_ROUNDTRIP_RB:
                        returnLL.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // Loads the first page of terminals as soon as the view is set up, so the origin dialog
        // has data.
        getTerminalList();
    }

    private void searchBoatApi() {
        isVisibleProgress = true;
        RequestParams params = new RequestParams();
        params.put("Boat[origin]", terminalID);
        params.put("Boat[destination]", destinationID);
        // Dates are read back from the text views rather than from Date fields; the return date
        // may be an empty string.
        params.put("Boat[search_departure_date]", departDateTV.getText().toString());
        params.put("Boat[search_return_date]", returnDateTV.getText().toString());
        baseActivity.syncManager.sendToServer("api/boat/search", params, this);
    }

    @Override
    public void onClick(View v) {
        baseActivity.hideSoftKeyboard();
        switch (v.getId()) {
            case R.id.originTV:
                // Tapping the origin does nothing until at least one terminal has loaded.
                if (terminalList.size() > 0)
                    showOriginListDialog();

                break;
            case R.id.destinationTV:
                // Destinations exist only after an origin was chosen and its destination fetch
                // succeeded.
                if (destinationList.size() > 0)
                    showDestinationListDialog();

                break;
            case R.id.returnDateTV:
                showDatePickerDialog(1);
                break;
            case R.id.departDateTV:
                showDatePickerDialog(0);
                break;
            case R.id.searchBTN:
                // The request is sent only if origin, destination and departure date are all
                // filled.
                if (validate())
                    searchBoatApi();
                break;
        }
    }

    private void showOriginListDialog() {
        {
            builder = new AlertDialog.Builder(baseActivity);
            builder.setTitle(getString(R.string.select_terminal));
            LayoutInflater inflater = LayoutInflater.from(baseActivity);
            View rowList = inflater.inflate(R.layout.simple_list_layout, null);
            builder.setView(rowList);
            ListView listView = (ListView) rowList.findViewById(R.id.dialogLV);
            // Stored in a field so that a terminal page arriving while the dialog is open can
            // refresh the list.
            dialogAdapter = new SingleChoiceTerminalAdapter(baseActivity, terminalList, this);
            listView.setAdapter(dialogAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HardwareData responseData = terminalList.get(position);
                    sourceTV.setText(responseData.title);
                    // Choosing a new origin discards the old destination, so a destination
                    // belonging to another terminal cannot be submitted. The new destinations are
                    // then fetched.
                    destinationTV.setText("");
                    destinationID = 0;
                    destinationList.clear();
                    terminalID = responseData.id;
                    getDestination();
                    dialog.dismiss();
                }
            });

            dialog = builder.create();
            dialog.show();
        }
    }

    private void showDestinationListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(R.string.select_destination);
        // Titles are copied into an array in list order, so the clicked index maps straight back
        // into destinationList.
        final String[] stringArray = new String[destinationList.size()];
        for (int i = 0; i < destinationList.size(); i++) {
            stringArray[i] = destinationList.get(i).title;
        }
        // The checked index -1 means no item is preselected.
        builder.setSingleChoiceItems(stringArray, -1, new DialogInterface.OnClickListener() {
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
        isVisibleProgress = false;
        baseActivity.syncManager.sendToServer("api/terminal/destination?id=" + terminalID, null,
                this);
    }

    private boolean validate() {
        // Checks run in field order and only the first missing field is reported; the return date
        // is never required, even in round-trip mode.
        if (sourceTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_source_address));
        } else if (destinationTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_destination_address));
        } else if (departDateTV.getText().toString().trim().isEmpty()) {
            showToast(getString(R.string.select_departure_date));
        } else {
            return true;
        }
        return false;
    }

    private void showDatePickerDialog(int type) {
        this.type = type;
        mcurrentTime = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(baseActivity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        Calendar selectedCal = Calendar.getInstance();
                        // set() changes only the date and keeps the time of day at the moment of
                        // selection. For today, that time is later than mcurrentTime, so today is
                        // accepted while yesterday is rejected.
                        selectedCal.set(year, month, day);
                        if (selectedCal.before(mcurrentTime)) {
                            showToast(getString(R.string.past_date));
                        } else if (CustomerBoatFragment.this.type == 0) {
                            departDate = selectedCal.getTime();
                            departDateTV.setText(sdf.format(departDate));
                        } else {
                            // A return date needs a departure date first. It is rejected if it
                            // falls before departDate, so a return on the same day is allowed.
                            if (!departDateTV.getText().toString().isEmpty()) {
                                if (selectedCal.getTime().before(departDate)) {
                                    showToast(getString(R.string.past_date));
                                } else {
                                    returnDateTV.setText(sdf.format(selectedCal.getTime()));
                                }
                            } else {
                                showToast(baseActivity.getString(R.string.select_departure_date));
                            }
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    @Override
    public void onSyncStart() {
        // Only the search shows the activity's progress; the list fetches run silently.
        if (isVisibleProgress)
            baseActivity.onSyncStart();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            // All responses arrive here, and the "url" echoed by the server decides which parser
            // handles them.
            if (response.getString("url").equalsIgnoreCase("api/boat/search")) {
                if (response.getInt("status") == 200) {
                    // Cleared first so a repeated search does not append to the previous results.
                    busDatas.clear();
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BusData busData = new BusData();
                        Gson gson = new Gson();
                        busData = gson.fromJson(jsonObject.toString(), BusData.class);
                        busDatas.add(busData);
                    }
                    // optInt yields 0 if pageCount is absent, and that value is forwarded to the
                    // detail screen.
                    gotoBoatDetail(response.optInt("pageCount"));
                } else {
                    showToast(response.getString("error"));
                }
            }
            //region terminal list parser
            else if (response.getString("url").equalsIgnoreCase("api/terminal/list")) {
                // Releases the guard so another page can be requested.
                singleHit = false;
                if (response.optInt("status") == 200) {
                    JSONArray jsonArray = response.getJSONArray("detail");
                    // Example with pageCount 3: after the third successful response page becomes
                    // 3, 3 >= 3 sets the guard again, and no further pages are fetched.
                    page++;
                    int lastpage = response.getInt("pageCount");
                    if (page >= lastpage) {
                        singleHit = true;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        HardwareData responseData = gson.fromJson(jsonObject.toString(), HardwareData.class);
                        terminalList.add(responseData);
                    }
                    // Refreshes the adapter only if an origin dialog has been built; new terminals
                    // are appended to the list the adapter already holds.
                    if (builder != null && dialogAdapter != null) {
                        dialogAdapter.notifyDataSetChanged();
                    }
                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            }
            //endregion
            //region destination list parser
            else if (response.getString("url").equalsIgnoreCase("api/terminal/destination")) {
                // Cleared before the status check, so a failed fetch leaves no destinations and
                // the destination dialog will not open.
                destinationList.clear();
                if (response.optInt("status") == 200) {
                    JSONArray jsonArray = response.getJSONArray("detail");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Gson gson = new Gson();
                        HardwareData responseData = gson.fromJson(jsonObject.toString(), HardwareData.class);
                        destinationList.add(responseData);
                    }
                } else {
                    baseActivity.showToast(response.getString("error"));
                }
            }
            //endregion
        } catch (JSONException e) {
            // A malformed response is only logged, and no user message is shown.
            e.printStackTrace();
        }
    }

    private void gotoBoatDetail(int pageCount) {
        Fragment fragment = new BoatDetailFragment();
        Bundle bundle = new Bundle();
        // The search inputs are passed along with the results; the IDs are passed as strings.
        // These are presumably used by the detail screen for further result pages.
        bundle.putParcelableArrayList("detail", busDatas);
        bundle.putString("departDate", departDateTV.getText().toString());
        bundle.putString("returnDate", returnDateTV.getText().toString());
        bundle.putString("origin", "" + terminalID);
        bundle.putString("destination", "" + destinationID);
        bundle.putInt("pageCount", pageCount);
        fragment.setArguments(bundle);
        // Replaces the main container and adds the transaction to the back stack, so Back returns
        // to this search screen.
        baseActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.containermain, fragment).addToBackStack(null).commit();
        // Clearing the origin and destination text means validate fails on return until both are
        // picked again, even though the IDs are still set.
        sourceTV.setText("");
        destinationTV.setText("");
    }
}
