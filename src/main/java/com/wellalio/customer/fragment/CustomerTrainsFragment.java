/*
 * Collects a one-way train search: origin and destination terminals, a departure date and
 * passenger counts. It then sends the search and opens TrainDetailFragment with the results. It
 * reuses the bus search layout, hiding the return-date block and the bus radio group. Terminals
 * are loaded page by page once the view exists; choosing an origin clears the destination and
 * requests that terminal's destinations, which fill destinationList for the second picker. Every
 * server reply arrives in onSyncSuccess and is routed by its url field, so all three flows share
 * that callback and the fields it writes.
 */
package com.wellalio.customer.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.TrainData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.adapter.SingleChoiceTerminalAdapter;
import com.wellalio.super_admin.data.AirportData;
import com.wellalio.super_admin.data.HardwareData;
import com.google.gson.Gson;
import com.toxsl.volley.toolbox.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerTrainsFragment extends BaseFragment {




    private TextView sourceTV;
    private TextView destinationTV;
    private Spinner adultSP;
    private Spinner childrenSP;
    private Spinner infantSP;
    private TextView departDateTV;
    /**
     * Passenger counts as the spinner strings, written by onItemSelected and sent as they are in
     * the search.
     */
    private String totalAdult, totalChildren, totalInfant, cabin;
    private String[] total_item;
    private String[] total_sub_item;
    private SimpleDateFormat sdf;
    private Calendar mcurrentTime;
    private LinearLayout  returnLL;
    private ArrayList<AirportData>airporList = new ArrayList<>();
    private ArrayList<TrainData> trainDatas = new ArrayList<>();
    private Dialog dialog;
    private AlertDialog.Builder builder;

    /**
     * Next terminal-list page to request; it advances only on a successful reply.
     */
    private int page = 0;
    private boolean singleHit = false;

    private ArrayList<HardwareData>terminalList = new ArrayList<>();
    private ArrayList<HardwareData>destinationList = new ArrayList<>();
    private SingleChoiceTerminalAdapter dialogAdapter;
    /**
     * Selected origin and destination terminal ids; destinationID is reset to 0 whenever a new
     * origin is picked.
     */
    private int terminalID;
    private int destinationID;
    /**
     * Becomes true on the first search and is never cleared, so progress shows only for syncs that
     * start after a search has been sent.
     */
    private boolean isVisibleProgress;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((BaseActivity)getActivity()).setToolbar("Train",true,true,true);

        return inflater.inflate(R.layout.customer_bus_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    /**
     * Hides the return row and the radio group of the shared layout, fills the spinners and starts
     * loading terminals. The adult spinner uses total_item, while children and infants share one
     * total_sub_item adapter.
     */
    private void initView(View view) {
        sourceTV = (TextView) view.findViewById(R.id.originTV);
        destinationTV = (TextView) view.findViewById(R.id.destinationTV);
        departDateTV = (TextView) view.findViewById(R.id.departDateTV);
        TextView labelTV = (TextView) view.findViewById(R.id.labelTV);
        Button searchBTN = (Button) view.findViewById(R.id.searchBTN);
        adultSP = (Spinner) view.findViewById(R.id.adultSP);
        childrenSP = (Spinner) view.findViewById(R.id.childrenSP);
        infantSP = (Spinner) view.findViewById(R.id.infantSP);
        RadioGroup busRG = view.findViewById(R.id.busRG);
        LinearLayout returnLL = (LinearLayout) view.findViewById(R.id.returnLL);
        LinearLayout adultLL = (LinearLayout) view.findViewById(R.id.adultLL);
        returnLL.setVisibility(View.GONE);
        busRG.setVisibility(View.GONE);
        adultLL.setVisibility(View.VISIBLE);
        labelTV.setText(getString(R.string.train_booking));

        departDateTV.setOnClickListener(this);
        searchBTN.setOnClickListener(this);
        sourceTV.setOnClickListener(this);
        destinationTV.setOnClickListener(this);
        adultSP.setOnItemSelectedListener(this);
        childrenSP.setOnItemSelectedListener(this);
        infantSP.setOnItemSelectedListener(this);
        total_item = getResources().getStringArray(R.array.total_item);
        total_sub_item = getResources().getStringArray(R.array.total_sub_item);
        showTotalItemSpinner();
        showSubTotalItemSpinner();
        // Dates are shown and sent as year-month-day with US digits, whatever the device locale.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        getTerminalList();

    }

    private void showTotalItemSpinner() {
        ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, total_item);
        adultSP.setAdapter(aa);
    }

    private void showSubTotalItemSpinner() {
        ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, total_sub_item);
        childrenSP.setAdapter(aa);
        infantSP.setAdapter(aa);
    }

    // singleHit blocks overlapping requests and stays set once the last page is loaded
    public void getTerminalList(){
        if(!singleHit){
            singleHit =true;
            // page is read before the reply increments it, so the first request asks for page 0.
            baseActivity.syncManager.sendToServer("api/terminal/list?type=2&page="+page,null,this);
        }
    }
    private void searchTrainApi() {
        isVisibleProgress = true;
        // All values are read at send time: counts from the last spinner selections, and the date
        // from the text shown, already in yyyy-MM-dd.
        RequestParams params = new RequestParams();
        params.put("Train[origin]",terminalID);
        params.put("Train[destination]",destinationID);
        params.put("Train[departure_time]",departDateTV.getText().toString());
        params.put("Train[adult_no]",totalAdult);
        params.put("Train[children_no] ",totalChildren);
        params.put("Train[infaints] ",totalInfant);

        baseActivity.syncManager.sendToServer("api/train/search",params,this);

    }



    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.departDateTV:
                showDatePickerDialog();
                break;
            case R.id.searchBTN:
                if (validate()) {
                    searchTrainApi();
                }

                break;

            case R.id.originTV:
                // Pickers open only once their lists hold data; the destination list stays empty
                // until an origin is chosen and its reply has arrived.
                if(terminalList.size()>0){
                    showOriginListDialog();
                }
                break;
            case R.id.destinationTV:
                if(destinationList.size()>0){
                    showDestinationListDialog();
                }

                break;

        }

    }

    private void showOriginListDialog() {

        builder = new AlertDialog.Builder(baseActivity);
        builder.setTitle(getString(R.string.select_terminal));
        View convertView = LayoutInflater.from(baseActivity).inflate(R.layout.simple_list_layout, null);
        builder.setView(convertView);
        ListView lv = (ListView) convertView.findViewById(R.id.dialogLV);
        // The adapter is kept in a field so a terminal page that arrives later can refresh this
        // list while it is open.
        dialogAdapter = new SingleChoiceTerminalAdapter(baseActivity,terminalList,this);
        lv.setAdapter(dialogAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                HardwareData hardwareData = terminalList.get(position);

                sourceTV.setText(hardwareData.title);
                // Clearing the destination text makes validate reject a search until a destination
                // for the new origin is picked.
                destinationTV.setText("");
                destinationID =0;
                terminalID = hardwareData.id;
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
        // Titles are copied in list order, so which indexes destinationList directly; -1 starts
        // with nothing checked.
        String[] s = new String[destinationList.size()];
        for(int i =0;i<destinationList.size();i++){
            s[i] = destinationList.get(i).title;
        }
        builder.setSingleChoiceItems(s, -1,
                new DialogInterface.OnClickListener() {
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

    private void getDestination(){
        baseActivity.syncManager.sendToServer("api/terminal/destination?id="+terminalID, null,this);
    }
    /**
     * Returns true only when origin, destination and date text are all non-blank. Otherwise it
     * toasts the first missing one, checked in that order, and returns false.
     */
    private boolean validate() {

        if(sourceTV.getText().toString().trim().isEmpty()){
            showToast(getString(R.string.select_source_address));
        }
        else if(destinationTV.getText().toString().trim().isEmpty()){
            showToast(getString(R.string.select_destination_address));
        }
        else if(departDateTV.getText().toString().trim().isEmpty()){
           showToast(getString(R.string.select_departure_date));
        }
        else {
         return true;
        }

        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The counts are stored as the selected strings. cabin stores the position instead.
        baseActivity.hideSoftKeyboard();
        switch (adapterView.getId()) {
            case R.id.adultSP:
                totalAdult = (String) adapterView.getItemAtPosition(i);
                break;

            case R.id.childrenSP:
                totalChildren = (String) adapterView.getItemAtPosition(i);
                break;

            case R.id.infantSP:
                totalInfant = (String) adapterView.getItemAtPosition(i);
                break;
            case R.id.cabinSP:
                cabin = String.valueOf(i);
                break;
        }

    }


    /**
     * mcurrentTime is taken when the picker opens, and the chosen calendar keeps the time of day
     * at which the date is set, so today passes. Opened at 10:00:00 and set at 10:00:05, it is
     * today at 10:00:05, not before 10:00:00, while any earlier day is rejected with a toast.
     * monthOfYear is zero-based, so month 0 and day 5 format as MM-dd 01-05.
     */
    private void showDatePickerDialog() {
        mcurrentTime = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(baseActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);

                if (calendar.before(mcurrentTime)) {

                    showToast(getString(R.string.past_date));

                } else {

                    departDateTV.setText(sdf.format(calendar.getTime()));
                }

            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
    }

    @Override
    public void onSyncStart() {
        // Terminal and destination loads sent before the first search run without the activity's
        // progress display.
        if(isVisibleProgress)
        baseActivity.onSyncStart();

    }



    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        try {

            // A successful search replaces trainDatas with Gson-parsed entries and then navigates.
            // optInt turns a missing pageCount into 0.
            if(jsonObject.getString("url").equalsIgnoreCase("api/train/search")){

                if(jsonObject.getInt("status")==200){
                    trainDatas.clear();
                    JSONArray jsonArray = jsonObject.getJSONArray("detail");

                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        TrainData trainData= new TrainData();
                        trainData = new Gson().fromJson(jsonObject1.toString(),TrainData.class);
                        trainDatas.add(trainData);
                    }
                    gotoTrainDetail(jsonObject.optInt("pageCount"));

                }
                else
                {
                    // The error text is read with getString, so a reply without an error field
                    // throws, and the catch below only prints it.
                    showToast(jsonObject.getString("error"));
                }
            }
          else  if(jsonObject.getString("url").equalsIgnoreCase("api/terminal/list")){
                // The guard is released first and set again when this was the last page. With
                // pageCount 3, pages 0, 1 and 2 bring page to 3, and 3 >= 3 stops further
                // requests. Entries are appended, so terminalList grows across replies.
                singleHit =false;
                if(jsonObject.optInt("status")==200){
                    JSONArray jsonArray = jsonObject.getJSONArray("detail");
                    page = page +1;
                    int pageCount = jsonObject.getInt("pageCount");
                    if(page>=pageCount){
                        singleHit = true;
                    }
                    for(int i =0;i<jsonArray.length();i++){
                        JSONObject jsonObject1= jsonArray.getJSONObject(i);
                        HardwareData hardwareData = new Gson().fromJson(jsonObject1.toString(),HardwareData.class);
                        terminalList.add(hardwareData);
                    }

                    // builder and dialogAdapter are set only once the origin picker has been
                    // opened, so the refresh happens only after that.
                    if(builder!=null && dialogAdapter!=null){
                       dialogAdapter.notifyDataSetChanged();
                    }


                }
                else{
                    baseActivity.showToast(jsonObject.getString("error"));
                }
            }


          else if(jsonObject.getString("url").equalsIgnoreCase("api/terminal/destination")){
                // The list is cleared before the status check, so a failed reply leaves it empty
                // and keeps the destination picker closed.
                destinationList.clear();
                if(jsonObject.optInt("status")==200){
                    JSONArray jsonArray = jsonObject.getJSONArray("detail");
                    for(int i =0;i<jsonArray.length();i++){
                        JSONObject jsonObject1= jsonArray.getJSONObject(i);
                        HardwareData hardwareData = new Gson().fromJson(jsonObject1.toString(),HardwareData.class);
                        destinationList.add(hardwareData);
                    }

                }
                else{
                    baseActivity.showToast(jsonObject.getString("error"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the spinner selections to preferences, then hands the results, the date, the ids as
     * strings and pageCount to TrainDetailFragment. putParcelableArrayList requires TrainData to
     * be Parcelable, and addToBackStack lets Back return to the filled form.
     */
    private void gotoTrainDetail(int pageCount) {
        baseActivity.storeAdultValueinPrefStore(adultSP.getSelectedItem().toString());
        baseActivity.storeChildValueinPrefStore(childrenSP.getSelectedItem().toString());
        baseActivity.storeInfaintValueinPrefStore(infantSP.getSelectedItem().toString());

        Fragment fragment = new TrainDetailFragment();
        Bundle bundle =  new Bundle();
        bundle.putParcelableArrayList("detail",trainDatas);
        bundle.putString("departDate",departDateTV.getText()+"");
        bundle.putString("origin",terminalID+"");
        bundle.putString("destination",destinationID+"");
        bundle.putInt("pageCount",pageCount);
        fragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain,fragment).addToBackStack(null).commit();
    }

}
