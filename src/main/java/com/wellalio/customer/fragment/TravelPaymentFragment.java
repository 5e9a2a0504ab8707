/*
 * Shared order summary and payment screen for travel bookings. onCreateView inflates the layout
 * and lets the subclass fill id, model type, quantity, currency, detail, price and commission
 * through readArguments; it then derives the service fee and total and shows them, so those fields
 * must be set by that point. Tapping the payment row chooses a path by role. Role 10 pays NGN
 * through the activity's Interswitch method and other currencies through addCard and then pay,
 * which posts a Stripe token. Other roles start MegneticActivity when the reader package is
 * installed, and onSyncSuccess handles the card reply.
 */
package com.wellalio.customer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.toxsl.volley.toolbox.RequestParams;
import com.wellalio.R;
import com.zenridex.printer_integrate.megnetic.MegneticActivity;
import com.wellalio.activity.BaseActivity;
import com.wellalio.fragment.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Order summary and payment of a flight, hotel or train booking, as BuyBusTicketFragment does it
 * for buses: customers pay NGN through Interswitch and other currencies by card (Stripe); staff pay
 * on the POS card reader.
 */
public abstract class TravelPaymentFragment extends BaseFragment {

    /**
     * Set by readArguments; id and modelType go into every payment request and open the ticket
     * afterwards.
     */
    protected int id, modelType, quantity;
    protected String currency = "", detail = "";
    /**
     * price is the whole booking's fare and commission is a percentage of it; serviceFee and
     * totalAmount are derived from them in onCreateView.
     */
    protected double price, commission, serviceFee, totalAmount;
    private View view;
    /**
     * Kept as a field so that the Stripe callbacks in pay can dismiss the dialog that addCard
     * opened.
     */
    private AlertDialog cardDialog;

    /** Fills id, modelType, quantity, currency, detail, unitPrice and commission (percent) from the arguments. */
    protected abstract void readArguments();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).setToolbar("Buy Tickets", true, true, true);
        view = inflater.inflate(R.layout.travel_payment_fragment, container, false);
        readArguments();
        // The fee is commission percent of price, rounded by getRoundOf, which takes a string; for
        // example, price 200 and commission 5 give a fee of 10 and a total of 210.
        serviceFee = baseActivity.getRoundOf(commission * price / 100 + "");
        totalAmount = baseActivity.getRoundOf(price + serviceFee + "");
        ((TextView) view.findViewById(R.id.detailTV)).setText(detail);
        ((TextView) view.findViewById(R.id.ticketTV)).setText(quantity + "");
        ((TextView) view.findViewById(R.id.serviceFeeTV)).setText(currency + " " + serviceFee);
        ((TextView) view.findViewById(R.id.totalPriceTV)).setText(currency + " " + totalAmount);
        view.findViewById(R.id.paymentLL).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.paymentLL) return;
        // Role 10 is read from the stored profile on each tap; any other role goes to the card
        // reader or is refused.
        if (baseActivity.getprofileDataFromPrefStore().roleId == 10) {
            if (currency.equalsIgnoreCase("NGN")) {
                // Passes the total and fee as strings, with the id, model type, 0 and quantity.
                baseActivity.paymentUsingInterswitch(totalAmount + "", modelType, serviceFee + "", id, 0, quantity);
            } else {
                addCard();
            }
        } else if (baseActivity.checkPackage("com.zenridex.tps550.api")) {
            Intent intent = new Intent(baseActivity, MegneticActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("amount", totalAmount + "");
            intent.putExtra("currency", currency);
            intent.putExtra("modelType", modelType);
            intent.putExtra("quantity", quantity + "");
            intent.putExtra("commission", serviceFee + "");
            intent.putExtra("createById", getArguments().getInt("createById"));
            // Appends "(Guest)" to the "guestEmail" argument by string concatenation.
            intent.putExtra("guestEmail", getArguments().getString("guestEmail") + "(Guest)");
            baseActivity.startActivity(intent);
        } else {
            showToast(getString(R.string.identify_fail));
        }
    }

    private void addCard() {
        View layout = View.inflate(baseActivity, R.layout.dialog_card_add, null);
        final EditText cardNumET = (EditText) layout.findViewById(R.id.cardNumET);
        final EditText cvvET = (EditText) layout.findViewById(R.id.cvvET);
        final Spinner monthSP = (Spinner) layout.findViewById(R.id.monthSP);
        final Spinner yearSP = (Spinner) layout.findViewById(R.id.yearSP);
        ArrayList<Integer> years = new ArrayList<>();
        // The current year and the 14 years after it.
        for (int i = 0, y = Calendar.getInstance().get(Calendar.YEAR); i < 15; i++) years.add(y + i);
        yearSP.setAdapter(new ArrayAdapter<>(baseActivity, android.R.layout.simple_spinner_item, years));
        cardDialog = new AlertDialog.Builder(baseActivity).setView(layout).create();
        layout.findViewById(R.id.dismissIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardDialog.dismiss();
            }
        });
        layout.findViewById(R.id.okBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month is the spinner position plus one, so the first entry means month 1;
                // the year unboxes from the Integer items.
                Card card = new Card(cardNumET.getText().toString(), monthSP.getSelectedItemPosition() + 1,
                        (int) yearSP.getSelectedItem(), cvvET.getText().toString());
                // A blank number and a blank CVC each get their own toast before validateCard
                // checks the whole card; the dialog stays open on any failure.
                if (cardNumET.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.entercard_number));
                } else if (cvvET.getText().toString().trim().isEmpty()) {
                    showToast(getString(R.string.please_enter_cvv));
                } else if (!card.validateCard()) {
                    showToast(getString(R.string.invalid_card_details));
                } else {
                    pay(card);
                }
            }
        });
        cardDialog.show();
    }

    private void pay(Card card) {
        // Only a GBP currency, ignoring case, selects the GBP publishable key.
        String key = currency.equalsIgnoreCase("GBP") ? "YOUR_STRIPE_GBP_PUBLISHABLE_KEY" : "YOUR_STRIPE_PUBLISHABLE_KEY";
        new Stripe(baseActivity).createToken(card, key, new TokenCallback() {
            public void onSuccess(Token token) {
                cardDialog.dismiss();
                RequestParams params = new RequestParams();
                params.put("token", token.getId());
                params.put("price", totalAmount);
                params.put("commission", serviceFee);
                params.put("quantity", quantity);
                // A new params object is built for each token; the price sent is the total
                // including the fee, and the fee also goes separately as commission.
                params.put("payment_platform", 2);
                // TravelPaymentFragment.this is the listener, so the reply reaches onSyncSuccess
                // below.
                baseActivity.syncManager.sendToServer("api/payment/stripe-payment?id=" + id + "&type=" + modelType, params, TravelPaymentFragment.this);
            }

            public void onError(Exception error) {
                // A Stripe failure closes the dialog and shows its message; nothing is posted, and
                // tapping the payment row starts again.
                cardDialog.dismiss();
                showToast(error.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        // getString throws JSONException when the reply has no url, and this method passes that on
        // as declared.
        if (response.getString("url").equalsIgnoreCase("api/payment/stripe-payment")) {
            showToast(response.getInt("status") == 200 ? response.optString("message") : response.optString("error"));
            // Only status 200 opens the ticket, using the booking id rather than an id from the
            // reply.
            if (response.getInt("status") == 200) baseActivity.gotoNextFragment(id, modelType + "", true);
        }
    }
}
