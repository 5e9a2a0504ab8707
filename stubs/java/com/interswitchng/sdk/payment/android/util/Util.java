// Plain stand-in of the Interswitch payment SDK's screen helpers: keyboard, progress and message dialogs.
package com.interswitchng.sdk.payment.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class Util {
    private static ProgressDialog progress;

    public static void hide_keyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null && imm != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public static void showProgressDialog(Context context, String message) {
        hideProgressDialog();
        progress = ProgressDialog.show(context, null, message);
    }

    public static void hideProgressDialog() {
        if (progress != null && progress.isShowing()) progress.dismiss();
        progress = null;
    }

    public static void notify(Context context, String title, String message, String button, boolean cancelable) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, null)
                .setCancelable(cancelable).show();
    }
}
