package com.wellalio.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * Countdown before an SMS code may be asked for again: broadcasts the action "timer" with the
 * seconds left in "time" once a second, ending with 0, then stops.
 */
public class TimerService extends Service {
	public static final int SECONDS = 60;
	private final Handler handler = new Handler();
	private int left;

	private final Runnable tick = new Runnable() {
		public void run() {
			left--;
			sendBroadcast(new Intent("timer").putExtra("time", left));
			if (left > 0) {
				handler.postDelayed(this, 1000);
			} else {
				stopSelf();
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(tick);
		left = SECONDS;
		sendBroadcast(new Intent("timer").putExtra("time", left));
		handler.postDelayed(tick, 1000);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
