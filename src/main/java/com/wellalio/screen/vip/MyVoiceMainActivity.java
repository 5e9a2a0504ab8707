/*
 * Works like the orders screen but with two tabs: tag "voice" runs the activity with the member's
 * messages and tag "comment" runs the one with their comments, each as a child activity inside the
 * TabHost of the myvoice_main layout.
 */
package com.wellalio.screen.vip;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.wellalio.R;

/** The member's messages to staff and comments on programs, in two tabs. */
public class MyVoiceMainActivity extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, as the window feature cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myvoice_main);
		TabHost host = getTabHost();
		host.addTab(host.newTabSpec("voice").setIndicator("我的留言")
				.setContent(new Intent(this, MyVoiceActivity.class)));
		host.addTab(host.newTabSpec("comment").setIndicator("我的评论")
				.setContent(new Intent(this, MyCommentActivity.class)));
	}
}
