/*
 * Handles the outcome of an Interswitch card purchase, reports it to the app's server, and then
 * opens the matching ticket screen. On success, onSuccess passes the gateway's response fields to
 * hitPaymentApi. That method posts them, with the order details kept from the constructor, through
 * the activity's sync manager, and names this object as the listener. The server's reply comes
 * back to onSyncSuccess, which clears the back stack and calls gotoTicketDetail. The context must
 * be a BaseActivity, because several methods cast it without checking.
 */
package com.wellalio.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.wellalio.R;
import com.wellalio.activity.BaseActivity;
import com.wellalio.customer.fragment.movie.MovieTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.BoatTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.BusTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.EventTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.FlightTicketDetailsFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.HotelTicketDetailFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.PartyTicketDetailsFragment;
import com.wellalio.customer.fragment.ticketDetailsFragments.TrainTicketDetailsFragment;
import com.interswitchng.sdk.payment.IswCallback;
import com.interswitchng.sdk.payment.android.util.Util;
import com.interswitchng.sdk.payment.model.PurchaseResponse;
import com.toxsl.volley.Request;
import com.toxsl.volley.VolleyError;
import com.toxsl.volley.toolbox.RequestParams;
import com.toxsl.volley.toolbox.SyncEventListner;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCallback extends IswCallback<PurchaseResponse> implements SyncEventListner {

    /**
     * Marked transient, so Java serialization leaves out the context while still writing the order
     * fields.
     */
    private transient Context context;
    private String amount;
    private String commission;
    private int model_id;
    private int quantity;
    private int model_type;
    private int table_id;


    /**
     * Stores the order details that hitPaymentApi sends later. A table_id of 0 means no table.
     */
    public PaymentCallback(Context context, String amount, int model_type, String commission, int model_id, int table_id, int quantity) {
        this.context = context;
        this.amount = amount;
        this.model_type = model_type;
        this.commission = commission;
        this.model_id = model_id;
        this.table_id = table_id;
        this.quantity = quantity;

    }

    @Override
    public void onError(Exception exception) {
        Util.hideProgressDialog();
        // The dialog is closed first, so the error notice is not hidden behind the progress
        // spinner.
        Util.notify(context, "Error", exception.getMessage(), "close", false);
    }

    @Override
    public void onSuccess(PurchaseResponse response) {
        Util.hideProgressDialog();
        // A null response code is sent as "0", so the resp field always has a value. The other
        // gateway fields are passed on as they are.
        hitPaymentApi(response.getResponseCode() != null ? response.getResponseCode() : "0", response.getMessage(),
                response.getTransactionIdentifier(), response.getCardType(), response.getAmount(), response.getTransactionRef());

    }


    @Override
    public void onSyncStart() {
        // Each sync callback goes to the activity only when the context is a BaseActivity.
        // Otherwise it is dropped.
        if (context instanceof BaseActivity)
            ((BaseActivity) context).onSyncStart();
    }

    @Override
    public void onSyncFinish() {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).onSyncFinish();
    }

    @Override
    public void onSyncFailure(VolleyError error, Request request) {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).onSyncFailure(error, request);
    }


    /**
     * Merges the gateway result with the stored order. Currency is always NGN, and retRef and mac
     * are always sent empty.
     */
    private void hitPaymentApi(String resp, String desc, String payRef, String cardNum, String apprAmt, String txnRef) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("amount", amount);
        requestParams.put("quantity", quantity);
        // The int module id is turned into the value returned by the activity's getModelType
        // before it is sent.
        requestParams.put("model_type", ((BaseActivity) context).getModelType(model_type));
        requestParams.put("model_id", model_id);
        requestParams.put("currency", "NGN");
        requestParams.put("commission", commission);
        requestParams.put("resp", resp);
        requestParams.put("desc", desc);
        requestParams.put("payRef", payRef);
        requestParams.put("retRef", "");
        requestParams.put("txnRef", txnRef);
        requestParams.put("cardNum", cardNum);
        requestParams.put("apprAmt", apprAmt);
        requestParams.put("mac", "");

        // The table_id key is added only when the value is nonzero. With 0 it is left out of the
        // request entirely.
        if (table_id != 0)
            requestParams.put("table_id", table_id);

        ((BaseActivity) context).syncManager.sendToServer("api/payment/interswitch", requestParams, this);
    }

    @Override
    public void onSyncSuccess(String controller, String action, boolean status, JSONObject jObj) throws JSONException {

        // Acts only on replies whose echoed url is this endpoint. A reply with no "url" key throws
        // JSONException to the caller.
        if (jObj.getString("url").equalsIgnoreCase("api/payment/interswitch")) {
            if (jObj.getInt("status") == 200) {
                ((BaseActivity) context).showToast(context.getString(R.string.payment_successfully_done));

                ((BaseActivity) context).getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                // The whole back stack is popped just above, so the detail screen replaces the
                // payment flow. If "detail" has no "id", optInt gives 0.
                gotoTicketDetail(jObj.getJSONObject("detail").optInt("id"));

            } else {
                // A reply with no "error" key is caught and logged, and no toast is shown.
                try {
                    ((BaseActivity) context).showToast(jObj.getString("error"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks a detail fragment from the stored model_type. For example, 7 opens the train fragment,
     * and 2, 4, 5, 10 and 15 all open the party fragment.
     */
    private void gotoTicketDetail(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        Fragment fragment = null;

        // model_type values are the server's module ids
        if (model_type == 3) {
            fragment = new MovieTicketDetailFragment();
        } else if (model_type == 1) {
            fragment = new EventTicketDetailFragment();
        } else if (model_type == 6) {
            fragment = new FlightTicketDetailsFragment();
        } else if (model_type == 7) {
            fragment = new TrainTicketDetailsFragment();
        } else if (model_type == 9) {
            fragment = new HotelTicketDetailFragment();
        } else if (model_type == 8) {
            fragment = new BusTicketDetailFragment();
        } else if (model_type == 14) {
            fragment = new BoatTicketDetailFragment();
        } else if (model_type == 2 ||
                model_type == 10 ||
                model_type == 15 ||
                model_type == 5 ||
                model_type == 4) {
            fragment = new PartyTicketDetailsFragment();
        }
        // A model_type with no match, such as 11, leaves fragment null, so no screen opens.
        if (fragment != null) {
            // The fragment reads the ticket id from its arguments. It goes into containermain and
            // onto the back stack so Back can leave it.
            fragment.setArguments(args);
            ((BaseActivity) context).getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.containermain, fragment)
                    .addToBackStack(null)
                    .commit();
        }

    }
}
