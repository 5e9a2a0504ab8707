/*
 * Collects a consultation title and body, validates them, and submits them through AsyncTaskBg
 * with this activity as the callback. checkData copies the trimmed text into fields, and
 * doAsBgTask sends those fields to BackendControl.addConsulting. It stores the outcome in flag,
 * which doAfterBgTask reads to show a toast and, on success, return to MyVoiceMainActivity. The
 * back button and the back key also leave by starting MyVoiceMainActivity and finishing.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellalio.R;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

public class AddConsultActivity extends Activity implements AsyncTaskImp {
	
	private Button btn_back;
	private Button btn_submit;
	private EditText edtInputTitle;
	private EditText edtInputContent;
	
	/**
	 * Filled by checkData and read by doAsBgTask, so the submission uses the text as it was at
	 * validation, not as it is when the task runs.
	 */
	private String inputTitle = "";
	private String inputContent = "";
	
	/**
	 * Backend result passed from doAsBgTask to doAfterBgTask; the local variables named flag in
	 * checkData and onKeyDown are separate and do not touch it.
	 */
	boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consult);
		initView();
	}

	public void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(onClick);
		
		btn_submit=(Button)findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(onClick);
		
		edtInputTitle=(EditText)findViewById(R.id.edtInputTitle);
		edtInputContent=(EditText)findViewById(R.id.edtInputContent);
	}
	
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				//返回
				Intent AddConsultIntent = new Intent(AddConsultActivity.this,MyVoiceMainActivity.class);
				startActivity(AddConsultIntent);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.btn_submit:
				//提交
				if(checkData()){
					sendData();
				}
				break;
			}
		}
		
		// Rules are tested in a fixed order and only the first failure is reported: empty title,
		// empty content, title under 3, title over 20, content under 3, content over 150. Lengths
		// are String.length() after trim. For example, title "ab" with content "hello" fails at
		// the title-under-3 rule, and a 20-character title passes while 21 fails.
		private boolean checkData() {
			boolean flag = true;
			inputTitle=edtInputTitle.getText().toString().trim();
			inputContent=edtInputContent.getText().toString().trim();
			if(inputTitle.equals("")){
				flag = false;
				Util.showToast(getApplicationContext(), "主题不能为空！");
			}else if(inputContent.equals("")){
				flag = false;
				Util.showToast(getApplicationContext(), "内容不能为空！");
			}else if(inputTitle.length()<3){
				flag = false;
				Util.showToast(getApplicationContext(), "主题长度不能小于3");
			}else if (inputTitle.length()>20) {
				flag = false;
				Util.showToast(getApplicationContext(), "主题长度不能大于20！");
			} else if(inputContent.length()<3){
				flag = false;
				Util.showToast(getApplicationContext(), "内容长度不能小于3！");
			} else if(inputContent.length()>150){
				flag = false;
				Util.showToast(getApplicationContext(), "内容长度不能大于150！");
			}
			return flag;
		}
	};
	
	private void sendData() {
		// No tag is passed to execute because doAsBgTask takes its input from inputTitle and
		// inputContent.
		new AsyncTaskBg(this, this, "正在添加咨询！", true, false).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Does the same as the back button, but without the push_right transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent AddConsultIntent = new Intent(AddConsultActivity.this,MyVoiceMainActivity.class);
			startActivity(AddConsultIntent);
			finish();
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... param) {
		// Needs Constants.member to be non-null, because getMember_id is called on it. The method
		// returns null because the outcome travels in the flag field instead.
		flag=BackendControl.addConsulting(Constants.member.getMember_id(), inputTitle, inputContent);
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// On failure the inputs are left as they are, so the user can submit again without
		// retyping.
		if(flag){
			Util.showToast(getApplicationContext(), "添加成功！");
			edtInputTitle.setText("");
			edtInputContent.setText("");
			Intent AddConsultIntent = new Intent(AddConsultActivity.this,MyVoiceMainActivity.class);
			startActivity(AddConsultIntent);
			finish();
		}else{
			Util.showToast(getApplicationContext(), "添加失败！");
		}
	}
}
