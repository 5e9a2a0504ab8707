/*
 * Shows the start screen, checks that the server is reachable, then compares the installed version
 * name with the one the backend reports. Each step is started with AsyncTaskBg and a type string.
 * doAsBgTask and doAfterBgTask branch on that string, and each result starts the next step:
 * connect, then check the version, then either download and install the APK or move on to the next
 * screen. A failed connection or a failed download ends in a dialog that exits the process. The
 * first-run flag read in ConnSuccess is stored again in onStop, so the new-user guide is only
 * shown until the screen first stops.
 */
package com.wellalio.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.screen.more.NewerGuideActivity;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 展现欢迎界面
 * **/
public class ETicketMain extends Activity implements AsyncTaskImp{
	/**
	 * Shared preferences file and key that record whether the app has run before; a missing key is
	 * read as true, which means this is the first run.
	 */
	public static  final String PREFS_NAME="MyPrefsFile";
	public static  final String FIRST_RUN="first";
	/**
	 * Set only inside the ConnSuccess runnable from the stored preference; onStop writes false
	 * back when it is true.
	 */
	private boolean first;
	private Intent intent=new Intent();
	 /**
	  * Result of the server check, written by the background step and read by doAfterBgTask.
	  */
	 boolean flag =false;
	/**
	 * These type strings identify the three background steps; asnyctype keeps the current one,
	 * because doAsBgTask returns null and carries no result.
	 */
	private String ConnService="ConnService";
	private String CheckVersion="CheckVersion";
	private String LOADING_APK="LOADING_APK";
	private String asnyctype = "";
	private String versionStr = "";
	private String newVerName= "";
	private String now_versionName= "";
	private String apkUrl= "";
	private boolean apkLoaded = false;
	public static String APKDIR="eticket/apk";
	 /**
	  * Computed once, when the class loads; getNewVersion writes the APK to this directory and
	  * update installs it from there.
	  */
	 private static String apkPath =Environment.getExternalStorageDirectory().getPath()+"/"+APKDIR;;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_start);
		
		// Starts the chain: a good connection leads to CheckVersion, and a failed one leads to
		// dialogSure.
		new AsyncTaskBg(ETicketMain.this,ETicketMain.this,getString(R.string.connect_server),true,false).execute(new String[]{ConnService});
	}
	public void loadingAPK(){
		new AsyncTaskBg(ETicketMain.this, ETicketMain.this, this.getString(R.string.download_new_version), true, false).execute(new String[]{LOADING_APK});
	}
	public void CheckVersion(){
		new AsyncTaskBg(ETicketMain.this, ETicketMain.this, "验证新版本。。。", true, false).execute(new String[]{CheckVersion});
	}
	@Override
	public void onStop(){
	   super.onStop();
	   SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	   SharedPreferences.Editor editor = settings.edit();
	   if(first){
		   editor.putBoolean(FIRST_RUN, false);
	   }
	   //Commit the edits!
	  editor.commit();
	}

	@Override
	public void doBeforeBgTask() {
		
	}

	@Override
	public Object doAsBgTask(String... param) {
		asnyctype=param[0];
		if(asnyctype.equals(ConnService)){
			flag=BackendControl.isConService();
		}else if(asnyctype.equals(CheckVersion)){
			versionStr = BackendControl.getVersionStr();
		}else if(asnyctype.equals(LOADING_APK)){
			getNewVersion(apkUrl);
		}

		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if (asnyctype.equals(ConnService)){
			if (flag){
				CheckVersion();
			}else{
		   	    dialogSure();
			}
		}else if (asnyctype.equals(CheckVersion)){
			if(versionStr != null && versionStr.length()>0){
				// The appended commas make sure indexes 1 to 3 exist. For example, "abc" becomes
				// "abc,,," and splits into ["abc","","",""], so missing fields come back as empty
				// strings and no index is out of range.
				String[] version = (versionStr + ",,,").split(",", -1);
				newVerName = version[1];
				now_versionName = getNowVersionName();
				apkUrl = version[2];
				// Any difference in the name, not only a higher one, forces the update dialog.
				if (!now_versionName.equals(newVerName)) {
					doNewVersionUpdate(version[3]);
				}else{
					ConnSuccess();
				} 
			}else{
				ConnSuccess();
			}

		}else if (asnyctype.equals(LOADING_APK)){
			if (apkLoaded) {
				update();
			} else {
				dialogSure();
			}
		}

	}
	//如果链接成功进入下一个页面
	public void ConnSuccess(){
		// Keeps the start screen visible for 2000 ms before going on; finish() removes this screen
		// from the back stack.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				//the "first" var is used for judgment of 1st time using
				first = settings.getBoolean(FIRST_RUN, true);
				if (first){
					Constants.isFirstStart = true;
					intent.setClass(ETicketMain.this, NewerGuideActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					finish();

				}else{
					intent.setClass(ETicketMain.this, MainGroupActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					finish();
				}
			}
		}, 2000);
	}
	private String getNowVersionName(){
		String versionName = "";
		PackageInfo pi;
		try {
			pi = getPackageManager().getPackageInfo(this.getPackageName(),0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * The dialog cannot be cancelled, so its only way out is the button that ends the process.
	 */
	private void dialogSure(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.connect_server_fail));
		builder.setTitle("连接失败");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(0);
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	} 


	public void update() {
		try {
			// Same path and file name that getNewVersion writes to.
			File mFile = new File(apkPath + "/"+"Eticket.APK");
			Intent install = new Intent();
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// ACTION_VIEW with the package-archive MIME type hands the file to the system
			// installer; the new-task flag is needed because the intent is started from a
			// dialog-driven flow outside the normal back stack.
			install.setAction(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(mFile),
					"application/vnd.android.package-archive");
			startActivity(install);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "安装失败", Toast.LENGTH_LONG).show();
		}
	}
	public void doNewVersionUpdate(String upStr) {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(now_versionName + ";");
		sb.append("\n发现新版本：");
		sb.append(newVerName + ";");
		// The update notes are left out when they are null, empty or the literal text "null".
		if(upStr != null && !upStr.equals("") && !upStr.equals("null"))
			sb.append("\n更新内容：" + upStr + ";");
		sb.append("\n");
		sb.append("\n        当前版本不可使用，请先更新！");
		Dialog dialog = new AlertDialog.Builder(this).setTitle("版本更新").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loadingAPK();
					}

				}).setNegativeButton("暂不更新",// 设置取消按钮，关闭对话框并退出程序
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// Refusing the update exits the app, since the message says the current
						// version cannot be used.
						System.exit(0);
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}
	public void getNewVersion(String url) {	
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		// Reset first, so a failed download leaves it false and doAfterBgTask shows the failure
		// dialog.
		apkLoaded = false;
		InputStream is = null;
		FileOutputStream fos=null;
		try {  
			HttpResponse response = httpclient.execute(httpget);  
			HttpEntity entity = response.getEntity();   
			entity.getContentLength();  
			is = entity.getContent(); 
			File file =null;
			if (is != null) {      				
				file = new File(apkPath,"Eticket.APK");
				// Creates the eticket/apk directory on external storage if it does not exist yet.
				file.getParentFile().mkdirs();
				 fos = new FileOutputStream(file);
				byte[] b = new byte[1024];
				int charb = -1;
				int count = 0;
				while ((charb = is.read(b)) != -1) {        
					fos.write(b, 0, charb);
					count += charb;
				}      
			}
			fos.flush();
			fos.close();
			// Reached only after the whole stream has been copied and the file closed; any
			// exception skips it.
			apkLoaded = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { if (is != null) is.close(); } catch (Exception e) {}
			try { if (fos != null) fos.close(); } catch (Exception e) {}
			// Closing both streams again is harmless, and shutting down the connection manager
			// releases the HTTP client made for this one download.
			httpclient.getConnectionManager().shutdown();
		}	
	}
}
