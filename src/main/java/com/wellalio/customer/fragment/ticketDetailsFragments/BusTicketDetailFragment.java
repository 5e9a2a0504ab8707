/*
 * Shows one bus ticket's order, route, seats, passengers and payment figures, and lets the user
 * cancel it. onCreateView picks one of two layouts and decides whether the print menu is enabled.
 * onViewCreated runs initUI, which binds the views. initUI then either renders straight from the
 * Parcelable arguments or, given only an "id", requests api/user/ticket-detail. onSyncSuccess
 * turns that reply into TransactionDetail and TravalTicketData with Gson and hands both to
 * setData. The id field is shared by the detail and cancel requests, and a successful cancel
 * re-requests the detail so the screen refreshes.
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

public class BusTicketDetailFragment extends BaseFragment {
    private View view;
    private TextView nameTV;
    private TextView orderNumberTV;
    private TextView dateTV;
    private TextView locationTV;
    private TextView seatsTV;
    private TextView departTimeTV;
    private TextView departDateTV;
    private CardView returnDetailCV;
    private TextView rLocationTV;
    private TextView rSeatsTV;
    private TextView rDepartTimeTV;
    private TextView rDepartDateTV;
    private TextView actualAmountTV;
    private TextView serviceFeeTV;
    private TextView shippingTV;
    private TextView grandTotalTV;
    private TextView paymentReferenceTV;
    private TextView transactionRefrenceTV;
    private TextView bookingStatusTV;
    private TextView transactionStatusTV;
    /**
     * Order id sent with both the detail and cancel requests. It stays zero until set from the
     * "id" argument or from the transaction in setData.
     */
    private int id;
    private RecyclerView enterDataRV;
    private TextView paymentDateTV;
    private TextView paymentMethodTV;
    private TextView cancelTV;
    private ImageView qrCodeIV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Bus Ticket Detail", true, true, true);
        // The inflated root is cached in the field and reused, so the layout choice is made only
        // on first creation. initUI reads this field, not the onViewCreated parameter.
        if (view == null) {
            // The print layout and menu are used only when this package is installed, a profile
            // exists and its roleId is 4 or 3. A null profile falls through to the customer
            // layout.
            if (baseActivity.checkPackage("com.zenridex.tps550.api") &&  baseActivity.getprofileDataFromPrefStore() !=null &&
                    (baseActivity.getprofileDataFromPrefStore().roleId == 4 || baseActivity.getprofileDataFromPrefStore().roleId == 3)) {
                setHasOptionsMenu(true);

            view = inflater.inflate(R.layout.fragment_bus_print_ticket_detail, container, false);
            }else {
                setHasOptionsMenu(false);
                view = inflater.inflate(R.layout.customer_fragment_bus_ticket_detail, container, false);
            }
        }
        return view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Printing needs both the print item and the installed package, and it receives the whole
        // cached root view. The method always returns false, so the selection is never reported as
        // consumed here.
        if (item.getItemId() == R.id.print){
            if (baseActivity.checkPackage("com.zenridex.tps550.api")){
                baseActivity.printTicket(view);
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    private void initUI() {
        nameTV = view.findViewById(R.id.nameTV);
        paymentMethodTV = view.findViewById(R.id.paymentMethodTV);
        orderNumberTV = view.findViewById(R.id.orderNumberTV);
        bookingStatusTV = view.findViewById(R.id.bookingStatusTV);
        dateTV = view.findViewById(R.id.dateTV);
        cancelTV = view.findViewById(R.id.cancelTV);
        locationTV = view.findViewById(R.id.locationTV);
        seatsTV = view.findViewById(R.id.seatsTV);
        departTimeTV = view.findViewById(R.id.departTimeTV);
        departDateTV = view.findViewById(R.id.departDateTV);
        returnDetailCV = view.findViewById(R.id.returnDetailCV);
        rLocationTV = view.findViewById(R.id.rLocationTV);
        rSeatsTV = view.findViewById(R.id.rSeatsTV);
        rDepartTimeTV = view.findViewById(R.id.rDepartTimeTV);
        rDepartDateTV = view.findViewById(R.id.rDepartDateTV);
        paymentDateTV = view.findViewById(R.id.paymentDateTV);
        paymentReferenceTV = view.findViewById(R.id.paymentReferenceTV);
        transactionRefrenceTV = view.findViewById(R.id.transactionRefrenceTV);
        transactionStatusTV = view.findViewById(R.id.transactionStatusTV);
        actualAmountTV = view.findViewById(R.id.actualAmountTV);
        serviceFeeTV = view.findViewById(R.id.serviceFeeTV);
        shippingTV = view.findViewById(R.id.shippingTV);
        grandTotalTV = view.findViewById(R.id.grandTotalTV);
        qrCodeIV = view.findViewById(R.id.qrCodeIV);
        enterDataRV = view.findViewById(R.id.enterDataRV);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(baseActivity);
        enterDataRV.setLayoutManager(layoutManager);
        // The fragment itself is the click listener; onClick tells the cancel button apart by its
        // id.
        cancelTV.setOnClickListener(this);
        // This is only the initial visibility for roleId 0; setData later recomputes it from the
        // payment status.
        if (baseActivity.getprofileDataFromPrefStore().roleId==0){
            cancelTV.setVisibility(View.VISIBLE);
        }
        // Prefer ready Parcelable data, which needs no network call; a missing "ticketDetailData"
        // arrives as null, and setData tolerates that. With only "id" the detail is fetched
        // instead. With neither argument, nothing is loaded.
        if (getArguments() != null && getArguments().containsKey("transactionDetail")){
            setData((TransactionDetail) getArguments().getParcelable("transactionDetail"),
                    (TravalTicketData) getArguments().getParcelable("ticketDetailData"));
        }else if (getArguments() != null && getArguments().containsKey("id")){
            id =  getArguments().getInt("id");
            getDetails();
        }
    }

    private void getDetails() {
        // The reply comes back through onSyncSuccess, matched on the "url" field it carries.
        baseActivity.syncManager.sendToServer("api/user/ticket-detail?id="+id, null, this);
    }

    /**
     * transactionDetail must be non-null, since its fields are read directly. paymentStatus fills
     * both the booking-status and transaction-status views.
     */
    private void setData(TransactionDetail transactionDetail, TravalTicketData detail) {
        paymentMethodTV.setText(transactionDetail.description);
        bookingStatusTV.setText(transactionDetail.paymentStatus);
        transactionStatusTV.setText(transactionDetail.paymentStatus);
        paymentDateTV.setText(transactionDetail.createdOn);
        paymentReferenceTV.setText(getPaymentType(transactionDetail.typeId));
        transactionRefrenceTV.setText(transactionDetail.transactionId != null?transactionDetail.transactionId:"");
        orderNumberTV.setText("Order No. "+transactionDetail.id);
        // Overwrite id so that a later cancel targets this order.
        id = transactionDetail.id;
        dateTV.setText(transactionDetail.createdOn);
        // Commission is parsed and turned back into a string for getActualAmount, so "5" is passed
        // as "5.0". A null or non-numeric commission throws here.
        Float commission = Float.parseFloat(transactionDetail.commission);
        // Cancel is offered only to roleId 0 and only while the status lacks the cancelled text.
        // After a cancel and refresh the button is therefore hidden.
        if (baseActivity.getprofileDataFromPrefStore().roleId==0 && !transactionDetail.paymentStatus.contains(getString(R.string.ticket_cancelled))){
            cancelTV.setVisibility(View.VISIBLE);
        }else {
            cancelTV.setVisibility(View.GONE);
        }
        // Every amount carries the currency prefix. Shipping is always "0" and the grand total is
        // the raw amount.
        actualAmountTV.setText(transactionDetail.currency+" "+baseActivity.getActualAmount(transactionDetail.amount,""+commission));
        serviceFeeTV.setText(transactionDetail.currency+" "+transactionDetail.commission);
        shippingTV.setText(transactionDetail.currency+" "+"0");
        grandTotalTV.setText(transactionDetail.currency+" "+transactionDetail.amount);

        // Failures while loading the QR image are only logged and leave the view as it was.
        try {
            Picasso.with(baseActivity).load(transactionDetail.qrCode).into(qrCodeIV);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without detail or bus, this whole block is skipped and the route views keep their layout
        // defaults.
        if (detail != null && detail.bus != null){
            locationTV.setText(detail.bus.origin+" to "+detail.bus.destination);
            nameTV.setText(getString(R.string.bus_name_number)+detail.bus.title+" ( "+detail.bus.busNo+" )");
            seatsTV.setText(detail.onwardSeats);
                // The single bus_timing value serves both the onward and return times, turning
                // 24-hour "HH:mm:ss" into "hh:mm a": "14:30:00" becomes "02:30 PM". A null or
                // empty value shows "NA".
                if (detail.bus_timing != null && !detail.bus_timing.isEmpty())
            departTimeTV.setText(baseActivity.changeDateFormat(detail.bus_timing, "HH:mm:ss", "hh:mm a"));
            else
                    departTimeTV.setText("NA");
            departDateTV.setText(baseActivity.changeDateFormat(detail.onwardDepartureTime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy"));
            // The return card appears only when returnSeats is non-empty. Its route swaps origin
            // and destination.
            if (detail.returnSeats != null && !detail.returnSeats.isEmpty()) {
                returnDetailCV.setVisibility(View.VISIBLE);
                rLocationTV.setText(detail.bus.destination+" to "+detail.bus.origin);
                rSeatsTV.setText(detail.returnSeats);
                if (detail.bus_timing != null && !detail.bus_timing.isEmpty())
                rDepartTimeTV.setText(baseActivity.changeDateFormat(detail.bus_timing, "HH:mm:ss", "hh:mm a"));
                else
                    rDepartTimeTV.setText("NA");
                rDepartDateTV.setText(baseActivity.changeDateFormat(detail.returnDepartureTime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy"));
            }else {
                returnDetailCV.setVisibility(View.GONE);
            }

        }
        // Passengers are listed only when the list is present; otherwise the RecyclerView keeps no
        // adapter.
        if (detail != null && detail.passenger !=null){
            setAdapter(detail.passenger);
        }

    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Cancels the order held in id; the outcome is handled in onSyncSuccess.
        if (view.getId() == R.id.cancelTV){
            baseActivity.syncManager.sendToServer("api/payment/cancel-ticket?id="+id, null, this);
        }
    }

    private void setAdapter(List<Passenger>detail) {
        // The fragment is passed as the adapter's third argument.
        HotelCustomerListAdapter busBookedListAdapter = new HotelCustomerListAdapter(baseActivity, detail,this);
        enterDataRV.setAdapter(busBookedListAdapter);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        // Dispatch on the "url" echoed in the response. If that key is missing, getString throws a
        // JSONException that leaves this method.
        if (response.getString("url").equalsIgnoreCase("api/user/ticket-detail")){
            if (response.getInt("status") == 200) {
                try {
                    // The order is read from "detail" and the bus data from the nested "detail"
                    // inside it.
                    TransactionDetail transactionDetail = new Gson().fromJson(response.getJSONObject("detail").toString(), TransactionDetail.class);
                    TravalTicketData travalTicketData = new Gson().fromJson(response.getJSONObject("detail").getJSONObject("detail").toString(), TravalTicketData.class);
                    // Return seats are split on commas, ignoring spaces around them, and given to
                    // passengers by position. With "A1 , A2,A3" and two passengers, they get "A1"
                    // and "A2", and "A3" is dropped.
                    if (travalTicketData.returnSeats != null && !travalTicketData.returnSeats.isEmpty() && travalTicketData.passenger != null && travalTicketData.passenger.size() > 0) {
                        List<String> items = Arrays.asList(travalTicketData.returnSeats.split("\\s*,\\s*"));
                        for (int i = 0; i < items.size(); i++) {
                            if (i < travalTicketData.passenger.size())
                                travalTicketData.passenger.get(i).return_seats = items.get(i);
                        }
                    }

                    setData(transactionDetail, travalTicketData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                showToast(response.optString("error"));
            }
        }else  if (response.getString("url").equalsIgnoreCase("api/payment/cancel-ticket")) {
            // After a successful cancel the detail is fetched again, which re-runs setData and
            // hides the cancel button.
            if (response.optInt("status") == 200) {
                showToast(response.optString("message"));
                getDetails();
            }else {
                showToast(response.optString("error"));
            }
        }
    }
}
