/*
 * Menu screen whose rows open the promotion, push, newcomer-guide, help and about screens, and
 * which also checks for and installs a new app version. The version check runs in AsyncTaskBg: the
 * background side fetches a comma-separated version string, and the result side compares its
 * version name with the installed one and shows a dialog. Accepting starts a second task that
 * downloads the package to a fixed file on external storage. That file goes to the system
 * installer only if its package name and signatures match this app. Both tasks share asnycType,
 * and the download needs apkUrl, which only a completed check fills in, so the check must run
 * first.
 */
package com.wellalio.screen.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellalio.R;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MoreActivity extends Activity implements AsyncTaskImp {
	private RelativeLayout rl_activity;
	private RelativeLayout rl_push;
	private RelativeLayout rl_newer;
	private RelativeLayout rl_help;
	private RelativeLayout rl_newVersion;
	private RelativeLayout rl_about;

	public static String APKDIR = "eticket/apk";
	/**
	 * Computed once when the class loads; onCreate creates this directory if it is absent, and the
	 * download writes Eticket.APK inside it.
	 */
	private static String apkPath = Environment.getExternalStorageDirectory().getPath() + "/" + APKDIR;

	private final String CHECK_VERSION = "CHECK_VERSION";
	private final String LOADING_APK = "LOADING_APK";
	private String versionStr = "";
	private String now_versionName = "";
	private String newVerName = "";
	private String asnycType = "";
	/**
	 * Empty until a version check succeeds, then set from the third field of the server's version
	 * string.
	 */
	private String apkUrl  = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initView();

		File file = new File(apkPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	private void initView() {
		rl_activity = (RelativeLayout) findViewById(R.id.activity_layout);
		rl_activity.setOnClickListener(rlClickListener);

		rl_push = (RelativeLayout) findViewById(R.id.push_layout);
		rl_push.setOnClickListener(rlClickListener);

		rl_newer = (RelativeLayout) findViewById(R.id.newer_layout);
		rl_newer.setOnClickListener(rlClickListener);

		rl_help = (RelativeLayout) findViewById(R.id.help_layout);
		rl_help.setOnClickListener(rlClickListener);

		rl_newVersion = (RelativeLayout) findViewById(R.id.newVersion_layout);
		rl_newVersion.setOnClickListener(rlClickListener);

		rl_about = (RelativeLayout) findViewById(R.id.about_layout);
		rl_about.setOnClickListener(rlClickListener);
	}

	private View.OnClickListener rlClickListener = new View.OnClickListener() {
		private View view;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.activity_layout:
				Intent promotionIntent = new Intent(MoreActivity.this,
						PromotionActivity.class);
				startActivity(promotionIntent);
				// The transition is applied on the grandparent activity returned by
				// getParent().getParent(), not on this one.
				getParent().getParent().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.push_layout:
				// The push screen needs a signed-in member; without one, a login prompt dialog is
				// shown instead.
				if(Constants.member != null)
				{
					Intent PsuhIntent = new Intent(MoreActivity.this,
							PushActivity.class);
					startActivity(PsuhIntent);
					getParent().getParent().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
				else
				{
					dialogLogin();
				}
				break;
			case R.id.newer_layout:
				// Cleared before the guide opens, so the guide sees this as a repeat visit rather
				// than a first start.
				Constants.isFirstStart = false;
				Intent  NewerIntent = new Intent(MoreActivity.this,
						NewerGuideActivity.class);
				startActivity(NewerIntent);
				getParent().getParent().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.help_layout:
				Intent HelpIntent = new Intent(MoreActivity.this,
						HelpActivity.class);
				startActivity(HelpIntent);
				getParent().getParent().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.newVersion_layout:
				getNewVersionNo();
				break;
			case R.id.about_layout:
				Intent AboutIntent = new Intent(MoreActivity.this,
						AboutActivity.class);
				startActivity(AboutIntent);
				getParent().getParent().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
		}
	};

	public void getNewVersionNo() {
		new AsyncTaskBg(this, this.getParent(),
				getString(R.string.check_new_version), true, false)
				.execute(CHECK_VERSION);
	}
	
	public void loadingAPK(){
		new AsyncTaskBg(this, this.getParent(),
				getString(R.string.download_new_version), true, false)
		.execute(LOADING_APK);
	}

	protected void dialogLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setCancelable(false);
		builder.setMessage("请先登录");
		builder.setTitle("登录提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sets return type 2 before sending message 2 to the main group handler,
						// so the value is already set when that message is handled.
						Constants.back_login_type = 2;
						MainGroupActivity.mainGroupHandle.sendEmptyMessage(2);
						dialog.dismiss();
					}

				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	/**
	 * Returns "" if the package lookup fails; that differs from any non-empty server version name
	 * and so leads to an update offer.
	 */
	private String getNowVersionName(){
		String versionName = "";
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public void notNewVersionUpdate(){

		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(now_versionName);
		sb.append("\n已是最新版本，无需更新");
		Dialog dialog = new AlertDialog.Builder(this.getParent())
				.setTitle("版本更新").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}
	
	public void notUpdate(){

		StringBuffer sb = new StringBuffer();
		sb.append("未获取到版本信息，请稍后重试");
		Dialog dialog = new AlertDialog.Builder(this.getParent())
				.setTitle("版本更新").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	public void doNewVersionUpdate(String upStr) {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(now_versionName + ";");
		sb.append("\n发现版本：");
		sb.append(newVerName + ";");
		// Notes are left out when they are null, empty or the literal text "null"; for example, a
		// version string ending in a comma gives "" here.
		if(upStr != null && !upStr.equals("") && !upStr.equals("null")){
			sb.append("\n更新内容：" +upStr+";");
		}
		sb.append("\n");
		sb.append("\n        是否更新。");
		Dialog dialog = new AlertDialog.Builder(this.getParent())
				.setTitle("版本更新").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
								// Dismisses the dialog first, then starts the download task, whose
								// result handler runs update().
								loadingAPK();
								
							}
						}).setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	public void getNewVersion(String url) {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			if (is != null) {
				try {
					File file = new File(apkPath, "Eticket.APK");
					fileOutputStream = new FileOutputStream(file);

					// Copies in 1 KB chunks, writing only the charb bytes each read returned,
					// until read gives -1 at the end of the stream.
					byte[] b = new byte[1024];
					int charb = -1;
					int count = 0;
					while ((charb = is.read(b)) != -1) {
						fileOutputStream.write(b, 0, charb);
						count += charb;
					}
					fileOutputStream.flush();
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} finally {
						is.close();
					}
				}
			}

		} catch (Exception e) {
			// A network or file error is only printed, so the task still finishes and update()
			// then runs on whatever file exists.
			e.printStackTrace();
		}
	}

	public void update() {
		try {
			File mFile = new File(apkPath + "/" + "Eticket.APK");
			// A missing, partial or foreign file fails this check and the install is skipped
			// silently; any exception below is swallowed the same way.
			if (!isSignedLikeThisApp(mFile)) {
				return;
			}
			Intent install = new Intent();
			// Opens the file with ACTION_VIEW and the package-archive MIME type, in a new task, so
			// the system installer handles it.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setAction(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(mFile),
					"application/vnd.android.package-archive");
			startActivity(install);
		} catch (Exception e) {
		}
	}

	private boolean isSignedLikeThisApp(File apk) throws PackageManager.NameNotFoundException {
		PackageManager pm = getPackageManager();
		// Parses the downloaded archive with its signatures; a null result means the file is not a
		// readable package.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
		// Arrays.equals compares the two signature arrays element by element in order, so they
		// must match in both count and order.
		return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
	}
	
	public ArrayList<String> APKS = null;
	/**
	 * Walks the directory tree recursively and adds each file whose name contains ".apk" past its
	 * first character to APKS. A path whose listing is null is skipped.
	 */
	public void getUpdateAPK(File path) {

		if (path == null)
			return;
		File[] files = path.listFiles();
		String apkSrc = "";

		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				getUpdateAPK(f);
			} else {
				if (f.getName().indexOf(".apk") > 0) {
					apkSrc = f.toString().trim();
					APKS.add(apkSrc);
				}
			}
		}
	}

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... param) {
		// Saved for doAfterBgTask, which runs later and must know which request finished; the null
		// return value is not used.
		asnycType = param[0];
		if(asnycType.equals(CHECK_VERSION)){
			versionStr = BackendControl.getVersionStr();
		}
		else if(asnycType.equals(LOADING_APK)){
			getNewVersion(apkUrl);
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if (asnycType.equals(CHECK_VERSION)) {
			if (versionStr != null && versionStr.length() > 0) {
				// The -1 limit keeps trailing empty fields; for example, "a,2.1,u," splits into
				// four parts with the last one "", so index 3 still exists.
				String[] version = versionStr.split(",", -1);
				newVerName = version[1];
				now_versionName = getNowVersionName();
				apkUrl = version[2];
				// Any difference triggers the offer, not only a higher version: "2.0" installed
				// against "1.9" from the server also counts.
				if(!now_versionName.equals(newVerName)){
					doNewVersionUpdate(version[3]);
				}
				else{
					notNewVersionUpdate();
				}
			}else
			{
				// A null or empty reply is treated as a failed check.
				notUpdate();
			}
		}else if (asnycType.equals(LOADING_APK)){
			update();
		}
	}
}
