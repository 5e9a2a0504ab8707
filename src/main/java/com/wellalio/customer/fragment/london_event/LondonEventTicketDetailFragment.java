/*
 * Shows one purchased ticket. onViewCreated reads the ticket id from the arguments and requests
 * its detail from the server, and onSyncSuccess fills the text views, QR image and cancel link
 * from the reply. The layout depends on the device and the user: when checkPackage reports the
 * given package and the stored profile's roleId is 3 or 4, a printable layout and a print menu are
 * used. Cancelling sends a cancel request with the same id and, on success, requests the detail
 * again. initUI must bind the views before any reply arrives, because onSyncSuccess writes to them
 * directly.
 */
package com.wellalio.customer.fragment.london_event;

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

import org.json.JSONException;
import org.json.JSONObject;

public class LondonEventTicketDetailFragment extends BaseFragment {

    private TextView dateTV, bookingStatusTV, cancelTV, orderNumberTV, paymentMethodTV, noOfTicketsTV,
            areaTV, seatsTV, venueTV, titleTV, descriptionTV, performanceTimeTV, transactionStatusTV,
            paymentReferenceTV, transactionRefrenceTV, actualAmountTV, protectionTV, totalPriceTV;
    private ImageView qrCodeIV;
    /**
     * URL of the QR image from the reply; an empty string means none was sent, and the QR card is
     * then hidden.
     */
    private String qrImage;
    private CardView qr_CV;
    /**
     * Ticket id from the arguments; it stays 0 when none is given, and getDetail then sends
     * nothing.
     */
    private int id;
    private String currency = "";
    /**
     * Root view kept so the print menu item can pass the whole laid-out ticket to printTicket.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((BaseActivity) getActivity()).setToolbar( "Your Order",true,true,true);
        // Example: package present and roleId 4 gives the print layout with the menu on, while
        // roleId 0 gives the plain layout with no menu. Both layouts need a cancelTV, since initUI
        // sets its listener at once.
        if(baseActivity.checkPackage("com.zenridex.tps550.api") && baseActivity.getprofileDataFromPrefStore() != null && (baseActivity.getprofileDataFromPrefStore().roleId == 4 ||
                baseActivity.getprofileDataFromPrefStore().roleId == 3)){
            setHasOptionsMenu(true);
            return inflater.inflate(R.layout.fragment_london_event_print_ticket, container, false);
        }
        setHasOptionsMenu(false);
        return inflater.inflate(R.layout.london_event_ticket_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, which getDetail treats as no ticket.
            id = getArguments().getInt("id");
        }
        this.view = view;
        initUI(view);
        getDetail();
    }

    private void getDetail(){
        if(id != 0){
            // The reply comes back through onSyncSuccess, which matches it by the url echoed in
            // the response.
            baseActivity.syncManager.sendToServer("api/user/ticket-detail?id=" + id, null,  this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The print item does nothing unless the package is still present at click time; returning
        // false lets the usual menu handling continue.
        if(item.getItemId() == R.id.print){
            if(baseActivity.checkPackage("com.zenridex.tps550.api")) {
                baseActivity.printTicket(view);
            }
        }
        return false;
    }

    private void initUI(View view){
        dateTV = (TextView)view.findViewById(R.id.dateTV);
        bookingStatusTV = (TextView)view.findViewById(R.id.bookingStatusTV);
        cancelTV = (TextView)view.findViewById(R.id.cancelTV);
        orderNumberTV = (TextView)view.findViewById(R.id.orderNumberTV);
        paymentMethodTV = (TextView)view.findViewById(R.id.paymentMethodTV);
        noOfTicketsTV = (TextView)view.findViewById(R.id.noOfTicketsTV);
        areaTV = (TextView)view.findViewById(R.id.areaTV);
        seatsTV = (TextView)view.findViewById(R.id.seatsTV);
        venueTV = (TextView)view.findViewById(R.id.venueTV);
        titleTV = (TextView)view.findViewById(R.id.titleTV);
        descriptionTV = (TextView)view.findViewById(R.id.descriptionTV);
        performanceTimeTV = (TextView)view.findViewById(R.id.performanceTimeTV);
        transactionStatusTV = (TextView)view.findViewById(R.id.transactionStatusTV);
        paymentReferenceTV = (TextView)view.findViewById(R.id.paymentReferenceTV);
        transactionRefrenceTV = (TextView)view.findViewById(R.id.transactionRefrenceTV);
        actualAmountTV = (TextView)view.findViewById(R.id.actualAmountTV);
        protectionTV = (TextView)view.findViewById(R.id.protectionTV);
        totalPriceTV = (TextView)view.findViewById(R.id.totalPriceTV);
        qrCodeIV = (ImageView)view.findViewById(R.id.qrCodeIV);
        qr_CV = (CardView)view.findViewById(R.id.qr_CV);

        cancelTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.cancelTV:
                baseActivity.syncManager.sendToServer("api/payment/cancel-ticket?id=" + id, null,  this);
                break;
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        try {
            // Replies are routed by the "url" echoed in the response, not by the callback's arguments.
            // A missing "url" or "status" throws, the outer catch swallows it, and the views stay as
            // they were.
            if(response.getString("url").equalsIgnoreCase("api/user/ticket-detail")){
                if(response.getInt("status") == 200){
                    JSONObject jsonObject = response.getJSONObject("detail");
                    orderNumberTV.setText("Order Number : " + id);
                    bookingStatusTV.setText("Payment Status : " + jsonObject.optString("payment_status"));
                    transactionRefrenceTV.setText(jsonObject.optString("transaction_id"));

                    // Cancel is offered only to roleId 0, and only while payment_status does not
                    // contain the localized cancelled text, so after a cancel and reload the link
                    // disappears.
                    if(baseActivity.getprofileDataFromPrefStore().roleId == 0 && !jsonObject.optString("payment_status").contains(getString(R.string.ticket_cancelled)))
                        cancelTV.setVisibility(View.VISIBLE);
                    else
                        cancelTV.setVisibility(View.GONE);

                    currency = jsonObject.optString("currency");
                    // This view shows the raw amount text, while totalPriceTV below shows it
                    // parsed as a float; for an amount of "12.50" this line shows "12.50" and the
                    // total shows "12.5".
                    actualAmountTV.setText(currency + " " +  jsonObject.optString("amount"));
                    descriptionTV.setText(jsonObject.optString("description"));
                    transactionStatusTV.setText(jsonObject.optString("payment_status") );
                    dateTV.setText(getString(R.string.puchased_on) + " " + baseActivity.changeDateFormat(jsonObject.optString("created_on"), "yyyy-MM-dd HH:mm:ss", "hh:mm a, MMM dd yyyy"));
                    // has() guards getString, so a ticket without a QR code takes the hidden-card
                    // branch instead of throwing.
                    if(jsonObject.has("qr-code"))
                        qrImage = jsonObject.getString("qr-code");
                    else
                        qrImage = "";

                    if(!qrImage.equals("")){
                        try {
                            // A Picasso failure here is caught locally, so the rest of the detail
                            // still fills in.
                            Picasso.with(getActivity()).load(qrImage).into(qrCodeIV);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else
                        qr_CV.setVisibility(View.GONE);

                    // From here on, nested data is read with throwing getters. An empty cartItems
                    // array, a missing performance_date or seats, or an empty amount that
                    // Float.parseFloat rejects ends the fill at that point. The views set above
                    // keep their new text, and the later ones stay as they were.
                    JSONObject detailJson = jsonObject.getJSONObject("detail");
                    noOfTicketsTV.setText(jsonObject.optString("quantity"));
                    // Only the first cart item supplies the event name, area, venue, time and
                    // seats.
                    JSONObject obj = detailJson.getJSONArray("cartItems").getJSONObject(0);
                    titleTV.setText(obj.optString("event_name"));
                    areaTV.setText(obj.optString("area_name"));
                    venueTV.setText(obj.optString("venue_address") + ", " + obj.optString("venue_city"));
                    totalPriceTV.setText(currency + " " + Float.parseFloat(jsonObject.optString("amount")));//price
                    performanceTimeTV.setText(baseActivity.changeDateFormat(obj.getString("performance_date"), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd hh:mm aa"));
                    // Strips JSON array syntax from the seats text: a value of ["A1","A2"] is
                    // shown as A1,A2.
                    seatsTV.setText(obj.getString("seats").replace("[", "").replace("]", "").replace("\"", ""));
                }
            }else if(response.getString("url").equalsIgnoreCase("api/payment/cancel-ticket")){
                if(response.getInt("status") == 200){
                    showToast(response.optString("message"));
                    // Fetching the detail again refreshes the status text and hides the cancel
                    // link.
                    getDetail();//reload page
                }else{
                    showToast(response.optString("error"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
