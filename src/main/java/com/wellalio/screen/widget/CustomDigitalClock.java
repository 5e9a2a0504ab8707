/*
 * Counts down to an end time and shows the rest as mm:ss in its own text. setEndTime clears the
 * warning flag and runs the tick at once. Each tick computes the time left from the wall clock,
 * fires remainFiveMinutes once when five minutes or less remain, and reposts itself a second
 * later. When time is up it shows 00:00 and calls timeEnd. Detaching from the window stops the
 * ticks.
 */
package com.wellalio.screen.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/** Counts down to an end time as mm:ss, telling its listener at five minutes left and at the end. */
public class CustomDigitalClock extends TextView {
	public interface ClockListener {
		void timeEnd();

		void remainFiveMinutes();
	}

	private long endTime;
	private ClockListener listener;
	private boolean warned;
	private final Handler handler = new Handler();
	private final Runnable tick = new Runnable() {
		public void run() {
			long left = endTime - System.currentTimeMillis();
			if (left <= 0) {
				setText("00:00");
				if (listener != null) listener.timeEnd();
				return;
			}
			// 300000 ms; if the end time is already within five minutes, the warning fires on the
			// very first tick.
			if (!warned && left <= 5 * 60 * 1000) {
				warned = true;
				if (listener != null) listener.remainFiveMinutes();
			}
			long s = left / 1000;
			// Minutes are not capped at 59: 3725 seconds left shows "62:05".
			setText(String.format("%02d:%02d", s / 60, s % 60));
			handler.postDelayed(this, 1000);
		}
	};

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		warned = false;
		// Drops any pending tick first so two tick loops never run together.
		handler.removeCallbacks(tick);
		tick.run();
	}

	public void setClockListener(ClockListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(tick);
	}
}
