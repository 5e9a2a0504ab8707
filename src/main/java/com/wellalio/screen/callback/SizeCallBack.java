package com.wellalio.screen.callback;

/**
 * Callback carrying a view's width, height, previous width and a location array, plus a layout
 * notification.
 */
public interface SizeCallBack {
	void getViewSize(int w, int h, int oldw, int[] location);
	void onGlobalLayout();
}
