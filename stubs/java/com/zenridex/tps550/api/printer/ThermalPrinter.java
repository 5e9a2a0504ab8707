// Stand-in for the POS terminal's thermal printer (a device): takes each print job and keeps what it printed.
package com.zenridex.tps550.api.printer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** The printer of the terminal: start, print, stop. What was printed stays in PRINTED. */
public class ThermalPrinter {
    public static final List<Bitmap> PRINTED = new ArrayList<>();
    private static boolean started;

    public static synchronized void start() {
        started = true;
    }

    public static synchronized void printBitmap(Bitmap bitmap) {
        if (!started) {
            throw new IllegalStateException("printer not started");
        }
        PRINTED.add(bitmap);
    }

    public static synchronized void stop() {
        started = false;
    }
}
