/*
 * Shows an entry menu with two paths. One button opens CheckResActivity with the int extra "Type"
 * set to 2, and the other opens CheckCodeVerActivity. Both the back button and the hardware back
 * key finish the screen with the right-push animation.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.wellalio.R;

/***
 * 1.二维码验证 ；2、验证码验证入口
 *
 */
public class TicketVerificatActivity extends Activity {
	private Button btn_back = null;
	private Button btn_two_dimens = null;
	private Button btn_checkcode = null;
	private View view = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_ticket_verificat);
		initview();
	}

	private void initview() {

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_two_dimens = (Button) findViewById(R.id.btn_two_dimens);
		btn_checkcode = (Button) findViewById(R.id.btn_checkcode);

		btn_back.setOnClickListener(listener);
		btn_two_dimens.setOnClickListener(listener);
		btn_checkcode.setOnClickListener(listener);

	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back: {
				// overridePendingTransition is called right after finish so the exit uses the
				// right-push animation.
				TicketVerificatActivity.this.finish();
				TicketVerificatActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
				break;

			case R.id.btn_two_dimens: {
				Intent barcodeIntent = new Intent(
						TicketVerificatActivity.this, CheckResActivity.class);
				// Passes the int extra "Type" with value 2 to the opened activity.
				barcodeIntent.putExtra("Type", 2);
				startActivity(barcodeIntent);
				TicketVerificatActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
				break;
			case R.id.btn_checkcode: {

				Intent testIntent = new Intent(TicketVerificatActivity.this,
						CheckCodeVerActivity.class);
				startActivity(testIntent);
				// The check-code path uses the left-push animation, while the other transitions
				// use right-push.
				TicketVerificatActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
				break;
			default:
				break;
			}
		}
	};

	// 返回键关闭页面并播放退出动画
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true after finishing, so the key is consumed and the default back handling does
		// not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
