/*
 * Shows a train ticket's order, passenger list and QR code. initUI binds the views and then takes
 * the data from one of two sources. With a "transactionDetail" argument the parcelables are shown
 * directly through setData. With only an "id" argument the details are fetched, and onSyncSuccess
 * parses the reply with Gson into the same two types before calling setData. Cancelling sends the
 * current id, and a successful reply refetches the details. The root view is inflated once and
 * cached for later calls.
 */
package com.wellalio.customer.fragment.ticketDetailsFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainTicketDetailsFragment extends BaseFragment {

    private View view;
    /**
     * Bound in initUI and filled only by setData.
     */
    private TextView cancelTV, nameTV, actualAmountTV, serviceFeeTV, shippingTV, grandTotalTV, dateTV, paymentDateTV, locationTV, departTimeTV, arrivalTimeTV, orderNumberTV,
            transactionRefrenceTV, transactionStatusTV, paymentReferenceTV, paymentMethodTV, bookingStatusTV, seatsTV;
    private ImageView qrCodeIV;
    private RecyclerView enterDataRV;
    private int id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Train Ticket Detail", true, true, true);
        // The cached view is inflated only on the first call, so later calls return the same tree
        // with its bound widgets and data.
        if (view == null) {
            // Same gate as the other ticket screens: a given package must be installed and the
            // stored profile must have role 3 or 4 to get the printable layout and print menu.
            if (baseActivity.checkPackage("com.zenridex.tps550.api") && baseActivity.getprofileDataFromPrefStore() != null && (baseActivity.getprofileDataFromPrefStore().roleId == 4 || baseActivity.getprofileDataFromPrefStore().roleId == 3)) {
                setHasOptionsMenu(true);
                view = inflater.inflate(R.layout.fragment_train_print_ticket, container, false);
            } else {
                setHasOptionsMenu(false);
                view = inflater.inflate(R.layout.customer_fragment_train_ticket_detail, container, false);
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
        // Printing rechecks only the package, not the role; returning false leaves the item
        // unconsumed.
        if (item.getItemId() == R.id.print) {
            if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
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

    /**
     * Looks up widgets in the cached field view, not the onViewCreated parameter, which is the
     * same object after onCreateView.
     */
    private void initUI() {
        paymentMethodTV = (TextView) view.findViewById(R.id.paymentMethodTV);
        orderNumberTV = (TextView) view.findViewById(R.id.orderNumberTV);
        bookingStatusTV = (TextView) view.findViewById(R.id.bookingStatusTV);
        dateTV = (TextView) view.findViewById(R.id.dateTV);
        nameTV = (TextView) view.findViewById(R.id.nameTV);
        cancelTV = (TextView) view.findViewById(R.id.cancelTV);
        locationTV = (TextView) view.findViewById(R.id.locationTV);
        seatsTV = (TextView) view.findViewById(R.id.seatsTV);
        departTimeTV = (TextView) view.findViewById(R.id.departTimeTV);
        arrivalTimeTV = (TextView) view.findViewById(R.id.arrivalTimeTV);
        actualAmountTV = (TextView) view.findViewById(R.id.actualAmountTV);
        serviceFeeTV = (TextView) view.findViewById(R.id.serviceFeeTV);
        shippingTV = (TextView) view.findViewById(R.id.shippingTV);
        grandTotalTV = (TextView) view.findViewById(R.id.grandTotalTV);
        qrCodeIV = (ImageView) view.findViewById(R.id.qrCodeIV);
        nameTV = (TextView) view.findViewById(R.id.nameTV);
        paymentDateTV = (TextView) view.findViewById(R.id.paymentDateTV);
        paymentReferenceTV = (TextView) view.findViewById(R.id.paymentReferenceTV);

        transactionRefrenceTV = (TextView) view.findViewById(R.id.transactionRefrenceTV);
        transactionStatusTV = (TextView) view.findViewById(R.id.transactionStatusTV);

        enterDataRV = (RecyclerView) view.findViewById(R.id.enterDataRV);
        // A vertical list holds one row per passenger, filled by setAdapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity);
        enterDataRV.setLayoutManager(linearLayoutManager);

        cancelTV.setOnClickListener(this);
        // "transactionDetail" takes precedence over "id". A missing "ticketDetailData" yields
        // null, which setData tolerates by skipping the train and passenger parts.
        if (getArguments() != null && getArguments().containsKey("transactionDetail"))
            setData((TransactionDetail) getArguments().getParcelable("transactionDetail"), (TravalTicketData) getArguments().getParcelable("ticketDetailData"));
        else if (getArguments() != null && getArguments().containsKey("id")) {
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
        switch (v.getId()) {
            case R.id.cancelTV:
                // In the argument path the id comes from setData, so cancel works there too; it is
                // 0 if neither path set it.
                baseActivity.syncManager.sendToServer("api/payment/cancel-ticket?id=" + id, null, this);
                break;
        }
    }

    private void setData(TransactionDetail transactionDetail, TravalTicketData ticketDetailData) {
        paymentMethodTV.setText(transactionDetail.description);
        bookingStatusTV.setText(transactionDetail.paymentStatus);
        transactionStatusTV.setText(transactionDetail.paymentStatus);
        transactionRefrenceTV.setText(transactionDetail.transactionId);
        orderNumberTV.setText("Order No. " + transactionDetail.id);
        // Storing the id lets cancel and the refetch after it target this transaction.
        id = transactionDetail.id;
        dateTV.setText(transactionDetail.createdOn);
        paymentDateTV.setText(transactionDetail.createdOn);
        paymentReferenceTV.setText(getPaymentType(transactionDetail.typeId));
        // Cancel shows only for role 0 while the status lacks the cancelled text, which hides it
        // once a refetch reports the cancellation.
        if ((baseActivity.getprofileDataFromPrefStore().roleId != 0) || transactionDetail.paymentStatus.contains(getString(R.string.ticket_cancelled))) {
            cancelTV.setVisibility(View.GONE);
        } else {
            cancelTV.setVisibility(View.VISIBLE);
        }
        // getActualAmount derives the displayed base amount from the total and the commission.
        // Currency is joined without a space, e.g. "NGN" and "1500" give "NGN1500".
        actualAmountTV.setText(transactionDetail.currency + baseActivity.getActualAmount(transactionDetail.amount, transactionDetail.commission));
        serviceFeeTV.setText(transactionDetail.currency + transactionDetail.commission);
        shippingTV.setText(transactionDetail.currency + "0");
        grandTotalTV.setText(transactionDetail.currency + transactionDetail.amount);
        // QR load errors are caught and printed so the remaining fields still show.
        try {
            Picasso.with(baseActivity).load(transactionDetail.qrCode).into(qrCodeIV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Route, seats, name and times need the nested train object and stay blank when it is
        // absent.
        if (ticketDetailData != null && ticketDetailData.train != null) {
            locationTV.setText(ticketDetailData.train.origin + "-" + ticketDetailData.train.destination);
            seatsTV.setText(ticketDetailData.onwardSeats);
            nameTV.setText("Train name (Number) : " + ticketDetailData.train.name + " ( " + ticketDetailData.train.trainNumber + " )");
            // Converts 24-hour server times to "yyyy-MM-dd hh:mm aa", keeping year-first order
            // unlike the purchase date.
            departTimeTV.setText(baseActivity.changeDateFormat(ticketDetailData.train.departureTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm aa"));
            arrivalTimeTV.setText(baseActivity.changeDateFormat(ticketDetailData.train.arrivalTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm aa"));
        }
        // Passengers are listed only when the parsed list is non-null.
        if (ticketDetailData != null && ticketDetailData.passenger != null)
            setAdapter(ticketDetailData.passenger);
    }

    /**
     * Each call builds a new adapter, replacing any earlier list, e.g. after a refetch.
     */
    private void setAdapter(List<Passenger> guestInformation) {
        HotelCustomerListAdapter hotelCustomerListAdapter = new HotelCustomerListAdapter(baseActivity, guestInformation);
        enterDataRV.setAdapter(hotelCustomerListAdapter);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObjectData) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObjectData);
        if (jsonObjectData.getString("url").equalsIgnoreCase("api/user/ticket-detail")) {
            if (jsonObjectData.getInt("status") == 200) {
                // The same "detail" object is parsed twice: the outer level as TransactionDetail
                // and its nested "detail" as TravalTicketData.
                try {
                    setData(new Gson().fromJson(jsonObjectData.getJSONObject("detail").toString(), TransactionDetail.class), new Gson().fromJson(jsonObjectData.getJSONObject("detail").getJSONObject("detail").toString(), TravalTicketData.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                showToast(jsonObjectData.optString("error"));
        } else if (jsonObjectData.getString("url").equalsIgnoreCase("api/payment/cancel-ticket")) {
            // optInt turns a missing status into 0, so such a reply shows the error toast instead
            // of throwing.
            if (jsonObjectData.optInt("status") == 200) {
                showToast(jsonObjectData.optString("message"));
                getDetail();
            } else
                showToast(jsonObjectData.optString("error"));
        }
    }
}
