// Plain stand-in of the Interswitch payment SDK: no gateway is reached, every purchase ends unpaid.
package com.interswitchng.sdk.payment.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.interswitchng.sdk.model.RequestOptions;
import com.interswitchng.sdk.payment.IswCallback;
import com.interswitchng.sdk.payment.model.PurchaseRequest;
import com.interswitchng.sdk.payment.model.PurchaseResponse;

public class PaymentSDK {
    public static final String UNPAID = "Payment not completed";

    public PaymentSDK(Context context, RequestOptions options) {
    }

    /** Answers on the main thread, like the SDK: not paid. */
    public void purchase(PurchaseRequest request, final IswCallback<PurchaseResponse> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Exception(UNPAID));
            }
        });
    }
}
