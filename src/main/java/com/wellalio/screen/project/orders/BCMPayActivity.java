// Plain stand-in for the Bank of Communications payment page: the payment service can't be reached from here, so every payment ends unpaid.
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellalio.utils.Util;

/** Answers unpaid: result 293 with code "6001" (the code "9000" means paid). */
public class BCMPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.showToast(this, "支付未完成");
		setResult(293, new Intent().putExtra("code", "6001").putExtra("orderNO", getIntent().getStringExtra("orderNO")));
		finish();
	}
}
