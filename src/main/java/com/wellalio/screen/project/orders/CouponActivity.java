/*
 * Shows the member's coupons that can be used for the current order and lets the user look up a
 * coupon by its number. onCreate reads the coupon ID, pay type ID and price extras and starts an
 * INIAL_DATA background task, whose list fills the ListView. The check button starts a
 * CHECK_COUPON task, and its result opens the coupon detail screen. Both tasks share asnycStr so
 * that doAfterBgTask knows which branch to run. The back button returns the method text and coupon
 * number this screen was given.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.adpt.CouponAdapt;
import com.wellalio.model.Coupon;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

import java.util.ArrayList;

public class CouponActivity extends Activity implements AsyncTaskImp {
	private final String CHECK_COUPON = "CHECK_COUPON";
	private final String INIAL_DATA = "INIAL_DATA";
	private String asnycStr = "";

	private ListView lst_payMethod;
	/**
	 * Copied from the "METHODSTR" and "CoupNo" extras once the list loads, then handed back
	 * unchanged on back.
	 */
	private String methodStr;
	private String coupNo;
	private CouponAdapt couponAdapt = null;

	private Button btn_back;
	private Button btn_check;
	private TextView downloadcoupon;
	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();
	private Coupon couponValue = null;
	private String couponStr = "";
	private String CouponId = "";
	private String payTypeId = "";
	private String price = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon);
		initView();
		// These extras feed the coupon query in doAsBgTask, so they must be read before
		// initializeCoupon starts it.
		CouponId = getIntent().getStringExtra("CouponId");
		payTypeId = getIntent().getStringExtra("PayTypeId");
		price =  getIntent().getStringExtra("PriceStr");
		initializeCoupon();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		lst_payMethod = (ListView) findViewById(R.id.lst_pay_method);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(onclick);
		btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(onclick);
		edt_coupon_value = (TextView) findViewById(R.id.edt_coupon_value);
		downloadcoupon = (TextView) findViewById(R.id.tv_downloadcoupon);
		// Replaces the paint's flags with just the underline flag, so the link text is drawn
		// underlined.
		downloadcoupon.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * 初始化数据
	 */
	protected void initializeCoupon() {

		AsyncTaskBg task = new AsyncTaskBg(this, this,
				this.getString(R.string.loading_data), true, true);

		task.execute(new String[] { INIAL_DATA });
	}

	/**
	 * 检查优惠券
	 */
	protected void checkCoupon() {
		AsyncTaskBg task = new AsyncTaskBg(this, this,
				this.getString(R.string.coupon_is_useful), true, true);

		task.execute(new String[] { CHECK_COUPON });
	}

	/**
	 * 监听
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				Intent intent = new Intent();
				intent.putExtra("value", methodStr);
				intent.putExtra("CoupNo", coupNo);
				// Returns result code 0x190 with the values read in doAfterBgTask; both are null
				// if back is pressed before the list task finishes.
				CouponActivity.this.setResult(0x190, intent);
				overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
				CouponActivity.this.finish();
				break;
			case R.id.btn_check:
				// Input is trimmed, and blank input only shows a prompt without sending a request.
				couponStr = edt_coupon_value.getText().toString().trim();
				if (couponStr.equals("")) {
					Util.showToast(
							CouponActivity.this.getApplicationContext(),
							CouponActivity.this
									.getString(R.string.enter_coupon_num));
				} else {
					checkCoupon();
				}
				break;
			}
		}
	};

	/**
	 * Assigned in initView; Java allows the field to be declared after the listener that reads it.
	 */
	private TextView edt_coupon_value;

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... param) {
		asnycStr = param[0];
		if (asnycStr.equals(INIAL_DATA)) {
			// Without a logged-in member no query is made and coupons stays the empty list, so the
			// after-step shows the not-usable toast.
			if(Constants.member!=null){
				coupons = BackendControl.getmycouponsbymidpid(
						Constants.member.getMember_id(), Constants.ProId,
						Constants.sceId + "",price,payTypeId,CouponId);
			}
		}else if(asnycStr.equals(CHECK_COUPON)){
			// A null result means the typed number matched no coupon.
			couponValue = BackendControl.couponCheck(couponStr);
		}

		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if (asnycStr.equals(INIAL_DATA)) {
			try{
				// Any exception in this branch is swallowed and leaves the list without an
				// adapter.
				coupNo = getIntent().getStringExtra("CoupNo");
				methodStr = getIntent().getStringExtra("METHODSTR");
				if (coupons != null && coupons.size() > 0) {
					couponAdapt = new CouponAdapt(this, coupons);
					lst_payMethod.setAdapter(couponAdapt);
					Util.setListViewHeightBasedOnChildren(lst_payMethod);
				}else{
					Util.showToast(this, this.getString(R.string.coupon_is_not_useful));
				}
			}catch(Exception e){
				
			}
		} else if (asnycStr.equals(CHECK_COUPON)) {
			if (couponValue != null && !couponValue.equals("null")) {
				// A found coupon opens the detail screen with TYPE 2, and this screen stays open
				// underneath.
				Intent intent1 = new Intent(this, com.wellalio.screen.vip.MyCouponInfoActivity.class);
				intent1.putExtra("COUPON", couponValue);
				intent1.putExtra("TYPE", 2);
				startActivity(intent1);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				Util.showToast(getApplicationContext(),this.getString(R.string.coupon_is_not_exist));
			}
		}
	}
}
