/*
 * Opens a bank payment page in a JavaScript-enabled WebView, addressing it with a query that
 * getParas builds from the order number, amount and today's date, and checks the order's payment
 * state when the user leaves. The close button, a confirmed Back exit and onRestart share one
 * rule. A non-empty orderNO starts getOrderInfo, whose background step stores the order list in
 * orderForms and whose UI step opens OrderDetialActivity for unpaid or paid orders. Without one,
 * the activity goes back and finishes.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.wellalio.R;
import com.wellalio.model.OrderForm;
import com.wellalio.screen.vip.OrderDetialActivity;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CMBPayActivity extends Activity implements AsyncTaskImp {
	
	private String out_trade_no = "";                                               //订单号
	/**
	 * Clamped to 0 when the TOTAL extra is missing or not positive.
	 */
	private float total_fee = 0;													//商品金额  
	/**
	 * Ends in the command parameter name, so getParas must begin its text with the command value.
	 */
	private String baseUrl = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MfcISAPICommand=";
	private Button button;
	private WebView merView;
	/**
	 * Sent as MerchantPara, and decides whether leaving the screen looks the order up or just goes
	 * back.
	 */
	private String orderNO = "";													//订单号
	private ArrayList<OrderForm> orderForms=null;
	private OrderForm orderForm;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the framework throws. It enables the window progress
		// bar that onProgressChanged drives.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.merbankpay_xml);	
		try {
			Intent intent=getIntent();
			out_trade_no=intent.getStringExtra("ORDERNO");
			total_fee=intent.getFloatExtra("TOTAL", 0);
			if(total_fee<=0){
				total_fee=0f;
			}
			try {
				orderNO=intent.getStringExtra("orderNO");//获得订单号
			} catch (Exception e) {

			}
			// getParas reads out_trade_no, total_fee and orderNO, so it has to run after all three
			// are taken from the Intent.
			String paras = getParas();
			merView = (WebView)findViewById(R.id.webView);
			merView.getSettings().setJavaScriptEnabled(true);
			// Clears cached pages including disk files, so each visit fetches the page anew.
			merView.clearCache(true);
			merView.setWebViewClient(new WebViewClientDemo());
			merView.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The window progress scale runs from 0 to 10000 while newProgress runs from 0
					// to 100, so 45 becomes 4500.
					CMBPayActivity.this.setProgress(newProgress*100);
				}
			});	
			merView.loadUrl(baseUrl + paras);
			button=(Button)findViewById(R.id.btn_close);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(orderNO!=null&&!orderNO.equals("")){
						getOrderInfo();
					}
					else{
						CMBPayActivity.this.onBackPressed();//调用系统返回按钮
						CMBPayActivity.this.finish();
					}
				}
			});
		}
		catch(Exception e){
			
		}
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
		if(orderNO!=null&&!orderNO.equals("")){
			getOrderInfo();
		}
		else{
			CMBPayActivity.this.onBackPressed();//调用系统返回按钮
			CMBPayActivity.this.finish();
		}
	}
	
	/**
	 * Loads every link inside the WebView whatever its scheme, and returning true stops the
	 * default handling.
	 */
	private class WebViewClientDemo extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	/**
	 * Values are appended as they are, with no encoding. For order A1 and amount 12.5 the text
	 * starts "PrePayWAP&BranchID=…&CoNo=…&BillNo=A1&Amount=12.5" and goes on with the date, the
	 * result URL and MerchantPara.
	 */
	private String getParas(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("PrePayWAP");
		buffer.append("&BranchID=0021");
		buffer.append("&CoNo=YOUR_CO_NO");
		// 添加订单号
		buffer.append("&BillNo="+ out_trade_no);
		// 添加金额
		buffer.append("&Amount="+total_fee);
		// 添加时间
		buffer.append("&Date="+getData());
		// 添加支付结果URL
		buffer.append("&MerchantUrl=http://203.0.113.10/Interface/Common/CMBProcResult.ashx");
		// A null or empty orderNO still sends an empty MerchantPara, so the key is always present.
		if(orderNO!=null&&!orderNO.equals("")){
			// 添加备注
			buffer.append("&MerchantPara=" + orderNO);
		}else{
			// 添加备注
			buffer.append("&MerchantPara=");
		}
		return new String(buffer);
	}
	
	//获得订单详情
	private void getOrderInfo() {
		new AsyncTaskBg(this, this, "提交请求...",true,false).execute(new String[0]);
	}
	
	/**
	 * 获得当前日期
	 * */
	private String getData(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(new Date());
	}
	
	/**
	 * 监听返回按钮
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mflag=true;
		// Back first steps back through page history and asks to exit only on the first page.
		// Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && merView.canGoBack()) {
			merView.goBack(); // goBack()表示返回WebView的上一页面
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		}
		else{
			mflag=super.onKeyDown(keyCode, event);
		}
		return mflag;
	}
	
	/**
	 * 确定退出
	 * */
	public void confirmExit(){
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("退出");        
        ad.setMessage("是否退出支付?");
        // Yes follows the same branch as the close button. No only closes the dialog.
        ad.setPositiveButton("是", new DialogInterface.OnClickListener() {            
            public void onClick(DialogInterface dialog, int i) {                
            	if(orderNO!=null&&!orderNO.equals("")){
					getOrderInfo();
				}
				else{
					CMBPayActivity.this.onBackPressed();//调用系统返回按钮
					CMBPayActivity.this.finish();
				}
            }
        });
        ad.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
            } 
        });
        ad.show();        
	}

	@Override
	public void doBeforeBgTask() {
		
	}

	@Override
	public Object doAsBgTask(String... paras) {
		// Hands the list to doAfterBgTask through orderForms, and returns null.
		orderForms=BackendControl.getMyOrdersDetial(orderNO,1);
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// An empty list shows a toast and keeps the screen open. Statuses other than 0 and 1 do
		// nothing.
		if(orderForms.size()>0){	//订单信息查询成功
			orderForm=orderForms.get(0);
			int pay_status_id=orderForm.getPay_status_id();
			if(pay_status_id==0){		//未付款
				// Uses the shared Util parser. An order placed 60000 ms ago gives DownTime =
				// Constants.second10 − 60000.
				long payTimes=System.currentTimeMillis()-Util.getTimeLongsByStyleAndDate("yyyy/MM/dd HH:mm:ss", orderForm.getOrder_time());
		    	Intent intent=new Intent(CMBPayActivity.this,OrderDetialActivity.class);
		    	intent.putExtra("FormNO", orderForm.getOrder_no());
		    	intent.putExtra("PayStatus", "未付款");
		    	if(orderForm.getIfDown().equals("Y")){
		    		intent.putExtra("DownTime", Constants.second10-payTimes);
		    	}
		    	else{
		    		intent.putExtra("DownTime", 0);
		    	}
		    	startActivity(intent);
		    	finish();
			}
			else if(pay_status_id==1){		//已付款
				Intent payMoney_intent=new Intent(CMBPayActivity.this,OrderDetialActivity.class);
	        	// The paid branch passes orderNO from the Intent rather than the number the lookup
	        	// returned.
	        	payMoney_intent.putExtra("FormNO", orderNO);
	        	payMoney_intent.putExtra("PayStatus", "已付款");
	        	payMoney_intent.putExtra("DownTime",0);
	        	startActivity(payMoney_intent);
	        	finish();
			}
		}
		else{	//订单信息查询失败
			Util.showToast(getApplicationContext(), "订单信息获取失败!");
		}
	}
}
