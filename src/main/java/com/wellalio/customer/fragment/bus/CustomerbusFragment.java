/*
 * Runs a bus search screen. When the view is created it starts loading terminals page by page.
 * Picking an origin from a list dialog fetches the destinations for that origin. The user then
 * picks a destination, a departure date and an optional return date, and the search request is
 * posted. Replies to all three requests arrive in onSyncSuccess, which routes them by the
 * response's "url" field. A successful search opens BusDetailFragment with the results and the
 * search criteria. Before each request, isVisibleProgress is set; it decides whether onSyncStart
 * shows the activity's progress indicator, which only the search does.
 */
package com.wellalio.customer.fragment.bus;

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

public class CustomerbusFragment extends BaseFragment{
    private TextView sourceTV,destinationTV,departDateTV,returnDateTV;
    /**
     * Results of the latest successful search. The list is cleared before each refill and handed
     * to the detail screen as a parcelable list.
     */
    private ArrayList<BusData> busDatas = new ArrayList<>();
    private Date departDate;
    /**
     * The moment the date picker was opened. A picked date earlier than this is rejected as past.
     */
    private Calendar mcurrentTime;
    /**
     * Zero-based index of the next terminal page to request. It goes up by one for each successful
     * terminal-list reply.
     */
    private int page = 0;
    private boolean singleHit = false;
    private ArrayList<HardwareData> terminalList = new ArrayList<>();
    /**
     * Shared by the origin and destination dialogs; the origin dialog's item listener dismisses
     * whichever dialog was created last.
     */
    private Dialog dialog;
    private AlertDialog.Builder builder;
    /**
     * Ids of the chosen origin and destination, sent with the search. Both are 0 until chosen, and
     * destinationID goes back to 0 whenever the origin changes.
     */
    private int terminalID, destinationID;
    private SingleChoiceTerminalAdapter dialogAdapter;
    private SimpleDateFormat sdf;
    private LinearLayout returnLL;
    /**
     * 0 when the departure date is being picked, 1 for the return date. It is kept in a field
     * because the picker listener reads it later.
     */
    private int type;
    private boolean isVisibleProgress;
    /**
     * Destinations valid for the current origin only. The list is emptied whenever the origin
     * changes or a destination reply arrives.
     */
    private ArrayList<HardwareData> destinationList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Bus", true, true,true);
        return inflater.inflate(R.layout.customer_bus_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        sourceTV=(TextView)view.findViewById(R.id.originTV);
        destinationTV=(TextView)view.findViewById(R.id.destinationTV);
        departDateTV=(TextView)view.findViewById(R.id.departDateTV);
        returnDateTV=(TextView)view.findViewById(R.id.returnDateTV);
        TextView labelTV=(TextView)view.findViewById(R.id.labelTV);
        Button searchBTN=(Button)view.findViewById(R.id.searchBTN);
        RadioGroup busRG=(RadioGroup) view.findViewById(R.id.busRG);
        labelTV.setText(getString(R.string.bus_booking));
        returnLL=(LinearLayout)view.findViewById(R.id.returnLL);
        // These views and the search button report to this fragment's onClick.
        departDateTV.setOnClickListener(this);
        returnDateTV.setOnClickListener(this);
        sourceTV.setOnClickListener(this);
        destinationTV.setOnClickListener(this);
        searchBTN.setOnClickListener(this);
        // Hidden at first, so one-way is the starting mode until round trip is checked.
        returnLL.setVisibility(View.GONE);
        // ASCII digits in a fixed yyyy-MM-dd pattern give the exact text the server receives. The
        // same text is also used for the string date comparisons in the picker.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        busRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.bus_ROUNDTRIP_RB:
                        returnLL.setVisibility(View.VISIBLE);
                        break;
                    case R.id.bus_ONEWAY_RB:
                        returnLL.setVisibility(View.GONE);
                        // Clearing the return date means a one-way search sends an empty return
                        // date.
                        returnDateTV.setText("");
                        break;
                }
            }
        });
        // The terminal list is requested as soon as the view exists, so origins are usually ready
        // by the time the user taps.
        getTerminalList();
    }

    public void getTerminalList(){
        // singleHit blocks duplicate requests and stays set once the last page is loaded
        if (!singleHit){
            singleHit=true;
            // This is a background load, so onSyncStart shows no progress for it.
            isVisibleProgress=false;
            baseActivity.syncManager.sendToServer("api/terminal/list?type=1&page="+page,null,CustomerbusFragment.this);
        }
    }

    private void searchBusApi() {
        isVisibleProgress=true;
        RequestParams params = new RequestParams();
        // Ids are sent as chosen. validate only checks the visible text, not these ids.
        params.put("Bus[origin]", terminalID);
        params.put("Bus[destination]", destinationID);
        params.put("Bus[search_departure_date]", departDateTV.getText().toString());
        // Empty for one-way trips or when no return date was picked.
        params.put("Bus[search_return_date]", returnDateTV.getText().toString());
        baseActivity.syncManager.sendToServer("api/bus/search", params, this);
    }

    @Override
    public void onClick(View view) {
        baseActivity.hideSoftKeyboard();
        switch (view.getId()) {
            case R.id.searchBTN:
                if (validate()) {
                    searchBusApi();
                }
                break;
            case R.id.originTV:
                // Taps are ignored while the list is empty. The same holds for the destination tap
                // below, which does nothing until an origin is chosen and its destinations have
                // arrived.
                if (terminalList.size() > 0) {
                    showOriginListDialog();
                }
                break;
            case R.id.destinationTV:
                if (destinationList.size()>0) {
                    showDestinationListDialog();
                }
                break;
            case R.id.departDateTV:
                showDatePickerDialog(0);
                break;
            case R.id.returnDateTV:
                showDatePickerDialog(1);
                break;
            default:
                break;
        }
    }

    private void showOriginListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_terminal));
        LayoutInflater inflater;
        inflater = LayoutInflater.from(baseActivity);
        View dialogView = inflater.inflate(R.layout.simple_list_layout, null);
        builder.setView(dialogView);
        ListView dialogLV = (ListView) dialogView.findViewById(R.id.dialogLV);
        // The adapter wraps the shared terminalList, so pages that arrive while the dialog is open
        // show up after notifyDataSetChanged in onSyncSuccess.
        dialogAdapter = new SingleChoiceTerminalAdapter(baseActivity, terminalList,this);
        dialogLV.setAdapter(dialogAdapter);
        dialogLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into terminalList.
                HardwareData data = terminalList.get(position);
                sourceTV.setText(data.title);
                // Destinations depend on the origin, so the old choice and list are dropped. The
                // destination tap then stays inert until getDestination's reply refills the list.
                destinationTV.setText("");
                destinationID=0;
                destinationList.clear();
                terminalID=data.id;
                getDestination();
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    private void showDestinationListDialog() {
        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(R.string.select_destination);
        // Titles are copied when the dialog opens, so the choices shown are the destinations
        // loaded at that moment.
        String[] data = new String[destinationList.size()];
        for (int i=0;i<destinationList.size();i++){
            data[i] = destinationList.get(i).title;
        }
        // -1 means no item is preselected.
        builder.setSingleChoiceItems(data, -1, new DialogInterface.OnClickListener() {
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
        isVisibleProgress=false;
        // The reply is handled in the "api/terminal/destination" branch of onSyncSuccess.
        baseActivity.syncManager.sendToServer("api/terminal/destination?id=" + terminalID, null,
                CustomerbusFragment.this);
    }

    /**
     * Fields are checked in on-screen order, and only the first missing one is reported. The
     * return date is optional.
     */
    private boolean validate() {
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
        this.type=type;
        // newDate below starts from a later getInstance and keeps its time of day. So picking
        // today gives a time after mcurrentTime and is accepted; any earlier day fails the before
        // check.
        mcurrentTime = Calendar.getInstance();
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(baseActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, month, dayOfMonth);
                if (newDate.before(mcurrentTime)) {
                    showToast(getString(R.string.past_date));
                }else {
                    // Reads the field rather than the parameter, since the listener runs after the
                    // method has returned.
                    if (CustomerbusFragment.this.type==0) {
                        departDate = newDate.getTime();
                        departDateTV.setText(sdf.format(departDate));
                        // yyyy-MM-dd text compares in date order; a return now before departure is cleared.
                        String returnText = returnDateTV.getText().toString();
                        if (!returnText.isEmpty() && departDateTV.getText().toString().compareTo(returnText) > 0) {
                            returnDateTV.setText("");
                        }
                    } else {
                        // A return date is only accepted once a departure date exists.
                        if (!CustomerbusFragment.this.departDateTV.getText().toString().isEmpty()) {
                            Date date = newDate.getTime();
                            // yyyy-MM-dd text compares in date order, so a same-day return is allowed.
                            if (sdf.format(date).compareTo(departDateTV.getText().toString()) < 0) {
                                showToast("Return date cannot be before departure date");
                            } else {
                                returnDateTV.setText(sdf.format(date));
                            }
                        } else {
                            showToast(baseActivity.getString(R.string.select_departure_date));
                        }
                    }
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    @Override
    public void onSyncStart() {
        // Only searchBusApi sets this to true, so terminal and destination loads run without the
        // progress indicator.
        if (isVisibleProgress){
            baseActivity.onSyncStart();
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status,response);
        // Every reply comes through here, and the "url" echoed in the response decides which
        // request it belongs to.
        if (response.getString("url").equalsIgnoreCase("api/bus/search")) {
            if (response.getInt("status")==200) {
                busDatas.clear();
                JSONArray jsonArray = response.getJSONArray("detail");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObj = jsonArray.getJSONObject(i);
                    BusData data = new BusData();
                    data = new Gson().fromJson(tempObj.toString(), BusData.class);
                    busDatas.add(data);
                }
                // optInt yields 0 when pageCount is absent, rather than throwing.
                gotoBusDetail(response.optInt("pageCount"));
            }else {
                try {
                    // getString throws JSONException when "error" is absent. The exception is
                    // caught here, so no toast is shown.
                    showToast(response.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else if (response.getString("url").equalsIgnoreCase("api/terminal/list")){
            // Cleared first so another page may be requested. It also stays cleared after a failed
            // reply, which allows a retry.
            singleHit=false;
            if (response.optInt("status")==200) {
                JSONArray jsonArray = response.getJSONArray("detail");
                page++;
                int pageCount = response.getInt("pageCount");
                // For example, with pageCount 3, after pages 0, 1 and 2 page becomes 3 and 3 >= 3.
                // singleHit then stays true and getTerminalList sends no more requests.
                if (page >= pageCount) {
                    singleHit = true;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObj = jsonArray.getJSONObject(i);
                    HardwareData data = new Gson().fromJson(tempObj.toString(), HardwareData.class);
                    terminalList.add(data);
                }
                // Before the origin dialog is first shown, builder and dialogAdapter are null and
                // there is nothing to refresh. After that, this refreshes the adapter built in
                // showOriginListDialog when more terminals arrive.
                if (builder != null && dialogAdapter != null) {
                    dialogAdapter.notifyDataSetChanged();
                }
            }else {
                baseActivity.showToast(response.getString("error"));
            }
        }else if (response.getString("url").equalsIgnoreCase("api/terminal/destination")){
            // Cleared before the status check, so an error reply leaves no destinations and the
            // destination tap does nothing.
            destinationList.clear();
            if (response.optInt("status")==200) {
                JSONArray jsonArray = response.getJSONArray("detail");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObj = jsonArray.getJSONObject(i);
                    HardwareData data = new Gson().fromJson(tempObj.toString(), HardwareData.class);
                    destinationList.add(data);
                }
            }else {
                baseActivity.showToast(response.getString("error"));
            }
        }
    }

    private void gotoBusDetail(int pageCount) {
        Fragment fragment = new BusDetailFragment();
        Bundle bundle = new Bundle();
        // BusData is passed as a Parcelable list, so it must implement Parcelable.
        bundle.putParcelableArrayList("detail", busDatas);
        bundle.putString("departDate", "" + departDateTV.getText());
        bundle.putString("returnDate", "" + returnDateTV.getText());
        // Ids and dates are passed as strings. The dates are exactly the yyyy-MM-dd text that was
        // searched, or empty.
        bundle.putString("origin", "" + terminalID);
        bundle.putString("destination",""+destinationID);
        bundle.putInt("pageCount",pageCount);
        fragment.setArguments(bundle);
        // addToBackStack lets Back return to this search screen.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }
}
