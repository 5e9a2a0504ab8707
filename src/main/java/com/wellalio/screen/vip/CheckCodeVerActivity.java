/*
 * Looks up a ticket by a voucher code typed by the user. The check button runs AsyncTaskBg with
 * this activity as callback, and doAsBgTask asks BackendControl.getOrderInfoByQR for the ticket
 * and stores it in form. doAfterBgTask then opens CheckResActivity with extras Type 1 and FORM
 * when form is non-null, or shows an error toast when it is null.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellalio.R;
import com.wellalio.model.CheckTicket;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Util;

public class CheckCodeVerActivity extends Activity implements AsyncTaskImp {

	private Button btn_back;
	private Button btn_check;
	private EditText edt_check;
	/**
	 * Result of the latest lookup; null after a failed lookup and before the first one.
	 */
	private CheckTicket form = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_checkcode_verificat);
		initview();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Attached in onStart, so they are set again each time the activity becomes visible; the
		// same listener object replaces itself.
		btn_back.setOnClickListener(listener);
		btn_check.setOnClickListener(listener);
	}

	private void initview() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_check = (Button) findViewById(R.id.btn_check);
		edt_check = (EditText) findViewById(R.id.edt_check);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break;

			case R.id.btn_check:
				String result = edt_check.getText().toString().trim();
				// Only emptiness after trim is tested here, so input made only of spaces counts as
				// empty.
				if (!result.equals("")) {
					checkCode();
				} else {
					Util.showToast(getApplicationContext(), "请输入验证码！");
				}
				break;
			}// switch
		}
	};

	public void checkCode() {
		// No tag is passed because this screen runs a single background job.
		new AsyncTaskBg(this, this, "校验中", true, false).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean temp;
		// Same exit as the back button, with the push_right transition; returns true so the key is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			temp = true;
		} else {
			temp = super.onKeyDown(keyCode, event);
		}
		return temp;
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... param) {
		// Reads the field again on the background thread and sends it trimmed, like the
		// emptiness check.
		form = BackendControl.getOrderInfoByQR("getticketdetailbyvoucherno&voucherNo=",edt_check.getText().toString().trim());
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// This activity is not finished on success, so returning from CheckResActivity lands back
		// on this screen.
		if (form != null) {
			Intent intent = new Intent(CheckCodeVerActivity.this,CheckResActivity.class);
			intent.putExtra("Type", 1);
			intent.putExtra("FORM", form);
			startActivity(intent);
		} else {
			Util.showToast(getApplicationContext(),getString(R.string.verificat_error));
		}
	}
}
