/*
 * Lets a signed-in member write and publish a new talk of up to 150 characters, sending the ID
 * extra from the launching intent along with the text. Like the comment screen, it has a live
 * remaining-character count, a confirmation before clearing and a length filter. Submit disables
 * the button for two seconds, checks for a logged-in member and non-empty trimmed text, then runs
 * an AsyncTaskBg. Its background step stores the backend result in isSucc, and the after step
 * closes the screen on success or keeps the text on failure so the user can retry.
 */
package com.wellalio.screen.talk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

import java.net.URLEncoder;

public class PublishTalkActivity extends Activity implements AsyncTaskImp {
	private final String PUBLISH_TALK = "PUBLISH_TALK";
	private static final int MAX_TEXT_LENGTH = 150;
	private EditText mContent;
	private LinearLayout mClearwords;
	private TextView mNumberwords;
	private ImageView mFace;
	private boolean isSucc;
	private Button btnBack, btnSubmit;
	private View view;
	private InputMethodManager imm;
	private String content;
	/**
	 * Value of the intent extra "ID", sent with the text to addThem; it is 0 when absent.
	 */
	private int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tweet_pub);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(btnClickListener);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(btnClickListener);
		id = this.getIntent().getIntExtra("ID", 0);
		mContent = (EditText) this.findViewById(R.id.tweet_pub_content);
		mClearwords = (LinearLayout) this.findViewById(R.id.tweet_pub_clearwords);
		mNumberwords = (TextView) this.findViewById(R.id.tweet_pub_numberwords);
		mClearwords.setOnClickListener(clearwordsClickListener);
		mContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Remaining count: 150 minus the current length, for example 30 typed leaves 120.
				mNumberwords.setText(String.valueOf(MAX_TEXT_LENGTH - s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showIMM();
			}
		});
		InputFilter[] filters = { new InputFilter.LengthFilter(MAX_TEXT_LENGTH) };
		mContent.setFilters(filters);
	}

	private OnClickListener btnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				finish();
				PublishTalkActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.btn_submit:
				// Block repeated submits for two seconds
				btnSubmit.setClickable(false);
				// The wait runs on its own thread so the UI thread is not blocked; re-enabling
				// goes through runOnUiThread because views may only be touched on the UI thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(2000);
							runOnUiThread(new Runnable() {
								public void run() {
									btnSubmit.setClickable(true);
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				// The button is disabled before validation, so an empty or logged-out submit also
				// waits two seconds before another click is accepted.
				content = mContent.getText().toString().trim();
				if (Constants.member != null) {
					if (content.length() == 0) {
						Util.showToast(PublishTalkActivity.this, getString(R.string.comment_empty));
					} else {
						publishTalk();
					}
				} else {
					Util.dialogLogin(PublishTalkActivity.this);
				}
				break;
			}
		}
	};
	
	private OnClickListener faceClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showOrHideIMM();
		}
	};

	private OnClickListener clearwordsClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Confirmation is asked only when the field has text.
			if (!mContent.getText().toString().equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				builder.setTitle("清除文字吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mContent.setText("");
						mNumberwords.setText(String.valueOf(MAX_TEXT_LENGTH));
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		}
	};
	
	private void publishTalk() {
		// The progress message is passed URL-encoded using the platform default charset; the
		// PUBLISH_TALK tag is not read by doAsBgTask here.
		new AsyncTaskBg(this, this, URLEncoder.encode(getString(R.string.doing_publish)), false, true).execute(
				PUBLISH_TALK);
	}

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... args) {
		// Runs off the UI thread and reads the content stored by the click handler; the fixed true
		// return leaves the decision to isSucc.
		isSucc = BackendControl.addThem(Constants.member.getMember_id(), content, id);
		return true;
	}

	@Override
	public void doAfterBgTask(Object returnObj) {
		// Success shows a toast and leaves the screen; failure only shows a toast, leaving the
		// typed text in place.
		if (isSucc) {
			Util.showToast(PublishTalkActivity.this, getString(R.string.publish_success));
			onBackPressed();
			finish();
		} else {
			Util.showToast(PublishTalkActivity.this, getString(R.string.publish_fail));
		}
	}

	// 输入法
	private void showIMM() {
		// Tapping the text field asks the input method manager to show the soft keyboard for it.
		imm.showSoftInput(mContent, 0);
	}
	
	// 显示或隐藏输入法
	private void showOrHideIMM() {
		// A null tag on the face view hides the keyboard; any tag shows it for the content field.
		if (mFace.getTag() == null) {
			imm.hideSoftInputFromWindow(mFace.getWindowToken(), 0);
		} else {
			imm.showSoftInput(mContent, 0);
		}
	}
}
