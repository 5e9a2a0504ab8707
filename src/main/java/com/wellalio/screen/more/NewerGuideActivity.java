/*
 * Fills a ViewFlipper with three guide pages, each listening for taps; a tap shows the next page,
 * and a tap on the last page finishes the guide. Only while Constants.isFirstStart is set does
 * finishing also launch MainGroupActivity and clear the flag, so later visits just close.
 */
package com.wellalio.screen.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ViewFlipper;

import com.wellalio.R;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.utils.Constants;

/** The guide for new users: its pages in turn, a tap moves on; after the last, the first start goes home. */
public class NewerGuideActivity extends Activity implements View.OnClickListener {
	private ViewFlipper pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newer_guide);
		pages = (ViewFlipper) findViewById(R.id.whatsnew_viewpager);
		int[] layouts = { R.layout.newer_page_1, R.layout.newer_page_2, R.layout.newer_page_3 };
		for (int layout : layouts) {
			// Inflating with the flipper as parent but attachToRoot false keeps the layout params,
			// and addView then attaches each page once.
			View page = getLayoutInflater().inflate(layout, pages, false);
			page.setOnClickListener(this);
			pages.addView(page);
		}
	}

	@Override
	public void onClick(View v) {
		// With three pages, taps on children 0 and 1 advance; a tap on child 2 falls through to
		// finish.
		if (pages.getDisplayedChild() < pages.getChildCount() - 1) {
			pages.showNext();
			return;
		}
		if (Constants.isFirstStart) {
			Constants.isFirstStart = false;
			startActivity(new Intent(this, MainGroupActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		finish();
	}
}
