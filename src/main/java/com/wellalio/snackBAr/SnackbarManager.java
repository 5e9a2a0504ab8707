package com.wellalio.snackBAr;

import android.support.design.widget.Snackbar;

import java.lang.ref.WeakReference;

/**
 * Remembers the snackbar on screen so that a home screen can dismiss it when the page changes.
 */
public class SnackbarManager {

    private static WeakReference<Snackbar> current;

    public static void show(Snackbar snackbar) {
        current = new WeakReference<>(snackbar);
        snackbar.show();
    }

    public static Snackbar getCurrentSnackbar() {
        Snackbar snackbar = current == null ? null : current.get();
        return snackbar != null && snackbar.isShownOrQueued() ? snackbar : null;
    }
}
