package com.wellalio.screen.callback;

import android.widget.Button;

/** Sizes the slide menu's views: the clear view leaves the menu button's width of the page in sight. */
public class SizeCallBackForMenu implements SizeCallBack {
	private Button menuBtn;
	private int menuBtnWidth;

	public SizeCallBackForMenu(Button menuBtn) {
		this.menuBtn = menuBtn;
	}

	/** idx: which child; w, h: the scroll view's size; dims gets the child's width and height. */
	@Override
	public void getViewSize(int idx, int w, int h, int[] dims) {
		dims[0] = idx == 0 ? w - menuBtnWidth : w;
		dims[1] = h;
	}

	@Override
	public void onGlobalLayout() {
		menuBtnWidth = menuBtn.getMeasuredWidth() + 20;
	}
}
