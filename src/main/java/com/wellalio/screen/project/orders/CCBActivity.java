/*
 * Builds a signed payment-page URL from the order number and amount in the launching Intent, shows
 * it in a WebView, and checks the order's payment state once the user leaves the page. The close
 * button, a confirmed Back exit and onRestart all follow one rule. With a non-empty orderNO they
 * run getOrderInfo, whose background step fills orderForms in doAsBgTask and whose UI step,
 * doAfterBgTask, reads it to open OrderDetialActivity. Without one they simply go back and finish.
 * orderForms is the only state the two steps share, so doAfterBgTask depends on doAsBgTask having
 * filled it.
 */
package com.wellalio.screen.project.orders;

import CCB.UTIL.MD5ONCE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**订单生成后，进入建行支付**/
public class CCBActivity extends Activity implements AsyncTaskImp{
	private WebView webview;
	private Button button;
	private String url;
	private String http="http://wap.ccb.com/payIndex.jsp?";									//建行支付地址
	private String TXCODE="MP6000";					                                        			//交易码
	private String MERCHANTID="YOUR_MERCHANT_ID";								                			//商户代码
	private String WAPVER="wap1.2";								                           					//WAP版本
	/**
	 * Set as a side effect of getMAGIC as well as by its return value.
	 */
	private String MAGIC;														                			//MD5加密串
	private String REMARK1;														                			//备注1
	private String REMARK2;														                			//备注2
	private String POSID="YOUR_POS_ID";
	private String ORDERID;														                			//订单号
	/**
	 * Never negative once onCreate has read it, because missing or negative amounts are clamped to
	 * 0.
	 */
	private float PAYMENT;																	                //实际支付金额
	/**
	 * Sent to the page as REMARK1, and decides whether leaving the screen looks the order up or
	 * just goes back.
	 */
	private String orderNO="";
	/**
	 * Written on the background thread by doAsBgTask and read on the UI thread by doAfterBgTask.
	 */
	private ArrayList<OrderForm> orderForms=null;
	private OrderForm orderForm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccb_xml);
		try {
			Intent intent=getIntent();
			// A missing TOTAL extra reads as 0, and any value at or below 0 becomes 0f.
			ORDERID=intent.getStringExtra("ORDERNO");
			PAYMENT=intent.getFloatExtra("TOTAL", 0);
			if(PAYMENT<=0){
				PAYMENT=0f;
			}
			try {
				orderNO=intent.getStringExtra("orderNO");//获得订单号
			} catch (Exception e) {
				orderNO="";
			}
			// MAGIC has to exist before url is assembled, since the query carries it. Only TXCODE,
			// MERCHANTID, ORDERID and PAYMENT are signed, so REMARK1, WAPVER and POSID do not
			// affect it.
			MAGIC = getMAGIC(TXCODE,MERCHANTID, ORDERID, PAYMENT);			//加密
			// PAYMENT is turned into text by Java's float conversion, so 12.5f appears as 12.5 and
			// 100f as 100.0. getMAGIC uses the same conversion, so the signed text and the query
			// value match.
			url=http+"TXCODE="+TXCODE+"&MERCHANTID="+MERCHANTID+"&ORDERID="+ORDERID+"&PAYMENT="+PAYMENT
					+"&REMARK1="+orderNO+"&REMARK2="+"&WAPVER="+WAPVER+"&MAGIC="+MAGIC+"&POSID="+POSID;
		} catch (Exception e) {
			e.printStackTrace();
		}
		webview = (WebView) findViewById(R.id.webView);
		webview.loadUrl(url);
		// 设置WebViewClient
		webview.setWebViewClient(new WebViewClient() {
			// 点击网页链接事件
		    public boolean shouldOverrideUrlLoading(WebView  view, String url) {
		        // Links with http or https stay in this WebView. Any other scheme is handed to
		        // another app through ACTION_VIEW, and returning true keeps the WebView from
		        // loading it.
		        String scheme = Uri.parse(url).getScheme();
		        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
		            // This is a web page, so do not override; let my WebView load the page
		            return false;
		        }
		        // Otherwise, the link is not a web page, so launch another Activity that handles URLs
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		        startActivity(intent);
		        return true;
		    }
		});
		button=(Button)findViewById(R.id.btn_close);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(orderNO!=null&&!orderNO.equals("")){
					getOrderInfo();
				}
				else{
					CCBActivity.this.onBackPressed();
					CCBActivity.this.finish();
				}
			}
		});
		
	}
	
	/**
	 * Runs when the user returns from another activity, such as one opened by
	 * shouldOverrideUrlLoading, so the order state is rechecked at that point.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(orderNO!=null&&!orderNO.equals("")){
			getOrderInfo();
		}
		else{
			CCBActivity.this.onBackPressed();
			CCBActivity.this.finish();
		}
	}
	//获得订单详情
	private void getOrderInfo() {
		// Passes this activity as the AsyncTaskImp callback, whose methods below fill and then
		// read orderForms.
		new AsyncTaskBg(this, this, "提交请求...",true,false).execute(new String[0]);
	}
	/**
	 * 订单日期
	 * @return
	 * */
	private String getData(){
		// Yields today's date as eight digits: year, month, day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(new Date());	
	}
	
	/**
	 * 生成MD5加密串
	 * @return 返回加密成功的MD5码
	 * */
	private String getMAGIC(String TXCODE,String MERCHANTID,String ORDERID,float PAYMENT){
		// The four values are joined with no separators before hashing. The parameters shadow the
		// fields of the same names.
		MD5ONCE mac = new MD5ONCE(TXCODE+MERCHANTID+ORDERID+PAYMENT);
		mac.calc();
		MAGIC = mac.toString();
		return MAGIC;
	}
	
	/**
	 * 监听返回按钮
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mflag=true;
        // Back first steps back through WebView history and asks to exit only on the first page.
        // Other keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
        	webview.goBack(); // goBack()表示返回WebView的上一页面
        }
        else if(keyCode==KeyEvent.KEYCODE_BACK){
        	confirmExit();
        }
        else{
        	mflag=false;
        }
        return mflag;
    }
	/**
	 * 确定退出
	 * */
	public void confirmExit(){
		AlertDialog.Builder ad=new AlertDialog.Builder(this);        
        ad.setTitle("退出");        
        ad.setMessage("是否退出支付?");
        // Yes follows the same branch as the close button. No only closes the dialog.
        ad.setPositiveButton("是", new DialogInterface.OnClickListener() {            
            public void onClick(DialogInterface dialog, int i) {                
            	if(orderNO!=null&&!orderNO.equals("")){
    				getOrderInfo();
    			}
    			else{
    				CCBActivity.this.onBackPressed();
    				CCBActivity.this.finish();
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
	public Object doAsBgTask(String... param) {
		// The result reaches doAfterBgTask through the orderForms field, not through the returned
		// value.
		orderForms=BackendControl.getMyOrdersDetial(orderNO,1);
		return null;
	}
	@Override
	public void doAfterBgTask(Object result) {
		if(orderForms.size()>0){	//订单信息查询成功
			orderForm=orderForms.get(0);
			// Only status 0 (unpaid) and status 1 (paid) navigate. Any other status leaves this
			// screen open and shows nothing.
			int pay_status_id=orderForm.getPay_status_id();
			if(pay_status_id==0){		//未付款
				// payTimes is the time in milliseconds since the order was placed. For example, an
				// order placed 60000 ms ago gives DownTime = Constants.second10 − 60000. An
				// unparsable order time yields 0, so payTimes becomes the whole current epoch
				// time.
				long payTimes=System.currentTimeMillis()-getTimeLongsByStyleAndDate("yyyy/MM/dd HH:mm:ss", orderForm.getOrder_time());
		    	Intent intent=new Intent(CCBActivity.this,OrderDetialActivity.class);
		    	intent.putExtra("FormNO", orderForm.getOrder_no());
		    	intent.putExtra("PayStatus", "未付款");
		    	// Only an ifDown of "Y" passes a remaining countdown. Anything else passes 0.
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
				Intent payMoney_intent=new Intent(CCBActivity.this,OrderDetialActivity.class);
	        	// Uses orderNO from the Intent, whereas the unpaid branch uses the order number
	        	// returned by the lookup.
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
	/**按指定格式解析日期，返回毫秒数，解析失败时返回0*/
	public long getTimeLongsByStyleAndDate(String style,String date){
		// Returns 0 when the text does not match the pattern.
		long time=0;
		SimpleDateFormat format = new SimpleDateFormat(style);    
		try {
			time = format.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
}
