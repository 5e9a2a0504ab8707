/*
 * Hosts three order lists as tabs of one TabHost, and each tab runs its own activity from an
 * intent. This screen only builds the tab bar, so the lists load their own data. The tags "all",
 * "wait" and "yet" identify the tabs, and the indicators are the labels the user sees.
 */
package com.wellalio.screen.vip;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.wellalio.R;

/** The member's orders in three tabs: all, unpaid, paid. */
public class MyOrdersMainActivity extends TabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView or Android throws, so it comes
		// first, even before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_main);
		TabHost host = getTabHost();
		host.addTab(host.newTabSpec("all").setIndicator("全部订单")
				.setContent(new Intent(this, MyOrderFormActivity.class)));
		host.addTab(host.newTabSpec("wait").setIndicator("待付款")
				.setContent(new Intent(this, MyWaitOrderFormActivity.class)));
		host.addTab(host.newTabSpec("yet").setIndicator("已付款")
				.setContent(new Intent(this, MyYetOrderFormActivity.class)));
	}
}
