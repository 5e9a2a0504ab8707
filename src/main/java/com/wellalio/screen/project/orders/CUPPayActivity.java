/*
 * Hands the transaction number from the launching Intent to the UPPayAssistEx payment plugin,
 * offers to install a bundled plugin apk when the plugin is missing or outdated, and reports the
 * plugin's result in a dialog. mPayResultPending marks a started plugin whose result has not yet
 * come back. When there is no orderNO, this flag stops onRestart, which runs before
 * onActivityResult, from closing the screen on return. With a non-empty orderNO, onRestart and a
 * confirmed Back exit start getOrderInfo, whose background step fills orderForms and whose UI step
 * opens OrderDetialActivity or goes back.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.wellalio.R;
import com.wellalio.model.OrderForm;
import com.wellalio.screen.vip.OrderDetialActivity;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class CUPPayActivity extends Activity implements AsyncTaskImp {

	/**
	 * 银联接口的标志位
	 * */
	private final static int PLUGIN_NOT_INSTALLED = -1;
	/**
	 * Only PLUGIN_VALID marks a result as pending. The other two codes bring up the install
	 * prompt, and any other code does neither.
	 */
	private final static int PLUGIN_VALID = 0;
	private final static int PLUGIN_NEED_UPGRADE = 2;
	
	private ArrayList<OrderForm> orderForms=null;
	private OrderForm orderForm;
	
	private String out_trade_no = "";//订单号
	private String orderNO = "";//订单号
	/**
	 * Holds this activity, and is used for dialogs and for writing the copied apk.
	 */
	private Context mContext = null;//上下文
	
	//等待窗口的变量
	private ProgressDialog mLoadingDialog = null;
	private static final String LOG_TAG = "PayDemo";
	/**
	 * Set from startPay's return and cleared as soon as onActivityResult runs.
	 */
	private boolean mPayResultPending = false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.cuppay_xml);
		mContext = this;

		try {
			Intent intent=getIntent();
			out_trade_no=intent.getStringExtra("ORDERNO");
			try {
				orderNO=intent.getStringExtra("orderNO");//获得订单号
			} catch (Exception e) {

			}
			// payMoney dismisses this dialog straight away. A null or empty number dismisses it
			// here and only shows a toast, so the plugin is never started.
			mLoadingDialog = ProgressDialog.show(mContext, "",
					"正在努力的获取交易号中,请稍候...", true);
			if (out_trade_no != null && !out_trade_no.equals(""))
				payMoney(out_trade_no);
			else {
				mLoadingDialog.dismiss();
				Util.showToast(getApplicationContext(), "交易号有误,请重新支付！");
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(orderNO!=null&&!orderNO.equals("")){
			getOrderInfo();
		}
		else if(!mPayResultPending){
			CUPPayActivity.this.onBackPressed();//调用系统返回按钮
			CUPPayActivity.this.finish();
		}
	}
	
	/**
	 * 用交易号启动银联支付
	 * */
	public void payMoney(String out_order) {
		// Closed first so the dialog does not stay above the plugin or the prompts below.
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();// 关闭等待框
		if (out_order != null && !out_order.equals("")) {
			String tn=out_order;
			// 通过银联工具类启动支付插件
			int ret = UPPayAssistEx.startPay(this, null, null, tn, mMode);
			// True only for a return of PLUGIN_VALID. A return of 2 leaves it false, so a later
			// onRestart without orderNO closes the screen.
			mPayResultPending = (ret == PLUGIN_VALID);
			if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
				Log.e(LOG_TAG, " plugin not found or need upgrade!!!");

				// 注意：这里调用的是assets目录下的apk文件
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

				// The button labelled confirm starts the install. The one labelled cancel only
				// closes the prompt.
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								installApk(mContext);

							}
						});

				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				builder.create().show();
			}
		} else {
			// Reached when payMoney is called with a null or empty number.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();

		}

	}
	
	/**
	 * 安装assets目录下的银联支付控件
	 */
	public void installApk(Context ctx) {
		// Copies the apk from the classpath resource into the app's files directory in 1024-byte
		// chunks, then opens it with the package-archive MIME type so the system installer starts.
		// A failed copy returns before the installer starts, and both streams are closed either
		// way.
		Intent intent = new Intent();
		// The activity start comes from a Context passed in, so it is given a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";

		// 这里是assets目录下的apk文件
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = this.getClass().getResourceAsStream(
					"/assets/uppaypluginex.apk");
			fos = ctx.openFileOutput("uppaypluginex.apk",
					Context.MODE_WORLD_READABLE);

			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			try { if (is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
			try { if (fos != null) fos.close(); } catch (Exception e) { e.printStackTrace(); }
		}

		// Must name the same file that openFileOutput wrote, inside getFilesDir.
		File f = new File(ctx.getFilesDir().getPath() + "/uppaypluginex.apk");
		// 安装块
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
	}
	
	/**
	 * 支付回调函数
	 * **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared first, because the result has now arrived even when data is null.
		mPayResultPending = false;
		if (data != null) {
			String msg = "";
			/* 
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "您取消了支付";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// With an orderNO the screen stays open here, and leaving is left to
							// the order lookup.
							if(orderNO==null||orderNO.equals("")){
								CUPPayActivity.this.onBackPressed();//调用系统返回按钮
								CUPPayActivity.this.finish();
							}
						}
					});

			builder.create().show();
		}
	}
	
	//获得订单详情
	private void getOrderInfo() {
		new AsyncTaskBg(this, this, "提交请求...",true,false).execute(new String[0]);
	}
	
	/**
	 * 银联支付插件的运行模式
	 * */
	private String mMode = "01";
	
	/**
	 * 监听返回按钮
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mflag=true;
		// No page history here, so Back always asks before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK){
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
        // Yes looks the order up when there is an orderNO, and otherwise goes back and finishes.
        // No only closes the dialog.
        ad.setPositiveButton("是", new DialogInterface.OnClickListener() {            
            public void onClick(DialogInterface dialog, int i) {                
            	if(orderNO!=null&&!orderNO.equals("")){
					getOrderInfo();
				}
				else{
					CUPPayActivity.this.onBackPressed();//调用系统返回按钮
					CUPPayActivity.this.finish();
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
		// The list reaches doAfterBgTask through orderForms, and the returned null is ignored.
		orderForms=BackendControl.getMyOrdersDetial(orderNO,1);
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// Unlike the other payment screens, an empty result goes back and finishes instead of
		// showing a toast. Statuses other than 0 and 1 leave the screen open.
		if(orderForms.size()>0){	//订单信息查询成功
			orderForm=orderForms.get(0);
			int pay_status_id=orderForm.getPay_status_id();
			if(pay_status_id==0){		//未付款
				// An order placed 60000 ms ago gives DownTime = Constants.second10 − 60000. Only
				// an ifDown of "Y" passes this countdown.
				long payTimes=System.currentTimeMillis()-Util.getTimeLongsByStyleAndDate("yyyy/MM/dd HH:mm:ss", orderForm.getOrder_time());
		    	Intent intent=new Intent(CUPPayActivity.this,OrderDetialActivity.class);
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
				Intent payMoney_intent=new Intent(CUPPayActivity.this,OrderDetialActivity.class);
	        	// Passes orderNO from the Intent, whereas the unpaid branch uses the number the
	        	// lookup returned.
	        	payMoney_intent.putExtra("FormNO", orderNO);
	        	payMoney_intent.putExtra("PayStatus", "已付款");
	        	payMoney_intent.putExtra("DownTime",0);
	        	startActivity(payMoney_intent);
	        	finish();
			}
		}
		else{	//订单信息查询失败
			onBackPressed();//调用系统返回按钮
			finish();
		}
	}
}
