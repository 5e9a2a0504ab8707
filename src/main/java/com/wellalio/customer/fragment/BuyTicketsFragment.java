/*
 * Shows one item's price, availability, a ticket count and its total, and starts the purchase.
 * onViewCreated binds the views and, for model type 5 only, fills a single-choice list of club
 * tables. Every change of table or count goes through update, which redraws the price,
 * availability, count and total from available() and total(). The buy button sends free items
 * straight to the server and others through payByCard, a static card dialog that
 * EventTicketOrderFragment also uses; onSyncSuccess then leaves this form and opens the bought
 * ticket.
 */
package com.wellalio.customer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.EventsData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;
import com.wellalio.super_admin.data.ClubData;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.toxsl.volley.toolbox.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Buys tickets of a party, seminar, club, deal or e-voucher ("details" argument): a count up to
 * the available tickets (for a club, a table up to its free tables), then a card payment
 * through Stripe; the server records the token.
 */
public class BuyTicketsFragment extends BaseFragment {
    /**
     * Parcelable from the "details" argument, read in onCreateView before onViewCreated first uses
     * it.
     */
    private EventsData eventsData;
    private TextView priceTV, availableTV, countTV, totalTV;
    private ListView tablesLV;
    /**
     * Chosen club table; it stays null until a row of tablesLV is tapped, and while it is null a
     * club (model type 5) cannot be bought.
     */
    private ClubData table;
    /**
     * Tickets or tables wanted; it starts at 1, the minus button keeps it at least 1, and the plus
     * button stops at available().
     */
    private int count = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        eventsData = getArguments().getParcelable("details");
        ((BaseActivity) getActivity()).setToolbar(getArguments().getString("title"), true, true, true);
        return inflater.inflate(R.layout.fragment_buy_tickets, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.titleTV)).setText(eventsData.title);
        priceTV = (TextView) view.findViewById(R.id.priceTV);
        availableTV = (TextView) view.findViewById(R.id.availableTV);
        countTV = (TextView) view.findViewById(R.id.countTV);
        totalTV = (TextView) view.findViewById(R.id.totalTV);
        tablesLV = (ListView) view.findViewById(R.id.tablesLV);
        view.findViewById(R.id.negativeCountIV).setOnClickListener(this);
        view.findViewById(R.id.posativeCountIV).setOnClickListener(this);
        Button buyBT = (Button) view.findViewById(R.id.buyBT);
        // A free item (isFree 1) gets the pass label even when it is an e-voucher (model type 15);
        // otherwise type 15 gets the e-voucher label and every other type gets the ticket label.
        buyBT.setText(eventsData.isFree == 1 ? getString(R.string.get_a_pass) : eventsData.modelType == 15 ? getString(R.string.buy_evoucher) : getString(R.string.buy_tickets));
        buyBT.setOnClickListener(this);
        if (eventsData.modelType == 5) {
            ArrayList<String> rows = new ArrayList<>();
            // One row per club table in list order, so a tapped position indexes clubTable
            // directly; each row shows the type, the capacity in brackets, the currency and price,
            // and the tables left.
            for (ClubData c : eventsData.clubTable) {
                rows.add(c.tableType + " (" + c.capacity + ")  " + eventsData.currency + " " + c.price + "  " + getString(R.string.customer_tables_left, c.availableTables));
            }
            tablesLV.setAdapter(new ArrayAdapter<>(baseActivity, android.R.layout.simple_list_item_single_choice, rows));
            tablesLV.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            tablesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    table = eventsData.clubTable.get(position);
                    // Switching tables resets the count, because the old count may be more than
                    // the new table has free.
                    count = 1;
                    update();
                }
            });
        } else {
            tablesLV.setVisibility(View.GONE);
        }
        update();
    }

    /**
     * For a club the limit is the chosen table's free tables, and 0 before a table is chosen;
     * otherwise it is the event's available tickets. A null count counts as 0.
     */
    private int available() {
        if (eventsData.modelType == 5) {
            return table == null || table.availableTables == null ? 0 : table.availableTables;
        }
        return eventsData.availableTickets == null ? 0 : eventsData.availableTickets;
    }

    /**
     * Unit price (the table's price for a club) times count; 0 when the item is free, when no
     * price is known, or when the price string is not a plain number. For example, price "12.50"
     * and count 3 give 37.5, which update shows as "USD 37.50" for currency USD.
     */
    private double total() {
        String price = eventsData.modelType == 5 ? (table == null ? null : table.price) : eventsData.price;
        try {
            return eventsData.isFree == 1 || price == null ? 0 : Double.parseDouble(price) * count;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void update() {
        // Before a club table is chosen, the unit price shows as "-".
        priceTV.setText(eventsData.isFree == 1 ? getString(R.string.free) : eventsData.currency + " " + (eventsData.modelType == 5 ? (table == null ? "-" : table.price) : eventsData.price));
        availableTV.setText(getString(R.string.customer_available, available()));
        countTV.setText(String.valueOf(count));
        // Locale.US keeps a dot as the decimal separator whatever the device locale is.
        totalTV.setText(String.format(Locale.US, "%s %.2f", eventsData.currency, total()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.negativeCountIV:
                if (count > 1) count--;
                update();
                break;
            case R.id.posativeCountIV:
                // When available() is 0 (no club table chosen yet, or none left), the count cannot
                // rise above 1.
                if (count < available()) count++;
                update();
                break;
            case R.id.buyBT:
                // A visitor is sent to sign-in, pushed on the back stack so that Back returns
                // here; nothing is bought.
                if (baseActivity.syncManager.getLoginStatus() == null) {
                    baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new SignInSignUpHomeFragment()).addToBackStack(null).commit();
                } else if (eventsData.modelType == 5 && table == null) {
                    showToast(getString(R.string.customer_choose_table));
                } else if (count > available()) {
                    showToast(getString(R.string.not_available_tickets));
                } else {
                    RequestParams params = new RequestParams();
                    // price is the computed total, not the unit price; table_id is sent only with
                    // a club purchase.
                    params.put("price", total());
                    params.put("quantity", count);
                    params.put("payment_platform", 0);
                    if (table != null) params.put("table_id", table.id);
                    String url = "api/payment/stripe-payment?id=" + eventsData.id + "&type=" + eventsData.modelType;
                    // Free items skip the card dialog and post the same request without a token.
                    if (eventsData.isFree == 1) baseActivity.syncManager.sendToServer(url, params, this);
                    else payByCard(this, eventsData.currency, url, params);
                }
                break;
        }
    }

    /**
     * Card dialog: the card is checked, Stripe makes a token of it, and the token goes with params
     * to url. A failure of Stripe is shown as its message and nothing is paid.
     */
    public static void payByCard(final BaseFragment host, String currency, final String url, final RequestParams params) {
        // Every callback below uses the host and activity captured here, so the dialog reports
        // back to the fragment that opened it.
        final BaseActivity activity = host.baseActivity;
        View layout = View.inflate(activity, R.layout.customer_card_dialog, null);
        final EditText cardNumET = (EditText) layout.findViewById(R.id.cardNumET);
        final EditText cvvET = (EditText) layout.findViewById(R.id.cvvET);
        final Spinner monthSP = (Spinner) layout.findViewById(R.id.monthSP);
        final Spinner yearSP = (Spinner) layout.findViewById(R.id.yearSP);
        final Button okBT = (Button) layout.findViewById(R.id.okBT);
        ArrayList<Integer> months = new ArrayList<>(), years = new ArrayList<>();
        for (int i = 1; i <= 12; i++) months.add(i);
        // Expiry years are the current year and the 14 years after it.
        for (int i = 0, y = Calendar.getInstance().get(Calendar.YEAR); i < 15; i++) years.add(y + i);
        monthSP.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, months));
        yearSP.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, years));
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).create();
        ((ImageView) layout.findViewById(R.id.dismissIV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The publishable key depends only on whether the currency is GBP, ignoring case; any
        // other currency, including an empty one, uses the other key.
        final String key = "GBP".equalsIgnoreCase(currency) ? "YOUR_STRIPE_GBP_PUBLISHABLE_KEY" : "YOUR_STRIPE_PUBLISHABLE_KEY";
        okBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinners hold Integers, so the selected items cast straight to the month and
                // year that the card needs.
                Card card = new Card(cardNumET.getText().toString().trim(), (Integer) monthSP.getSelectedItem(),
                        (Integer) yearSP.getSelectedItem(), cvvET.getText().toString().trim());
                // The checks run number, then expiry, then CVC, and stop at the first failure with
                // its own toast; the dialog stays open so the entry can be corrected.
                if (!card.validateNumber()) {
                    host.showToast(activity.getString(R.string.customer_invalid_card_number));
                } else if (!card.validateExpiryDate()) {
                    host.showToast(activity.getString(R.string.customer_invalid_expiry));
                } else if (!card.validateCVC()) {
                    host.showToast(activity.getString(R.string.customer_invalid_cvc));
                } else {
                    // Disabled while Stripe works, so a second tap cannot ask for a second token;
                    // it is never enabled again because both callbacks dismiss the dialog.
                    okBT.setEnabled(false);
                    new Stripe(activity).createToken(card, key, new TokenCallback() {
                        public void onSuccess(Token token) {
                            dialog.dismiss();
                            // The token is added to the caller's params object, which is then sent
                            // to url with host as the listener, so host's onSyncSuccess handles
                            // the reply.
                            params.put("token", token.getId());
                            activity.syncManager.sendToServer(url, params, host);
                        }

                        public void onError(Exception error) {
                            dialog.dismiss();
                            host.showToast(error.getLocalizedMessage());
                        }
                    });
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        // optString gives "" when url is missing, so replies to other requests fall through
        // untouched.
        if (response.optString("url").equalsIgnoreCase("api/payment/stripe-payment")) {
            if (response.optInt("status") == 200) {
                showToast(response.optString("message"));
                // this form leaves the back stack, so Back from the ticket returns to the event
                baseActivity.getSupportFragmentManager().popBackStack();
                // Opens the bought ticket by the id in the reply's detail, passing this item's
                // model type as a string.
                baseActivity.gotoNextFragment(response.getJSONObject("detail").getInt("id"), "" + eventsData.modelType, true);
            } else {
                showToast(response.optString("error"));
            }
        }
    }
}
