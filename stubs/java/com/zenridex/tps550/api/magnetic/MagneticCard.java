// Plain stand-in of the POS terminal's magnetic-stripe reader (a device): reads the card a test hands it (swipe) or -Dcard.magnetic=TRACK1|TRACK2|TRACK3.
package com.zenridex.tps550.api.magnetic;

import android.content.Context;

import com.zenridex.tps550.api.ZenridexException;

public class MagneticCard {
    private static String[] card;
    private static boolean open;

    /** Swipes a card with these tracks (null for a track the card lacks). */
    public static synchronized void swipe(String... tracks) {
        card = new String[]{tracks.length > 0 ? tracks[0] : null, tracks.length > 1 ? tracks[1] : null, tracks.length > 2 ? tracks[2] : null};
        MagneticCard.class.notifyAll();
    }

    public static synchronized void open(Context context) {
        open = true;
        String run = System.getProperty("card.magnetic");
        if (run != null && card == null) swipe(run.split("\\|", -1));
    }

    public static void startReading() {
    }

    /** The three tracks of the card swiped within timeout ms; throws when none was. */
    public static synchronized String[] check(int timeout) throws ZenridexException {
        if (open && card == null) {
            try {
                MagneticCard.class.wait(timeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (!open || card == null) throw new ZenridexException("no card");
        String[] tracks = card;
        card = null;
        return tracks;
    }

    public static synchronized void close() {
        open = false;
    }
}
