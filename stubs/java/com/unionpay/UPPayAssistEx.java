// Plain stand-in for the UnionPay payment plugin: the plugin is never installed, so nothing is paid.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
    /** -1: the payment plugin is not installed. */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return -1;
    }
}
