/*
 * Lets a child list or scroll view be pulled down to refresh and pulled up for more.
 * onInterceptTouchEvent takes over a move once the finger has gone more than PULL pixels down
 * while the content is at its top, or up while it is at its bottom. onTouchEvent then calls the
 * header or footer listener once and sets refreshing, which blocks further calls until the owner
 * calls onHeaderRefreshComplete or onFooterRefreshComplete. No header or footer view is drawn.
 */
package com.wellalio.screen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Holds a list (or scroll view): pulling down at its top asks the header listener to refresh,
 * pulling up at its end asks the footer listener for more.
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * A distance in raw pixels from the down point, not scaled by screen density.
	 */
	private static final int PULL = 60;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	/**
	 * Shared by both directions, so a running header refresh also blocks a footer request and the
	 * reverse.
	 */
	private boolean refreshing;
	private float downY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Each gesture records its start here even when it is not intercepted, so dy is always
		// measured from the down point.
		if (e.getAction() == MotionEvent.ACTION_DOWN) downY = e.getY();
		if (e.getAction() != MotionEvent.ACTION_MOVE || refreshing) return false;
		float dy = e.getY() - downY;
		// Example: down at y=100 and a move to y=170 gives dy=70 > 60, so an at-top list hands the
		// gesture to this view.
		return (dy > PULL && atTop()) || (dy < -PULL && atBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The listener fires on the first move past PULL, not on release.
		if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = e.getY() - downY;
			// The direction is tested again here but not the top or bottom position, and the
			// header case is checked first.
			if (!refreshing && dy > PULL && headerListener != null) {
				refreshing = true;
				headerListener.onHeaderRefresh(this);
			} else if (!refreshing && dy < -PULL && footerListener != null) {
				refreshing = true;
				footerListener.onFooterRefresh(this);
			}
		}
		// Returning true keeps the rest of the gesture in this view once it has taken it over.
		return true;
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// Only the first AdapterView or ScrollView child counts; with neither, atTop and
			// atBottom both return true.
			if (v instanceof AdapterView || v instanceof ScrollView) return v;
		}
		return null;
	}

	private boolean atTop() {
		View v = content();
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			// At top when the list is empty, or when the first item is shown and its top is not
			// above the list's top edge.
			return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0
					&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0));
		}
		return v == null || v.getScrollY() == 0;
	}

	private boolean atBottom() {
		View v = content();
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			// For an empty list both sides equal −1, so it counts as at bottom.
			return list.getLastVisiblePosition() == list.getCount() - 1;
		}
		// canScrollVertically(1) is false once the view cannot move further down.
		return v == null || !v.canScrollVertically(1);
	}
}
