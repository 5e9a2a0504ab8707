/*
 * Shows one flight booking (flight, payment, order status, passengers and a QR code) and lets the
 * user retrieve or cancel it on the server. Data arrives in one of two ways: as parcelables in the
 * arguments, which are passed straight to setData, or as an "id" argument, which starts a
 * ticket-detail request whose response onSyncSuccess parses before calling setData. setData stores
 * order_id, ticket_id and code, and the click handlers later put these into the retrieve and
 * cancel requests, so those actions depend on setData having run first. Every server response
 * comes back through onSyncSuccess, which routes it by its url field.
 */
package com.wellalio.customer.fragment.ticketDetailsFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.customer.adapter.HotelCustomerListAdapter;
import com.wellalio.customer.data.HotelRetrieveData;
import com.wellalio.customer.data.Passenger;
import com.wellalio.customer.fragment.FlightRetrieveDetailFragment;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.super_admin.data.FlightData;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightTicketDetailsFragment extends BaseFragment {

    /**
     * Inflated once in onCreateView and then kept, so later onCreateView calls return the same
     * view. initUI looks widgets up in this field, not in the onViewCreated parameter.
     */
    private View    view;
    private RecyclerView    enterDataRV;
    private TextView    purchaseTV,journeyTV,flightNumberTV,carrierTV,classTV,dTimeTV,aTimeTV,fTimeTV,fdTimeTV;
    private TextView    paymentMethodTV,transactionRefrenceTV,paymentReferenceTV,paymentDateTV,transactionStatusTV;
    private TextView    orderNumberTV,dateTV,bookingStatusTV,statusTV;
    private TextView    urCodeTV,pcCodeTV,cancelTV;
    private ImageView   qrCodeIV;
    /**
     * order_id goes into the retrieve and flight-cancel requests, and ticket_id into the
     * ticket-detail and cancel-ticket requests. Both start at 0 and are filled by setData or, for
     * ticket_id, by the "id" argument.
     */
    private  int  order_id=0, ticket_id=0;
    private CardView ticketCV;
    private LinearLayout    cancelLL;
    /**
     * Universal record locator code, sent as the code parameter of the retrieve request.
     */
    private  String   code;
    /**
     * Set after the parcelable arguments have been applied, so a reused view is not filled from
     * them again on later onViewCreated calls.
     */
    private boolean argumentsApplied;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the view field set by onCreateView, because initUI reads from it.
        initUI();
    }

    private void initUI() {
        cancelLL = (LinearLayout) view.findViewById(R.id.cancelLL);
        ticketCV = (CardView) view.findViewById(R.id.ticketCV);
        purchaseTV = (TextView) view.findViewById(R.id.purchaseTV);
        cancelTV = (TextView) view.findViewById(R.id.cancelTV);
        journeyTV = (TextView) view.findViewById(R.id.journeyTV);
        flightNumberTV = (TextView) view.findViewById(R.id.flightNumberTV);
        carrierTV = (TextView) view.findViewById(R.id.carrierTV);
        statusTV = (TextView) view.findViewById(R.id.statusTV);
        urCodeTV = (TextView) view.findViewById(R.id.urCodeTV);
        pcCodeTV = (TextView) view.findViewById(R.id.pcCodeTV);
        classTV = (TextView) view.findViewById(R.id.classTV);
        dTimeTV = (TextView) view.findViewById(R.id.dTimeTV);
        aTimeTV = (TextView) view.findViewById(R.id.aTimeTV);
        fTimeTV = (TextView) view.findViewById(R.id.fTimeTV);
        fdTimeTV = (TextView) view.findViewById(R.id.fdTimeTV);
        paymentDateTV = (TextView) view.findViewById(R.id.paymentDateTV);
        paymentReferenceTV = (TextView) view.findViewById(R.id.paymentReferenceTV);
        transactionRefrenceTV = (TextView) view.findViewById(R.id.transactionRefrenceTV);
        transactionStatusTV = (TextView) view.findViewById(R.id.transactionStatusTV);
        paymentMethodTV = (TextView) view.findViewById(R.id.paymentMethodTV);
        orderNumberTV = (TextView) view.findViewById(R.id.orderNumberTV);
        bookingStatusTV = (TextView) view.findViewById(R.id.bookingStatusTV);
        dateTV = (TextView) view.findViewById(R.id.dateTV);
        TextView retriveTV = (TextView) view.findViewById(R.id.retriveTV);
        TextView cancelTicketTV = (TextView) view.findViewById(R.id.cancelTicketTV);
        qrCodeIV = (ImageView) view.findViewById(R.id.qrCodeIV);

        // The fragment itself is the click listener, and onClick tells the three views apart by
        // id.
        retriveTV.setOnClickListener(this);
        cancelTV.setOnClickListener(this);
        cancelTicketTV.setOnClickListener(this);

        enterDataRV = (RecyclerView) view.findViewById(R.id.enterDataRV);
        LinearLayoutManager llm = new LinearLayoutManager(baseActivity);
        enterDataRV.setLayoutManager(llm);

        // A "transactionDetail" argument takes precedence over "id". If "flightData" is absent
        // from the same bundle, it comes back null and setData skips the flight section.
        if (getArguments() != null && getArguments().containsKey("transactionDetail")) {
            if (!argumentsApplied) {
                argumentsApplied = true;
                setData((TransactionDetail) getArguments().getParcelable("transactionDetail"), (FlightData) getArguments().getParcelable("flightData"));
            }
        } else if (getArguments() != null && getArguments().containsKey("id")) {
            // Unlike the parcelable path, this path is not guarded by a flag, so every
            // onViewCreated sends a fresh detail request.
            ticket_id = getArguments().getInt("id");
            getDetail();
        }

    }

    private void getDetail() {
        // Sent with no parameters and this fragment as the callback; the response is handled in
        // the ticket-detail branch of onSyncSuccess.
        baseActivity.syncManager.sendToServer("api/user/ticket-detail?id="+ticket_id,null,this);
    }

    private void setData(TransactionDetail transactionDetail, FlightData flightData) {

        if(flightData!=null){
            // Title as flight number, a space, then origin-destination; for example "F1", "A" and
            // "B" give "F1 A-B".
            purchaseTV.setText(flightData.flightnumber+" "+flightData.origin+"-"+flightData.destination);
            journeyTV.setText(flightData.origin+"-"+flightData.destination);
            flightNumberTV.setText(flightData.flightnumber);
            carrierTV.setText(flightData.carrier);
            classTV.setText(flightData.cabinClass);
            // Turns a 24-hour "yyyy-MM-dd HH:mm:ss" timestamp into day, abbreviated month, year
            // and 12-hour time with an AM/PM marker.
            dTimeTV.setText(baseActivity.changeDateFormat(flightData.departureTime,"yyyy-MM-dd HH:mm:ss","dd MMM yyyy hh:mm aa"));
            aTimeTV.setText(baseActivity.changeDateFormat(flightData.arrivalTime,"yyyy-MM-dd HH:mm:ss","dd MMM yyyy hh:mm aa"));
            fTimeTV.setText(flightData.flightTime);
            fdTimeTV.setText(flightData.distance);
        }

        if(transactionDetail!=null){
            // The single cancel button is shown only for role 0 while the payment status does not
            // contain the cancelled text. Any other role or status hides it.
            if(baseActivity.getprofileDataFromPrefStore().roleId == 0  && !transactionDetail.paymentStatus.contains(getString(R.string.ticket_cancelled))){
                cancelTV.setVisibility(View.VISIBLE);
            } else {
                cancelTV.setVisibility(View.GONE);
            }
            // These three values must be stored here, because onClick reads them later when it
            // builds the retrieve and cancel requests.
            order_id = transactionDetail.order_id;
            ticket_id = transactionDetail.id;
            code = transactionDetail.universalrecord_locatorcode;
            paymentMethodTV.setText("Payment of "+transactionDetail.currency+" "+transactionDetail.amount+" is received by ETicket");
            transactionRefrenceTV.setText(transactionDetail.transactionId);
            transactionStatusTV.setText(transactionDetail.paymentStatus);
            paymentDateTV.setText(transactionDetail.createdOn);
            paymentReferenceTV.setText(getPaymentType(transactionDetail.typeId));

            bookingStatusTV.setText(transactionDetail.paymentStatus);
            orderNumberTV.setText("Order No. "+transactionDetail.id);
            dateTV.setText(transactionDetail.createdOn);
            statusTV.setText(baseActivity.getHotelStatus(transactionDetail.stateId));

            // The ticket card appears only when the etr value is non-empty.
            if(transactionDetail.etr.isEmpty()){
                ticketCV.setVisibility(View.GONE);
            } else {
                ticketCV.setVisibility(View.VISIBLE);
            }

            // The cancel block needs a locator code and a role other than 0, so it and cancelTV
            // are never visible together. With role 0, cancelLL is always hidden.
            if(!transactionDetail.universalrecord_locatorcode.isEmpty() && baseActivity.getprofileDataFromPrefStore().roleId !=0){
                cancelLL.setVisibility(View.VISIBLE);
            } else {
                cancelLL.setVisibility(View.GONE);
            }
            urCodeTV.setText(transactionDetail.universalrecord_locatorcode);
            pcCodeTV.setText(transactionDetail.hotelreservation_locatorcode);

            // With no passenger list, the RecyclerView keeps whatever adapter it had, or none.
            if (transactionDetail.passenger != null) {
                setAdapter(transactionDetail.passenger);
            }
            // Picasso errors while starting the load are caught and logged so that the rest of the
            // details still show.
            try {
                Picasso.with(baseActivity).load(transactionDetail.qrCode).into(qrCodeIV);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every path returns false. Printing happens only when the print item is chosen and the
        // printer package check passes.
        switch (item.getItemId()) {
            case R.id.print: {
                if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
                    baseActivity.printTicket(view);
                    return false;
                }

            }
            break;
            default:
                return false;
        }
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Flight Ticket Detail", true, true, true);
        // The layout and the options menu are chosen only on the first inflation. The print layout
        // needs the printer package installed and a stored profile with role 3 or 4.
        if (view == null) {
            // Printable layout and print menu for the Zenridex terminal
            if (baseActivity.checkPackage("com.zenridex.tps550.api") && baseActivity.getprofileDataFromPrefStore() != null && (baseActivity.getprofileDataFromPrefStore().roleId == 4 || baseActivity.getprofileDataFromPrefStore().roleId == 3)) {
                setHasOptionsMenu(true);
                view = inflater.inflate(R.layout.fragment_flight_print_ticket, container, false);
            } else {
                setHasOptionsMenu(false);
                view = inflater.inflate(R.layout.fragment_flight_ticket_details, container, false);
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.retriveTV:
                // order_id stays 0 until setData has run, so before that the retrieve and
                // flight-cancel taps send nothing.
                if(order_id!=0){
                    baseActivity.syncManager.sendToServer("api/flights/retrieve?id="+order_id+"&code="+code,null,this);
                }
                break;
            case R.id.cancelTV:
                if(order_id!=0){
                    baseActivity.syncManager.sendToServer("api/flights/cancel?id="+order_id,null,this);
                }
                break;
            case R.id.cancelTicketTV:
                // Unlike the other two actions, this sends whatever ticket_id holds, including 0.
                baseActivity.syncManager.sendToServer("api/payment/cancel-ticket?id="+ticket_id,null,this);
                break;
        }
    }

    private void setAdapter(List<Passenger> passengers) {
        // A new adapter is built on each call, replacing the previous passenger list.
        HotelCustomerListAdapter   adapter = new HotelCustomerListAdapter(baseActivity,passengers);
        enterDataRV.setAdapter(adapter);

    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject dataObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, dataObject);
        // Responses are matched by the "url" field inside the response body, not by the
        // callback's arguments.
        if(dataObject.getString("url").equalsIgnoreCase("api/flights/cancel")){
            // optInt gives 0 when status is missing, so a response without a status takes the
            // error branch.
            if (dataObject.optInt("status")==200){
                cancelLL.setVisibility(View.GONE);
                cancelTV.setVisibility(View.GONE);
                // Updates the controls in place instead of reloading: both cancel controls are
                // hidden and the status shows the text for state 6.
                statusTV.setText(baseActivity.getHotelStatus(6));
                if(dataObject.has("message")){
                    showToast(dataObject.getString("message"));
                }
            } else {
                showToast(dataObject.getString("error"));
            }
        } else  if(dataObject.getString("url").equalsIgnoreCase("api/flights/retrieve")){
            if (dataObject.optInt("status")==200) {
                // The flight and detail objects must both be present; otherwise getJSONObject
                // throws and the navigation does not happen.
                gotoFlightRetrieveFragment(parseFlightRetrieveData(dataObject.getJSONObject("flight"),dataObject.getJSONObject("detail")));

            } else {
                showToast(dataObject.getString("error"));
            }
        } else if (dataObject.getString("url").equalsIgnoreCase("api/user/ticket-detail")) {
            if (dataObject.getInt("status")==200) {
                try {
                    // The outer "detail" object fills the top-level transaction fields. Its nested
                    // "detail" object then supplies the order id, locator codes, etr, ticket,
                    // flight and passengers.
                    TransactionDetail transactionDetail = new Gson().fromJson(dataObject.getJSONObject("detail").toString(), TransactionDetail.class);
                    JSONObject  dataJO = dataObject.getJSONObject("detail");
                    JSONObject  detailJO = dataJO.getJSONObject("detail");

                    transactionDetail.order_id = detailJO.optInt("id");
                    transactionDetail.universalrecord_locatorcode = detailJO.optString("universalrecord_locatorcode");
                    // The airreservation_locatorcode value is stored in
                    // hotelreservation_locatorcode, which setData shows in pcCodeTV.
                    transactionDetail.hotelreservation_locatorcode = detailJO.optString("airreservation_locatorcode");
                    transactionDetail.etr = detailJO.optString("etr");
                    paymentMethodTV.setText("Payment of "+dataJO.optString("currency")+" "+dataJO.optString("amount")+" is received by ETicket");
                    transactionDetail.ticket = detailJO.optString("ticket");
                    FlightData  flightData = null;
                    // A missing onward_flight throws JSONException, which the catch below logs,
                    // and setData is then not called, so the screen keeps its earlier content.
                    JSONObject  flightJO = detailJO.getJSONObject("onward_flight");
                    flightData = new Gson().fromJson(flightJO.toString(), FlightData.class);

                    // The passenger list is rebuilt only when this key exists; otherwise the list
                    // Gson parsed from the outer object is kept.
                    if(detailJO.has("onward_passengers_list")){
                        JSONArray  paxArray = detailJO.getJSONArray("onward_passengers_list");
                        transactionDetail.passenger = new ArrayList<>();
                        Passenger   paxData = null;
                        for(int p=0;p<paxArray.length();p++){
                            paxData =  new Gson().fromJson(paxArray.get(p).toString(), Passenger.class);
                            transactionDetail.passenger.add(paxData);
                        }
                    }
                    setData(transactionDetail,flightData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showToast(dataObject.optString("error"));
            }
        } else if(dataObject.getString("url").equalsIgnoreCase("api/payment/cancel-ticket")){
            if (dataObject.getInt("status")==200) {
                showToast(dataObject.optString("message"));
                // After a successful ticket cancellation the whole detail is reloaded so that
                // status and controls match the server.
                getDetail();
            } else {
                showToast(dataObject.optString("error"));
            }
        }
    }

    private void gotoFlightRetrieveFragment(HotelRetrieveData retrieveData) {
        Fragment    fragment = new FlightRetrieveDetailFragment();
        Bundle  bundle = new Bundle();
        bundle.putParcelable("retrieveData",retrieveData);
        fragment.setArguments(bundle);
        // Added to the back stack, so Back returns to this fragment, which reuses its kept view.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain,fragment).addToBackStack(null).commit();

    }
}
