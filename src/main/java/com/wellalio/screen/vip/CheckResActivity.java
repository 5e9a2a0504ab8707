/*
 * Shows a ticket's details so staff can check them. It gets the ticket in one of two ways, chosen
 * by the "Type" extra: with 1 the CheckTicket arrives as the "FORM" extra, and with 2 the scanner
 * is opened first and the ticket is fetched by the scanned QR text. Type 1 posts handler message
 * 1, which fills the views from `form`. Type 2 goes `startActivityForResult` → `onActivityResult`
 * stores `scanStr` and posts message 2 → `getInfo` runs `AsyncTaskBg` → `doAsBgTask` assigns
 * `form` off the UI thread → `doAfterBgTask` fills the views. If no ticket is found, the screen
 * shows an error toast and closes.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.model.CheckTicket;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Util;

public class CheckResActivity extends Activity implements AsyncTaskImp {
	
	// 带获取结果
		private static final int TO_SCAN = 99;
	
	private Button btn_back;//返回按钮
	private TextView tv_orderno_value;//订单号
	private TextView tv_checkno_value;//验证卷号
	private TextView tv_ticketname_value;//票务名称
	private TextView tv_screeing_value;//场次
	private TextView tv_venues_value;//场馆
	private TextView tv_seat_value;//座位
	private TextView tv_number_value;//数量
	private TextView tv_price_value;//票价小计
	private TextView tv_check_over;//核验成功文本（成功）
	/**
	 * Taken from the "Type" extra with default 0; any value other than 1 or 2 loads nothing, so
	 * the fields stay blank.
	 */
	private int type ;
	/**
	 * Filled from the scanner's "RESULT" extra; `doAsBgTask` only queries the backend when it is
	 * non-null and non-empty.
	 */
	private String scanStr = "";
	
	/**
	 * The one source for the display code: set from the intent (Type 1) or by the background fetch
	 * (Type 2), and null selects the error-and-close branch.
	 */
	private CheckTicket form = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vip_res_verificat);
		initview();
		type = getIntent().getIntExtra("Type", 0);
		if (type == 1) {
			
			form = (CheckTicket) getIntent().getSerializableExtra("FORM");
			// Posting to the handler, instead of filling the views here, defers the display until
			// `onCreate` has returned and the main loop takes the message.
			handler.sendEmptyMessage(1);
		}else if(type == 2){
			Intent intent = new Intent(this,CaptureActivity.class);
			startActivityForResult(intent,TO_SCAN);
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		btn_back.setOnClickListener(listener);
	}
	//初始化控件
	private void initview(){
		btn_back = (Button) findViewById(R.id.btn_back);
		tv_orderno_value = (TextView) findViewById(R.id.tv_orderno_value);
		tv_checkno_value = (TextView) findViewById(R.id.tv_checkno_value);
		tv_ticketname_value = (TextView) findViewById(R.id.tv_ticketname_value);
		tv_screeing_value = (TextView) findViewById(R.id.tv_screeing_value);
		tv_venues_value = (TextView) findViewById(R.id.tv_venues_value);
		tv_seat_value = (TextView) findViewById(R.id.tv_seat_value);
		tv_number_value = (TextView) findViewById(R.id.tv_number_value);
		tv_price_value = (TextView) findViewById(R.id.tv_price_value);
		tv_check_over = (TextView) findViewById(R.id.tv_check_over);
	}
	
	//获取数据
	public void getInfo() {
		// This activity is passed as the `AsyncTaskImp` whose `doAsBgTask` and `doAfterBgTask` do
		// the fetch and the display.
		AsyncTaskBg bg = new AsyncTaskBg(this, this,"正在获取数据", true, false);
		bg.execute();

	}

	//事件监听（用于得到扫描回来的订单号,获得数据）
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case TO_SCAN:
			// 处理扫描结果（获取数据后在界面上显示）
			if (resultCode == RESULT_OK) {
				scanStr = data.getStringExtra("RESULT");
				// Goes through handler message 2, which calls `getInfo`, so the fetch is started
				// from the handler rather than inside this callback.
				handler.sendEmptyMessage(2);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "扫描取消", Toast.LENGTH_SHORT).show();
				// A cancelled scan leaves nothing to show, so the screen closes; any other result
				// code does the same after its own toast.
				back();
			}else{
				Toast.makeText(this, "扫描异常", Toast.LENGTH_SHORT).show();
				back();
			}
			break;

		}
	}
	
	//异步任务
	@Override
	public void doBeforeBgTask() {
		
	}

	@Override
	public Object doAsBgTask(String... params) {

		// If the lookup throws, `form` keeps its earlier value (null in scan mode), so
		// `doAfterBgTask` takes the failure branch.
		try {
			if (type == 2&&scanStr!=null&&scanStr.length()>0) {
				form = BackendControl.getOrderInfoByQR("getticketdetailbyqr&QR=",scanStr);
			}
		} catch (Exception e) {

		}
		// The result travels through the `form` field, not this return value; `doAfterBgTask`
		// ignores its argument.
		return null;
	}

	@Override
	public void doAfterBgTask(Object object) {
		if(form!=null){
			tv_check_over.setText("扫描完成，请仔细核对票品信息！");
			tv_orderno_value.setText(form.getOrder_no());
			tv_checkno_value.setText(form.getVoucherNo());
			tv_ticketname_value.setText(form.getProgram_name());
			tv_screeing_value.setText(form.getProgram_scene_name());
			tv_venues_value.setText(form.getVenuName());
			tv_seat_value.setText(form.getSeat() == null?"":form.getSeat());
			// The quantity is always shown as 1, whatever the ticket holds.
			tv_number_value.setText("1");
			tv_price_value.setText("¥"+form.getPrice_desc());
		}else{
			Util.showToast(this, getString(R.string.verificat_error));
			tv_check_over.setText("抱歉数据获取失败。。。！");
			back();
		}
		
	}

	/**
	 * Created on the main thread, so both messages are handled there: 1 shows a ticket already in
	 * `form`, 2 starts the background fetch.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				if(form!=null){
					tv_check_over.setText("扫描完成，请仔细核对票品信息！");
					tv_orderno_value.setText(form.getOrder_no());
					tv_checkno_value.setText(form.getVoucherNo());
					tv_ticketname_value.setText(form.getProgram_name());
					tv_screeing_value.setText(form.getProgram_scene_name());
					tv_venues_value.setText(form.getVenuName());
					tv_seat_value.setText(form.getSeat() == null?"":form.getSeat());
					tv_number_value.setText("1");
					tv_price_value.setText("¥"+form.getPrice_desc());
				}else{
					Util.showToast(CheckResActivity.this, getString(R.string.verificat_error));
					back();
				}
				
				break;

			case 2:
				getInfo();
				break;
				
			}
		};
	};
	
	//按键监听
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				back();
				break;
			default:
				break;
			}
		}
	};
	

	// 重写返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is routed through `back()` like the on-screen button, scan cancellation
			// and fetch failures.
			back();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	//返回
	public void back() {
		onBackPressed();
		this.finish();
		
	}
}
