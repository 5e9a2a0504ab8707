/*
 * Lets a member top up an account balance: the member picks a payment style on a separate screen,
 * enters a whole-number amount and an optional remark, and the activity then runs a chain of
 * background tasks through AsyncTaskBg. Saving validates the input and creates an order. A valid
 * order number triggers a request for a bank order number keyed by the chosen pay type ID, and
 * that number opens the matching payment activity. A returned result code 293 marks the order
 * paid. The fields asnycType, orderNO, bankNo, bankID and flag carry state from each background
 * step to its completion callback.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.screen.project.orders.BCMPayActivity;
import com.wellalio.screen.project.orders.CCBActivity;
import com.wellalio.screen.project.orders.CMBPayActivity;
import com.wellalio.screen.project.orders.CUPPayActivity;
import com.wellalio.screen.project.orders.EticketAlipayActivity;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

import java.net.URLEncoder;

public class MemberRechActivity extends Activity implements AsyncTaskImp {
	private Button btn_back;
	private	Button btn_Save;
	private EditText et_recharge_money;
	private EditText et_remark;
	private RelativeLayout rly_recharge_style;
	private TextView tv_recharge_style;
	/**
	 * Snapshots of the form taken by checkDate; money is reused when the payment total is parsed
	 * after the bank order number arrives.
	 */
	private String payMehtod="";
	private String money="";
	private String remark="";
	/**
	 * Order number returned by the CREATORDER task; it must be set before PAYMONEY or GETBANKNO
	 * run, since both send it to the backend.
	 */
	private String orderNO="";
	private boolean flag=false;
	/**
	 * Pay type ID returned by PayStyleActivity; it stays zero until a style is picked.
	 */
	private int payID=0;
	private String value="";
	/**
	 * Written by doAsBgTask and read by doAfterBgTask, so a completion is handled according to the
	 * most recently started task.
	 */
	private String asnycType="";
	/**
	 * Task type keys passed as the first execute argument and compared in doAsBgTask and
	 * doAfterBgTask.
	 */
	private String CREATORDER="CREATORDER";
	private String SetPayInfo="SetPayInfo";
	private String PAYMONEY="PAYMONEY";
	private String GETBANKNO="GETBANKNO";
	private String bankNo="";
	private String bankID="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_recharge);
		initview();
	}
	private void initview(){
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_Save=(Button)findViewById(R.id.btn_Save);
		et_recharge_money=(EditText)findViewById(R.id.et_recharge_money);
		et_remark=(EditText)findViewById(R.id.et_remark);
		tv_recharge_style=(TextView)findViewById(R.id.tv_recharge_style);
		rly_recharge_style=(RelativeLayout)findViewById(R.id.rly_recharge_style);
		// Restricts the amount to digits, so checkDate's Long.parseLong and the later
		// Float.parseFloat see only unsigned whole numbers.
		et_recharge_money.setKeyListener(new DigitsKeyListener());
		
		
		
		btn_back.setOnClickListener(listener);
		btn_Save.setOnClickListener(listener);
		rly_recharge_style.setOnClickListener(listener);
	}

	/**
	 * Turns the selected pay type ID into a GETBANKNO request; each of the five IDs handled here
	 * has a payment screen in doAfterBgTask, and any other ID shows an unsupported-method toast.
	 */
	public void startPay(){
		if(payID == 93 ){
			getBankNo("93");
		}else if(payID == 99){
			getBankNo("99");
		}else if(payID == 290){
			getBankNo("290");
		}else if(payID == 96){
			getBankNo("96");
		}else if(payID == 258){
			getBankNo("258");
		}else{
			Util.showToast(getApplicationContext(), "目前只支持支付宝、招行、建行充值！");
		}
	}
	
	
	/**充值**/
	protected void payMoney(){
		// Runs PAYMONEY, which sets the status of orderNO to 1; started from onActivityResult
		// after a successful payment result.
		AsyncTaskBg payMoney = new AsyncTaskBg(this,this,"充值中...",true,false);
		payMoney.execute(PAYMONEY);
	}
	/**创建充值订单**/
	protected void creatOrder(){
		// Starts the CREATORDER task; its completion continues to startPay when an order number
		// comes back.
		AsyncTaskBg creatOrder = new AsyncTaskBg(this,this,"正在创建订单...",true,false);
		creatOrder.execute(CREATORDER);
	}
	protected void setPayInfo(){
		AsyncTaskBg setPayInfo = new AsyncTaskBg(this,this,"SetPayInfo",false,false);
		setPayInfo.execute(SetPayInfo);
	}
	/**获取银行支付订单**/
	protected void getBankNo(String payId){
		// The second argument becomes bankID in doAsBgTask, so doAfterBgTask knows which payment
		// activity to open.
		new AsyncTaskBg(this,this,"获取支付订单号",false,false).execute(GETBANKNO,payId);
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.btn_Save:
				// Only a validated form creates an order; the rest of the payment chain starts
				// from the order task's completion.
				if(checkDate()){
					creatOrder();
				}
				break;
			case R.id.rly_recharge_style:
				Intent intent = new Intent(MemberRechActivity.this,
						PayStyleActivity.class);
				intent.putExtra("METHODID", payID);
				intent.putExtra("METHODID", value);
				intent.putExtra("PAYTYPE", 1);
				// Request code 1001 marks the pay style selection in onActivityResult, which reads
				// PayTypeId and value from the returned data.
				startActivityForResult(intent, 1001);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;

			default:
				break;
			}
			
		}
	};

	/**
	 * Checks the fields in order and stops at the first failure with a toast: method chosen,
	 * amount present, at most 10 digits, non-zero, remark at most 150 characters. The 10-digit cap
	 * keeps Long.parseLong in range; for example "0000000000" passes the length check but is
	 * rejected as zero, while "12345678901" is rejected for length.
	 */
	public boolean checkDate() {
		// A local result, separate from the flag field set by PAYMONEY.
		boolean flag=false;
		payMehtod=tv_recharge_style.getText().toString().trim();
		money=et_recharge_money.getText().toString();
		remark=et_remark.getText().toString();
		if(payMehtod.equals("")){
			Util.showToast(getApplicationContext(), "请选择充值方式！");
		}else if(money.equals("")){
			Util.showToast(getApplicationContext(), "请填写充值金额！");
		}else if (money.length() > 10) {
			Util.showToast(getApplicationContext(), getString(R.string.so_many_rech));
		}else if(Long.parseLong(money) == 0){
			//判断了充值金额是否为零
			Util.showToast(getApplicationContext(), "对不起您不能充值零元！");
		}else if(!remark.equals("")){
			if(remark.length()>150){
				Util.showToast(getApplicationContext(), "您的备注长度过长！");
				flag=false;
			}else{
				flag=true;
			}
		}else{
			flag=true;
		}
		return flag;
	}
	/**
	 * Builds the CreatePrePayOrder request. For example, an amount of 100 by pay type 99 with
	 * remark "a b" gives ...&Money=100&Remark=a+b&PayTypeID=99&OrderTypeId=1. Only the remark is
	 * URL-encoded; the amount is digits only.
	 */
	public String getPayStr(){
		StringBuffer buffer = new StringBuffer();
		try{
			buffer.append("CreatePrePayOrder");
			buffer.append("&MemberId="+ Constants.member.getMember_id());
			buffer.append("&Money="+ money);
			buffer.append("&Remark="+ URLEncoder.encode(remark));
			buffer.append("&PayTypeID="+ payID);
			buffer.append("&OrderTypeId=1");
		}catch (Exception e) {
		}
		return new String(buffer);
	}
	@Override
	public void doBeforeBgTask() {
		
	}
	@Override
	public Object doAsBgTask(String... param) {
		// Runs off the UI thread: each branch stores its result in a field for doAfterBgTask, and
		// the return value is always null.
		asnycType=param[0];
		if(asnycType.equals(CREATORDER)){
			orderNO = BackendControl.getOtherNo(getPayStr());
		}else if(asnycType.equals(PAYMONEY)){
			flag=BackendControl.SetOrderStatus(orderNO,1);
		}else if(asnycType.equals(GETBANKNO)){
			bankID=param[1];
			bankNo = BackendControl.getBankNo(orderNO, "2", bankID);
		}
		return null;
	}
	@Override
	public void doAfterBgTask(Object result) {
		if(asnycType.equals(CREATORDER)){
			// A null, empty or literal "null" order number is treated as failure.
			if(orderNO != null && !orderNO.equals("") && !orderNO.equals("null")){
				startPay();
			}else{
				Util.showToast(getApplicationContext(), "订单创建失败！");
			}
		}else if(asnycType.equals(PAYMONEY)){
			if(flag){
				Util.showToast(getApplicationContext(), "充值成功！");
				onBackPressed();
				finish();
			}else{
				Util.showToast(getApplicationContext(), "充值失败！");
			}
		}else if (asnycType.equals(GETBANKNO)) {
			if(bankNo != null && !bankNo.equals("") && !bankNo.equals("null")){
				// The amount was validated as digits, so "250" parses to 250.0f, sent as TOTAL to
				// every payment screen except the one for ID 96.
				float moneyNum = Float.parseFloat(money);
				// The screens for 99 and 290 start without finishing this activity, while 93, 258
				// and 96 close it after launching.
				if(bankID.equals("99")){
					Intent intent = new Intent(this,CMBPayActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					intent.putExtra("TOTAL", moneyNum);
					startActivity(intent);
				}else if(bankID.equals("290")){
					Intent intent = new Intent(this,CCBActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					intent.putExtra("TOTAL", moneyNum);
					startActivity(intent);
				}else if(bankID.equals("93")){
					Intent intent = new Intent(this, EticketAlipayActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					intent.putExtra("SUBJECT", "东票账户充值");
					intent.putExtra("BODY", "东票账户充值,可以进行东票预付款功能");
					intent.putExtra("TOTAL", moneyNum);
					startActivity(intent);
					finish();
				}else if(bankID.equals("258")){
					Intent intent = new Intent(this,BCMPayActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					intent.putExtra("TOTAL", moneyNum);
					startActivity(intent);
					finish();
				}else if(bankID.equals("96")){
					Intent intent = new Intent(this,CUPPayActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					startActivity(intent);
					finish();
				}
			}else{
				Util.showToast(getApplicationContext(), "抱歉，支付号获取失败，您不能支付；\n试试其它支付方式！");
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {			
				// Result code 293 carries a payment result whose "code" extra must equal "9000"
				// for payMoney to mark the order paid; any other code shows the failure toast.
				if(resultCode==293){
					if(data.getStringExtra("code").equals("9000")){
						payMoney();
					}else{
						Util.showToast(getApplicationContext(), "充值失败！");
					}
				}else {
					// The pay style screen returns PayTypeId as a string, parsed into payID for
					// startPay, and value as the label shown for the chosen style, which checkDate
					// later requires to be non-empty.
					if (requestCode == 1001) {
						payID=Integer.parseInt(data.getStringExtra("PayTypeId"));
						value=data.getStringExtra("value");
						tv_recharge_style.setText(value);
					}
				}
		} catch (Exception e) {
			Util.showToast(getApplicationContext(), "充值失败！");
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			onBackPressed();
			finish();
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
