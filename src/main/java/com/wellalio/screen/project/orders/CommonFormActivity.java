/*
 * Confirms a top-up order for an OrderForm passed in the intent, lets the user pick a payment
 * type, then drives a chain of background requests and payment screens. onCreate binds the form,
 * the pay-style row opens PayStyleActivity whose result sets payID and payMehtod, and submit is
 * only allowed once a method is chosen. Submit creates an order through a CREATORDER task; when
 * that succeeds, startPay routes by payID either straight to a payment screen or through a
 * GETBANKNO task whose number leads to the bank screen. The three background tasks share the
 * asnycType field and the result fields orderNO, flag and bankNo, which doAsBgTask writes and
 * doAfterBgTask reads.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.OrderForm;
import com.wellalio.screen.vip.PayStyleActivity;
import com.wellalio.screen.widget.SingleChoiceDialog;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class CommonFormActivity extends Activity implements AsyncTaskImp {

	private Button btn_back;// 返回按钮
	private Button btn_submit;// 提交按钮
	/**
	 * Display text of the chosen method; it stays empty until the pay-style screen returns, and
	 * submit will not proceed while it is empty.
	 */
	private String payMehtod = "";// 支付方式
	private String remark = "";// 备注

	private TextView pay_style_value;// 支付方式
	private TextView tv_showname_value;// 演出名称
	private TextView tv_num_value;// 数量
	private TextView tv_paymoney;
	private RelativeLayout rly_pay_style;

	private SingleChoiceDialog mSingleChoiceStyle;

	private ArrayList<Map<String, String>> styleList = new ArrayList<Map<String, String>>();

	/**
	 * Form taken from the "CommonForm" extra; if it is null the labels stay blank and money stays
	 * 0.
	 */
	private OrderForm commonForm = null;

	/**
	 * Order number from the CREATORDER task, later passed to the payment screens, SetOrderStatus
	 * and getBankNo.
	 */
	private String orderNO = "";// 订单号
	private boolean flag = false;
	/**
	 * Amount shown and charged, derived from the form's quantity in bingdata.
	 */
	private float money;
	/**
	 * Payment type ID from the pay-style screen; startPay switches on it and getPayStr sends it as
	 * PayTypeID.
	 */
	private int payID = 0;

	/**
	 * Type of the latest background request, stored by doAsBgTask and read by doAfterBgTask to
	 * choose the branch to run.
	 */
	private String asnycType = "";// 异步请求类型
	private String CREATORDER = "CREATORDER";
	private String PAYMONEY = "PAYMONEY";
	private String GETBANKNO = "GETBANKNO";

	/**
	 * Payment number and the bank ID it was requested for; doAfterBgTask uses the ID to choose the
	 * bank screen.
	 */
	private String bankNo = "";
	private String bankID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.submit_orders_public);
		initview();
		commonForm = (OrderForm) getIntent().getSerializableExtra("CommonForm");
		// Runs after initview, since it writes into the views found there.
		bingdata();

	}

	/**
	 * 初始化组件
	 */
	private void initview() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		pay_style_value = (TextView) findViewById(R.id.pay_style_value);
		tv_showname_value = (TextView) findViewById(R.id.tv_showname_value);
		tv_num_value = (TextView) findViewById(R.id.tv_num_value);
		tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
		rly_pay_style = (RelativeLayout) findViewById(R.id.rly_pay_style);

		btn_back.setOnClickListener(listener);
		btn_submit.setOnClickListener(listener);
		rly_pay_style.setOnClickListener(listener);
	}

	/**
	 * 绑定数据
	 */
	public void bingdata() {
		if (commonForm != null) {
			// Quantity parsed as a float and multiplied by 1, so a quantity of "3" gives money 3.0
			// and the label shows "3.0"; a non-numeric quantity throws NumberFormatException here.
			money = Float.parseFloat(commonForm.getNumber()) * 1;
			tv_showname_value.setText(commonForm.getShowName());
			tv_num_value.setText(commonForm.getNumber());
			tv_paymoney.setText(money + "");
		}
	}

	/**
	 * 监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				CommonFormActivity.this.finish();
				break;
			case R.id.btn_submit:
				// A pay method must be picked first; otherwise only a toast is shown and no order
				// is created.
				if (!payMehtod.equals("")) {
					creatOrder();
				} else {
					Util.showToast(CommonFormActivity.this, "请选择您的支付方式！");
				}
				break;
			case R.id.btn_cancle:
				dialogSure();
				break;
			case R.id.rly_pay_style:
				// Opens the payment type chooser with request code 1002; its answer comes back in
				// onActivityResult under 0x3EA, which equals 1002.
				Intent intent = new Intent(CommonFormActivity.this,
						PayStyleActivity.class);
				intent.putExtra("METHODID", payID);
				intent.putExtra("METHODID", payMehtod);
				intent.putExtra("PAYTYPE", 2);
				startActivityForResult(intent, 1002);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;

			}
		}
	};
	
	
	/**
	 * 更新订单支付状态
	 */
	protected void payMoney() {
		// Runs the PAYMONEY task, which sets orderNO to status 1 in the background; it is called
		// after a payment screen reports code "9000".
		AsyncTaskBg task = new AsyncTaskBg(this, this,
				"充值中。。。", true, false);
		task.execute(new String[] { PAYMONEY });
	}

	/**
	 * 创建订单
	 */
	protected void creatOrder() {
		// When the task returns a usable order number, doAfterBgTask continues into startPay.
		AsyncTaskBg task = new AsyncTaskBg(this, this, "正在创建订单", true, false);

		task.execute(new String[] { CREATORDER });
	}
	
	/**
	 * 获取支付订单号
	 */
	protected void getBankNo(String payId) {
		// The bank ID goes in as the second parameter so doAsBgTask can store it in bankID for the
		// later choice of screen.
		AsyncTaskBg task = new AsyncTaskBg(this, this,
				"获取支付订单号", false, false);
		task.execute(new String[] { GETBANKNO,payId });
	}

	/**
	 * Routes by payment type ID once orderNO exists. ID 155 fills in the form's total and order
	 * number and waits for a result under request code 493. ID 93 opens its screen with the order
	 * number and amount and finishes this one. IDs 99, 96, 290 and 258 first fetch a bank payment
	 * number. Any other ID only shows a toast.
	 */
	public void startPay(int payID) {
		Intent intent = new Intent();

		switch (payID) {
		case 155:// 东票在线支付
			intent.setClass(this, EticketPaymentActivity.class);
			commonForm.setOrder_total(money);
			commonForm.setOrder_no(orderNO);
			intent.putExtra("FORM", commonForm);
			intent.putExtra("ORDER_STYLE", 1);
			intent.putExtra("ORDERNO", orderNO);
			startActivityForResult(intent, 493);
			break;
			
		case 93:// 支付宝
			intent.setClass(this, EticketAlipayActivity.class);
			intent.putExtra("ORDERNO", orderNO + "");
			intent.putExtra("SUBJECT", "票品补差价");
			intent.putExtra("BODY", "购买一般商品来补充");
			intent.putExtra("TOTAL", money);

			startActivity(intent);
			finish();
			break;

		case 99:// 招商银行
			getBankNo(payID+"");
			break;
			
		case 96:// 银联
			getBankNo(payID+"");
			break;		
			
		case 290:// 建设银行
			getBankNo(payID+"");
			break;
			
		case 258:// 交通银行
			getBankNo(payID+"");
			break;	
			
		default:
			Util.showToast(getApplicationContext(), "目前只支持支付宝、东票预付款、招行购买！");
			break;

		}
	}

	/**
	 * Builds the order request: the action name followed by &-joined key=value pairs. Money is the
	 * negated amount, so money 3.0 is sent as Money=-3.0. The remark is URL-encoded and
	 * OrderTypeId is always 3. Constants.member must be set before this runs.
	 */
	public String getPayStr() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CreatePrePayOrder");
		buffer.append("&MemberId=" + Constants.member.getMember_id());
		buffer.append("&Money=" + -(money));
		buffer.append("&Remark=" + URLEncoder.encode(remark));
		buffer.append("&PayTypeID=" + payID);
		buffer.append("&OrderTypeId=" + 3);
		return new String(buffer);
	}
	
	/**
	 * 确认对话框
	 */
	private void dialogSure() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定要取消订单吗？");
		builder.setTitle("取消订单");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onBackPressed();
						CommonFormActivity.this.finish();
					}
				});
		builder.setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);	
		
		// Result code 0x125 with code "9000" counts as paid and moves on to updating the order
		// status through payMoney. Missing data is swallowed.
		if(resultCode == 0x125){
			try
			{
				if(data.getStringExtra("code").equals("9000"))
				{
					Util.showToast(this, "支付成功！");
					payMoney();
				}
				else
				{
					Util.showToast(this, "交易失败！");
				}
			}
			catch(Exception e)
			{}									
		}else if(requestCode == 0x1ED){
			// Request code 0x1ED is 493, the code startPay uses for the ID 155 screen; here a
			// "9000" code only shows a toast.
			try
			{
				if(data.getStringExtra("code").equals("9000"))
				{
					Util.showToast(this, "支付成功！");
				}
				else
				{
					Util.showToast(this, "交易失败！");
				}
			}
			catch(Exception e)
			{}			
		}else if(requestCode == 0x3EA){
			// Request code 0x3EA is the pay-style chooser. Its PayTypeId string becomes payID and
			// its value becomes the shown method. A missing or non-numeric ID is swallowed and
			// keeps the earlier choice.
			try {
				payID = Integer.parseInt(data.getStringExtra("PayTypeId"));
				payMehtod = data.getStringExtra("value");
				pay_style_value.setText(payMehtod);
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void doBeforeBgTask() {
		
	}

	@Override
	public Object doAsBgTask(String... param) {
		// param[0] selects the request, and GETBANKNO also carries the bank ID in param[1].
		// Results go into fields, and the return value is always null.
		asnycType = param[0];
		if (asnycType.equals(CREATORDER)) {
			orderNO = BackendControl.getOtherNo(getPayStr());
		} else if (asnycType.equals(PAYMONEY)) {
			flag = BackendControl.SetOrderStatus(orderNO, 1);
		} else if (asnycType.equals(GETBANKNO)) {
			bankID = param[1];
			bankNo = BackendControl.getBankNo(orderNO, "4", bankID);
		}

		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if (asnycType.equals(CREATORDER)) {
			// The order number counts as missing when it is null, empty or the text "null".
			if (orderNO != null && !orderNO.equals("") && !orderNO.equals("null")) {
				startPay(payID);
			} else {
				Util.showToast(getApplicationContext(), "订单创建失败！");
			}
		} else if (asnycType.equals(PAYMONEY)) {
			if (flag) {
				Util.showToast(this, "支付成功！");
				onBackPressed();
				finish();
			} else {
				Util.showToast(this, "支付失败！");
			}
		} else if (asnycType.equals(GETBANKNO)) {
			if (bankNo != null && !bankNo.equals("") && !bankNo.equals("null")) {
				// bankID chooses the screen. IDs 258 and 96 also finish this activity, while 99
				// and 290 leave it open underneath. Only ID 96 is sent without the amount.
				if(bankID.equals("99")){
					Intent intent = new Intent(this, CMBPayActivity.class);
					intent.setClass(this, CMBPayActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					intent.putExtra("TOTAL", money);
					startActivity(intent);
				}else if(bankID.equals("290")){
					Intent intent = new Intent(this, CCBActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					intent.putExtra("TOTAL", money);
					startActivity(intent);
				}else if(bankID.equals("258")){
					Intent intent = new Intent(this, BCMPayActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					intent.putExtra("TOTAL", money);
					startActivity(intent);
					finish();
				}else if(bankID.equals("96")){
					Intent intent = new Intent(this,CUPPayActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					startActivity(intent);
					finish();
				}
			} else {
				Util.showToast(getApplicationContext(), "抱歉，支付号获取失败，您不能支付；\n试试其它支付方式！");
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes the activity here and returns false without calling the superclass
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBackPressed();
			CommonFormActivity.this.finish();
			return false;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
