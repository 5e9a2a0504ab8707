package com.wellalio.screen.callback;

/**
 * Callback carrying a child's index, the view's width and height and an array that receives the
 * child's size, plus a layout notification.
 */
public interface SizeCallBack {
	void getViewSize(int idx, int w, int h, int[] dims);
	void onGlobalLayout();
}
