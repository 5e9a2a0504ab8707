/*
 * Gives feedback after a code is read: the constructor loads the beep once, each
 * playBeepSoundAndVibrate call rewinds and plays it and vibrates for VIBRATE_MS, and close frees
 * the player.
 */
package com.google.zxing.other;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * Beeps and vibrates when a code has been read.
 */
public class BeepManager {
    private static final long VIBRATE_MS = 200L;
    private final Activity activity;
    private MediaPlayer player;

    public BeepManager(Activity activity, int beepResId) {
        this.activity = activity;
        try {
            player = MediaPlayer.create(activity, beepResId);
        } catch (RuntimeException e) {
            // A failed load leaves no player, so later calls only vibrate.
            player = null;
        }
    }

    public void playBeepSoundAndVibrate() {
        if (player != null) {
            // Rewinding lets the one player beep again on each read.
            player.seekTo(0);
            player.start();
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(VIBRATE_MS);
    }

    public void close() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
