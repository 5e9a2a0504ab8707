/*
 * Draws a count as a red rounded pill over a corner of another view. The constructor styles the
 * text and hides the badge. On its first call, show() takes the target out of its parent, puts a
 * FrameLayout into the same slot with the same layout params, and stacks the target and the badge
 * in that frame, using the corner from setBadgePosition. Because of this, setBadgePosition only
 * takes effect if called before the first show.
 */
package com.wellalio.screen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A small count shown over a corner of a target view (positions 1-5 as the callers give them). */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1, POSITION_TOP_RIGHT = 2, POSITION_BOTTOM_LEFT = 3,
			POSITION_BOTTOM_RIGHT = 4, POSITION_CENTER = 5;
	private final View target;
	private int position = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setTextSize(11);
		setPadding(8, 0, 8, 0);
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(20);
		bg.setColor(Color.parseColor("#CC3333"));
		setBackgroundDrawable(bg);
		setVisibility(GONE);
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	/** Wraps the target in a frame (once) and shows the badge on it. */
	public void show() {
		// The badge is wrapped only if it has no parent yet and the target sits in a ViewGroup.
		// Later calls just make it visible again, and a target without a parent gets no frame at
		// all.
		if (getParent() == null && target.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) target.getParent();
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(getContext());
			// Reusing the old index and params keeps the frame in the target's place in the
			// parent's child order and with its size.
			parent.addView(frame, index, lp);
			frame.addView(target);
			// Any value not matched here, including the default 2, falls through to top right.
			int g = position == POSITION_TOP_LEFT ? Gravity.LEFT | Gravity.TOP
					: position == POSITION_BOTTOM_LEFT ? Gravity.LEFT | Gravity.BOTTOM
					: position == POSITION_BOTTOM_RIGHT ? Gravity.RIGHT | Gravity.BOTTOM
					: position == POSITION_CENTER ? Gravity.CENTER : Gravity.RIGHT | Gravity.TOP;
			frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, g));
		}
		setVisibility(VISIBLE);
	}
}
