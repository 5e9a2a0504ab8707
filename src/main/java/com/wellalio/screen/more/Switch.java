package com.wellalio.screen.more;

import android.content.Context;
import android.util.AttributeSet;

/** The on/off switch of the push settings. */
public class Switch extends android.widget.Switch {
	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
