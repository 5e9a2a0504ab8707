/*
 * Shows a bus booking's onward leg and optional return leg, with seat counts, unit prices, service
 * fees and totals, and then takes payment for it. After the view is created, init binds the views
 * and setData reads the "details" Parcelable from the arguments. setData fills the fields
 * quantity, serviceFee and totalAmount, and every payment path reads them later. payment() picks
 * one of three routes by role and currency: a payment method on the activity, a bottom dialog (a
 * PayPal server request or card entry tokenised by Stripe), or a dialog that launches card-reader
 * activities. Server replies come back through onSyncSuccess, which either opens a WebView on the
 * returned URL or clears the back stack and shows BusTicketDetailFragment; the WebView's
 * JavaScript bridge can do the same by order id.
 */
package com.wellalio.customer.fragment.bus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.clientagent.data.TransactionDetail;
import com.wellalio.clientagent.data.TravalTicketData;
import com.wellalio.customer.data.bus.BusBuyData;
import com.wellalio.customer.fragment.ticketDetailsFragments.BusTicketDetailFragment;
import com.wellalio.fragment.BaseFragment;
import com.google.gson.Gson;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.wellalio.utils.SmartCartReaderActivity;
import com.zenridex.printer_integrate.megnetic.MegneticActivity;
import com.toxsl.volley.toolbox.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for paymentLL and the sync callback passed to sendToServer,
 * so BaseFragment must provide both onClick and onSyncSuccess, which this class overrides.
 */
public class BuyBusTicketFragment extends BaseFragment {

    /**
     * Bound in init and written by setData; views without the r prefix take the departure bus
     * values and those with it take the return bus values, while ticketTV and totalPriceTV show
     * the combined count and total.
     */
    private TextView dAmountTV, dNoOfTicketTV, dSeatsNoTV, rAmountTV, rNoOfTicketTV, rSeatsNoTV, busNameTV, departTimeTV,
            originTV, busNoTV, destinationTV, departDateTV, unitPriceTV, serviceFeeTV, rBusNameTV,
            returnTimeTV, rOriginTV, rbusNoTV, rDestinationTV, returnDateTV, rUnitPriceTV, rServiceFeeTV, ticketTV,
            totalPriceTV;
    private LinearLayout returnDetailLL, returnBusDetailLL;
    private WebView webView;
    private BusBuyData busBuyData;
    /**
     * The inflated root is kept so that onCreateView can hand back the same hierarchy when the
     * fragment's view is requested again.
     */
    private View view;
    /**
     * The total seat count over both legs; setData resets it to 0 before summing, and every
     * payment path sends it as "quantity".
     */
    private int quantity = 0;
    /**
     * serviceFee is the sum of the per-leg fees and totalAmount is the rounded grand total; both
     * keep their last values if setData skips the departure block.
     */
    private double serviceFee, totalAmount;
    /**
     * The bottom payment chooser, held in a field so its option listeners can dismiss it after
     * acting.
     */
    private Dialog dialog;
    /**
     * The card-entry dialog; addCard dismisses any instance still showing before it builds a new
     * one.
     */
    private AlertDialog paymentDialog;
    /**
     * These card widgets are rebound each time addCard inflates a fresh layout, and submitDetails
     * reads whichever set was bound last.
     */
    private EditText cardNumET, cvvET;
    private Spinner monthSP, yearSP;
    private Button okBT;
    private ProgressBar paymentPB;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Buy Tickets", true, true, true);
        // Returning the cached view skips inflation, but the toolbar is still set on every call.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.buy_bus_ticket_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs on each onViewCreated, so the totals are recomputed from the arguments every
        // time the view is attached.
        init();
    }

    private void init() {
        dAmountTV = (TextView) view.findViewById(R.id.dAmountTV);
        dNoOfTicketTV = (TextView) view.findViewById(R.id.dNoOfTicketTV);
        dSeatsNoTV = (TextView) view.findViewById(R.id.dSeatsNoTV);
        returnDetailLL = (LinearLayout) view.findViewById(R.id.returnDetailLL);
        rAmountTV = (TextView) view.findViewById(R.id.rAmountTV);
        rNoOfTicketTV = (TextView) view.findViewById(R.id.rNoOfTicketTV);
        rSeatsNoTV = (TextView) view.findViewById(R.id.rSeatsNoTV);

        busNameTV = (TextView) view.findViewById(R.id.busNameTV);
        departTimeTV = (TextView) view.findViewById(R.id.departTimeTV);
        originTV = (TextView) view.findViewById(R.id.originTV);
        busNoTV = (TextView) view.findViewById(R.id.busNoTV);
        destinationTV = (TextView) view.findViewById(R.id.destinationTV);
        departDateTV = (TextView) view.findViewById(R.id.departDateTV);
        unitPriceTV = (TextView) view.findViewById(R.id.unitPriceTV);
        serviceFeeTV = (TextView) view.findViewById(R.id.serviceFeeTV);

        returnBusDetailLL = (LinearLayout) view.findViewById(R.id.returnBusDetailLL);
        rBusNameTV = (TextView) view.findViewById(R.id.rBusNameTV);
        returnTimeTV = (TextView) view.findViewById(R.id.returnTimeTV);
        rOriginTV = (TextView) view.findViewById(R.id.rOriginTV);
        rbusNoTV = (TextView) view.findViewById(R.id.rBusNOTV);
        rDestinationTV = (TextView) view.findViewById(R.id.rDestinationTV);
        returnDateTV = (TextView) view.findViewById(R.id.returnDateTV);
        rUnitPriceTV = (TextView) view.findViewById(R.id.rUnitPriceTV);
        rServiceFeeTV = (TextView) view.findViewById(R.id.rServiceFeeTV);

        ticketTV = (TextView) view.findViewById(R.id.ticketTV);
        totalPriceTV = (TextView) view.findViewById(R.id.totalPriceTV);
        LinearLayout paymentLL = (LinearLayout) view.findViewById(R.id.paymentLL);

        // setData writes into the views bound above, so it must come after them.
        setData();
        // The fragment itself is the listener, and onClick routes this view's id to payment().
        paymentLL.setOnClickListener(this);
    }

    /**
     * Opens a full-screen dialog whose WebView loads the url returned by the bus-pay request, with
     * JavaScript and DOM storage enabled so the page can run and can call back through the
     * "Android" bridge.
     */
    private void showWebViewDialog(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogFullScreen);


        webView = new WebView(getActivity());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        final LinearLayout layout = new LinearLayout(getActivity());
        EditText editText = new EditText(getActivity());
        // Added to the layout with GONE visibility, so it takes no space below the WebView.
        editText.setVisibility(View.GONE);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Exposes a JavaScriptInterface to page scripts as the global "Android"; only methods
        // annotated @JavascriptInterface, here nextScreen, can be called from the page.
        webView.addJavascriptInterface(new JavaScriptInterface(), "Android");
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {


            }
        };
        webView.setWebViewClient(client);
        webView.loadUrl(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {        // chromium, enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {        // older android version, disable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        builder.setView(layout);
        builder.setPositiveButton("Return", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Runs the page's paypalResponse function inside the loaded page; any navigation
                // that follows comes back through the bridge's nextScreen.
                webView.loadUrl("javascript:paypalResponse()");
            }
        });
        builder.show();
    }

    /**
     * Builds a bottom-anchored chooser with three options: a PayPal request, card entry, or
     * cancel.
     */
    private void showPaymentDialog() {
        dialog = new Dialog(baseActivity, R.style.Theme_Dialog);
        // no title for the dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        dialog.setContentView(R.layout.dialog_payment);
        // The window layout is set after setContentView so the chooser spans the full screen
        // width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView paypalTV = (TextView) dialog.findViewById(R.id.paypalTV);
        TextView payOtherTV = (TextView) dialog.findViewById(R.id.payOtherTV);
        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        // Storing the dialog in the view's tag lets the listener dismiss it without referring to
        // the field.
        cancelTV.setTag(dialog);
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dialog) v.getTag()).dismiss();
            }
        });
        paypalTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount, quantity and commission come from the values setData computed; the
                // payment_platform constant 2 is also sent by the Stripe path.
                RequestParams params = new RequestParams();
                params.put("model_type", busBuyData.departureBus.modelType);
                params.put("amount", totalAmount);
                params.put("quantity", quantity);
                params.put("commission", serviceFee);
                params.put("currency", busBuyData.departureBus.currency);
                params.put("payment_platform", 2);

                // The reply reaches onSyncSuccess under the url "api/paypal-api/bus-pay", where
                // its "token" is opened in the WebView; the chooser closes right after the request
                // is queued, not when the reply comes back.
                baseActivity.syncManager.sendToServer("api/paypal-api/bus-pay?id=" + busBuyData.busOrderModel.id, params, BuyBusTicketFragment.this);
                dialog.dismiss();
            }
        });

        payOtherTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the card-entry dialog first and then closes the chooser.
                addCard();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Example for a departure price of "12.50", commission "10" and onward seats "3, 4": the split
     * gives 2 seats, the subtotal is 25.0, the fee is 10 × 25 / 100 = 2.5, and the total is 27.5
     * after getRoundOf. Nothing is shown or computed when there are no arguments.
     */
    private void setData() {
        if (getArguments() != null) {
            busBuyData = getArguments().getParcelable("details");
            int onwardSeats = 0, returnSeats = 0;
            quantity = 0;
            if (busBuyData != null && busBuyData.busOrderModel != null) {
                departDateTV.setText(busBuyData.busOrderModel.onwardDepartureTime);
                // Both time views are filled from the same bus_timing value; only the dates differ
                // between the legs.
                departTimeTV.setText(baseActivity.changeDateFormat(busBuyData.busOrderModel.bus_timing, "HH:mm:ss", "hh:mm aa"));
                returnDateTV.setText(busBuyData.busOrderModel.returnDepartureTime);
                returnTimeTV.setText(baseActivity.changeDateFormat(busBuyData.busOrderModel.bus_timing, "HH:mm:ss", "hh:mm aa"));
                // The emptiness check is needed because splitting an empty string yields one empty
                // element, which would count as one seat.
                if (!busBuyData.busOrderModel.onwardSeats.isEmpty()) {
                    // The regex swallows spaces around each comma, so "3 , 4,5" becomes three seat
                    // entries.
                    String[] seats = busBuyData.busOrderModel.onwardSeats.split("\\s*,\\s*");
                    List<String> list = Arrays.asList(seats);
                    onwardSeats = list.size();
                    dSeatsNoTV.setText("Seats No " + busBuyData.busOrderModel.onwardSeats);
                    quantity = quantity + onwardSeats;
                }

                if (!busBuyData.busOrderModel.returnSeats.isEmpty()) {
                    String[] seats = busBuyData.busOrderModel.returnSeats.split("\\s*,\\s*");
                    List<String> list = Arrays.asList(seats);
                    returnSeats = list.size();
                    rSeatsNoTV.setText("Seats No " + busBuyData.busOrderModel.returnSeats);
                    quantity = quantity + returnSeats;
                }
            }
            // These counts are shown even when a leg has no seats, in which case they read 0.
            dNoOfTicketTV.setText(baseActivity.getString(R.string.no_of_tickets) + " " + onwardSeats);
            rNoOfTicketTV.setText(baseActivity.getString(R.string.no_of_tickets) + " " + returnSeats);

            if (busBuyData != null && busBuyData.departureBus != null) {
                busNameTV.setText(busBuyData.departureBus.title);
                busNoTV.setText(busBuyData.departureBus.busNo);
                originTV.setText(busBuyData.departureBus.origin);
                destinationTV.setText(busBuyData.departureBus.destination);
                // The price string is parsed as a float and widened to double, so a price like
                // "12.3" carries float precision error until getRoundOf rounds it.
                double totalPrice = Float.parseFloat(busBuyData.departureBus.totalPrice) * onwardSeats;
                double serviceFee = 0;
                // The commission is optional; when it is null or empty the leg's fee stays 0.
                if (busBuyData.departureBus.commission != null && !busBuyData.departureBus.commission.isEmpty()) {
                    serviceFee = baseActivity.getRoundOf(Float.parseFloat(busBuyData.departureBus.commission) * totalPrice / 100 + "");
                }
                unitPriceTV.setText(busBuyData.departureBus.currency + " " + Float.parseFloat(busBuyData.departureBus.totalPrice));
                serviceFeeTV.setText(busBuyData.departureBus.currency + " " + serviceFee);
                dAmountTV.setText(busBuyData.departureBus.currency + " " + baseActivity.getRoundOf(totalPrice + serviceFee + ""));
                // The onward total is stored before the return leg is handled, because the return
                // branch adds onto it.
                totalAmount = baseActivity.getRoundOf(totalPrice + serviceFee + "");
                // The local serviceFee shadows the field here, so the field is set explicitly.
                this.serviceFee = serviceFee;
                // The ticket count includes return seats at this point, and payment() later parses
                // this text as an int.
                ticketTV.setText((onwardSeats + returnSeats) + "");
                totalPriceTV.setText(busBuyData.departureBus.currency + " " + totalAmount);
            }
            // The return section shows only when there are return seats and a return bus with a
            // busNo; otherwise it is hidden and no return price or fee is added, though return
            // seats still count toward quantity.
            if (returnSeats > 0 && busBuyData != null && busBuyData.returnBus != null && busBuyData.returnBus.busNo != null) {
                returnDetailLL.setVisibility(View.VISIBLE);
                returnBusDetailLL.setVisibility(View.VISIBLE);
                if (busBuyData != null && busBuyData.returnBus != null) {
                    rBusNameTV.setText(busBuyData.returnBus.title);
                    rbusNoTV.setText(busBuyData.returnBus.busNo);
                    // The return leg shows the return bus's destination as its origin and its
                    // origin as its destination.
                    rOriginTV.setText(busBuyData.returnBus.destination);
                    rDestinationTV.setText(busBuyData.returnBus.origin);
                    double totalPrice = Float.parseFloat(busBuyData.returnBus.totalPrice) * returnSeats;
                    double serviceFee = 0;
                    if (busBuyData.returnBus.commission != null && !busBuyData.returnBus.commission.isEmpty()) {
                        serviceFee = baseActivity.getRoundOf(Float.parseFloat(busBuyData.returnBus.commission) * totalPrice / 100 + "");
                    }
                    // The field accumulates both leg fees, and that sum is sent as "commission".
                    this.serviceFee = this.serviceFee + serviceFee;
                    rUnitPriceTV.setText(busBuyData.returnBus.currency + " " + Float.parseFloat(busBuyData.returnBus.totalPrice));
                    rServiceFeeTV.setText(busBuyData.returnBus.currency + " " + serviceFee);
                    rAmountTV.setText(busBuyData.returnBus.currency + " " + baseActivity.getRoundOf(totalPrice + serviceFee + ""));
                    // Continuing the example with 2 return seats at "10" and a 10% commission
                    // gives 20 + 2, so the grand total is 27.5 + 22 = 49.5.
                    totalAmount = baseActivity.getRoundOf(totalAmount + totalPrice + serviceFee + "");
                }
                ticketTV.setText((onwardSeats + returnSeats) + "");
                // The combined total is labelled with the departure bus currency only.
                totalPriceTV.setText(busBuyData.departureBus.currency + " " + baseActivity.getRoundOf(totalAmount + ""));
            } else {
                returnDetailLL.setVisibility(View.GONE);
                returnBusDetailLL.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only paymentLL is handled; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.paymentLL:
                payment();
                break;
        }

    }

    private void payment() {
        // Does nothing when the arguments held no booking.
        if (busBuyData != null) {
            // Profiles with roleId 10 go down the currency branch; every other role needs the
            // package checked below to be installed, and otherwise only a toast is shown.
            if (baseActivity.getprofileDataFromPrefStore().roleId == 10) {
                if (busBuyData.departureBus.currency.equalsIgnoreCase("NGN")) {
                    // The ticket count is parsed back from the text setData put in ticketTV, and
                    // the order id and totals come from the same setData run.
                    baseActivity.paymentUsingInterswitch(totalAmount+"", busBuyData.departureBus.modelType,
                            serviceFee+"", busBuyData.busOrderModel.id,
                            0,  Integer.parseInt(ticketTV.getText().toString()));
                } else {
                    showPaymentDialog();
                }
            } else {
                if(baseActivity.checkPackage("com.zenridex.tps550.api")){
                    showPaymentMethodDialog();
                } else {
                    showToast(getResources().getString(R.string.identify_fail));
                }
            }


        }
    }

    /**
     * Offers two card-reader activities; both receive an identical bundle of order id, totals,
     * currency, model type and creator details.
     */
    private void showPaymentMethodDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dailog_to_accept_payment_fragment);

        Button magneticCardBtn = (Button) dialog.findViewById(R.id.magnetic_card_btn);
        Button pcscBtn = (Button) dialog.findViewById(R.id.pcsc_btn);
        magneticCardBtn.setOnClickListener(new OnClick(dialog) {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, MegneticActivity.class);
                Bundle bundle = new Bundle();
                // The amount, quantity and commission are sent as strings, while the id and
                // modelType are sent as ints.
                bundle.putInt("id", busBuyData.busOrderModel.id);
                bundle.putString("amount", totalAmount + "");
                bundle.putString("currency", busBuyData.departureBus.currency);
                bundle.putInt("modelType", busBuyData.departureBus.modelType);
                bundle.putString("quantity", quantity + "");
                bundle.putString("commission", serviceFee + "");
                // Reads the argument "createdById" but stores it under the key "createById".
                bundle.putInt("createById", getArguments().getInt("createdById"));
                // When the "guestEmail" argument is absent, string concatenation yields
                // "null(Guest)".
                bundle.putString("guestEmail", getArguments().getString("guestEmail") + "(Guest)");
                intent.putExtras(bundle);
                // The activity is started with plain startActivity, so no result comes back to
                // this fragment.
                baseActivity.startActivity(intent);
                dialog.dismiss();
            }
        });
        pcscBtn.setOnClickListener(new OnClick(dialog) {
            @Override
            public void onClick(View v) {
                // Same extras as the magnetic-card button, differing only in the activity it
                // launches.
                Intent intent = new Intent(baseActivity, SmartCartReaderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", busBuyData.busOrderModel.id);
                bundle.putString("amount", totalAmount + "");
                bundle.putString("currency", busBuyData.departureBus.currency);
                bundle.putInt("modelType", busBuyData.departureBus.modelType);
                bundle.putString("quantity", quantity + "");
                bundle.putString("commission", serviceFee + "");
                bundle.putInt("createById", getArguments().getInt("createdById"));
                bundle.putString("guestEmail", getArguments().getString("guestEmail") + "(Guest)");
                intent.putExtras(bundle);
                baseActivity.startActivity(intent);
                dialog.dismiss();
            }
        });

        // The close icon also dismisses through its tag.
        ImageView crossIV = (ImageView) dialog.findViewById(R.id.crossIV);
        crossIV.setTag(dialog);
        crossIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Dialog) v.getTag()).dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds a non-cancelable card-entry dialog with a live card-brand icon and an expiry-year
     * list; its OK button hands off to submitDetails.
     */
    private void addCard() {
        // Only one card dialog is kept on screen, because paymentDialog is reassigned below.
        if (paymentDialog != null && paymentDialog.isShowing()) {
            paymentDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        View dialogLayout = View.inflate(baseActivity, R.layout.dialog_card_add, null);
        builder.setView(dialogLayout);

        cardNumET = (EditText) dialogLayout.findViewById(R.id.cardNumET);
        monthSP = (Spinner) dialogLayout.findViewById(R.id.monthSP);
        yearSP = (Spinner) dialogLayout.findViewById(R.id.yearSP);

        cvvET = (EditText) dialogLayout.findViewById(R.id.cvvET);
        ImageView dismissIV = (ImageView) dialogLayout.findViewById(R.id.dismissIV);
        paymentPB = (ProgressBar) dialogLayout.findViewById(R.id.paymentPB);
        okBT = (Button) dialogLayout.findViewById(R.id.okBT);
        // Brand detection runs only at exactly 16 characters; any other length clears the icon.
        cardNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 16) {
                    // Zero expiry values and an empty CVC are passed because only the number
                    // matters to getType.
                    Card card = new Card(s.toString(), 0, 0, "");
                    String cardType = card.getType();
                    if (cardType.equalsIgnoreCase("MASTERCARD")) {
                        cardNumET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_paypal, 0);
                    } else if (cardType.equalsIgnoreCase("VISA")) {
                        cardNumET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_credit, 0);
                    }
                } else {
                    cardNumET.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Fills the list with 15 consecutive years starting at the current year; submitDetails
        // reads the selected entry as the expiry year.
        ArrayList<Integer> yearList = new ArrayList<Integer>();
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 15; i++) {
            yearList.add(now.get(Calendar.YEAR));
            now.add(Calendar.YEAR, 1);
        }
        ArrayAdapter<Integer> spinnerArrayAdapter = new ArrayAdapter<Integer>(baseActivity, android.R.layout.simple_spinner_item, yearList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSP.setAdapter(spinnerArrayAdapter);

        paymentDialog = builder.create();
        paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Non-cancelable, so back and outside touches don't close it; only dismissIV or the submit
        // flow do.
        paymentDialog.setCancelable(false);
        dismissIV.setVisibility(View.VISIBLE);
        // The listener reads the paymentDialog field at click time, so it closes whichever dialog
        // the field holds then.
        dismissIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentDialog.dismiss();
            }
        });


        // The field now holds this second dialog, which is the one shown, the one dismissIV closes
        // and the one submitDetails dismisses.
        paymentDialog = builder.create();
        paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        paymentDialog.setCancelable(false);
        okBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.hideSoftKeyboard();
                // Only emptiness is checked here; format, expiry and CVC are checked in
                // submitDetails.
                if (cardNumET.getText().toString().trim().isEmpty()) {
                    Toast.makeText(baseActivity, getString(R.string.entercard_number), Toast.LENGTH_SHORT).show();
                } else if (cvvET.getText().toString().trim().isEmpty()) {
                    Toast.makeText(baseActivity, getString(R.string.please_enter_cvv), Toast.LENGTH_SHORT).show();
                } else {
                    submitDetails();
                }
            }
        });

        paymentDialog.show();
    }

    /**
     * Locks the OK button while working, builds a Stripe Card and either requests a token or
     * reports the first failed check; the expiry month is the spinner position plus one, so
     * position 0 means month 1.
     */
    private void submitDetails() {
        okBT.setText("Authenticating...");
        okBT.setEnabled(false);
        paymentPB.setVisibility(View.VISIBLE);
        int selectMonthPos = monthSP.getSelectedItemPosition();
        // The cast unboxes the Integer held by the year adapter built in addCard.
        int year = (int) yearSP.getSelectedItem();
        Card card = new Card(cardNumET.getText().toString(),
                selectMonthPos + 1, year, cvvET.getText().toString());
        card.setName(baseActivity.getprofileDataFromPrefStore().email);
        if (card.validateCard()) {
            // The publishable key depends on the departure bus currency: one key for GBP and
            // another for every other currency.
            String STRIPE_TEST_KEY = busBuyData.departureBus.currency.equalsIgnoreCase("GBP") ? "YOUR_STRIPE_GBP_PUBLISHABLE_KEY" : "YOUR_STRIPE_PUBLISHABLE_KEY";
            Stripe stripe = new Stripe(baseActivity);
            // Tokenisation is asynchronous, so the button stays disabled until one of the
            // callbacks runs.
            stripe.createToken(
                    card, STRIPE_TEST_KEY,
                    new TokenCallback() {
                        public void onSuccess(Token token) {
                            // Send token to your server
                            log("Token" + token.getId());
                            // On success it closes the dialog and posts the token with the totals;
                            // the order id and model type travel in the query string, and the
                            // reply is handled under "api/payment/stripe-payment".
                            paymentPB.setVisibility(View.GONE);
                            paymentDialog.dismiss();
                            RequestParams params = new RequestParams();
                            params.put("token", token.getId());
                            params.put("price", totalAmount);
                            params.put("commission", serviceFee);
                            params.put("quantity", quantity);
                            params.put("payment_platform", 2);
                            baseActivity.syncManager.sendToServer("api/payment/stripe-payment?id=" + busBuyData.busOrderModel.id + "&type=" + busBuyData.departureBus.modelType, params, BuyBusTicketFragment.this);
                        }

                        // On error it re-enables the button, closes the dialog and shows the
                        // library's message, so the user must reopen card entry from the chooser.
                        public void onError(Exception error) {
                            // Show localized error message
                            okBT.setText("OK");
                            okBT.setEnabled(true);
                            paymentDialog.dismiss();
                            showToast(error.getLocalizedMessage());
                        }
                    });
        } else if (!card.validateNumber()) {
            resetOkButton();
            showToast(getString(R.string.invalid_card_number));
        } else if (!card.validateExpiryDate()) {
            resetOkButton();
            showToast(getString(R.string.invalid_expiration_date));
        } else if (!card.validateCVC()) {
            resetOkButton();
            showToast(getString(R.string.invalid_cvc_code));
        } else {
            resetOkButton();
            showToast(getString(R.string.invalid_card_details));
        }
    }

    /**
     * Puts the button back into its idle state and hides the spinner after a validation failure.
     */
    private void resetOkButton() {
        okBT.setText("OK");
        okBT.setEnabled(true);
        paymentPB.setVisibility(View.GONE);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jsonResponse) throws JSONException {
        // Replies are told apart by the "url" field in the JSON body.
        super.onSyncSuccess(controller, action, status, jsonResponse);
        try {
            if (jsonResponse.getString("url").equalsIgnoreCase("api/payment/stripe-payment")) {
                // A status of 200 means success; any other value shows the reply's "error" text.
                if (jsonResponse.getInt("status") == 200) {
                    showToast(jsonResponse.getString("message"));
                    TransactionDetail transactionDetail = new Gson().fromJson(jsonResponse.getJSONObject("detail").toString(), TransactionDetail.class);
                    // The ticket data is the object nested at "detail.detail", while the
                    // transaction data is the outer "detail".
                    TravalTicketData ticketDetailData = new Gson().fromJson(jsonResponse.getJSONObject("detail").getJSONObject("detail").toString(), TravalTicketData.class);
                    // Assigns return seats to passengers by index: "7, 8" with three passengers
                    // gives passenger 0 seat "7" and passenger 1 seat "8", and leaves passenger 2
                    // untouched; seats beyond the passenger count are dropped.
                    if (ticketDetailData.returnSeats != null && !ticketDetailData.returnSeats.isEmpty() && ticketDetailData.passenger != null && ticketDetailData.passenger.size() > 0) {
                        String[] seats = ticketDetailData.returnSeats.split("\\s*,\\s*");
                        List<String> list = Arrays.asList(seats);
                        for (int i = 0; i < list.size(); i++) {
                            if (i < ticketDetailData.passenger.size()) {
                                ticketDetailData.passenger.get(i).return_seats = list.get(i);
                            }
                        }
                    }

                    gotoBusTicketDetailFragment(transactionDetail, ticketDetailData);
                } else {
                    showToast(jsonResponse.optString("error"));
                }
            } else if (jsonResponse.getString("url").equalsIgnoreCase("api/paypal-api/bus-pay")) {
                // optInt returns 0 when "status" is missing, so such a reply takes the error
                // branch.
                if (jsonResponse.optInt("status") == 200) {

                    // The reply's "token" value is loaded directly as the WebView URL.
                    showWebViewDialog(jsonResponse.getString("token"));
                } else {
                    showToast(jsonResponse.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void gotoBusTicketDetailFragment(TransactionDetail transactionDetail, TravalTicketData ticketDetailData) {
        // Clearing the whole back stack before the replace means back navigation can't return to
        // this purchase screen.
        baseActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = new BusTicketDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("transactionDetail", transactionDetail);
        bundle.putParcelable("ticketDetailData", ticketDetailData);
        fragment.setArguments(bundle);
        baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).commit();
    }

    // Click listener that keeps the dialog it belongs to
    abstract class OnClick implements View.OnClickListener {
        /**
         * Set by the constructor; the two subclasses in showPaymentMethodDialog dismiss through
         * the captured local dialog instead.
         */
        Dialog dialog;

        OnClick(Dialog dialog) {
            this.dialog = dialog;
        }
    }

    /**
     * The page calls Android.nextScreen(id) to open the ticket details for the paid order, using
     * the same stack clearing as gotoBusTicketDetailFragment but passing only an id.
     */
    class JavaScriptInterface {
        @JavascriptInterface
        public void nextScreen(String id) {
            // A null id is ignored, so the page stays open.
            if (id != null) {
                baseActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Fragment fragment = new BusTicketDetailFragment();
                Bundle bundle = new Bundle();
                // The id must be a decimal integer string; anything else makes Integer.parseInt
                // throw NumberFormatException.
                bundle.putInt("id", Integer.parseInt(id));
                fragment.setArguments(bundle);
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, fragment).commit();
            }
        }
    }

}
