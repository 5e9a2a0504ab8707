/*
 * Shows one boat ticket order with its onward leg, an optional return leg, the payment figures, a
 * QR image and the passenger list, and lets role 0 users cancel it. The data comes from one of two
 * sources. If a TransactionDetail and TravalTicketData are passed as parcelable arguments they are
 * shown directly. Otherwise the "id" argument is used to request "api/user/ticket-detail", and the
 * reply is parsed with Gson into the same two models. Both paths end in setData, which fills every
 * view. A successful cancel requests the details again, so setData runs a second time on the same
 * views.
 */
package com.wellalio.customer.fragment.ticketDetailsFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.clientagent.data.TravalTicketData;
import com.wellalio.customer.adapter.HotelCustomerListAdapter;
import com.wellalio.customer.data.Passenger;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BoatTicketDetailFragment extends BaseFragment {

    private TextView paymentMethodTV, orderNumberTV, bookingStatusTV, companyNameTV, dateTV, cancelTV,
            locationTV, boatNOTV, seatsTV, departTimeTV, departDateTV, paymentReferenceTV, paymentDateTV, transactionRefrenceTV,
            transactionStatusTV, rLocationTV, rSeatsTV, rDepartTimeTV, rDepartDateTV, actualAmountTV, serviceFeeTV, shippingTV, grandTotalTV,
            passengerTextTV;

    /**
     * Card holding the return leg; setData makes it visible only when the return type is 1.
     */
    private CardView returnDetailCV;

    /**
     * Inflated once per fragment instance and returned again by later onCreateView calls. initUI,
     * and printing, use this field rather than the onViewCreated parameter.
     */
    private View view;

    /**
     * Lists the passengers through HotelCustomerListAdapter with a vertical LinearLayoutManager.
     */
    private RecyclerView enterDataRV;

    private ImageView qrCodeIV;

    /**
     * Taken from the "id" argument or from transactionDetail.id in setData. It must be set before
     * the cancel button is used, because the cancel URL is built from it.
     */
    private int id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.boat_ticket_detail), true, true, true);

        // The inflated view is cached in the field and returned again on later calls, so the
        // layout chosen the first time is kept for this fragment instance. Roles 3 and 4 get the
        // print layout only when the "com.zenridex.tps550.api" package is installed.
        if (view == null) {
            if (baseActivity.checkPackage("com.zenridex.tps550.api") && baseActivity.getprofileDataFromPrefStore() != null
                    && (baseActivity.getprofileDataFromPrefStore().roleId == 4
                    || baseActivity.getprofileDataFromPrefStore().roleId == 3)) {

                setHasOptionsMenu(true);
                view = inflater.inflate(R.layout.fragment_boat_print_ticket_detail, container, false);
            } else {
                setHasOptionsMenu(false);
                view = inflater.inflate(R.layout.fragment_boat_ticket_detail, container, false);
            }

        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * The local id shadows the order id field and holds the menu item id. Returning false leaves
     * the event unconsumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.print) {
            if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
                baseActivity.printTicket(view);
            }
        }
        return false;
    }


    /**
     * The view parameter is the same object as the cached field, because onCreateView returns that
     * field.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initUI();

    }

    private void initUI() {

        paymentMethodTV = (TextView) view.findViewById(R.id.paymentMethodTV);
        orderNumberTV = (TextView) view.findViewById(R.id.orderNumberTV);
        bookingStatusTV = (TextView) view.findViewById(R.id.bookingStatusTV);
        companyNameTV = (TextView) view.findViewById(R.id.companyNameTV);
        dateTV = (TextView) view.findViewById(R.id.dateTV);
        cancelTV = (TextView) view.findViewById(R.id.cancelTV);
        locationTV = (TextView) view.findViewById(R.id.locationTV);
        boatNOTV = (TextView) view.findViewById(R.id.boatNOTV);
        seatsTV = (TextView) view.findViewById(R.id.seatsTV);
        departTimeTV = (TextView) view.findViewById(R.id.departTimeTV);
        departDateTV = (TextView) view.findViewById(R.id.departDateTV);
        paymentDateTV = (TextView) view.findViewById(R.id.paymentDateTV);
        paymentReferenceTV = (TextView) view.findViewById(R.id.paymentReferenceTV);
        transactionRefrenceTV = (TextView) view.findViewById(R.id.transactionRefrenceTV);
        transactionStatusTV = (TextView) view.findViewById(R.id.transactionStatusTV);

        returnDetailCV = (CardView) view.findViewById(R.id.returnDetailCV);
        rLocationTV = (TextView) view.findViewById(R.id.rLocationTV);
        rSeatsTV = (TextView) view.findViewById(R.id.rSeatsTV);
        rDepartTimeTV = (TextView) view.findViewById(R.id.rDepartTimeTV);
        rDepartDateTV = (TextView) view.findViewById(R.id.rDepartDateTV);
        actualAmountTV = (TextView) view.findViewById(R.id.actualAmountTV);
        serviceFeeTV = (TextView) view.findViewById(R.id.serviceFeeTV);
        shippingTV = (TextView) view.findViewById(R.id.shippingTV);
        grandTotalTV = (TextView) view.findViewById(R.id.grandTotalTV);

        passengerTextTV = (TextView) view.findViewById(R.id.passengerTextTV);

        qrCodeIV = (ImageView) view.findViewById(R.id.qrCodeIV);

        enterDataRV = (RecyclerView) view.findViewById(R.id.enterDataRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
        enterDataRV.setLayoutManager(linearLayoutManager);

        cancelTV.setOnClickListener(this);

        if (baseActivity.getprofileDataFromPrefStore() != null && baseActivity.getprofileDataFromPrefStore().roleId == 0) {
            cancelTV.setVisibility(View.VISIBLE);
        }

        // When both keys are present, the parcelable path wins and no network request is made. In
        // that path id is set later, inside setData.
        if (getArguments() != null && getArguments().containsKey("transactionDetail")) {
            TransactionDetail transactionDetail = getArguments().getParcelable("transactionDetail");
            TravalTicketData travalTicketData = getArguments().getParcelable("ticketDetailData");

            setData(transactionDetail, travalTicketData);

        } else if (getArguments() != null && getArguments().containsKey("id")) {
            id = getArguments().getInt("id");
            getDetail();
        }
    }

    private void getDetail() {
        baseActivity.syncManager.sendToServer("api/user/ticket-detail?id=" + id, null, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cancelTV) {
            baseActivity.syncManager.sendToServer("api/payment/cancel-ticket?id=" + id, null, this);
        }
    }

    /**
     * Shared by both data paths. It resets the cancel button visibility, so it overrides the role
     * check done in initUI.
     */
    private void setData(TransactionDetail transactionDetail, TravalTicketData travalTicketData) {

        paymentMethodTV.setText(transactionDetail.description);
        bookingStatusTV.setText(transactionDetail.paymentStatus);
        orderNumberTV.setText("Order No. " + transactionDetail.id);
        id = transactionDetail.id;
        dateTV.setText(transactionDetail.createdOn);
        // commission must be a numeric string. Parsing it and adding "" turns "5" into "5.0"
        // before it is passed to getActualAmount.
        Float serviceFee = Float.parseFloat(transactionDetail.commission);
        // Cancel is shown only to role 0 users and only while the payment status does not contain
        // the localized ticket-cancelled text. Because of this, the button hides itself after a
        // successful cancel and reload.
        if (baseActivity.getprofileDataFromPrefStore() != null && baseActivity.getprofileDataFromPrefStore().roleId == 0 && !transactionDetail.paymentStatus.contains(getString(R.string.ticket_cancelled))) {
            cancelTV.setVisibility(View.VISIBLE);
        } else {
            cancelTV.setVisibility(View.GONE);
        }
        actualAmountTV.setText(transactionDetail.currency + " " + baseActivity.getActualAmount(transactionDetail.amount, serviceFee + ""));
        serviceFeeTV.setText(transactionDetail.currency + " " + transactionDetail.commission);
        // Shipping is always shown as zero in the transaction currency.
        shippingTV.setText(transactionDetail.currency + " 0");
        grandTotalTV.setText(transactionDetail.currency + " " + transactionDetail.amount);
        transactionStatusTV.setText(transactionDetail.paymentStatus);
        transactionRefrenceTV.setText(transactionDetail.transactionId);
        paymentDateTV.setText(transactionDetail.createdOn);
        if (baseActivity != null) {
            paymentReferenceTV.setText(getPaymentType(transactionDetail.typeId));
        }

        try {
            Picasso.with(baseActivity).load(transactionDetail.qrCode).into(qrCodeIV);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (travalTicketData != null && travalTicketData.bus != null) {
            locationTV.setText(travalTicketData.bus.origin + " to " + travalTicketData.bus.destination);
            boatNOTV.setText(travalTicketData.bus.busNo);
            companyNameTV.setText(getString(R.string.comapany_name) + travalTicketData.bus.title);
            seatsTV.setText(travalTicketData.onwardSeats);
            // The same bus_timing value is used for both the onward and return departure times; an
            // absent or empty value shows "NA".
            if (travalTicketData.bus_timing != null && !travalTicketData.bus_timing.isEmpty()) {
                departTimeTV.setText(baseActivity.changeDateFormat(travalTicketData.bus_timing, "HH:mm:ss", "hh:mm a"));
            } else {
                departTimeTV.setText("NA");
            }
            departDateTV.setText(baseActivity.changeDateFormat(travalTicketData.onwardDepartureTime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy"));

            // returnType is an object that may be null, so the null check comes before the
            // comparison with 1. Any other value hides the return card.
            if (transactionDetail.returnType != null && transactionDetail.returnType == 1) {

                returnDetailCV.setVisibility(View.VISIBLE);
                rLocationTV.setText(travalTicketData.bus.destination + " to " + travalTicketData.bus.origin);
                rSeatsTV.setText(travalTicketData.returnSeats);
                if (travalTicketData.bus_timing != null && !travalTicketData.bus_timing.isEmpty()) {
                    rDepartTimeTV.setText(baseActivity.changeDateFormat(travalTicketData.bus_timing, "HH:mm:ss", "hh:mm a"));
                } else {
                    rDepartTimeTV.setText("NA");
                }
                rDepartDateTV.setText(baseActivity.changeDateFormat(travalTicketData.returnDepartureTime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy"));

            } else {
                returnDetailCV.setVisibility(View.GONE);
            }
        }
        // With no passenger list, the header is hidden and the list gets no adapter.
        if (travalTicketData != null && travalTicketData.passenger != null) {
            setAdapter(travalTicketData.passenger);
        } else {
            passengerTextTV.setVisibility(View.GONE);
        }

    }

    /**
     * Each call builds a new adapter and replaces the previous one, so a reload after cancel shows
     * the fresh passenger list.
     */
    private void setAdapter(List<Passenger> passengerList) {

        HotelCustomerListAdapter adapter = new HotelCustomerListAdapter(baseActivity, passengerList, this);
        enterDataRV.setAdapter(adapter);

    }

    // sync call.
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject syncJSONResponse) throws JSONException {
        // The base handler runs first, before this fragment matches the reply by its "url" field.
        super.onSyncSuccess(controller, action, status, syncJSONResponse);

        if (syncJSONResponse.getString("url").equalsIgnoreCase("api/user/ticket-detail")) {
            if (syncJSONResponse.getInt("status") == 200) {
                try {
                    // The outer "detail" object is parsed into TransactionDetail, and its nested
                    // "detail" object into TravalTicketData.
                    TransactionDetail transactionDetail = new Gson().fromJson(syncJSONResponse.getJSONObject("detail").toString(), TransactionDetail.class);
                    TravalTicketData travalTicketData = new Gson().fromJson(syncJSONResponse.getJSONObject("detail").getJSONObject("detail").toString(), TravalTicketData.class);

                    // Return seats are split on commas, ignoring spaces around them, and given to
                    // passengers by position before setData builds the adapter. For example, "A1 ,
                    // A2,A3" with two passengers gives "A1" and "A2", and "A3" is not assigned.
                    if (travalTicketData.returnSeats != null && !travalTicketData.returnSeats.isEmpty() && travalTicketData.passenger != null && travalTicketData.passenger.size() > 0) {
                        List<String> returnSeatString = Arrays.asList(travalTicketData.returnSeats.split("\\s*,\\s*"));

                        for (int i = 0; i < returnSeatString.size(); i++) {
                            if (i < travalTicketData.passenger.size()) {
                                travalTicketData.passenger.get(i).return_seats = returnSeatString.get(i);
                            }
                        }
                    }
                    setData(transactionDetail, travalTicketData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                showToast(syncJSONResponse.optString("error"));
            }
        } else if (syncJSONResponse.getString("url").equalsIgnoreCase("api/payment/cancel-ticket")) {
            // On success the message is shown and the details are fetched again, so the updated
            // status and cancel visibility come from the server.
            if (syncJSONResponse.optInt("status") == 200) {
                showToast(syncJSONResponse.optString("message"));
                getDetail();
            } else {
                showToast(syncJSONResponse.optString("error"));
            }
        }
    }

}
