/*
 * Shows a member's profile for the Talk passed as serializable extra "TALK". Avatar and nickname
 * come straight from that Talk, while birthday, sex and signature are fetched by member id on a
 * background task and filled in afterwards. If the fetch yields no member, a network toast is
 * shown and the screen closes. asyncType records which task ran so that doAfterBgTask only handles
 * LOADING_INFO.
 */
package com.wellalio.screen.talk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.model.Member;
import com.wellalio.model.Talk;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PersonalInfoActivity extends Activity implements AsyncTaskImp {
	private Member member;
	private Talk talk;
	private final String LOADING_INFO = "LOADING_INFO";
	/**
	 * Empty until doAsBgTask stores a task tag, so doAfterBgTask matches nothing before then.
	 */
	private String asyncType = "";
	private Button btnBack;
	private TextView nickName, birth, sex, tv_sign_info;
	private ImageView head;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		talk = (Talk) getIntent().getSerializableExtra("TALK");
		initView();
		initializeInfo();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
				.cacheInMemory().cacheOnDisc().build();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(btnClickListener);
		head = (ImageView) findViewById(R.id.img_head);
		imageLoader.displayImage(talk.getHeadIcon(), head, options);
		nickName = (TextView) findViewById(R.id.tv_nickName_info);
		nickName.setText(talk.getNickName());
		birth = (TextView) findViewById(R.id.tv_birth_info);
		sex = (TextView) findViewById(R.id.tv_sex_info);
		tv_sign_info = (TextView) findViewById(R.id.tv_sign_info);
	}

	private void initData() {
		// Blocking backend call, reached only from doAsBgTask so it runs off the UI thread; a null
		// result is treated as failure in doAfterBgTask.
		member = BackendControl.getmemberbyid(talk.getMember_id());
	}

	private void initializeInfo() {
		new AsyncTaskBg(PersonalInfoActivity.this, PersonalInfoActivity.this, getString(R.string.loading_data), true,
				false).execute(LOADING_INFO);
	}

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... args) {
		// The tag is kept in a field because the after step gets only the return object and must
		// know which task finished.
		asyncType = args[0];
		if (asyncType.equals(LOADING_INFO)) {
			initData();
		}
		return true;
	}

	@Override
	public void doAfterBgTask(Object returnObj) {
		if (asyncType.equals(LOADING_INFO)) {
			if (member != null) {
				birth.setText(member.getBirthDay().toString());
				// A sex code of -1 shows an empty label; other codes go through getSex.
				sex.setText(member.getSex() != -1 ? getSex(member) : "");
				String sign = member.getSign().toString();
				tv_sign_info.setText(sign.equals("") ? "" : sign);
			} else {
				Toast.makeText(PersonalInfoActivity.this, getString(R.string.network_not_good), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}
	}

	private OnClickListener btnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
			finish();
			PersonalInfoActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	};

	/**
	 * Maps codes 0, 1 and 2 to display labels; any other code returns the empty string.
	 */
	private String getSex(Member member) {
		String s = "";
		int m = member.getSex();
		if (m == 0) {
			s = "女";
		} else if (m == 1) {
			s = "男";
		} else if (m == 2) {
			s = "未知";
		}
		return s;
	}

}
