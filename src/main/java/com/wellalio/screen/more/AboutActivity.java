/*
 * Shows the about screen with the current version name prefixed by V, so a version name x shows as
 * Vx, and a back button that just finishes the activity.
 */
package com.wellalio.screen.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.utils.Util;

/** About the app, with its version. */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView or Android throws; here it precedes
		// even super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_me);
		((TextView) findViewById(R.id.tv_version)).setText("V" + Util.getNowVersionName(this));
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
