/*
 * Shows one paid hotel ticket: payment details, amounts, booking codes, stay dates, guests and a
 * QR code. It also lets the user retrieve the booking, cancel the booking or cancel the ticket.
 * Data comes either as parcelables in the arguments or from a ticket-detail request keyed by the
 * "id" argument, and both paths end in setData. setData fills the views and stores order_id,
 * ticket_id and code for later requests. Taps in onClick send requests through syncManager, and
 * onSyncSuccess handles each reply by its "url" field. initUI must run before setData, because
 * setData writes to the views that initUI looks up.
 */
package com.wellalio.customer.fragment.ticketDetailsFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.customer.adapter.HotelCustomerListAdapter;
import com.wellalio.customer.data.HotelData;
import com.wellalio.customer.data.HotelRetrieveData;
import com.wellalio.customer.data.Passenger;
import com.wellalio.customer.fragment.HotelRetrieveDetailFragment;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelTicketDetailFragment extends BaseFragment {

    /**
     * Inflated only on the first onCreateView and returned again afterwards, so the layout chosen
     * the first time stays for the fragment's lifetime, including after returning from the back
     * stack.
     */
    private View view;
    private RelativeLayout codesRL;
    private LinearLayout cancelLL;
    private TextView carrierTV, statusTV, universalCodeTV, provideCodeTV, startTimeTV, endTimeTV, cancelTV;
    /**
     * Universal record locator code taken from setData and sent with the retrieve request.
     */
    private String code;
    /**
     * order_id identifies the hotel booking (retrieve and cancel), and ticket_id identifies the
     * ticket (detail and ticket cancel).
     */
    private int order_id = 0, ticket_id = 0;
    private TextView paymentMethodTV, orderNumberTV, bookingStatusTV, dateTV;
    private RecyclerView enterDataRV;
    private TextView actualAmountTV, serviceFeeTV, shippingTV, grandTotalTV;
    private TextView paymentDateTV, paymentReferenceTV, transactionRefrenceTV, transactionStatusTV;
    private ImageView qrCodeIV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Hotel Payment Detail", true, true, true);
        if (view == null) {
            // Roles 3 and 4 get the print layout and menu only when checkPackage
            // finds the print API package.
            if (baseActivity.checkPackage("com.zenridex.tps550.api") && baseActivity.getprofileDataFromPrefStore() != null && (baseActivity.getprofileDataFromPrefStore().roleId == 4 ||
                    baseActivity.getprofileDataFromPrefStore().roleId == 3)) {
                // The options menu is enabled only together with the print layout, so the print
                // item never appears over the plain layout.
                setHasOptionsMenu(true);
                view = inflater.inflate(R.layout.fragment_hotel_print_ticket, container, false);
            } else {
                setHasOptionsMenu(false);
                view = inflater.inflate(R.layout.customer_fragment_hotel_ticket_detail, container, false);
            }
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // R.menu.menu supplies the item with id print that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.print) {
            // The package is checked again at print time, and printTicket is handed the whole
            // fragment view.
            if (baseActivity.checkPackage("com.zenridex.tps550.api"))
                baseActivity.printTicket(view);
        }

        // Returning false lets normal menu processing continue after the print call.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retriveTV:
                // order_id stays 0 until setData sets it. The guard keeps a
                // request with id=0 from being sent.
                if (order_id != 0) {
                    baseActivity.syncManager.sendToServer("api/hotel/retrieve?id=" + order_id + "&code=" + code, null, this);
                }
                break;
            // Uses ticket_id, which the "id" argument or setData supplies; the reply is handled in
            // the cancel-ticket branch, which reloads the details.
            case R.id.cancelTicketTV:
                baseActivity.syncManager.sendToServer("api/payment/cancel-ticket?id=" + ticket_id, null, this);
                break;
            // Cancels the hotel booking itself, as opposed to the ticket cancelled by
            // cancelTicketTV.
            case R.id.cancelTV:
                if (order_id != 0) {
                    baseActivity.syncManager.sendToServer("api/hotel/cancel?id=" + order_id, null, this);
                }
                break;
        }
    }


    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject result) throws JSONException {
        super.onSyncSuccess(controller, action, status, result);
        // Replies are told apart by their "url" field rather than by the controller and action
        // parameters; getString throws JSONException if "url" is absent, and that exception leaves
        // this method.
        if (result.getString("url").equalsIgnoreCase("api/hotel/cancel")) {
            // On success the codes and cancel sections are hidden and the status shows state 6,
            // the same state setData treats as already cancelled when it hides cancelLL.
            if (result.optInt("status") == 200) {
                cancelLL.setVisibility(View.GONE);
                cancelTV.setVisibility(View.GONE);
                codesRL.setVisibility(View.GONE);
                statusTV.setText(baseActivity.getHotelStatus(6));
                if (result.has("message")) {
                    showToast(result.getString("message"));
                }
            } else {
                showToast(result.getString("error"));
            }
        } else if (result.getString("url").equalsIgnoreCase("api/hotel/retrieve")) {
            if (result.optInt("status") == 200) {
                // Both "hotel" and "detail" must be present, since getJSONObject throws when
                // either is missing.
                gotoHotelRetrieveFragment(parseHotelRetrieveData(result.getJSONObject("hotel"), result.getJSONObject("detail")));
            } else {
                showToast(result.getString("error"));
            }
        } else if (result.getString("url").equalsIgnoreCase("api/user/ticket-detail")) {
            if (result.getInt("status") == 200) {
                // Gson maps the outer detail object first, then the nested detail.detail object
                // overwrites the locator codes, order id and state id; if the nested object lacks
                // "universalrecord_locatorcode", optString gives "" and setData then hides the
                // codes and cancel sections.
                TransactionDetail transactionDetail = new Gson().fromJson(result.getJSONObject("detail").toString(), TransactionDetail.class);
                JSONObject jsonObject = result.getJSONObject("detail").getJSONObject("detail");
                transactionDetail.universalrecord_locatorcode = jsonObject.optString("universalrecord_locatorcode");
                transactionDetail.hotelreservation_locatorcode = jsonObject.optString("hotelreservation_locatorcode");
                transactionDetail.hotelreservationprovider_locatorcode = jsonObject.optString("hotelreservationprovider_locatorcode");
                transactionDetail.hotelreservation_bookingconfirmation_ = jsonObject.optString("hotelreservation_bookingconfirmation_");
                // The nested "id" is the booking id kept as order_id, separate from
                // transactionDetail.id, which setData uses as ticket_id.
                transactionDetail.order_id = jsonObject.optInt("id");
                transactionDetail.stateId = jsonObject.optInt("state_id");
                // A "Hotel" object is required here; without it getJSONObject throws before
                // setData runs.
                HotelData hotelData = new Gson().fromJson(jsonObject.getJSONObject("Hotel").toString(), HotelData.class);
                // The passenger list is rebuilt only when the key exists; otherwise it keeps
                // whatever Gson set, and setData binds the list only when it is not null.
                if (jsonObject.has("Passenger")) {
                    JSONArray passengerArray = jsonObject.getJSONArray("Passenger");
                    transactionDetail.passenger = new ArrayList<>();
                    for (int i = 0; i < passengerArray.length(); i++) {
                        Passenger passenger = new Gson().fromJson(passengerArray.get(i).toString(), Passenger.class);
                        transactionDetail.passenger.add(passenger);
                    }
                }
                setData(transactionDetail, hotelData);
            } else {
                showToast(result.optString("error"));
            }
        } else if (result.getString("url").equalsIgnoreCase("api/payment/cancel-ticket")) {
            if (result.getInt("status") == 200) {
                showToast(result.optString("message"));
                // Reloading after a successful ticket cancel makes setData redraw the status and
                // cancel buttons from the server's new state.
                getDetail();
            } else {
                showToast(result.optString("error"));
            }
        }
    }

    private void gotoHotelRetrieveFragment(HotelRetrieveData retrieveData) {
        Fragment fragment = new HotelRetrieveDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("retrieveData", retrieveData);
        fragment.setArguments(bundle);
        // Added to the back stack, so Back returns here and onCreateView hands back the cached
        // view.
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).addToBackStack(null).commit();
    }

    private void initUI() {
        codesRL = view.findViewById(R.id.codesRL);
        cancelLL = view.findViewById(R.id.cancelLL);
        carrierTV = view.findViewById(R.id.carrierTV);
        statusTV = view.findViewById(R.id.statusTV);
        universalCodeTV = view.findViewById(R.id.universalCodeTV);
        provideCodeTV = view.findViewById(R.id.provideCodeTV);
        startTimeTV = view.findViewById(R.id.startTimeTV);
        endTimeTV = view.findViewById(R.id.endTimeTV);
        cancelTV = view.findViewById(R.id.cancelTV);
        // Kept local because only their click listeners and visibility are needed after setup.
        TextView retriveTV = view.findViewById(R.id.retriveTV);
        TextView cancelTicketTv = view.findViewById(R.id.cancelTicketTV);
        paymentMethodTV = view.findViewById(R.id.paymentMethodTV);
        orderNumberTV = view.findViewById(R.id.orderNumberTV);
        bookingStatusTV = view.findViewById(R.id.bookingStatusTV);
        dateTV = view.findViewById(R.id.dateTV);
        enterDataRV = view.findViewById(R.id.enterDataRV);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(baseActivity);
        enterDataRV.setLayoutManager(recyclerViewLayoutManager);
        actualAmountTV = view.findViewById(R.id.actualAmountTV);
        serviceFeeTV = view.findViewById(R.id.serviceFeeTV);
        shippingTV = view.findViewById(R.id.shippingTV);
        grandTotalTV = view.findViewById(R.id.grandTotalTV);
        paymentDateTV = view.findViewById(R.id.paymentDateTV);
        paymentReferenceTV = view.findViewById(R.id.paymentReferenceTV);
        transactionRefrenceTV = view.findViewById(R.id.transactionRefrenceTV);
        transactionStatusTV = view.findViewById(R.id.transactionStatusTV);
        qrCodeIV = view.findViewById(R.id.qrCodeIV);

        cancelTV.setOnClickListener(this);
        cancelTicketTv.setOnClickListener(this);
        retriveTV.setOnClickListener(this);
        // Role 0 only ever makes the ticket-cancel button visible; for other roles its visibility
        // stays as the layout sets it.
        if (baseActivity.getprofileDataFromPrefStore().roleId == 0) {
            cancelTicketTv.setVisibility(View.VISIBLE);
        }


        // Parcelled data takes precedence over an "id" argument; with neither present nothing is
        // loaded and the views keep their layout text.
        if ((getArguments() != null) && getArguments().containsKey("transactionDetail")) {
            setData((TransactionDetail) getArguments().getParcelable("transactionDetail"), (HotelData) getArguments().getParcelable("hotelData"));
        } else if ((getArguments() != null) && getArguments().containsKey("id")) {
            ticket_id = getArguments().getInt("id");
            getDetail();
        }

    }

    /**
     * The reply arrives in the api/user/ticket-detail branch of onSyncSuccess, which parses it and
     * calls setData.
     */
    private void getDetail() {
        baseActivity.syncManager.sendToServer("api/user/ticket-detail?id=" + ticket_id, null, this);
    }

    private void setData(TransactionDetail transactionDetail, HotelData hotelData) {
        // order_id (the booking) and code are kept for the retrieve and cancel requests in onClick,
        // ticket_id for the ticket's own cancel and detail.
        order_id = transactionDetail.order_id;
        ticket_id = transactionDetail.id;
        code = transactionDetail.universalrecord_locatorcode;
        paymentMethodTV.setText(transactionDetail.description);
        bookingStatusTV.setText(transactionDetail.paymentStatus);
        transactionStatusTV.setText(transactionDetail.paymentStatus);
        paymentDateTV.setText(transactionDetail.createdOn);
        paymentReferenceTV.setText(getPaymentType(transactionDetail.typeId));
        transactionRefrenceTV.setText(transactionDetail.transactionId != null ? transactionDetail.transactionId : "");
        orderNumberTV.setText("Order No. " + transactionDetail.id);
        dateTV.setText(transactionDetail.createdOn);
        // paymentStatus must be non-null here; role 0 gets the booking cancel button unless the
        // status contains the ticket_cancelled string.
        if (baseActivity.getprofileDataFromPrefStore().roleId == 0 && !transactionDetail.paymentStatus.contains(getString(R.string.ticket_cancelled))) {
            cancelTV.setVisibility(View.VISIBLE);
        } else {
            cancelTV.setVisibility(View.GONE);
        }
        // The actual amount is derived from amount and commission by getActualAmount, while the
        // grand total shows the raw amount; a missing or empty hotel commission shows as a fee of
        // currency plus " 0".
        actualAmountTV.setText(transactionDetail.currency + " " + baseActivity.getActualAmount(transactionDetail.amount, transactionDetail.commission));
        if (hotelData != null && hotelData.commission != null && !hotelData.commission.isEmpty()) {
            serviceFeeTV.setText(transactionDetail.currency + " " + hotelData.commission);
        } else {
            serviceFeeTV.setText(transactionDetail.currency + " 0");
        }
        // Shipping is always shown as zero for hotel tickets.
        shippingTV.setText(transactionDetail.currency + " 0");
        grandTotalTV.setText(transactionDetail.currency + " " + transactionDetail.amount);
        statusTV.setText(baseActivity.getHotelStatus(transactionDetail.stateId));
        // With an empty universal locator code there is nothing to show or cancel, so both
        // sections are hidden here.
        if (transactionDetail.universalrecord_locatorcode.isEmpty()) {
            codesRL.setVisibility(View.GONE);
            cancelLL.setVisibility(View.GONE);
        } else {
            codesRL.setVisibility(View.VISIBLE);
        }
        // This block decides cancelLL in every case. Cancel is hidden for an empty universal
        // locator code, state 6 or role 0 and shown otherwise.
        if ((transactionDetail.universalrecord_locatorcode.isEmpty() || transactionDetail.stateId == 6 || baseActivity.getprofileDataFromPrefStore().roleId == 0)) {
            cancelLL.setVisibility(View.GONE);
        } else {
            cancelLL.setVisibility(View.VISIBLE);
        }
        universalCodeTV.setText(transactionDetail.universalrecord_locatorcode);
        provideCodeTV.setText(transactionDetail.hotelreservationprovider_locatorcode);
        if (transactionDetail.passenger != null) {
            setAdapter(transactionDetail.passenger);
        }

        try {
            // Any exception thrown while starting the QR image load is only printed, so the
            // remaining fields are still filled.
            Picasso.with(baseActivity).load(transactionDetail.qrCode).into(qrCodeIV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hotelData != null) {
            carrierTV.setText(hotelData.name);
            // Dates arrive as "yyyy-MM-dd HH:mm:ss" (24-hour) and are shown with an abbreviated
            // month and a 12-hour clock with an AM/PM marker.
            startTimeTV.setText(baseActivity.changeDateFormat(hotelData.fromDate, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy hh:mm aa"));
            endTimeTV.setText(baseActivity.changeDateFormat(hotelData.toDate, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy hh:mm aa"));
        }
    }


    private void setAdapter(List<Passenger> passengerList) {
        // A new adapter is built on each call and replaces any earlier one on enterDataRV.
        HotelCustomerListAdapter hotelCustomerListAdapter = new HotelCustomerListAdapter(baseActivity, passengerList);
        enterDataRV.setAdapter(hotelCustomerListAdapter);
    }
}
