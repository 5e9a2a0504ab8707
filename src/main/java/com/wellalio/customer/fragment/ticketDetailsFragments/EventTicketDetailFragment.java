/*
 * Shows one event ticket order, covering the event, venue, times, quantity, QR code and payment
 * figures, and lets the user cancel it. onCreateView chooses the print or customer layout on the
 * same package and role test used for bus tickets. onViewCreated stores the root view and sends
 * api/user/ticket-detail for the id taken from the arguments. It then binds the views through
 * initUI; the request is sent before the views are looked up. onSyncSuccess reads the raw
 * JSONObject field by field and fills the views. A cancel request, once it succeeds, triggers a
 * fresh detail request.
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
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.fragment.BaseFragment;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTicketDetailFragment extends BaseFragment {
    private View view;
    private TextView partyTitleTV;
    private TextView venueTV;
    private TextView ticketCountTV;
    private TextView locationTV;
    private TextView paymentMethodTV;
    private TextView dateTV;
    private TextView startTimeTV;
    private TextView cancelTV;
    private TextView endTimeTV;
    private TextView actualAmountTV;
    private TextView serviceFeeTV;
    private TextView shippingTV;
    private TextView totalTV;
    private TextView paymentDateTV;
    private TextView descriptionTV;
    private TextView transactionStatusTV;
    private TextView transactionRefrenceTV;
    private TextView paymentReferenceTV;
    private ImageView qrIV;
    private CardView qr_CV;
    private TextView orderNumberTV;
    /**
     * Order id used by both the detail and cancel requests.
     */
    private int id;
    /**
     * Only its id is read, to start the detail request.
     */
    private TransactionDetail myTicketsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Your Order", true, true, true);
        // The print layout and menu are used only when the package is installed, a profile exists
        // and its roleId is 4 or 3. Nothing is cached, so each call inflates a new view.
        if (baseActivity.checkPackage("com.zenridex.tps550.api") &&  baseActivity.getprofileDataFromPrefStore() !=null &&
                (baseActivity.getprofileDataFromPrefStore().roleId == 4 || baseActivity.getprofileDataFromPrefStore().roleId == 3)) {
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_event_print_ticket, container, false);
        }else {
            setHasOptionsMenu(false);
            return inflater.inflate(R.layout.fragment_event_ticket_detail, container, false);
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that initUI and printTicket work on the current root.
        this.view = view;
        // Both branches send the same request; this one takes the id from the Parcelable. Without
        // either argument, no request is made.
        if (getArguments() != null && getArguments().containsKey("ticketData")){
            myTicketsData = getArguments().getParcelable("ticketData");
            id = myTicketsData.id;
            baseActivity.syncManager.sendToServer("api/user/ticket-detail?id="+id, null, this);
        }else if (getArguments() != null && getArguments().containsKey("id")){
            id =  getArguments().getInt("id");
            getDetail();
        }
        initUI();
    }

    private void getDetail() {
        baseActivity.syncManager.sendToServer("api/user/ticket-detail?id="+id, null, this);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.print){
            if (baseActivity.checkPackage("com.zenridex.tps550.api")){
                baseActivity.printTicket(view);
            }
        }
        // Always returns false, so the selection is never reported as consumed here.
        return false;
    }

    private void initUI() {
        venueTV = view.findViewById(R.id.venueTV);
        dateTV = view.findViewById(R.id.dateTV);
        cancelTV = view.findViewById(R.id.cancelTV);
        orderNumberTV = view.findViewById(R.id.orderNumberTV);
        paymentMethodTV = view.findViewById(R.id.paymentMethodTV);
        endTimeTV = view.findViewById(R.id.endTimeTV);
        startTimeTV = view.findViewById(R.id.startTimeTV);
        locationTV = view.findViewById(R.id.locationTV);
        ticketCountTV = view.findViewById(R.id.ticketCountTV);
        partyTitleTV = view.findViewById(R.id.partyTitleTV);
        paymentReferenceTV = view.findViewById(R.id.paymentReferenceTV);
        transactionRefrenceTV = view.findViewById(R.id.transactionRefrenceTV);
        transactionStatusTV = view.findViewById(R.id.transactionStatusTV);
        descriptionTV = view.findViewById(R.id.descriptionTV);
        paymentDateTV = view.findViewById(R.id.paymentDateTV);
        totalTV = view.findViewById(R.id.totalTV);
        shippingTV = view.findViewById(R.id.shippingTV);
        serviceFeeTV = view.findViewById(R.id.serviceFeeTV);
        actualAmountTV = view.findViewById(R.id.actualAmountTV);
        qrIV = view.findViewById(R.id.qrIV);
        qr_CV = view.findViewById(R.id.qr_CV);
        // The fragment handles the click in onClick, where the cancel button is matched by id.
        cancelTV.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.cancelTV){
            baseActivity.syncManager.sendToServer("api/payment/cancel-ticket?id="+id, null, this);
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        if (response.getString("url").equalsIgnoreCase("api/user/ticket-detail")) {
            if (response.getInt("status") == 200) {
                // The order lives under "detail". payment_status, transaction_id and created_on
                // are read with getString, so a missing key throws and stops filling the rest.
                JSONObject jsonObjectResponse = response.getJSONObject("detail");
                orderNumberTV.setText("Order Number : "+jsonObjectResponse.optInt("id"));
                String paymentStatus = jsonObjectResponse.getString("payment_status");
                String transactionId = jsonObjectResponse.getString("transaction_id");
                String created_on = jsonObjectResponse.getString("created_on");
                // Cancel stays visible only for roleId 0 while the status lacks the cancelled
                // text.
                if (baseActivity.getprofileDataFromPrefStore().roleId==0 && !paymentStatus.contains(getString(R.string.ticket_cancelled))){
                    cancelTV.setVisibility(View.VISIBLE);
                }else {
                    cancelTV.setVisibility(View.GONE);
                }
                transactionStatusTV.setText(paymentStatus);
                transactionRefrenceTV.setText(transactionId);
                // The payment reference is set only while baseActivity is non-null.
                if (baseActivity != null)
                paymentReferenceTV.setText(getPaymentType(jsonObjectResponse.optInt("type_id")));

                // A missing or empty "qr-code" hides the image view only; qr_CV is left unchanged.
                // Load errors are just logged.
                if (jsonObjectResponse.has("qr-code")) {
                    String qrCode = jsonObjectResponse.getString("qr-code");
                    try {
                        if (!qrCode.isEmpty()) {
                            Picasso.with(getActivity()).load(qrCode).into(qrIV);
                        } else {
                            qrIV.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    qrIV.setVisibility(View.GONE);
                }

                descriptionTV.setText(jsonObjectResponse.optString("description"));
                ticketCountTV.setText(jsonObjectResponse.optString("quantity"));
                // The purchase date gets a label but the payment date does not. Both are
                // reformatted from "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy hh:mm aa".
                if (created_on != null)
                dateTV.setText(getString(R.string.puchased_on)+" "+baseActivity.changeDateFormat(created_on, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm aa"));
                paymentDateTV.setText(baseActivity.changeDateFormat(created_on, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm aa"));

                // Free events show zero amounts without a currency
                String currency = "";
                // The nested "detail" object is required. Event, times and venue are filled only
                // when it holds "Event".
                JSONObject detailObj = jsonObjectResponse.getJSONObject("detail");
                if (detailObj.has("Event")) {
                    JSONObject eventObj = detailObj.getJSONObject("Event");
                    // optInt returns 0 for a missing is_free, so that case takes the paid branch.
                    if (eventObj.optInt("is_free") == 0){
                        currency = jsonObjectResponse.getString("currency");
                        // A JSON-null commission shows as "0" for the service fee, while actual
                        // and total amounts use the fields as given.
                        actualAmountTV.setText(currency+" " + baseActivity.getActualAmount(jsonObjectResponse.optString("amount"),jsonObjectResponse.optString("commission")));
                        totalTV.setText(currency+ " "+jsonObjectResponse.optString("amount"));
                        if (jsonObjectResponse.isNull("commission")) {
                            serviceFeeTV.setText(currency + " 0");
                        } else {
                            serviceFeeTV.setText(currency + " " + jsonObjectResponse.getString("commission"));
                        }
                        shippingTV.setText(currency+" 0");
                    }else{
                        // Free events show " 0" with a leading space and no currency, and currency
                        // stays empty for the payment line below.
                        actualAmountTV.setText("" + " 0");
                        shippingTV.setText("" + " 0");
                        serviceFeeTV.setText("" + " 0");
                        totalTV.setText("" + " 0");
                    }


                    partyTitleTV.setText(eventObj.optString("title"));
                    startTimeTV.setText(baseActivity.changeDateFormat(eventObj.optString("start_date_time"), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm aa"));
                    endTimeTV.setText(baseActivity.changeDateFormat(eventObj.optString("end_date_time"), "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm aa"));
                    // Venue name and location are set only when "EventVenue" is present.
                    if (eventObj.has("EventVenue")){
                    JSONObject eventVenueObj = eventObj.getJSONObject("EventVenue");
                    venueTV.setText(eventVenueObj.optString("name"));
                    locationTV.setText(eventVenueObj.optString("location"));
                }
                }


                // With an "interswitch_detail" key, the message is built from
                // "transaction_detail", which must then exist. A payment_status of "cancel", in
                // any case, picks the not-received wording.
                if (jsonObjectResponse.has("interswitch_detail")){
                    if (jsonObjectResponse.getJSONObject("transaction_detail").optString("payment_status").equalsIgnoreCase("cancel")) {
                        paymentMethodTV.setText("Interswitch Payment of " + "NGN" + " " + jsonObjectResponse.getJSONObject("transaction_detail").optString("amount") + " is not received by ETicket !" );
                    }else {
                        paymentMethodTV.setText("Interswitch Payment of " + "NGN" + " " + jsonObjectResponse.getJSONObject("transaction_detail").optString("amount") + " is received by ETicket !" );
                    }
                }else{
                    // Currency and amount are joined without a space: currency "X" with amount
                    // "10" gives "X10". For free events, or when "Event" is absent, currency is
                    // empty.
                    paymentMethodTV.setText("Payment of " + currency + jsonObjectResponse.optString("amount") + " received by ETicket !");
                }

            }
        }else if (response.getString("url").equalsIgnoreCase("api/payment/cancel-ticket")) {
            // After a successful cancel the detail is requested again, which re-renders the order
            // and hides the cancel button.
            if (response.getInt("status") == 200) {
                showToast(response.optString("message"));
                getDetail();
            }else {
                showToast(response.optString("error"));
            }
        }
    }
}
