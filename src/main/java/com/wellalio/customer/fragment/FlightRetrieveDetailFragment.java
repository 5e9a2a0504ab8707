/*
 * Shows one stored flight booking and lets the user cancel it or fetch its current details with a
 * code. initUI reads a HotelRetrieveData argument, keeps its id in order_id and fills the labels
 * and passenger list through setData. The find and cancel taps send requests built from order_id.
 * onSyncSuccess routes each response by its url: a successful cancel shows the message and goes
 * back, and a successful retrieve rebuilds the data and fills the screen again.
 */
package com.wellalio.customer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.adapter.HotelCustomerListAdapter;
import com.wellalio.customer.data.HotelRetrieveData;
import com.wellalio.customer.data.Passenger;
import com.wellalio.fragment.BaseFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightRetrieveDetailFragment extends BaseFragment {
    private View view;
    private EditText urCodeET;
    private TextView urCodeTV,journeyTV,statusTV,fStatusTV,carrierTV,classTV,aTimeTV,dTimeTV
            ,cServiceTV,eTicketabilityTV,gPCarrierTV,sellMessageTV;

    private RecyclerView enterDataRV;
    /**
     * Booking id from the argument; it stays 0 when none was given, and then both buttons send
     * nothing.
     */
    private int order_id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Flight Details", true, true, true);
        if (view == null) {
            view = inflater.inflate(R.layout.customer_fragment_flight_retrieve_detail, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancelTV:
                if(order_id != 0){
                    baseActivity.syncManager.sendToServer("api/flights/cancel?id="+order_id,null,this);
                }
                break;
            case R.id.findTV:
                if(order_id != 0){
                    // The code is trimmed, and a blank code shows a toast instead of sending a
                    // request.
                    if(urCodeET.getText().toString().trim().isEmpty()){
                        showToast(getString(R.string.please_enter_ur_code));
                    }else {
                        // The trimmed code goes into the query string as typed.
                        baseActivity.syncManager.sendToServer("api/flights/retrieve?id="+order_id+"&code="+urCodeET.getText().toString().trim(),null,this);
                    }
                }
                break;
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        // The url is compared ignoring case; responses for any other url are ignored.
        if(jsonObject.getString("url").equalsIgnoreCase("api/flights/cancel")){
            if(jsonObject.optInt("status") == 200){
                // The message is optional; the screen closes after a successful cancel either way.
                if(jsonObject.has("message")) {
                    showToast(jsonObject.getString("message"));
                }
                baseActivity.onBackPressed();
            }else {
                showToast(jsonObject.getString("error"));
            }
        }else if(jsonObject.getString("url").equalsIgnoreCase("api/flights/retrieve")){
            if(jsonObject.optInt("status") == 200){
                // Both objects are required; getJSONObject throws JSONException if either is
                // absent.
                JSONObject flight = jsonObject.getJSONObject("flight");
                JSONObject detail = jsonObject.getJSONObject("detail");
                // The parsed result replaces every label through the same setData used at
                // start-up.
                setData(parseFlightRetrieveData(flight,detail));
            }else {
                showToast(jsonObject.getString("error"));
            }
        }
    }

    private void initUI(){
        urCodeET = (EditText) view.findViewById(R.id.urCodeET);
        urCodeTV = (TextView) view.findViewById(R.id.urCodeTV);
        TextView cancelTV = (TextView) view.findViewById(R.id.cancelTV);
        journeyTV = (TextView) view.findViewById(R.id.journeyTV);
        statusTV = (TextView) view.findViewById(R.id.statusTV);
        fStatusTV = (TextView) view.findViewById(R.id.fStatusTV);
        carrierTV = (TextView) view.findViewById(R.id.carrierTV);
        classTV = (TextView) view.findViewById(R.id.classTV);
        dTimeTV = (TextView) view.findViewById(R.id.dTimeTV);
        aTimeTV = (TextView) view.findViewById(R.id.aTimeTV);
        cServiceTV = (TextView) view.findViewById(R.id.cServiceTV);
        eTicketabilityTV = (TextView) view.findViewById(R.id.eTicketabilityTV);
        gPCarrierTV = (TextView) view.findViewById(R.id.gPCarrierTV);
        sellMessageTV = (TextView) view.findViewById(R.id.sellMessageTV);
        TextView findTV = (TextView) view.findViewById(R.id.findTV);

        cancelTV.setOnClickListener(this);
        findTV.setOnClickListener(this);
        enterDataRV = (RecyclerView) view.findViewById(R.id.enterDataRV);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
        enterDataRV.setLayoutManager(mLayoutManager);

        // Without the argument the screen keeps its layout defaults and order_id stays 0.
        if(getArguments() != null && getArguments().containsKey("retrieveData")){
            HotelRetrieveData hotelRetrieveData = getArguments().getParcelable("retrieveData");
            if(hotelRetrieveData != null) {
                order_id = hotelRetrieveData.id;
                setData(hotelRetrieveData);
            }
        }

    }

    private void setData(HotelRetrieveData data){
        urCodeTV.setText("UR:"+data.urlCode);
        journeyTV.setText(data.journey);
        statusTV.setText(baseActivity.getHotelStatus(data.stateId));
        fStatusTV.setText(baseActivity.getHotelAPIStatus(data.bookingStatus));
        carrierTV.setText(data.carrier);
        classTV.setText(data.booking_class);
        // Both times are converted from "yyyy-MM-dd ,HH:mm:ss" to a 12-hour "dd/MM/yyyy hh:mm aa"
        // form; aTimeTV shows createDate and dTimeTV shows modifyDate.
        aTimeTV.setText(baseActivity.changeDateFormat(data.createDate,"yyyy-MM-dd ,HH:mm:ss","dd/MM/yyyy hh:mm aa"));
        dTimeTV.setText(baseActivity.changeDateFormat(data.modifyDate,"yyyy-MM-dd ,HH:mm:ss","dd/MM/yyyy hh:mm aa"));
        cServiceTV.setText(data.class_of_service);
        eTicketabilityTV.setText(data.eTicketability);
        gPCarrierTV.setText(data.guarantedPaymentCarrier);
        sellMessageTV.setText(data.sellMessage);
        // With no passenger list, any adapter already set stays in place.
        if(data.passenger != null) {
            setAdapter(data.passenger);
        }
    }

    /**
     * Each call builds a new adapter that replaces the previous one.
     */
    private void setAdapter(List<Passenger> passengers){
        HotelCustomerListAdapter customerListAdapter = new HotelCustomerListAdapter(baseActivity,passengers,this);
        enterDataRV.setAdapter(customerListAdapter);
    }

}
