/*
 * Shows the summary of one ticket-group order and pays for it. onCreateView reads the order and
 * the guest email, and onViewCreated fills the summary. The pay button either sends a visitor to
 * sign-in, or posts the order's total, fee and quantity as type 1: directly for a free event, and
 * otherwise through BuyTicketsFragment.payByCard. onSyncSuccess handles the payment reply.
 */
package com.wellalio.customer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.data.TicketGroupOrderData;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.fragment.SignInSignUpHomeFragment;
import com.toxsl.volley.toolbox.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order summary of a ticket-group order ("detail" argument, "guestEmail" for a guest) and its
 * payment (by card, a free event's without one); the ticket opens once the server has the payment.
 */
public class EventTicketOrderFragment extends BaseFragment {
    private TicketGroupOrderData order;
    private String guestEmail;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        order = getArguments().getParcelable("detail");
        // Defaults to "" when the argument is absent, and onClick reads "" as no guest.
        guestEmail = getArguments().getString("guestEmail", "");
        ((BaseActivity) getActivity()).setToolbar(getString(R.string.customer_order_summary), true, true, true);
        return inflater.inflate(R.layout.fragment_event_ticket_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing event leaves the currency and title empty, and makes the order count as not
        // free, so it is paid by card.
        String currency = order.event != null ? order.event.currency : "";
        ((TextView) view.findViewById(R.id.titleTV)).setText(order.event != null ? order.event.title : "");
        ((TextView) view.findViewById(R.id.sectionTV)).setText(order.section);
        ((TextView) view.findViewById(R.id.rowTV)).setText(order.row);
        ((TextView) view.findViewById(R.id.quantityTV)).setText(order.quantity);
        ((TextView) view.findViewById(R.id.subTotalTV)).setText(currency + " " + order.subTotal);
        ((TextView) view.findViewById(R.id.serviceFeeTV)).setText(currency + " " + (order.serviceFee != null ? order.serviceFee : "0"));
        ((TextView) view.findViewById(R.id.totalTV)).setText(currency + " " + order.total);
        ((TextView) view.findViewById(R.id.emailTV)).setText(guestEmail);
        view.findViewById(R.id.payBT).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.payBT) {
            // A guest (chosen by an agent) pays on the spot; anyone else signs in first.
            if (guestEmail.isEmpty() && baseActivity.syncManager.getLoginStatus() == null) {
                // Pushed on the back stack so that Back after sign-in returns to this summary;
                // nothing is paid.
                baseActivity.getSupportFragmentManager().beginTransaction().replace(R.id.containermain, new SignInSignUpHomeFragment()).addToBackStack(null).commit();
            } else {
                RequestParams params = new RequestParams();
                // The order's own total is sent as the price; it is not recomputed here.
                params.put("price", order.total);
                params.put("commission", order.serviceFee != null ? order.serviceFee : "0");
                params.put("quantity", order.quantity);
                params.put("payment_platform", 0);
                // Type 1 is fixed here and again in onSyncSuccess, where the ticket is opened.
                String url = "api/payment/stripe-payment?id=" + order.id + "&type=1";
                if (order.event != null && order.event.isFree == 1) baseActivity.syncManager.sendToServer(url, params, this);
                else BuyTicketsFragment.payByCard(this, order.event != null ? order.event.currency : "", url, params);
            }
        }
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject response) throws JSONException {
        super.onSyncSuccess(controller, action, status, response);
        // optString gives "" for a reply without a url, so such replies never match.
        if (response.optString("url").equalsIgnoreCase("api/payment/stripe-payment")) {
            if (response.optInt("status") == 200) {
                showToast(response.optString("message"));
                // this summary and the group list leave the back stack, so Back from the ticket returns to the event
                baseActivity.getSupportFragmentManager().popBackStack();
                // popBackStack is asynchronous, so both pops are queued and take effect after this
                // method returns.
                baseActivity.getSupportFragmentManager().popBackStack();
                // The reply's detail id opens the ticket as model type "1", which matches type=1
                // in the request.
                baseActivity.gotoNextFragment(response.getJSONObject("detail").getInt("id"), "1", true);
            } else {
                // Any status other than 200 shows the server's error text and leaves the summary
                // open for another try.
                showToast(response.optString("error"));
            }
        }
    }
}
