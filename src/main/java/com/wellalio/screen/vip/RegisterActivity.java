/*
 * Runs the phone registration screen shown inside AccountGroupActivity's group. Input is read into
 * string fields and validated, then sent to the backend through AsyncTaskBg, which calls
 * doAsBgTask and then doAfterBgTask on this activity. The asnycType field records which request
 * ran, so the after-callback branches on the same type. Results travel between the two callbacks
 * in code, save_flag and isExist. A successful code request starts TimerService, whose "timer"
 * broadcasts drive the send-code button's countdown, and a successful registration replaces the
 * group's view with LoginActivity.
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
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.service.TimerService;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.RegexUtil;
import com.wellalio.utils.Util;

import java.net.URLEncoder;

/**
 * 注册
 * 
 */
public class RegisterActivity extends Activity implements AsyncTaskImp {
	private Button btn_back;
	private Button btn_send_verification_code;
	private Button btn_register;

	private EditText et_register_phoneNumber;
	private EditText et_verification_code;
	private EditText et_register_nickName;
	private EditText et_register_password;

	/**
	 * checkDateCode and checkInfo fill these before a task starts, and doAsBgTask reads them, so
	 * validation must run before each request.
	 */
	private String phoneNumber = "";// 手机号
	private String verificationCode = "";// 验证码
	private String nickName = "";// 昵称
	private String password = "";// 注册密码

	/**
	 * These keys are the single parameter given to AsyncTaskBg.execute and are compared in both
	 * callbacks to pick the request and its result handling.
	 */
	private final String SEND_CODE = "SEND_CODE";// 发送校验码请求类型
	private final String CHECK_MOBILE = "CHECK_MOBILE";// 验证手机号是否已经被注册
	private final String SAVE = "SAVE";// 注册信息提交类型
	/**
	 * Set from param[0] in doAsBgTask and read in doAfterBgTask; it is one shared field, so it
	 * always reflects the most recent task.
	 */
	private String asnycType = "";// 异步任务执行类型
	private String code = "";// 发送校验码请求的返回结果
	private String save_flag = "";// 用来判断服务器保存是否成功
	private Intent intent = null;
	private boolean isExist = false;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initview();
		// The receiver is registered once per onCreate; from then on TimerService broadcasts
		// update the send-code button.
		regeistBrodCast();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listeners are reattached on each onStart, replacing the previous ones on the same
		// buttons.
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
		et_register_password = (EditText) findViewById(R.id.et_register_password);

		// The password field is masked, and the phone and code fields accept digits only through
		// DigitsKeyListener.
		et_register_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_register_phoneNumber.setKeyListener(new DigitsKeyListener());
		et_verification_code.setKeyListener(new DigitsKeyListener());
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:{
				// Back navigates within the hosting group instead of finishing this activity.
				AccountGroupActivity.group.back();
			}break;
			case R.id.btn_send_verification_code: {
				if(checkDateCode()){
					sendCode();
				}
			}break;
			case R.id.btn_register: {
				if (checkInfo()) {
					submit();
				}
			}break;
			default:
				break;
			}
		}
	};

	/** 发送校验码请求 */
	protected void sendCode() {
		// The SEND_CODE key makes doAsBgTask request a code for phoneNumber, which checkDateCode
		// has just stored.
		new AsyncTaskBg(this, getParent(), "正在发送验证码请求!", true, true)
				.execute(new String[] { SEND_CODE });

	}

	/***提交数据*/
	protected void submit() {
		new AsyncTaskBg(this, getParent(), "正在提交数据!", true, true)
		.execute(new String[] { SAVE });
	}

	/** 发送校验码前对手机号进行验证 */
	private boolean checkDateCode() {

		// Returns true only for a non-empty trimmed number that RegexUtil.regexTelNum accepts;
		// each failure shows its own toast.
		boolean falg=false;
		phoneNumber = et_register_phoneNumber.getText().toString().trim();
		if (phoneNumber.length()<1){
			Util.showToast(getApplicationContext(), "手机号不能为空");
		}else if (!RegexUtil.regexTelNum(phoneNumber)) {
			Util.showToast(getApplicationContext(), "请正确输入手机号");
		}else{
			falg=true;
		}
		return falg;
	}


	/** 注册输入数据验证 */
	private boolean checkInfo(){
		// All four fields are re-read here, so registration sends the current input even if the
		// number changed after the code was sent; checks run in order and the first failure toasts
		// and returns false.
		phoneNumber =et_register_phoneNumber.getText().toString().trim();
		verificationCode = et_verification_code.getText().toString().trim();
		nickName = et_register_nickName.getText().toString().trim();
		 password = et_register_password.getText().toString().trim();
		 boolean flag =false;
		if(phoneNumber.equals("")){
			Util.showToast(getApplicationContext(), "请输入手机号");
		}else if(!RegexUtil.regexTelNum(phoneNumber)){
			Util.showToast(getApplicationContext(), "请正确填写手机号");
		}else if(verificationCode.equals("")){
			Util.showToast(getApplicationContext(), "输入校验码");
		}else if(!checkCode(verificationCode)){
			Util.showToast(getApplicationContext(), "请正确输入校验码");
		}else if(nickName.equals("")){
			Util.showToast(getApplicationContext(), "输入昵称");
		}else if(password.equals("")){
			Util.showToast(getApplicationContext(), "输入密码");
		}else if(!checkPass(password)){
			//系统提示
			Util.showToast(getApplicationContext(), getString(R.string.register_pass_error));
		}else{
			flag =true;
		}
		return flag;
	}

	
	/** 对校验码进行校验 是否6位数字 */
	private boolean checkCode(String code) {
		// Counts ASCII digits: "123456" passes, "12a456" gives count 5 against length 6 and fails,
		// and "" matches its count but fails the length-6 test.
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

	/***对用户密码进行检测
	 *密码必须为6到13位 字母或数字
	 **/
	private boolean checkPass(String pass){
		boolean flag=false;
		// Counts ASCII letters and digits: "abc12" fails on length 5, "abc_123" counts 6 of 7
		// because of '_' and fails, and a 14-character entry fails.
		int count = 0;
		for (int i = 0; i < pass.length(); i++) {
			if (((pass.charAt(i) >= '0') && (pass.charAt(i) <= '9')) ||
					((pass.charAt(i) >= 'a') && (pass.charAt(i) <= 'z'))||
					((pass.charAt(i) >= 'A') && (pass.charAt(i) <= 'Z'))) {
				count++;
			}
		}
		if ((count == pass.length()) && (pass.length() >= 6)&&(pass.length() <= 13)) {
			flag = true;
		}
		return flag;
	}
	
	/**拼装用户输入的用户信息*/
	private String getRegistInfo(){
		// Builds a query-style string that starts with "register" and has UserType fixed to 1;
		// checkInfo has already limited phone, code and password to digits or letters, so only the
		// nickname goes through URLEncoder.
		StringBuffer buffer=new StringBuffer();
		buffer.append("register");
		buffer.append("&Mobile="+phoneNumber);
		buffer.append("&CheckCode="+verificationCode);
		buffer.append("&NickName="+URLEncoder.encode(nickName));
		buffer.append("&Password="+password);
		buffer.append("&UserType=1");
		
		return new String(buffer);
	}

	private void showToast(String inf) {
		Toast.makeText(getApplicationContext(), inf, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... param) {
		// Returns null; the results reach doAfterBgTask through fields, not through the return
		// value.
		asnycType = param[0];
		if (asnycType.equals(SEND_CODE)) {
			// The second argument is 1 here, while the password-reset screen passes 2 for its code
			// request.
			code = BackendControl.getCheckCode(phoneNumber,
					1);
		} else if (asnycType.equals(SAVE)) {
			save_flag = BackendControl.userRegister(getRegistInfo());
		}
		else if (asnycType.equals(CHECK_MOBILE)){
			isExist = BackendControl.userCheck(phoneNumber);
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if (asnycType.equals(SEND_CODE)) {
			// Only the exact reply "true" counts as success; any other non-empty reply is shown as
			// the message, and an empty one gets a generic failure toast.
			if (code.equals("true")) {	
				BinderService();
			    // Disabled at once; TimerService broadcasts keep it disabled while the time is
			    // above 0 and re-enable it at 0.
			    btn_send_verification_code.setClickable(false);
				showToast("注意查收验证码");
			} else {
				if (!code.equals("")) {
					showToast(code);
				} else
					showToast("验证码获取失败！");
			}
		} else if (asnycType.equals(SAVE)) {
		
			if(save_flag.equals("true")){
			 showToast("注册成功！");
			 // Clears AccountGroupActivity.history, then starts LoginActivity with CLEAR_TOP
			 // through the group's LocalActivityManager under the id "MyAccountActivity" and puts
			 // its decor view in place of the current view.
			 AccountGroupActivity.history.clear();
			 Intent myAccountIntent= new Intent(this,LoginActivity.class);
			 myAccountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 View view=AccountGroupActivity.group.getLocalActivityManager().startActivity("MyAccountActivity", myAccountIntent).getDecorView();
			 AccountGroupActivity.group.replaceView(view);
			}
			else if(save_flag.contains("Exist Mobile"))
			showToast("该手机号已被注册！");
            else {
            	if(!save_flag.equals("")){
            		showToast(save_flag);
            	}
            	else
            		showToast("注册失败！");
			}
		}
		else if (asnycType.equals(CHECK_MOBILE)) {
			// When the number is not registered yet, this chains straight into a SEND_CODE
			// request.
			if(isExist){
				showToast("该手机号已被注册！");
			}
			else{
				sendCode();
			}
		}
	}

	//屏蔽返回键
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// For KEYCODE_BACK this returns false without calling super, so back is not handled
			// here; other keys get the default handling.
			return (keyCode == KeyEvent.KEYCODE_BACK)?false:super.onKeyDown(keyCode, event);
			
		}
		
	private BroadcastReceiver receiveCallInfo = new BroadcastReceiver() { 
		   public void onReceive(Context context, Intent intent) {
			   // The "time" extra holds the seconds left: time=30 shows a 30-second wait and keeps
			   // the button disabled, while 0 or a missing extra restores the label and re-enables
			   // it.
			   if (intent.getAction().equals("timer")) {
				   if(intent.getIntExtra("time", 0)>0){
	                btn_send_verification_code.setText("发送验证码(等待:"+intent.getIntExtra("time", 0)+"秒)");
					btn_send_verification_code.setClickable(false);
				   }
				   else
				   {
				   btn_send_verification_code.setText("发送验证码");
					btn_send_verification_code.setClickable(true);
				   }
			   }
		}
	 };
	 public void regeistBrodCast() {
		   // The filter's "timer" action matches the action onReceive checks.
		   IntentFilter filter = new IntentFilter("timer");  
		   registerReceiver(receiveCallInfo, filter);  
		}
	 
	 private void BinderService(){
		 // TimerService is started, not bound, and its intent is kept in the intent field.
		 intent= new Intent(this,TimerService.class);
		 startService(intent);
	 }
}
