package com.zenridex.printer_integrate.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A progress dialog that closes itself after a timeout and tells its listener so.
 */
public class ZenridexProgressDialog extends ProgressDialog {
    private static final long TIMEOUT_MS = 30000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnTimeOutListener listener;
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                dismiss();
                if (listener != null) listener.onTimeOut();
            }
        }
    };

    public interface OnTimeOutListener {
        void onTimeOut();
    }

    public ZenridexProgressDialog(Context context, int theme, OnTimeOutListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Each show posts the timeout anew; dismiss clears every pending copy through
        // removeCallbacks.
        handler.postDelayed(timeOut, TIMEOUT_MS);
    }

    @Override
    public void dismiss() {
        // Removing the callback first means a dialog closed before 30 seconds never reports a
        // timeout; when the timeout itself dismisses, the runnable is already running, so removing
        // it changes nothing.
        handler.removeCallbacks(timeOut);
        super.dismiss();
    }
}
