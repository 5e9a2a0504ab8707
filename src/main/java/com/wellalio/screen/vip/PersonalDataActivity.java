/*
 * Shows the signed-in member's profile after fetching it from the server in the background.
 * onCreate binds the six text views and starts an AsyncTaskBg with this activity as its callback.
 * doAsBgTask calls BackendControl.getMydata off the UI thread and records success in loaded.
 * doAfterBgTask then reads every shown value back from the shared Constants.member rather than
 * from the task result.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.Member;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

/** The member's own data as the server keeps it: nickname, mobile, sex, birthday, card, email, sign. */
public class PersonalDataActivity extends Activity implements AsyncTaskImp {
	private TextView tv_nickName, tv_personal_data, tv_sex, tv_birthdate_value, tv_email, tv_sign;
	/**
	 * Written on the background thread in doAsBgTask and read afterwards in doAfterBgTask on the
	 * UI thread; the returned result carries the same value.
	 */
	private boolean loaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_personal_data);
		tv_nickName = (TextView) findViewById(R.id.tv_nickName);
		tv_personal_data = (TextView) findViewById(R.id.tv_personal_data);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthdate_value = (TextView) findViewById(R.id.tv_birthdate_value);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The load starts as soon as the views are bound, so every view exists by the time
		// doAfterBgTask fills them.
		new AsyncTaskBg(this, this, getString(R.string.loading_data), true, false).execute();
	}

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... params) {
		// Constants.member must already be non-null here, since its id is read to build the
		// request.
		loaded = BackendControl.getMydata(Constants.member.getMember_id());
		return loaded;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// On failure the views keep whatever text the layout gave them and only a toast appears.
		if (!loaded) {
			Util.showToast(this, getString(R.string.network_not_good));
			return;
		}
		Member m = Constants.member;
		tv_nickName.setText(m.getNickName());
		tv_personal_data.setText(m.getMobile() + "  " + m.getCard_code());
		// A sex of 1 shows 男, 0 shows 女, and any other value leaves the view empty.
		tv_sex.setText(m.getSex() == 1 ? "男" : m.getSex() == 0 ? "女" : "");
		tv_birthdate_value.setText(m.getBirthDay());
		tv_email.setText(m.getEmail());
		tv_sign.setText(m.getSign());
	}
}
