/*
 * Registers a guest by phone number, verification code and nickname, driven by two user actions
 * that each run AsyncTaskBg jobs. Asking for a code first validates the number and runs a
 * CHECK_MOBILE job. Only if the number is free does it run SEND_CODE; a number already in use
 * instead offers to open GuestLoginActivity. Registering validates all three fields and runs a
 * SAVE job. doAsBgTask records the tag in asnycType and leaves each reply in a field (code,
 * isExist, save_flag), and doAfterBgTask reads that field to decide the next step.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.service.TimerService;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.RegexUtil;

import java.net.URLEncoder;

/**
 * 游客注册界面
 * 
 */
public class GuestRegister extends Activity implements AsyncTaskImp {

	private Button btn_back;
	private Button btn_send_verification_code;
	private Button btn_register;
	private EditText et_register_phoneNumber;
	private EditText et_verification_code;
	private EditText et_register_nickName;

	private String phoneNumber = "";
	private String verificationCode = "";
	private String nickName = "";

	private final String SEND_CODE = "SEND_CODE";
	private final String CHECK_MOBILE = "CHECK_MOBILE";
	private final String SAVE = "SAVE";

	private String asnycType = "";
	private String code = "";

	private boolean save_flag = false;
	private boolean isExist = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_guest);
		initview();

	}

	@Override
	protected void onStart() {
		super.onStart();
		btn_back.setOnClickListener(listener);
		btn_send_verification_code.setOnClickListener(listener);
		btn_register.setOnClickListener(listener);
	}

	private void initview() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_send_verification_code = (Button) findViewById(R.id.btn_send_verification_code);
		btn_register = (Button) findViewById(R.id.btn_register);
		et_register_phoneNumber = (EditText) findViewById(R.id.et_register_phoneNumber);
		et_verification_code = (EditText) findViewById(R.id.et_verification_code);
		et_register_nickName = (EditText) findViewById(R.id.et_register_nickName);
		// The default DigitsKeyListener accepts only the digits 0 to 9, with no sign or decimal
		// point, for both the phone number and the code.
		et_register_phoneNumber.setKeyListener(new DigitsKeyListener());
		et_verification_code.setKeyListener(new DigitsKeyListener());

	}

	protected void sendCode() {
		AsyncTaskBg task = new AsyncTaskBg(this, this, "正在发送验证码请求!", true,
				true);
		task.execute(SEND_CODE);
	}

	protected void checkMobile() {
		AsyncTaskBg task = new AsyncTaskBg(this, this, "验证手机号是否可用!", true,
				true);
		task.execute(CHECK_MOBILE);
	}

	protected void submit() {
		AsyncTaskBg task = new AsyncTaskBg(this, this, "正在提交数据!", true, true);
		task.execute(SAVE);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				finish();
				break;
			case R.id.btn_send_verification_code:
				// The code request never goes straight to SEND_CODE. checkMobile runs first, and
				// doAfterBgTask starts sendCode only when the number is not yet registered.
				if (checkDateCode()) {
					checkMobile();
				}
				break;
			case R.id.btn_register:
				if (checkInfo()) {
					submit();
				}
				break;
			}

		}
	};

	/**
	 * Checks only the phone number, storing the trimmed value in phoneNumber for the CHECK_MOBILE
	 * and SEND_CODE jobs that follow.
	 */
	private boolean checkDateCode() {
		boolean flag = false;
		phoneNumber = et_register_phoneNumber.getText().toString().trim();

		if (phoneNumber.length() < 1) {
			showToast("手机号不能为空");

		} else {
			if (!RegexUtil.regexTelNum(phoneNumber)) {
				showToast("请正确输入手机号");
			} else {
				flag = true;
			}

		}
		return flag;
	}

	/**
	 * Re-reads all three fields so the SAVE job uses what is on screen now. Checks run in this
	 * order: phone present, phone format, code present, code format, nickname. The first failure
	 * shows its message.
	 */
	private boolean checkInfo() {
		phoneNumber = et_register_phoneNumber.getText().toString().trim();
		verificationCode = et_verification_code.getText().toString().trim();

		nickName = et_register_nickName.getText().toString().trim();

		boolean flag = false;
		if (phoneNumber.equals("")) {

			showToast("请输入手机号");

		} else {
			if (!RegexUtil.regexTelNum(phoneNumber)) {

				showToast("请正确填写手机号");

			} else {

				if (verificationCode.equals("")) {

					showToast("输入校验码");

				} else {
					if (!checkCode(verificationCode)) {

						showToast("校验码应为六位数字");
					} else {
						if (nickName.equals("")) {

							showToast("输入昵称");

						} else {
							flag = true;
						}
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Counts the digit characters and passes only when every character is a digit and there are
	 * exactly six. For example, "123456" passes, "12a456" gives count1 = 5 and fails, and
	 * "1234567" fails on length.
	 */
	private boolean checkCode(String code) {
		boolean flag = false;
		int index = 0;
		int count1 = 0;
		while (index < code.length()) {
			if (code.charAt(index) >= '0' && code.charAt(index) <= '9') {
				count1++;
			}
			index++;
		}
		if (count1 == code.length() && code.length() == 6) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Builds the request string "touristRegister&Mobile=...&Name=...&CheckCode=...&UserType=1".
	 */
	private String getRegistInfo() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("touristRegister");
		buffer.append("&" + "Mobile=" + phoneNumber);
		// Only the nickname is URL-encoded, since it is free text. A nickname of "a b&c" goes out
		// as "a+b%26c", so it cannot break the &-separated fields.
		buffer.append("&" + "Name=" + URLEncoder.encode(nickName));
		buffer.append("&" + "CheckCode=" + verificationCode);
		buffer.append("&UserType=1");
		return new String(buffer);
	}

	private void showToast(String inf) {
		Toast toast = Toast.makeText(getApplicationContext(), inf,
				Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... params) {
		asnycType = params[0];
		if (asnycType.equals(SEND_CODE)) {
			code = BackendControl.getCheckCode(phoneNumber, 1);
		} else if (asnycType.equals(SAVE)) {
			save_flag = BackendControl.guestRegister(getRegistInfo());
		} else if (asnycType.equals(CHECK_MOBILE)) {
			isExist = BackendControl.userCheck(phoneNumber);
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object o) {
		if (asnycType.equals(SEND_CODE)) {
			// A reply of exactly "true" means the code was sent; any other reply is treated as an
			// error message.
			if (code.equals("true")) {
				btn_send_verification_code.setClickable(false);
				showToast("注意查收验证码");
				// The button stays unclickable for TimerService.SECONDS seconds. The sleep runs on
				// a separate thread, and re-enabling goes through runOnUiThread because views must
				// be touched on the UI thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(TimerService.SECONDS * 1000);
							runOnUiThread(new Runnable() {
								public void run() {
									btn_send_verification_code.setClickable(true);
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				// A reply containing the phone-exists text leads to the same login offer as a
				// positive CHECK_MOBILE result; any other text is shown as a toast.
				if (code.contains("手机号已存在")) {
					dialogLogin();
				} else {
					showToast(code);
				}
			}
		} else if (asnycType.equals(SAVE)) {
			if (save_flag) {
				showToast("注册成功！");
				Intent intent=new Intent();
				intent.putExtra("value", nickName);
				// Result code 700, with the nickname under "value", goes back to the screen that
				// opened this one.
				setResult(700, intent);
				
				finish();
			} else {
				showToast("注册失败！");
			}

		} else if (asnycType.equals(CHECK_MOBILE)) {
			if (isExist) {
				dialogLogin();
			} else {
				sendCode();
			}
		}
	}

	protected void dialogLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage("该用户已存在，是否登陆？");
		builder.setTitle("登录提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent = new Intent(GuestRegister.this,
							GuestLoginActivity.class);
					// Request code 900 is checked in onActivityResult, together with the
					// "LOAGINSTR" extra that GuestLoginActivity sets on success.
					startActivityForResult(intent, 900);
					dialog.dismiss();
				} catch (Exception e) {

				}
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
	 * Closes this screen as well when the login screen reports "true". If no result Intent comes
	 * back, data is null and the empty catch ends the method quietly.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == 900) {
				String loginStr = data.getStringExtra("LOAGINSTR");
				if (loginStr != null && loginStr.length() > 0) {
					if (loginStr.equals("true")) {

						showToast("登陆成功！");
						onBackPressed();
						finish();

					} else {
						showToast("登陆失败！");
					}
				}
			}

		} catch (Exception ex) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key closes the screen while the method still returns false; other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			onBackPressed();
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
