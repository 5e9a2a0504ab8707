/*
 * Lets a signed-in member write a comment of up to 150 characters on the talk whose ID arrives in
 * the launching intent, then sends it to the backend. initView wires the buttons, a live
 * remaining-character counter and a confirmation dialog for clearing the text. A submit click
 * checks for a logged-in member and non-empty trimmed text, then starts an AsyncTaskBg that calls
 * back into doAsBgTask and doAfterBgTask. The click handler stores the text in content for the
 * background step, and the background step stores the backend outcome in isSucc for the after
 * step.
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
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

public class CommentTalkActivity extends Activity implements AsyncTaskImp {
	private final String COMMENT_TALK = "COMMENT_TALK";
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
	 * Talk id taken from the intent extra "ID"; it is 0 when the extra is absent.
	 */
	private int ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_talk);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ID = this.getIntent().getIntExtra("ID", 0);
		initView();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(btnClickListener);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(btnClickListener);
		mContent = (EditText) this.findViewById(R.id.tweet_pub_content);
		mClearwords = (LinearLayout) this.findViewById(R.id.tweet_pub_clearwords);
		mNumberwords = (TextView) this.findViewById(R.id.tweet_pub_numberwords);
		mClearwords.setOnClickListener(clearwordsClickListener);
		mContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows characters left: with 42 characters typed it reads 150 - 42 = 108, and the
				// length filter keeps s.length() at or below 150, so the count never drops under
				// 0.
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
		// The same MAX_TEXT_LENGTH caps input, so the filter and the counter agree on the limit.
		InputFilter[] filters = { new InputFilter.LengthFilter(MAX_TEXT_LENGTH) };
		mContent.setFilters(filters);
	}

	private OnClickListener btnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				CommentTalkActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			case R.id.btn_submit:
				// Trimming makes whitespace-only input count as empty; the result is kept in a
				// field because the background step reads it later.
				content = mContent.getText().toString().trim();
				// Constants.member is null when no one is logged in, and then the login dialog is
				// shown instead of sending.
				if (Constants.member != null) {
					if (content.length() == 0) {
						Util.showToast(CommentTalkActivity.this, getString(R.string.comment_empty));
					} else {
						commentTalk();
					}
				} else {
					Util.dialogLogin(CommentTalkActivity.this);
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
			// Confirmation is asked only when there is text; a click on an empty field does
			// nothing.
			if (!mContent.getText().toString().equals("")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				builder.setTitle("清除文字吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mContent.setText("");
						// Resets the counter to the full 150 together with the cleared text.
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
	
	private void commentTalk() {
		// This activity is passed as both context and callback target; doAsBgTask here does not
		// read the COMMENT_TALK tag.
		new AsyncTaskBg(CommentTalkActivity.this, CommentTalkActivity.this, getString(R.string.doing_publish), true, false).execute(COMMENT_TALK);
	}

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... args) {
		// Runs off the UI thread; the return value is fixed at true, so doAfterBgTask decides from
		// isSucc instead.
		isSucc = BackendControl.commentThem(Constants.member.getMember_id(), ID, content);
		return true;
	}

	@Override
	public void doAfterBgTask(Object returnObj) {
		// Success shows a confirmation toast and failure a failure toast; in both cases the screen
		// then closes.
		if (isSucc) {
			Toast.makeText(CommentTalkActivity.this, getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Util.showToast(CommentTalkActivity.this, getString(R.string.comment_fail));
		}
		finish();
	}

	// 输入法
	private void showIMM() {
		// Tapping the text field asks the input method manager to show the soft keyboard for it.
		imm.showSoftInput(mContent, 0);
	}
	
	// 显示或隐藏输入法
	private void showOrHideIMM() {
		// A null tag hides the keyboard using the face view's window token; any tag shows it for
		// the content field.
		if (mFace.getTag() == null) {
			imm.hideSoftInputFromWindow(mFace.getWindowToken(), 0);
		} else {
			imm.showSoftInput(mContent, 0);
		}
	}
}
