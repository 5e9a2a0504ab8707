/*
 * Shows the order details of one purchased ticket. onViewCreated reads the "id" argument, sends a
 * ticket-detail request with this fragment as the callback, and binds the views in initUI.
 * onSyncSuccess then fills the text views and QR image and decides whether the cancel button
 * shows. Tapping cancel sends a cancel request for the same id, and a successful reply fetches the
 * details again so the new status is shown. onCreateView picks a printable layout with a print
 * menu item when a given package is installed and the stored profile has role 3 or 4.
 */
package com.wellalio.customer.fragment.ticketDetailsFragments;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyTicketDetailsFragment extends BaseFragment {

    /**
     * Bound once in initUI and written only from onSyncSuccess, so they must be bound before a
     * response is handled.
     */
    private TextView venueTV, dateTV, partyTitleTV, descriptionTV, locationTV, orderNumberTV, transactionStatusTV, paymentMethodTV,
            paymentReferenceTV, transactionRefrenceTV, paymentDateTV, shippingTV, totalTV,
            startTimeTV, endTimeTV, endTimetextTV, serviceFeeTV, actualAmountTV, ticketCountTV, cancelTV;
    private ImageView qrIV;
    private LinearLayout partyLL;
    private View view;
    /**
     * Never assigned here, so it stays false; it picks between the two plain payment messages at
     * the end of onSyncSuccess.
     */
    private boolean isBooking;
    private CardView qr_CV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Your Order", true, true, true);
        // The profile is null-checked before roleId is read, so a device with no stored profile
        // falls back to the plain layout instead of failing.
        if (baseActivity.checkPackage("com.zenridex.tps550.api") && baseActivity.getprofileDataFromPrefStore() != null && (baseActivity.getprofileDataFromPrefStore().roleId == 4 || baseActivity.getprofileDataFromPrefStore().roleId == 3)) {
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_party_ticket_print, container, false);
        } else {
            setHasOptionsMenu(false);
            return inflater.inflate(R.layout.fragment_party_ticket_details, container, false);
        }
    }

    /**
     * Taken from the arguments and used in both the detail and cancel URLs; it stays 0 when no
     * arguments were passed.
     */
    private int id;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so onOptionsItemSelected can hand the whole root view to printTicket.
        this.view = view;
        if (getArguments() != null)
            id = getArguments().getInt("id");
        getDetail();
        initUI(view);
    }


    /**
     * Passing this as the callback sends the reply to onSyncSuccess, where it is matched by its
     * "url" field.
     */
    private void getDetail() {
        baseActivity.syncManager.sendToServer("api/user/ticket-detail?id=" + id, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Printing checks only that the package is installed, not the role; returning false leaves
        // the item unconsumed for other handlers.
        if (item.getItemId() == R.id.print) {
            if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
                baseActivity.printTicket(view);
            }
        }
        return false;
    }


    private void initUI(View view) {
        venueTV = (TextView) view.findViewById(R.id.venueTV);
        dateTV = (TextView) view.findViewById(R.id.dateTV);
        cancelTV = (TextView) view.findViewById(R.id.cancelTV);
        endTimetextTV = (TextView) view.findViewById(R.id.endTimetextTV);
        orderNumberTV = (TextView) view.findViewById(R.id.orderNumberTV);
        paymentMethodTV = (TextView) view.findViewById(R.id.paymentMethodTV);
        endTimeTV = (TextView) view.findViewById(R.id.endTimeTV);
        startTimeTV = (TextView) view.findViewById(R.id.startTimeTV);
        locationTV = (TextView) view.findViewById(R.id.locationTV);
        ticketCountTV = (TextView) view.findViewById(R.id.ticketCountTV);
        partyTitleTV = (TextView) view.findViewById(R.id.partyTitleTV);
        paymentReferenceTV = (TextView) view.findViewById(R.id.paymentReferenceTV);
        transactionRefrenceTV = (TextView) view.findViewById(R.id.transactionRefrenceTV);
        transactionStatusTV = (TextView) view.findViewById(R.id.transactionStatusTV);
        descriptionTV = (TextView) view.findViewById(R.id.descriptionTV);
        paymentDateTV = (TextView) view.findViewById(R.id.paymentDateTV);
        totalTV = (TextView) view.findViewById(R.id.totalTV);
        shippingTV = (TextView) view.findViewById(R.id.shippingTV);
        serviceFeeTV = (TextView) view.findViewById(R.id.serviceFeeTV);
        actualAmountTV = (TextView) view.findViewById(R.id.actualAmountTV);
        qrIV = (ImageView) view.findViewById(R.id.qrIV);
        qr_CV = (CardView) view.findViewById(R.id.qr_CV);
        partyLL = (LinearLayout) view.findViewById(R.id.partyLL);
        // The click goes to this fragment's onClick, which turns it into a cancel request.
        cancelTV.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancelTV:
                // The cancel reply comes back through onSyncSuccess under the cancel-ticket URL.
                baseActivity.syncManager.sendToServer("api/payment/cancel-ticket?id=" + id, null, this);
                break;
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonObject) throws JSONException {
        super.onSyncSuccess(controller, action, status, jsonObject);
        // Responses are routed by the "url" field echoed back in the JSON, not by the callback's
        // arguments. Both the detail and cancel requests come back through this one callback.
        if (jsonObject.getString("url").equalsIgnoreCase("api/user/ticket-detail")) {
            if (jsonObject.getInt("status") == 200) {
                JSONObject detail = jsonObject.getJSONObject("detail");
                // The order number shown is the requested id, not a value read from the response.
                orderNumberTV.setText("Order Number : " + id);
                String paymentStatus = detail.getString("payment_status");
                String transactionId = detail.getString("transaction_id");
                String createdon = detail.getString("created_on");

                transactionStatusTV.setText(paymentStatus);
                // Cancel is offered only to role 0, and only while the payment status does not
                // contain the cancelled text; after a successful cancel and refetch it is hidden.
                if ((baseActivity.getprofileDataFromPrefStore().roleId != 0) || paymentStatus.contains(getString(R.string.ticket_cancelled))) {
                    cancelTV.setVisibility(View.GONE);
                } else {
                    cancelTV.setVisibility(View.VISIBLE);
                }
                transactionRefrenceTV.setText(transactionId);
                // optInt gives 0 when "type_id" is missing, and that 0 is still passed to
                // getPaymentType.
                if (baseActivity != null)
                    paymentReferenceTV.setText(getPaymentType(detail.optInt("type_id")));

                // A missing "qr-code" key hides the whole QR card, but an empty value leaves the
                // card visible with no image. Load errors are caught and only printed.
                if (detail.has("qr-code")) {
                    String qrcodeUrl = detail.getString("qr-code");
                    try {
                        if (!qrcodeUrl.isEmpty())
                            Picasso.with(getActivity()).load(qrcodeUrl).into(qrIV);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    qr_CV.setVisibility(View.GONE);
                }
                // Most amount fields are written as currency, a space, then the number, e.g. "NGN"
                // and "1500" give "NGN 1500".
                String currencyQ = detail.getString("currency");

                totalTV.setText(currencyQ + " " + detail.optString("amount"));
                // A JSON null commission shows as a zero fee instead of the text "null".
                if (detail.isNull("commission"))
                    serviceFeeTV.setText(currencyQ + " 0");
                else
                    serviceFeeTV.setText(currencyQ + " " + detail.getString("commission"));
                shippingTV.setText(currencyQ + " 0");
                ticketCountTV.setText(detail.optString("quantity"));
                // Converts the 24-hour "yyyy-MM-dd HH:mm:ss" creation time into day-first 12-hour
                // form with AM/PM. The same value fills both the purchase date and the payment
                // date.
                dateTV.setText(getString(R.string.puchased_on) + " " + baseActivity.changeDateFormat(createdon, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a"));
                paymentDateTV.setText(baseActivity.changeDateFormat(createdon, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a"));
                // Event fields come from a nested "detail" object, while the description is read
                // from the outer one.
                JSONObject eventDetail = detail.getJSONObject("detail");
                partyTitleTV.setText(eventDetail.optString("title"));
                venueTV.setText(eventDetail.optString("venue_name"));
                descriptionTV.setText(detail.optString("description"));
                locationTV.setText(eventDetail.optString("location"));
                // Prefers "club_actual_amount" and falls back to the event's own price when the
                // key is absent.
                if (detail.has("club_actual_amount"))
                    actualAmountTV.setText(currencyQ + " " + detail.optString("club_actual_amount"));
                else
                    actualAmountTV.setText(currencyQ + " " + eventDetail.optString("price"));
                // For model types 10 and 15 the party section is hidden and the end-time label
                // becomes a validity label.
                if (eventDetail.optInt("model_type") == 10 || eventDetail.optInt("model_type") == 15) {
                    partyLL.setVisibility(View.GONE);
                    endTimetextTV.setText(getString(R.string.validity));
                }
                startTimeTV.setText(baseActivity.changeDateFormat(eventDetail.optString("start_date_time"), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a"));
                // An empty or missing end time is shown as the lifetime text instead of a date.
                if (eventDetail.optString("end_date_time") != null && !eventDetail.optString("end_date_time").isEmpty())
                    endTimeTV.setText(baseActivity.changeDateFormat(eventDetail.optString("end_date_time"), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a"));
                else
                    endTimeTV.setText(getString(R.string.lifetime));

                // The presence of "interswitch_detail" picks this branch, but status and amount
                // are read from "transaction_detail". A status of "cancel", in any case, gives the
                // not-received message. These messages put no space between currency and amount.
                if (detail.has("interswitch_detail")) {
                    if (detail.getJSONObject("transaction_detail").optString("payment_status").equalsIgnoreCase("cancel"))
                        paymentMethodTV.setText("Interswitch PaymentActivity of NGN " + detail.getJSONObject("transaction_detail").optString("amount") + " is not received by ETicket !");
                    else
                        paymentMethodTV.setText("Interswitch PaymentActivity of NGN " + detail.getJSONObject("transaction_detail").optString("amount") + " is received by ETicket !");
                } else if (!isBooking)
                    paymentMethodTV.setText("Payment of " + currencyQ + detail.optString("amount") + " received by ETicket !");
                else
                    paymentMethodTV.setText("Payment of " + currencyQ + detail.optString("amount") + " is not received by ETicket!");
            } else {
                // A non-200 status shows the server's "error" text and leaves the views unchanged.
                showToast(jsonObject.optString("error"));
            }
        } else if (jsonObject.getString("url").equalsIgnoreCase("api/payment/cancel-ticket")) {
            if (jsonObject.getInt("status") == 200) {
                showToast(jsonObject.optString("message"));
                // Refetching updates the status text and, through the cancelled-text check, hides
                // the cancel button.
                getDetail();
            } else
                showToast(jsonObject.optString("error"));
        }
    }
}
