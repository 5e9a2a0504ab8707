/*
 * Resets a forgotten password by SMS code inside the account group. The phone number is validated
 * and stored before a code request. The code and both password entries are validated before a
 * reset request. Both requests go through AsyncTaskBg with this activity as callback: asnycType
 * selects the backend call in doAsBgTask and the matching handling in doAfterBgTask, with results
 * carried in code and save_flag. TimerService's "timer" broadcasts drive the send button's
 * countdown, and a successful reset shows LoginActivity in the group.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellalio.R;
import com.wellalio.service.TimerService;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.RegexUtil;
import com.wellalio.utils.Util;

/**
 * 忘记密码页设置新密码
 *
 */
public class SetNewPwdActivity extends Activity implements AsyncTaskImp {
	private EditText et_forgetpwd_code; // 验证码
	private EditText et_forgetpwd_phoneNum; // 手机号
	private EditText et_forgetpwd_newpass; // 新密码
	private EditText et_forgetpwd_passsure; // 确认新密码
	private Button btn_back; // 返回按钮
	private Button btn_sendSMS; // 发送短信验证码按钮
	private Button btn_save; // 提交重置密码按钮

	private String newPass = ""; // 新密码
	private String surePass = ""; // 确认密码
	private String checkCode = ""; // 验证码
	/**
	 * Static, so it is shared by all instances and outlives recreation; only checkMobileInfo sets
	 * it, so the reset uses the number last checked for sending a code, not what the field shows
	 * at submit time.
	 */
	private static String mobile = ""; // 要重置密码的手机号

	private final String SEND_CODE = "SEND_CODE"; // 发送验证码
	private final String SAVE = "SAVE"; // 提交重置密码
	private String asnycType = ""; // 异步任务执行类型
	private String code = ""; // 发送验证码请求的返回结果
	private String save_flag = ""; // 用来判断服务器保存是否成功
	private Intent waitIntent=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_setnewpwd);
		initview();
		/** 注册广播 */
		regeistBrodCast();
	}

	@Override
	protected void onStart() {
		super.onStart();
		btn_back.setOnClickListener(listener);
		btn_sendSMS.setOnClickListener(listener);
		btn_save.setOnClickListener(listener);
	}

	private void initview() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_sendSMS = (Button) findViewById(R.id.btn_sendSMS);
		btn_save = (Button) findViewById(R.id.btn_save);
		et_forgetpwd_code = (EditText) findViewById(R.id.et_forgetpwd_code);
		et_forgetpwd_phoneNum = (EditText) findViewById(R.id.et_forgetpwd_phoneNum);
		et_forgetpwd_newpass = (EditText) findViewById(R.id.et_forgetpwd_newpass);
		et_forgetpwd_passsure = (EditText) findViewById(R.id.et_forgetpwd_passsure);

		et_forgetpwd_code.setKeyListener(new DigitsKeyListener());
		et_forgetpwd_phoneNum.setKeyListener(new DigitsKeyListener());
		// Both password fields are masked, while the code and phone fields take digits only.
		et_forgetpwd_newpass.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_forgetpwd_passsure.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:{
				// Back navigates within the hosting group rather than finishing this activity.
				AccountGroupActivity.group.back();	
				}break;
			case R.id.btn_sendSMS: {
				if (checkMobileInfo()) {
					sendCode();
				}
			}break;
			case R.id.btn_save: {
				if (checkInfo()) {
					submit();
				}
			}break;
			default:
				break;
			}
		}
	};

	/** 手机号验证 */
	private boolean checkMobileInfo() {
		boolean falg = false;
		// The trimmed number goes into the static mobile before validation, so it stays set even
		// when the check fails.
		mobile = et_forgetpwd_phoneNum.getText().toString().trim();
		if (mobile == null) {
			Util.showToast(getApplicationContext(),getString(R.string.enter_phoneNum) );
		} else if (!RegexUtil.regexTelNum(mobile)) {
			Util.showToast(getApplicationContext(), getString(R.string.enter_right_phoneNum));
		} else {
			falg = true;
		}
		return falg;
	}

	/** 发送验证码请求 */
	protected void sendCode() {
		new AsyncTaskBg(this, getParent(), getString(R.string.send_code), true, true).execute(new String[] { SEND_CODE });
	}

	/** 重置密码 */
	protected void submit() {
		new AsyncTaskBg(this, getParent(), getString(R.string.reset_password), true, true)
				.execute(new String[] { SAVE });
	}

	/** 重置密码输入数据验证 */
	private boolean checkInfo() {
		// Unlike the phone number, these inputs are not trimmed, so spaces count toward length and
		// equality; checks run in order and the first failure toasts.
		checkCode = et_forgetpwd_code.getText().toString();
		newPass = et_forgetpwd_newpass.getText().toString();
		surePass = et_forgetpwd_passsure.getText().toString();
		boolean flag = false;
		if (checkCode == null) {
			Util.showToast(getApplicationContext(), getString(R.string.enter_code));
		} else if (!checkCode(checkCode)) {
			Util.showToast(getApplicationContext(), getString(R.string.enter_right_code));
		} else if (newPass == null) {
			Util.showToast(getApplicationContext(), getString(R.string.enter_new_password));
		} else if (!checkPass(newPass)) {
			Util.showToast(getApplicationContext(), getString(R.string.register_pass_error));
		} else if (surePass == null) {
			Util.showToast(getApplicationContext(), getString(R.string.enter_submit_password));
		} else if (!checkPass(surePass)) {
			Util.showToast(getApplicationContext(), getString(R.string.register_pass_error));
		} else if (!newPass.equals(surePass)) {
			Util.showToast(getApplicationContext(), getString(R.string.password_not_same));
		} else {
			flag = true;
		}
		return flag;
	}

	/** 对校验码进行校验 是否6位数字 */
	private boolean checkCode(String code) {
		// Accepts exactly six ASCII digits: "123456" passes, "12345" and "12a456" fail.
		int count = 0;
		for (int i = 0; i < code.length(); i++) {
			if ((code.charAt(i) >= '0') && (code.charAt(i) <= '9')) {
				count++;
			}
		}
		boolean flag = false;
		if ((count == code.length()) && (code.length() == 6)) {
			flag = true;
		}
		return flag;
	}

	/***
	 * 对用户密码进行检测 密码必须为6到13位
	 **/
	private boolean checkPass(String pass) {
		// Only length is checked, 6 to 13 inclusive, with any characters allowed: "ab_12!" passes
		// here but would fail on the registration screen.
		boolean flag = false;
		if ((pass.length() >= 6) && (pass.length() <= 13)) {
			flag = true;
		}
		return flag;
	}

	// 屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For KEYCODE_BACK this returns false without calling super; other keys get the default
		// handling.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? false : super.onKeyDown(keyCode, event);
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... param) {
		asnycType = param[0];
		if (asnycType.equals(SEND_CODE)) {
			// Type 2 marks this as a password-reset code request; registration passes 1.
			code = BackendControl.getCheckCode(mobile, 2);
		} else if (asnycType.equals(SAVE)) {
			// Sends the static mobile together with the code and new password from checkInfo.
			save_flag = BackendControl.getPassByCheckCode(mobile, checkCode,newPass);
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if (asnycType.equals(SEND_CODE)) {
			// Only the exact reply "true" counts as success; any other reply shows a fixed failure
			// string, not the server's text.
			if (code.equals("true")) {
			Util.showToast(getApplicationContext(), getString(R.string.send_succ));
			    // The button stays disabled until a TimerService broadcast reports time 0.
			    btn_sendSMS.setClickable(false);
				BinderService();
			} else {
				Util.showToast(getApplicationContext(), getString(R.string.send_fail));				
			}
		} else if (asnycType.equals(SAVE)) {
			if (save_flag.equals("true")) {
				Util.showToast(getApplicationContext(), getString(R.string.reset_password_succ));
				// LoginActivity is started with CLEAR_TOP through the group's LocalActivityManager
				// under the id "ForgetPwdActivity", and its decor view replaces the group's
				// current view.
				Intent forgetPwdIntent = new Intent(this, LoginActivity.class);
				forgetPwdIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AccountGroupActivity.group.replaceView(AccountGroupActivity.group.getLocalActivityManager().startActivity("ForgetPwdActivity", forgetPwdIntent).getDecorView());
			} else {
				Util.showToast(getApplicationContext(), getString(R.string.reset_password_fail));
			}
		}
	}
	private BroadcastReceiver receiveCallInfo = new BroadcastReceiver() { 
		   public void onReceive(Context context, Intent intent) {
			   if (intent.getAction().equals("timer")) {
				   // A time extra above 0 shows the countdown and keeps the button disabled; 0 or
				   // a missing extra restores the label and re-enables it.
				   if(intent.getIntExtra("time", 0)>0){
	                btn_sendSMS.setText("发送验证码(等待:"+intent.getIntExtra("time", 0)+"秒)");
					btn_sendSMS.setClickable(false);
				   }
				   else
				   {
				   btn_sendSMS.setText("发送验证码");
					btn_sendSMS.setClickable(true);
				   }
			   }
		}
	 };
	 
	 public void regeistBrodCast() {
		   // Registered once per onCreate for the same "timer" action that onReceive checks.
		   IntentFilter filter = new IntentFilter("timer");  
		   registerReceiver(receiveCallInfo, filter);  
		}
	 
	 private void BinderService(){
		 // Starts TimerService and keeps its intent in waitIntent.
		 waitIntent= new Intent(this,TimerService.class);
		 startService(waitIntent);
	 }
}
