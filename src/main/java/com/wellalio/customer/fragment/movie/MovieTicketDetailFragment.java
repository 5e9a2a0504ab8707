/*
 * Shows the details of one movie ticket order and lets the user cancel it or print it.
 * onViewCreated reads the order id from the arguments, binds every view in initUI and then
 * requests "api/user/ticket-detail". onSyncSuccess fills the views from that response. The cancel
 * button sends "api/payment/cancel-ticket" with the same id, and a successful cancel fetches the
 * details again so the screen shows the new status. The layout, and with it the print menu, is
 * chosen once in onCreateView from the installed package and the stored profile role.
 */
package com.wellalio.customer.fragment.movie;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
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
import com.wellalio.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class MovieTicketDetailFragment extends BaseFragment {

    private TextView titleTV, dateTV, bookingStatusTV, orderNumberTV, paymentMethodTV, unScanTicketTV,
            scanTicketsTV, purchasedTV, venueTV, descriptionTV, eventDateTV, performanceTimeTV,
            seatsTV, seatLabelTV, noOfTicketsTV, serviceFeeTV, actualAmountTV, protectionTV, totalPriceTV,
            paymentReferenceTV, transactionStatusTV, transactionRefrenceTV;

    /**
     * Set from the detail response and put before every amount shown, so it must be assigned
     * before the price fields are filled.
     */
    private String currency = "";

    /**
     * Root view kept from onViewCreated; initUI looks up every view in it, and printing sends the
     * whole view to printTicket.
     */
    private View view;

    /**
     * Order id from the arguments; it stays 0 when no arguments are given. It is used in both
     * request URLs and in the order number text.
     */
    private int id;

    private ImageView qrCodeIV;
    /**
     * Set to an empty string when the response has no "qr-code" key, which hides the QR card
     * instead of loading an image.
     */
    private String qrImage;

    private CardView qr_CV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((BaseActivity) getActivity()).setToolbar(getString(R.string.your_order), true, true, true);

        // Roles 3 and 4 get the print layout and menu only when the
        // "com.zenridex.tps550.api" package is installed. Every other role gets the plain detail
        // layout with no options menu.
        if (baseActivity.checkPackage("com.zenridex.tps550.api") && baseActivity.getprofileDataFromPrefStore() != null
                && (baseActivity.getprofileDataFromPrefStore().roleId == 4
                || baseActivity.getprofileDataFromPrefStore().roleId == 3)) {

            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.movie_ticket_print_fragment, container, false);
        } else {
            setHasOptionsMenu(false);
            return inflater.inflate(R.layout.movie_ticket_detail_fragment, container, false);
        }

    }

    /**
     * The view must be stored before initUI, which reads this.view. The views must be bound before
     * getDetail, because the response handler writes into those fields.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        if (getArguments() != null)
            id = getArguments().getInt("id");
        initUI();
        getDetail();
    }

    /**
     * The reply comes back through onSyncSuccess and is matched by its "url" value
     * "api/user/ticket-detail". This also reloads the screen after a cancel.
     */
    private void getDetail() {
        baseActivity.syncManager.sendToServer("api/user/ticket-detail?id=" + id, null, this);
    }

    /**
     * The cancel button is a local variable because only its click listener and visibility are
     * needed. It is made visible only for roleId 0; for other roles it keeps the visibility set in
     * the layout.
     */
    private void initUI() {

        dateTV = (TextView) view.findViewById(R.id.dateTV);
        bookingStatusTV = (TextView) view.findViewById(R.id.bookingStatusTV);
        orderNumberTV = (TextView) view.findViewById(R.id.orderNumberTV);
        paymentMethodTV = (TextView) view.findViewById(R.id.paymentMethodTV);
        TextView cancelTV = (TextView) view.findViewById(R.id.cancelTV);

        unScanTicketTV = (TextView) view.findViewById(R.id.unScanTicketTV);
        scanTicketsTV = (TextView) view.findViewById(R.id.scanTicketsTV);
        purchasedTV = (TextView) view.findViewById(R.id.purchasedTV);

        noOfTicketsTV = (TextView) view.findViewById(R.id.noOfTicketsTV);
        seatsTV = (TextView) view.findViewById(R.id.seatsTV);
        seatLabelTV = (TextView) view.findViewById(R.id.seatLabelTV);
        venueTV = (TextView) view.findViewById(R.id.venueTV);
        titleTV = (TextView) view.findViewById(R.id.titleTV);
        descriptionTV = (TextView) view.findViewById(R.id.descriptionTV);
        eventDateTV = (TextView) view.findViewById(R.id.eventDateTV);

        performanceTimeTV = (TextView) view.findViewById(R.id.performanceTimeTV);

        paymentReferenceTV = (TextView) view.findViewById(R.id.paymentReferenceTV);
        transactionStatusTV = (TextView) view.findViewById(R.id.transactionStatusTV);
        transactionRefrenceTV = (TextView) view.findViewById(R.id.transactionRefrenceTV);
        serviceFeeTV = (TextView) view.findViewById(R.id.serviceFeeTV);
        actualAmountTV = (TextView) view.findViewById(R.id.actualAmountTV);
        protectionTV = (TextView) view.findViewById(R.id.protectionTV);
        totalPriceTV = (TextView) view.findViewById(R.id.totalPriceTV);


        //QR Code
        qrCodeIV = (ImageView) view.findViewById(R.id.qrCodeIV);
        qr_CV = (CardView) view.findViewById(R.id.qr_CV);

        // listeners;
        cancelTV.setOnClickListener(this);

        if (baseActivity.getprofileDataFromPrefStore() != null && baseActivity.getprofileDataFromPrefStore().roleId == 0) {
            cancelTV.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Called only when onCreateView has enabled the options menu, which happens in the print
     * layout branch.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * The local id shadows the order id field and holds the menu item id. Printing runs only if
     * the package is still installed when the item is tapped, and returning false leaves the event
     * unconsumed.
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
     * Uses the same order id as the detail request; the server reply is handled in the cancel
     * branch of onSyncSuccess.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.cancelTV) {
            baseActivity.syncManager.sendToServer("api/payment/cancel-ticket?id=" + id, null, this);
        }
    }

    /**
     * Both replies are told apart by the "url" field of the response, not by the controller or
     * action arguments. Any exception is caught once at the end, so views set before the failing
     * key keep their new text and later views stay as they were.
     */
    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject responseJSON) {

        try {
            if (responseJSON.getString("url").equalsIgnoreCase("api/user/ticket-detail")) {
                if (responseJSON.getInt("status") == 200) {

                    JSONObject detail = responseJSON.getJSONObject("detail");
                    orderNumberTV.setText(getString(R.string.order_number) + id);
                    bookingStatusTV.setText(getString(R.string.payment_status) + " : " + detail.optString("payment_status"));
                    transactionRefrenceTV.setText(detail.optString("transaction_id"));
                    currency = detail.optString("currency");
                    paymentMethodTV.setText(getString(R.string.payment_of) + " " + currency + " " + detail.optString("amount") + " " + getString(R.string.is_received_by_eticket));

                    serviceFeeTV.setText(currency + " " + detail.optString("commission"));
                    totalPriceTV.setText(currency + " " + detail.optString("amount"));
                    // The amount before the fee is amount minus commission. For example, "100" and
                    // "5.5" give 94.5, which is shown after the currency as "94.5". A missing
                    // value makes optString return "", so parseFloat throws and the rest of the
                    // method is skipped.
                    float actualAmount = Float.parseFloat(detail.optString("amount")) - Float.parseFloat(detail.optString("commission"));
                    actualAmountTV.setText(currency + " " + actualAmount);
                    transactionStatusTV.setText(detail.optString("payment_status"));

                    if (baseActivity != null) {
                        paymentReferenceTV.setText(getPaymentType(detail.optInt("type_id")));
                    }

                    if (detail.has("qr-code"))
                        qrImage = detail.getString("qr-code");
                    else
                        qrImage = "";

                    // Only a non-empty URL is handed to Picasso. Picasso loads asynchronously, and
                    // the try only catches errors thrown while the request is being set up.
                    if (!qrImage.equals("")) {
                        try {
                            Picasso.with(getActivity()).load(qrImage).into(qrCodeIV);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        qr_CV.setVisibility(View.GONE);
                    }

                    // The ticket fields sit in a second "detail" object nested inside the outer
                    // "detail".
                    JSONObject detailJSON = detail.getJSONObject("detail");
                    // Converts the stored 24-hour timestamp into 12-hour time followed by month,
                    // day and year.
                    dateTV.setText(getString(R.string.puchased_on) + " " + baseActivity.changeDateFormat(detailJSON.optString("created_on"), "yyyy-MM-dd HH:mm:ss", "hh:mm a, MMM dd yyyy"));
                    purchasedTV.setText(detailJSON.getString("tkt_movie"));
                    scanTicketsTV.setText(detailJSON.getString("tkt_total_scanned"));
                    // Unscanned count is the purchased count minus the scanned count, for example
                    // 5 and 2 give "3". optInt returns 0 for a missing key.
                    unScanTicketTV.setText(String.valueOf(detailJSON.optInt("tkt_movie") - detailJSON.optInt("tkt_total_scanned")));
                    noOfTicketsTV.setText(detail.optString("quantity"));
                    // A JSON null protection price is shown as zero in the current currency
                    // instead of the text optString would give.
                    if (detailJSON.isNull("total_protection_price")) {
                        protectionTV.setText(currency + " 0");
                    } else {
                        protectionTV.setText(currency + " " + detailJSON.optString("total_protection_price"));
                    }




                    JSONObject movieJSONObject = detailJSON.getJSONObject("Movie");
                    titleTV.setText(movieJSONObject.optString("title"));
                    descriptionTV.setText(baseActivity.fromHtml(movieJSONObject.optString("description")));

                    JSONObject theatreJSONObject = detailJSON.getJSONObject("Theater");
                    // City and state are used only when they are not blank. An empty one still
                    // leaves its separating spaces, so a title "X", an empty city and a state "Y"
                    // give "X  Y".
                    String state = "";
                    if (!theatreJSONObject.optString("state").trim().isEmpty()) {
                        state = theatreJSONObject.optString("state");
                    }
                    String city = "";
                    if (!theatreJSONObject.optString("city").trim().isEmpty()) {
                        city = theatreJSONObject.optString("city");
                    }
                    String venueAddress = theatreJSONObject.optString("title") + " " + city + " " + state;
                    venueTV.setText(venueAddress);

                    JSONObject slotJSONObject = detailJSON.getJSONObject("Slot");
                    eventDateTV.setText(baseActivity.changeDateFormat(slotJSONObject.getString("slot_date"), "yyyy-MM-dd", "MMM dd yyyy"));

                    JSONObject timingSlotJSONObject = detailJSON.getJSONObject("TimingSlot");
                    // Start and end times are both converted from 24-hour to 12-hour form and
                    // joined with " - ".
                    performanceTimeTV.setText(baseActivity.changeDateFormat(timingSlotJSONObject.getString("time"), "HH:mm:ss", "hh:mm a") + " - " + baseActivity.changeDateFormat(timingSlotJSONObject.getString("end_time"), "HH:mm:ss", "hh:mm a"));

                    String seats = "";
                    // The seats text stays empty when the key is JSON null or an empty string. In
                    // that case the next check hides both the seats value and its label.
                    if (detailJSON.getString("seats") != null && !detailJSON.isNull("seats") && !detailJSON.getString("seats").isEmpty()) {
                        seats = detailJSON.getString("seats");
                    }
                    seatsTV.setText(seats);
                    if (seatsTV.getText().toString().trim().isEmpty()) {
                        seatsTV.setVisibility(View.GONE);
                        seatLabelTV.setVisibility(View.GONE);
                    }
                }
            } else if (responseJSON.getString("url").equalsIgnoreCase("api/payment/cancel-ticket")) {
                if (responseJSON.getInt("status") == 200) {
                    showToast(responseJSON.optString("message"));
                    getDetail();
                } else {
                    showToast(responseJSON.optString("error"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
