/*
 * Help screen with six headers, each of which expands or collapses its own detail panel when
 * tapped. A back button and the back key both close the screen with a right-slide animation.
 * initView pairs every header with its detail panel and attaches one shared listener. That
 * listener picks the panel by the clicked header's ID and flips a per-section flag, so repeated
 * taps alternate between showing and hiding. The sections are independent, so several can be open
 * at once.
 */
package com.wellalio.screen.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.wellalio.R;

public class HelpActivity extends Activity {

	private Button btn_back;
	private RelativeLayout rl_flow;
	private RelativeLayout rl_flow_detail;
	private RelativeLayout rl_order;
	private RelativeLayout rl_order_detail;
	private RelativeLayout rl_send;
	private RelativeLayout rl_send_detail;
	private RelativeLayout rl_pay;
	private RelativeLayout rl_pay_detail;
	private RelativeLayout rl_dz;
	private RelativeLayout rl_dz_detail;
	private RelativeLayout rl_selectSeat;
	private RelativeLayout rl_selectSeat_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_center);
		initView();

	}

	/**
	 * Each header must get rlClickListener here; a header left out never toggles, and a detail
	 * field left unset fails with null when its header is tapped.
	 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(btnClickListener);

		rl_flow = (RelativeLayout) findViewById(R.id.flow_layout);
		rl_flow_detail = (RelativeLayout)findViewById(R.id.rl_flow_detail);
		rl_flow.setOnClickListener(rlClickListener);
		
		rl_order = (RelativeLayout) findViewById(R.id.order_layout);
		rl_order_detail = (RelativeLayout)findViewById(R.id.rl_order_detail);
		rl_order.setOnClickListener(rlClickListener);

		rl_send = (RelativeLayout) findViewById(R.id.send_layout);
		rl_send_detail = (RelativeLayout)findViewById(R.id.rl_send_detail);
		rl_send.setOnClickListener(rlClickListener);

		rl_pay = (RelativeLayout) findViewById(R.id.pay_layout);
		rl_pay_detail = (RelativeLayout)findViewById(R.id.rl_pay_detail);
		rl_pay.setOnClickListener(rlClickListener);

		rl_dz = (RelativeLayout) findViewById(R.id.dz_layout);
		rl_dz_detail = (RelativeLayout)findViewById(R.id.rl_dz_detail);
		rl_dz.setOnClickListener(rlClickListener);

		rl_selectSeat = (RelativeLayout) findViewById(R.id.selectSeat_layout);
		rl_selectSeat_detail = (RelativeLayout)findViewById(R.id.rl_selectSeat_detail);
		rl_selectSeat.setOnClickListener(rlClickListener);
		
		
	}

	/**
	 * Closes the screen with the right-slide transition, the same exit the back key uses.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	};

	/**
	 * The flags live in this single listener instance, so they last as long as the activity and
	 * start over when it is recreated.
	 */
	private View.OnClickListener rlClickListener = new View.OnClickListener() {
		
		private View view;
		// true means the next tap shows the panel, and each tap flips it. For example, the first
		// tap sets VISIBLE and false, and the second sets GONE and true.
		private boolean flowStatus = true;
		private boolean orderStatus = true;
		private boolean sendStatus = true;
		private boolean payStatus = true;
		private boolean dzStatus = true;
		private boolean selectSeatStatus = true;

		@Override
		public void onClick(View v) {
			// An ID not listed here falls through the switch with no effect.
			switch (v.getId()) {
			case R.id.flow_layout:
				if(flowStatus){
					rl_flow_detail.setVisibility(View.VISIBLE);
					flowStatus = false;
				}else{
					rl_flow_detail.setVisibility(View.GONE);
					flowStatus = true;
				}
				break;
			case R.id.order_layout:
				if(orderStatus){
					rl_order_detail.setVisibility(View.VISIBLE);
					orderStatus = false;
				}else{
					rl_order_detail.setVisibility(View.GONE);
					orderStatus = true;
				}
				break;
			case R.id.send_layout:
				if(sendStatus){
					rl_send_detail.setVisibility(View.VISIBLE);
					sendStatus = false;
				}else{
					rl_send_detail.setVisibility(View.GONE);
					sendStatus = true;
				}
				break;
			case R.id.pay_layout:
				if(payStatus){
					rl_pay_detail.setVisibility(View.VISIBLE);
					payStatus = false;
				}else{
					rl_pay_detail.setVisibility(View.GONE);
					payStatus = true;
				}
				break;
			case R.id.dz_layout:
				if(dzStatus){
					rl_dz_detail.setVisibility(View.VISIBLE);
					dzStatus = false;
				}else{
					rl_dz_detail.setVisibility(View.GONE);
					dzStatus = true;
				}
				break;
			case R.id.selectSeat_layout:
				if(selectSeatStatus){
					rl_selectSeat_detail.setVisibility(View.VISIBLE);
					selectSeatStatus = false;
				}else{
					rl_selectSeat_detail.setVisibility(View.GONE);
					selectSeatStatus = true;
				}
				break;
				
			}
		}
		
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled the same way as the back button, so the same exit animation plays; returning
		// true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
