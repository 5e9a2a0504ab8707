/*
 * Binds a mobile number to the account of a social-login member and then logs in with that number,
 * all inside AccountGroupActivity. The three background jobs share one AsyncTaskBg callback pair
 * and are told apart by a string tag. SEND_CODE requests a verification code, SAVE calls
 * bindMobile, and LOGIN calls userLogin. Replies are kept in fields between doAsBgTask and
 * doAfterBgTask. A successful SAVE starts LOGIN, and a successful LOGIN calls loginTo, which
 * routes on Constants.back_login_type. Leaving by the back button or the back key clears the
 * member and the group history and shows LoginActivity as the new root.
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
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.project.DetailsMainActivity;
import com.wellalio.service.TimerService;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.RegexUtil;
import com.wellalio.utils.Util;

public class BindPhoneActivity extends Activity implements AsyncTaskImp {

	private Button btn_back;
	private Button btn_reSendCode;
	private Button btn_Save;
	private EditText et_phoneNum;
	private EditText et_code;
	private EditText et_pass;
	/**
	 * Read from the WEIBOTYPE extra with default 0; only 1 and 2 have SAVE branches, so any other
	 * value makes Save run the task yet call nothing and show nothing.
	 */
	private int weiboType;

	private String phoneNumber = "";
	private String verificationCode = "";
	private String password = "";
	/**
	 * Static, so the last decor view handed to the group is kept across instances of this class.
	 */
	private static View view;

	/**
	 * The three tags are passed to execute and come back as param[0] in doAsBgTask.
	 */
	private final String SEND_CODE = "SEND_CODE";
	private final String SAVE = "SAVE";
	private final String LOGIN = "LOGIN";
	/**
	 * Set from param[0] in doAsBgTask and read by doAfterBgTask to choose which reply field to
	 * look at.
	 */
	private String asnycType = "";
	/**
	 * Raw reply from getCheckCode; "true" means the code was sent, and any other text is shown to
	 * the user as it is.
	 */
	private String code = "";
	private String save_flag = "false";
	/**
	 * Raw reply from bindMobile: "true", "false", or any other text, which is shown as it is.
	 */
	private String bindStr = "";
	private boolean flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_bindphone);
		initview();
		weiboType = getIntent().getIntExtra("WEIBOTYPE", 0);
	}

	private void initview() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_reSendCode = (Button) findViewById(R.id.btn_reSendCode);
		btn_Save = (Button) findViewById(R.id.btn_Save);
		btn_back.setOnClickListener(listener);
		btn_reSendCode.setOnClickListener(listener);
		btn_Save.setOnClickListener(listener);
		et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);// 新手机号码
		et_code = (EditText) findViewById(R.id.et_code);// 验证码
		et_pass = (EditText) findViewById(R.id.et_pass);// 密码
		et_phoneNum.setKeyListener(new DigitsKeyListener());
		et_code.setKeyListener(new DigitsKeyListener());
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Logs out locally and rebuilds the group with LoginActivity as its only view, started
			// under the id "MyAccountActivity"; onKeyDown repeats these steps.
			case R.id.btn_back:
				Constants.member = null;
				AccountGroupActivity.history.clear();
				Intent loaginIntent = new Intent(BindPhoneActivity.this,
						LoginActivity.class);
				view = AccountGroupActivity.group.getLocalActivityManager()
						.startActivity("MyAccountActivity", loaginIntent)
						.getDecorView();
				AccountGroupActivity.group.replaceView(view);
				break;
			case R.id.btn_reSendCode:
				if (checkDateCode()) {
					sendCode();
				}
				break;
			case R.id.btn_Save:
				if (checkDate()) {
					bindPhone();
				}
				break;
			}
		}
	};

	protected void sendCode() {
		// Passes getParent(), the hosting AccountGroupActivity, where the other screens pass this.
		new AsyncTaskBg(this, getParent(), "正在发送验证码请求", true, true)
				.execute(SEND_CODE);
	}

	/**
	 * Only the phone number is checked here: first that it is not empty, then
	 * RegexUtil.regexTelNum. It is stored trimmed in phoneNumber for doAsBgTask.
	 */
	private boolean checkDateCode() {
		boolean flag = false;
		phoneNumber = et_phoneNum.getText().toString().trim();
		if (phoneNumber.length() < 1) {
			Util.showToast(getApplicationContext(), "手机号不能为空！");
		} else if (!RegexUtil.regexTelNum(phoneNumber)) {
			Util.showToast(getApplicationContext(), "请正确输入手机号！");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Checks in order that the phone, code and password are not empty, then the password length
	 * through checkPass; the first failure shows a toast. The phone format is not rechecked here.
	 */
	public boolean checkDate() {
		boolean flag = false;
		phoneNumber = et_phoneNum.getText().toString().trim();
		verificationCode = et_code.getText().toString().trim();
		password = et_pass.getText().toString().trim();

		if (phoneNumber.length() < 1) {
			Util.showToast(getApplicationContext(), "手机号不可为空！");
		} else if (verificationCode.length() < 1) {
			Util.showToast(getApplicationContext(), "校验码不可为空！");
		} else if (verificationCode.length() < 1) {
			Util.showToast(getApplicationContext(), "校验码不可为空！");
		} else if (password.length() < 1) {
			Util.showToast(getApplicationContext(), "密码不可为空！");
		} else if (!checkPass(password)) {
			Util.showToast(getApplicationContext(),
					getString(R.string.register_pass_error));
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Bounds are inclusive: a 5-character password fails, 6 and 13 pass, and 14 fails.
	 */
	private boolean checkPass(String pass) {
		if (pass.length() < 6 || pass.length() > 13) {
			return false;
		}
		return true;
	}

	private void bindPhone() {
		new AsyncTaskBg(this, getParent(), "手机绑定中。。。", true, false).execute(SAVE);
	}

	private void LOGIN() {
		new AsyncTaskBg(this, getParent(), "登录中。。。", true, false).execute(LOGIN);
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... param) {
		// Every caller passes exactly one tag, so param[0] is always present.
		asnycType = param[0];
		if (asnycType.equals(SEND_CODE)) {// 发送验证码
			code = BackendControl.getCheckCode(phoneNumber, 3);
		} else if (asnycType.equals(SAVE)) {// 保存新手机号
			// The two branches make the same call with the same Constants.sine_uid and differ only
			// in the last argument, "X" or "T".
			if (weiboType == 1) {
				bindStr = BackendControl.bindMobile(Constants.sine_uid,
						phoneNumber, verificationCode, password, "X");
				if (bindStr != null && bindStr.equals("true")) {
					save_flag = "true";
				} else if (bindStr != null && bindStr.equals("false")) {
					save_flag = "false";
				}
			} else if (weiboType == 2) {
				bindStr = BackendControl.bindMobile(Constants.sine_uid,
						phoneNumber, verificationCode, password, "T");
				if (bindStr != null && bindStr.equals("true")) {
					save_flag = "true";
				} else if (bindStr != null && bindStr.equals("false")) {
					save_flag = "false";
				}
			}

		} else if (asnycType.equals(LOGIN)) {
			// Logs in with the phone and password just bound, together with the app's current
			// version name.
			flag = BackendControl.userLogin(phoneNumber, password,
					Util.getNowVersionName(this));
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if (asnycType.equals(SEND_CODE)) {// 发送验证码
			// code must be non-null here because equals is called on it.
			if (code.equals("true")) {
				Util.showToast(getApplicationContext(), "注意查收验证码！");
				// Blocks resending until a worker thread has slept TimerService.SECONDS seconds.
				// The button is then re-enabled through runOnUiThread, because views may only be
				// changed on the UI thread. If the sleep is interrupted, the button stays
				// disabled.
				btn_reSendCode.setClickable(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(TimerService.SECONDS * 1000);
							runOnUiThread(new Runnable() {
								public void run() {
									btn_reSendCode.setClickable(true);
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Util.showToast(getApplicationContext(), code);
			}
		} else if (asnycType.equals(SAVE)) {
			if (weiboType == 1) {
				if (bindStr != null && bindStr.equals("true")) {
					Util.showToast(this.getApplicationContext(), "绑定成功！");
					// Starts the third job, whose result comes back through doAfterBgTask with
					// asnycType set to LOGIN.
					LOGIN();
				} else if (bindStr != null && bindStr.equals("false")) {
					Util.showToast(this.getApplicationContext(), "绑定失败！");
				} else {
					Util.showToast(this.getApplicationContext(), bindStr);
				}
			} else if (weiboType == 2) {
				if (bindStr != null && bindStr.equals("true")) {
					Util.showToast(this.getApplicationContext(), "绑定成功！");
					LOGIN();
				} else if (bindStr != null && bindStr.equals("false")) {
					Util.showToast(this.getApplicationContext(), "绑定失败！");
				} else {
					Util.showToast(this.getApplicationContext(), bindStr);
				}
			}
		} else if (asnycType.equals(LOGIN)) {
			if (flag) {
				loginTo();
			} else {
				Util.showToast(getApplicationContext(),
						getString(R.string.login_fail_bind));
			}
		}
	}

	/**
	 * back_login_type 0 makes PersonalCenterActivity the only view in the group. 1 opens
	 * DetailsMainActivity for Constants.ProId. 2 and 3 send messages 5 and 4 to
	 * MainGroupActivity's handler, and any other value does nothing.
	 */
	public void loginTo() {
		Intent intent = new Intent();
		switch (Constants.back_login_type) {
		case 0:
			AccountGroupActivity.history.clear();
			// Storing the mobile matters because AccountGroupActivity.onResume shows the personal
			// center only when the member's mobile is not empty.
			Constants.member.setMobile(phoneNumber);
			Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
			intent.setClass(this, PersonalCenterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			view = AccountGroupActivity.group.getLocalActivityManager()
					.startActivity("BindPhoneActivity", intent).getDecorView();
			AccountGroupActivity.group.replaceView(view);
			break;
		case 1:
			intent.setClass(this, DetailsMainActivity.class);
			intent.putExtra("PROGRAM_ID", Constants.ProId);
			startActivity(intent);
			break;
		case 2:
			MainGroupActivity.mainGroupHandle.sendEmptyMessage(5);
			break;
		case 3:
			MainGroupActivity.mainGroupHandle.sendEmptyMessage(4);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean temp;
		// Returns true after rebuilding the login root, so the default back handling does not
		// finish this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Constants.member = null;
			AccountGroupActivity.history.clear();
			Intent loaginIntent = new Intent(this, LoginActivity.class);
			view = AccountGroupActivity.group.getLocalActivityManager()
					.startActivity("MyAccountActivity", loaginIntent)
					.getDecorView();
			AccountGroupActivity.group.replaceView(view);
			temp = true;
		} else {
			temp = super.onKeyDown(keyCode, event);
		}
		return temp;
	}

}
