package com.wellalio.screen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellalio.screen.callback.SizeCallBack;

/**
 * A page lying over a menu: the page slides right to show the menu under it when the menu button
 * is clicked, and back when clicked again.
 */
public class MenuHorizontalScrollView extends HorizontalScrollView {
	private Button menuBtn;
	private ListView menu;
	private boolean menuOut;
	private int pageStart;

	public MenuHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setHorizontalFadingEdgeEnabled(false);
	}

	/** children: a clear view as wide as the menu shows, then the page; sizes come from the callback. */
	public void initViews(final View[] children, final SizeCallBack sizeCallBack, ListView menu) {
		this.menu = menu;
		final LinearLayout parent = new LinearLayout(getContext());
		parent.setOrientation(LinearLayout.HORIZONTAL);
		removeAllViews();
		addView(parent);
		for (View child : children) {
			child.setVisibility(INVISIBLE);
			parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				sizeCallBack.onGlobalLayout();
				int[] dims = new int[2];
				pageStart = 0;
				for (int i = 0; i < children.length; i++) {
					sizeCallBack.getViewSize(i, getMeasuredWidth(), getMeasuredHeight(), dims);
					children[i].setVisibility(VISIBLE);
					parent.removeView(children[i]);
					parent.addView(children[i], new LinearLayout.LayoutParams(dims[0], dims[1]));
					if (i == 0) pageStart = dims[0];
				}
				post(new Runnable() {
					public void run() {
						scrollTo(pageStart, 0);
					}
				});
			}
		});
	}

	public void setMenuBtn(Button menuBtn) {
		this.menuBtn = menuBtn;
	}

	public void clickMenuBtn() {
		menuOut = !menuOut;
		if (menuOut) {
			menu.setVisibility(VISIBLE);
			smoothScrollTo(0, 0);
		} else {
			smoothScrollTo(pageStart, 0);
		}
	}

	public void closeMenuBtn() {
		if (menuOut) clickMenuBtn();
	}

	/** The page moves only with the menu button. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
