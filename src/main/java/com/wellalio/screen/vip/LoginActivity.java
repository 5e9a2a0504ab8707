/*
 * Runs the login screen inside the account activity group and offers three ways in: phone number
 * with password, Tencent Weibo through an OAuth web view, and Sina Weibo through an authorization
 * dialog. Each way ends by running AsyncTaskBg with a type tag. AsyncTaskBg calls doAsBgTask with
 * that tag and then doAfterBgTask, which reads login_type to know which result field to check. A
 * password success goes to loginTo, which saves the phone number and routes by
 * Constants.back_login_type. A Weibo success posts to the static handler, which swaps in the
 * personal center or the phone-binding screen.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.project.DetailsMainActivity;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;
import com.mobile.tencent.weibo.datastore.AuthoSharePreference;
import com.mobile.tencent.weibo.sdk.proxy.QQWeiboProxy;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends Activity implements AsyncTaskImp {

	private TextView btn_login, btn_register;
	private Button btn_forgetPwd;
	private ImageView iv_qqLogin, iv_sinaLogin;
	private EditText et_login_userName, et_login_password;
	/**
	 * Public and static, so any code can post messages 0, 1 or 2 to it; it is null before onCreate
	 * and again after onDestroy.
	 */
	public static Handler handler;
	private Context mContext;
	/**
	 * Decor view of the activity most recently started through the group's LocalActivityManager;
	 * the handler, the click listener and loginTo all reuse it.
	 */
	private static View view;
	public static boolean ifLoagin = false;
	/**
	 * Filled by checkLogin and read later by doAsBgTask and loginTo, so checkLogin must run before
	 * login().
	 */
	private String tempUserName = "";
	private String tempPwd = "";
	/**
	 * Result of the password login, written on the background thread and read in doAfterBgTask.
	 */
	private boolean flag;

	/**
	 * Tags passed to AsyncTaskBg.execute; each comes back as args[0] in doAsBgTask.
	 */
	private final String LOGIN = "LOGIN"; // 正常登陆
	private final String LOGIN_T = "LOGIN_T"; // 腾讯微博登陆
	private final String LOGIN_X = "LOGIN_X"; // 新浪微博登陆
	/**
	 * Tag of the latest background run, kept so doAfterBgTask takes the same branch that
	 * doAsBgTask did.
	 */
	private String login_type = "";
	private int loginType = 0;

	/**
	 * 腾讯微博部分
	 */
	private QQWeiboProxy mQqWeiboProxy;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initview();
		mContext = this;
		handler = new Handler() {

			public void handleMessage(Message msg) {
				Intent BindPhoneActivityIntent = new Intent();
				// The target is chosen before the switch. An existing member (id greater than 0)
				// goes to the personal center; anyone else goes to phone binding. Case 1 ignores
				// this intent.
				if (Constants.member != null && Constants.member.getMember_id() > 0) {
					BindPhoneActivityIntent.setClass(LoginActivity.this, PersonalCenterActivity.class);
				} else {
					BindPhoneActivityIntent.setClass(LoginActivity.this, BindPhoneActivity.class);
				}

				switch (msg.what) {
				// Message 0 comes from a successful Sina login, so weiboType becomes 1; message 2
				// comes from Tencent, so weiboType becomes 2.
				case 0:
					BindPhoneActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					BindPhoneActivityIntent.putExtra("WEIBOTYPE", 1);
					Constants.weiboType = 1;
					// The activity is started inside the group and its decor view replaces the
					// group's content, so it shows within the group rather than through
					// startActivity.
					view = AccountGroupActivity.group.getLocalActivityManager().startActivity("BindPhoneActivity", BindPhoneActivityIntent).getDecorView();
					AccountGroupActivity.group.replaceView(view);
					break;
				case 1:
					login_T();
					break;
				case 2:
					BindPhoneActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					BindPhoneActivityIntent.putExtra("WEIBOTYPE", 2);
					Constants.weiboType = 2;
					view = AccountGroupActivity.group.getLocalActivityManager().startActivity("BindPhoneActivity", BindPhoneActivityIntent).getDecorView();
					AccountGroupActivity.group.replaceView(view);
					break;
				}
			}
		};
	}

	private void initview() {
		btn_register = (TextView) findViewById(R.id.btn_register);
		btn_forgetPwd = (Button) findViewById(R.id.btn_forgetPwd);
		btn_login = (TextView) findViewById(R.id.btn_login);
		iv_qqLogin = (ImageView) findViewById(R.id.iv_qqLogin);
		iv_sinaLogin = (ImageView) findViewById(R.id.iv_sinaLogin);

		et_login_userName = (EditText) findViewById(R.id.et_login_userName);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		// Masks the typed password.
		et_login_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// 取得SharedPreferences实例
		SharedPreferences sharedPreferences = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
		// Prefills the last phone number saved by loginTo; the empty default means none was
		// stored.
		String telNum = sharedPreferences.getString("telNum", "");
		if (!telNum.equals("")) {
			et_login_userName.setText(telNum);
		}
	}

	/**
	 * 初始化数据变量
	 */
	public void initData() {
		if ("YOUR_QQ_WEIBO_CLIENT_ID".length() == 0) {
			Util.showToast(getApplicationContext(), "请先替换QQWeiboProxy中的三个参数赋值！！！");
		} else {
			// 读取授权信息
			String token = AuthoSharePreference.getToken(this);
			// The proxy is a shared singleton. When a saved token exists, its openid and open key
			// are restored too, so the LOGIN_T background call can query user info without a new
			// authorization.
			mQqWeiboProxy = QQWeiboProxy.getInstance();
			// 已保存过授权信息
			if (!token.equals("")) {
				// 读取其余两个参数
				String openID = AuthoSharePreference.getOpenID(this);
				String openKey = AuthoSharePreference.getOpenKey(this);
				mQqWeiboProxy.setAccesToakenString(token);
				mQqWeiboProxy.setOpenid(openID);
				mQqWeiboProxy.setOpenKey(openKey);
			}
		}
	}

	/**
	 * Click listeners are attached on every start, always to the same listener instance.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		btn_register.setOnClickListener(listener);
		btn_forgetPwd.setOnClickListener(listener);
		btn_login.setOnClickListener(listener);
		iv_qqLogin.setOnClickListener(listener);
		iv_sinaLogin.setOnClickListener(listener);
	}

	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				// checkLogin also copies the trimmed inputs into tempUserName and tempPwd, which
				// login's background task reads.
				if (checkLogin()) {
					login();
				}
				break;
			case R.id.btn_forgetPwd:
				Intent forgetPwdIntent = new Intent(LoginActivity.this, SetNewPwdActivity.class);
				forgetPwdIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				view = AccountGroupActivity.group.getLocalActivityManager().startActivity("ForgetPwdActivity", forgetPwdIntent).getDecorView();
				AccountGroupActivity.group.replaceView(view);
				break;
			case R.id.btn_register:
				Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
				registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				registerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view = AccountGroupActivity.group.getLocalActivityManager().startActivity("RegisterActivity", registerIntent).getDecorView();
				AccountGroupActivity.group.replaceView(view);
				break;
			case R.id.iv_sinaLogin:
				Weibo weibo = Weibo.getInstance();
				weibo.setupConsumerConfig("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
				// Oauth2.0
				weibo.setRedirectUrl("http://www.sina.com"); // 此处回调页内容应该替换为与appkey对应的应用回调页
				// The dialog is hosted by the parent group activity; its result arrives in
				// AuthDialogListener.
				weibo.authorize(getParent(), new AuthDialogListener());
				break;

			case R.id.iv_qqLogin:
				// 初始化一下
				initData();
				goAuthoActivity();
				break;
			}
		}
	};

	/**
	 * Success flag for the two Weibo paths, reset to false at the start of each background run.
	 */
	boolean login_flag = false;

	/**
	 * 登录
	 */
	protected void login() {
		// Runs the phone/password login in the background; results return through doAsBgTask and
		// doAfterBgTask.
		new AsyncTaskBg(LoginActivity.this, getParent(), getString(R.string.login), true, false).execute(LOGIN);
	}

	/**
	 * 腾讯微博登录
	 */
	private void login_T() {
		new AsyncTaskBg(LoginActivity.this, getParent(), getString(R.string.login), true, false).execute(LOGIN_T);
	}

	/**
	 * 新浪微博登录
	 */
	private void login_X() {
		new AsyncTaskBg(LoginActivity.this, getParent(), getString(R.string.login), true, false).execute(LOGIN_X);
	}

	public void goAuthoActivity() {
		Intent intent = new Intent(this, OAuthV2WebViewActivity.class);
		startActivity(intent);
	}

	/**
	 * 验证手机号，及密码的合法性
	 */
	private boolean checkLogin() {
		// Checks in order and reports only the first failure. Example: user "138", password "abc"
		// passes the two empty checks, then fails the 6–20 length rule and shows
		// password_is_wrong.
		boolean flag = false;
		tempUserName = et_login_userName.getText().toString().trim();
		tempPwd = et_login_password.getText().toString().trim();
		if (tempUserName.length() < 1) {
			Util.showToast(getApplicationContext(), getString(R.string.enter_username));
		} else if (tempPwd.length() < 1) {
			Util.showToast(getApplicationContext(), getString(R.string.enter_password));
		} else if (!checkPass(tempPwd)) {
			Util.showToast(getApplicationContext(), getString(R.string.password_is_wrong));
		} else {
			flag = true;
		}
		return flag;
	}

	/*
	 * 检查密码的合法性
	 */
	private boolean checkPass(String pass) {
		boolean flag=true;
		// Accepts 6 to 20 characters inclusive: length 6 passes, length 21 fails.
		if (pass.length() < 6 || pass.length() > 20){
			flag=false;
		}
		return flag;
	}

	@Override
	public Object doAsBgTask(String... args) {
		// Runs off the UI thread and always returns null; outcomes are passed only through flag
		// and login_flag.
		login_type = args[0];
		login_flag = false;
		if (login_type.equals(LOGIN)) {
			flag = BackendControl.userLogin(tempUserName, tempPwd, Util.getNowVersionName(this));
		} else if (login_type.equals(LOGIN_T)) {
			// 获取个人信息
			try {
				String nickname = "";
				String account = "";
				String jString = mQqWeiboProxy.getUserInfo();
				// If getUserInfo returns null, nickname and account stay empty and registration is
				// still tried with empty strings. The "name" field is also stored as
				// Constants.sine_uid.
				if (jString != null) {
					JSONObject object = new JSONObject(jString);
					JSONObject data = object.getJSONObject("data");
					nickname = data.getString("nick");
					account = data.getString("name");
					Constants.sine_uid = account;
				}
				if (BackendControl.sineMemberRegeist(nickname, account, "T", Util.getNowVersionName(this))) {
					login_flag = true;
				}

			} catch (JSONException e) {
				// A parse failure leaves login_flag false, so doAfterBgTask shows login_fail.
				e.printStackTrace();
			}
		} else if (login_type.equals(LOGIN_X)) {
			try {
				// Uses the uid stored by AuthDialogListener.onComplete: showUser supplies the
				// nickname and the uid is the account, registered with source "X" (Tencent uses
				// "T"). Any caught exception leaves login_flag false.
				if (BackendControl.sineMemberRegeist(BackendControl.showUser(getParent(), Constants.sine_uid), Constants.sine_uid, "X", Util.getNowVersionName(this))) {
					login_flag = true;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (WeiboException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// The result argument is unused; the branch follows the stored tag.
		if (login_type.equals(LOGIN)) {
			if (flag) {
				loginTo();
			} else {
				Util.showToast(getApplicationContext(), getString(R.string.login_fail));
			}
		} else if (login_type.equals(LOGIN_T)) {
			if (login_flag) {
				// Tencent success posts message 2 and Sina success posts message 0, which decides
				// the weiboType set in the handler.
				handler.sendEmptyMessage(2);
			} else {
				Util.showToast(getApplicationContext(), getString(R.string.login_fail));
			}
		} else if (login_type.equals(LOGIN_X)) {
			if (login_flag) {
				handler.sendEmptyMessage(0);
			} else {
				Util.showToast(getApplicationContext(), getString(R.string.login_fail));
			}
		}
	}

	@Override
	public void doBeforeBgTask() {
	}

	/**
	 * Every handled branch clears the group history, saves the phone number as telNum, removes any
	 * stored passWord, clears the password field and hides the keyboard. Any back_login_type other
	 * than 0–3 does nothing, not even saving.
	 */
	public void loginTo() {
		Intent intent = new Intent();
		// 取得SharedPreferences实例
		SharedPreferences sharedPreferences = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
		// 取得Editor实例
		Editor editor = sharedPreferences.edit();
		switch (Constants.back_login_type) {
		case 0:// 个人中心
			AccountGroupActivity.history.clear();
			// 登录成功之后要进入个人中心
			intent.setClass(LoginActivity.this, PersonalCenterActivity.class);
			// In case 0 the view is swapped before the preferences are written.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			view = AccountGroupActivity.group.getLocalActivityManager().startActivity("PersonalCenterActivity", intent).getDecorView();
			AccountGroupActivity.group.replaceView(view);
			editor.putString("telNum", tempUserName);
			editor.remove("passWord");
			editor.commit();
			et_login_password.setText("");
			// 输入完成自动关闭软键盘
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus returns null when nothing has focus; the empty catch absorbs the
				// resulting exception so the branch still finishes.
				imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {

			}
			break;
		case 1:// 项目详情
			AccountGroupActivity.history.clear();
			editor.putString("telNum", tempUserName);
			editor.remove("passWord");
			editor.commit();
			et_login_password.setText("");
			// 输入完成自动关闭软键盘
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {

			}
			intent.setClass(LoginActivity.this, DetailsMainActivity.class);
			// The project screen opens as a normal activity and receives Constants.ProId as
			// PROGRAM_ID.
			intent.putExtra("PROGRAM_ID", Constants.ProId);
			startActivity(intent);
			break;
		case 2:
			AccountGroupActivity.history.clear();
			editor.putString("telNum", tempUserName);
			editor.remove("passWord");
			editor.commit();
			et_login_password.setText("");
			// 输入完成自动关闭软键盘
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {

			}
			// Cases 2 and 3 differ only in the message posted to MainGroupActivity (5 or 4).
			MainGroupActivity.mainGroupHandle.sendEmptyMessage(5);
			break;
		case 3:
			AccountGroupActivity.history.clear();
			editor.putString("telNum", tempUserName);
			editor.remove("passWord");
			editor.commit();
			et_login_password.setText("");
			// 输入完成自动关闭软键盘
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {

			}
			MainGroupActivity.mainGroupHandle.sendEmptyMessage(4);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops queued messages and clears the static reference so no message runs against this
		// destroyed activity.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and passed to MainGroupActivity's handler as message 1, instead of
		// finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回按钮
			MainGroupActivity.mainGroupHandle.sendEmptyMessage(1);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 新浪微博登录的监听接口
	 */
	class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// Builds the Sina access token from the dialog values, sets its expiry and stores uid
			// in Constants.sine_uid before login_X starts, because the LOGIN_X background run
			// reads it.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String uid = values.getString("uid");
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("source", Weibo.getAppKey());
			bundle.add("access_token", token);
			bundle.add("uid", uid);
			AccessToken accessToken = new AccessToken(token, "YOUR_SINA_APP_SECRET");
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
			Constants.sine_uid = uid;
			login_X();
		}

		@Override
		public void onError(DialogError e) {
			// Authorization errors, cancels and exceptions only show a toast; no background login
			// is started.
			Toast.makeText(getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}
}
