/*
 * Logs a user in with a phone number and password and, on success, hands a result back to the
 * screen that opened it. Input is trimmed and checked on the UI thread. An AsyncTaskBg job tagged
 * LOGIN then calls BackendControl.userLogin from doAsBgTask and stores the answer in flag.
 * doAfterBgTask either returns result 900 with a "LOAGINSTR" extra of "true" and closes, or shows
 * the failure message. The last phone number saved in the "loginInfo" preferences, if there is
 * one, is filled into the user name field.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Util;

/**
 * 游客登录界面
 * 
 */
public class GuestLoginActivity extends Activity implements AsyncTaskImp {

	private TextView btn_login;
	private TextView btn_cancle;
	private EditText et_login_userName;
	private EditText et_login_password;

	private String tempUserName = "";
	private String tempPwd = "";
	
	private final String LOGIN = "LOGIN";
	
	private String login_type = "";
	public static boolean ifLoagin = false;
	public static Handler handler;
	private boolean flag;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guest_login);

		initview();
	}

	private void initview() {
		btn_login = (TextView) findViewById(R.id.btn_login);
		et_login_userName = (EditText) findViewById(R.id.et_login_userName);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		btn_cancle = (TextView) findViewById(R.id.btn_cancle);
		// An empty saved value leaves the field blank; otherwise the stored number is prefilled so
		// the user only has to type the password.
		SharedPreferences sPreferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		String telNum = sPreferences.getString("telNum", "");
		if(!telNum.equals("")){
			et_login_userName.setText(telNum);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are attached in onStart, so they are set again each time the activity becomes
		// visible.
		btn_login.setOnClickListener(listener);
		btn_cancle.setOnClickListener(listener);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void login() {
		AsyncTaskBg task = new AsyncTaskBg(this, this,
				this.getString(R.string.login), true, false);
		task.execute(LOGIN);
	}

	public void goAuthoActivity() {

		Intent intent = new Intent(GuestLoginActivity.this,
				OAuthV2WebViewActivity.class);
		startActivity(intent);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_login:

				if (checkLogin()) {
					login();

				}
				break;
			case R.id.btn_cancle:
				onBackPressed();
				finish();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Returns true only if both trimmed fields are non-empty and the password passes checkPass.
	 * Each failure shows its own message and stops the checks there.
	 */
	private boolean checkLogin() {
		boolean flag = false;
		tempUserName = et_login_userName.getText().toString().trim();
		tempPwd = et_login_password.getText().toString().trim();
		if (tempUserName.length() < 1) {
			showToast(this.getString(R.string.enter_username));
		} else if (tempPwd.length() < 1) {
			showToast(this.getString(R.string.enter_password));
		} else {
			if (!checkPass(tempPwd)) {
				showToast(this.getString(R.string.password_is_wrong));
			} else {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 判断输入的密码是否符合规范
	 */
	private boolean checkPass(String pass) {
		boolean flag = false;
		// Accepted lengths are 6 to 13 inclusive: "abc12" (5 characters) and any 14-character
		// password fail, while "abc123" passes.
		if (pass.length() < 6 || pass.length() > 13) {
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}


	private void showToast(String inf) {
		Toast toast = Toast.makeText(getApplicationContext(), inf,
				Toast.LENGTH_SHORT);
		toast.show();
	}
	
	boolean login_flag = false;
	@Override
	public void doBeforeBgTask() {
		
	}

	@Override
	public Object doAsBgTask(String... params) {
		login_type = params[0];
		if(login_type.equals(LOGIN)){
			// The app's current version name is sent along with the credentials.
			flag = BackendControl.userLogin(tempUserName, tempPwd, Util.getNowVersionName(this));
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object o) {
		if(login_type.equals(LOGIN)){
			if(flag){
				Intent intent = new Intent();
				intent.putExtra("LOAGINSTR", "true");
				// Result code 900 with "LOAGINSTR" set to "true" is what GuestRegister checks in
				// onActivityResult.
				setResult(900, intent);
				finish();
			}else{
				showToast(this.getString(R.string.login_fail));
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			onBackPressed();
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
