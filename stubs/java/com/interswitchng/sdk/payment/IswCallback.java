// Plain stand-in of the Interswitch payment SDK: the answer of a purchase.
package com.interswitchng.sdk.payment;

public abstract class IswCallback<T> {
    public abstract void onError(Exception error);

    public abstract void onSuccess(T response);
}
