/*
 * Collects a quantity and a remark for a price-difference item, checks them, and opens
 * `CommonFormActivity` with an `OrderForm` built from them. Both buttons share one click listener.
 * Save runs `checkDate` first, which also copies the remark text into the `remark` field. Only
 * then does `getCommonForm` build the order, since it reads that field. After the order screen is
 * started, both inputs are cleared.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.OrderForm;
import com.wellalio.screen.project.orders.CommonFormActivity;
import com.wellalio.utils.Util;

/**
 * 票品补差价
 */
public class CommonGoodsActivity extends Activity {

	private static View view;
	private Button btn_back;
	private Button btn_Save;
	private EditText et_number;
	private EditText et_remark;
	private TextView tv_recharge_style;
	private String money = "1";
	/**
	 * Written by `checkDate` and read by `getCommonForm`, so the form must only be built after a
	 * passing check.
	 */
	private String remark="";
	private Activity context;
	private int num;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.make_up_price);
		initview();
		context = this;

	}

	private void initview() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_Save = (Button) findViewById(R.id.btn_Save);
		et_number = (EditText) findViewById(R.id.et_recharge_money);// 充值金额
		et_remark = (EditText) findViewById(R.id.et_remark); // 充值备注
		tv_recharge_style = (TextView) findViewById(R.id.tv_recharge_style);//充值方式
		// The default `DigitsKeyListener` accepts digits only, with no sign or decimal point, so
		// the numeric parses in `checkDate` see plain digit strings.
		et_number.setKeyListener(new DigitsKeyListener());

		btn_back.setOnClickListener(listener);
		btn_Save.setOnClickListener(listener);

		
	}
	/**
	 * 生成通用商品（补差价）订单
	 * 
	 * @return
	 */
	public OrderForm getCommonForm() {
		OrderForm form = new OrderForm();
		// The typed quantity goes in as text, while the goods amount is fixed at 1.00 and the
		// order starts unpaid.
		form.setNumber(et_number.getText().toString().trim() + "");
		form.setShowName("星河售票票品补差价");
		form.setGoods_amount(1.00f);
		form.setOrder_pay_state("未付");
		// After a passing `checkDate` the remark is never empty, so it is always set in that path.
		if (!remark.equals("")) {
			form.setRemark(remark);
		}
		return form;
	}

	/**
	 * 
	 * 说明：验证金额和备注
	 */
	public boolean checkDate() {
		// Checks run in order, and the first failure shows its toast and returns false. The length
		// test comes before `parseLong`, so at most 10 digits are parsed and the long cannot
		// overflow. For example, "3000000000" fits a long but exceeds `Integer.MAX_VALUE`, so it
		// is rejected before `parseInt`. "000" passes both tests and is then rejected as zero. The
		// remark is required and may be at most 150 characters.
		boolean result = false;
		remark = et_remark.getText().toString();
		if (et_number.getText().toString().trim().equals("")) {
			Util.showToast(getApplicationContext(), getString(R.string.enter_goods_num));
		} else if(et_number.getText().toString().length() >10
				|| Long.parseLong(et_number.getText().toString().trim()) > Integer.MAX_VALUE){
			Util.showToast(getApplicationContext(),getString(R.string.so_many_goods));
		}
		else if (Integer.parseInt(et_number.getText().toString().trim()) == 0) {
			Util.showToast(getApplicationContext(), "对不起，您不能购买零张！");
		} else if (remark.equals("")) {
			Util.showToast(getApplicationContext(), "请输入备注！");
		} else if (!remark.equals("")) {
			if (remark.length() > 150) {
				Util.showToast(getApplicationContext(), getString(R.string.remark_more_length));
				result = false;
			} else {
				result = true;
			}

		} else {
			result = true;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			// Returning true consumes the back key, so only this `finish` and the slide-out
			// animation run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				break;
			case R.id.btn_Save:

				if (checkDate()) {
					Intent intent = new Intent(CommonGoodsActivity.this,
							CommonFormActivity.class);
					intent.putExtra("CommonForm", getCommonForm());
					startActivity(intent);
					// Clearing the inputs after launching means a return to this screen starts
					// with an empty form.
					et_number.setText("");
					et_remark.setText("");
				}

				break;

			default:
				break;
			}
		}
	};
}
