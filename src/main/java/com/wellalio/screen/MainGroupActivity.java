/*
 * Hosts five tabs in a TabHost, each backed by an Intent for a group activity, with five ImageView
 * buttons acting as the tab bar. onCreate loads animations, builds the intents, adds the tabs and
 * wires the views, in that order, then publishes a static handler. A tab can be changed three
 * ways: by a button click (onClick), by a message posted to the static handler, or through
 * onRefresh from the Task interface, which also writes a "key" extra into the target tab's intent.
 * Each switch resets all button backgrounds and highlights only the chosen one, and onClick and
 * the handler also clear the history collections of other group activities. The static mTabHost
 * and mainGroupHandle let other code drive tab changes while this activity is alive.
 */
package com.wellalio.screen;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TabHost;

import com.wellalio.R;
import com.wellalio.interfaces.Task;
import com.wellalio.screen.more.MoreGroupActivity;
import com.wellalio.screen.project.ProjectGroupActivity;
import com.wellalio.screen.talk.TalkGroupActivity;
import com.wellalio.screen.vip.AccountGroupActivity;
import com.wellalio.utils.Util;

import java.util.HashMap;

public class MainGroupActivity extends TabActivity implements OnClickListener, Task {

	/**
	 * Static so other code can post tab-switch messages; it is null before onCreate and after the
	 * owning instance is destroyed, so callers must check it.
	 */
	public static MyHandle mainGroupHandle;

	static final int COLOR1 = Color.parseColor("#787878");
	static final int COLOR2 = Color.parseColor("#ffffff");

	/**
	 * These tags tie the specs added in setupIntent to every setCurrentTabByTag call, so a tag
	 * renamed in one place must match the others.
	 */
	private String TAB_TAG_HOME = "home";
	private String TAB_TAG_MEMBER = "member";
	private String TAB_TAG_PROGRAM = "program";
	private String TAB_TAG_GASANHU = "gasanhu";
	private String TAB_TAB_MORE = "more";

	/**
	 * Static so the static setCurrentTabByTag can reach it; it is assigned in setupIntent and
	 * cleared in onDestroy.
	 */
	private static TabHost mTabHost;

	Intent mHomeIntent;
	Intent mProgramIntent;
	Intent mAccountIntent;
	Intent mGasanhuIntent;
	Intent mMoreIntent;

	private ImageView mBut1, mBut2, mBut3, mBut4, mBut5;

	private ImageView img_howto;

	private SharedPreferences settings;

	private Animation right_in;
	private Animation right_out;
	private Animation left_in;
	private Animation left_out;

	/**
	 * Holds the view id of the highlighted button, starting at the home button; the switching code
	 * compares these ids numerically to pick the slide direction, so direction follows the order
	 * of the generated ids.
	 */
	int mCurTabId = R.id.imageView1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 去掉窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature is requested before content is added, because window features cannot
		// be requested after setContentView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_group);

		settings = getSharedPreferences("First", MODE_PRIVATE);

		prepareAnim();

		// prepareIntent must run before setupIntent, since buildTabSpec passes these intents to
		// the tab specs.
		prepareIntent();

		setupIntent();

		prepareView();

		// Created last, after prepareView, because handleMessage touches the buttons and the
		// how-to image.
		mainGroupHandle = new MyHandle();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Only the latest instance clears the shared references.
		if (mTabHost == getTabHost()) {
			if (mainGroupHandle != null) {
				mainGroupHandle.removeCallbacksAndMessages(null);
			}
			mainGroupHandle = null;
			mTabHost = null;
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void prepareAnim() {
		// Loaded once and reused for every tab switch.
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}

	private void prepareView() {
		img_howto = (ImageView) findViewById(R.id.img_howto);
		// Tapping the how-to overlay hides it and stores "howto" = "N" in the "ifHowto"
		// preferences, which the program-tab branch of onClick reads so the overlay is not shown
		// again.
		img_howto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				img_howto.setVisibility(View.GONE);

				SharedPreferences gpSettings = getSharedPreferences("ifHowto", MODE_PRIVATE);
				Editor sharedata = gpSettings.edit();
				sharedata.putString("howto", "N");
				sharedata.commit();
			}
		});

		mBut1 = (ImageView) findViewById(R.id.imageView1);
		mBut2 = (ImageView) findViewById(R.id.imageView2);
		mBut3 = (ImageView) findViewById(R.id.imageView3);
		mBut4 = (ImageView) findViewById(R.id.imageView4);
		mBut5 = (ImageView) findViewById(R.id.imageView5);

		mBut1.setOnClickListener(this);
		mBut2.setOnClickListener(this);
		mBut3.setOnClickListener(this);
		mBut4.setOnClickListener(this);
		mBut5.setOnClickListener(this);
	}

	private void prepareIntent() {
		// onRefresh later writes extras into these same Intent objects through byValue.
		mHomeIntent = new Intent(this, MainActivity.class);

		mAccountIntent = new Intent(this, AccountGroupActivity.class);

		mProgramIntent = new Intent(this, ProjectGroupActivity.class);

		mGasanhuIntent = new Intent(this, TalkGroupActivity.class);

		mMoreIntent = new Intent(this, MoreGroupActivity.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A first back press (repeat count 0) does not leave the activity; it simulates a
		// home-button click and consumes the event. If home is already selected, onClick ignores
		// the click, so nothing changes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			mBut1.performClick();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are passed on to the activity shown in the current tab.
		return getCurrentActivity().onTouchEvent(event);
	}

	/**
	 * setup intent for each tab
	 */
	@SuppressWarnings("deprecation")
	private void setupIntent() {

		Util.removeActivity();
		Util.addActivity(this);

		mTabHost = getTabHost();

		// Tabs are added in the same order as buttons imageView1 to imageView5: home, member,
		// program, gasanhu, more.
		mTabHost.addTab(buildTabSpec(TAB_TAG_HOME, R.string.category_home,
				R.drawable.main_tab_bar_home_1, mHomeIntent));

		mTabHost.addTab(buildTabSpec(TAB_TAG_MEMBER,
				R.string.category_search, R.drawable.main_tab_bar_member_1,
				mAccountIntent));

		mTabHost.addTab(buildTabSpec(TAB_TAG_PROGRAM,
				R.string.category_channel, R.drawable.main_tab_bar_program_1,
				mProgramIntent));

		mTabHost.addTab(buildTabSpec(TAB_TAG_GASANHU,
				R.string.category_account, R.drawable.main_tab_bar_talk_1,
				mGasanhuIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAB_MORE, R.string.category_more,
				R.drawable.main_tab_bar_more_1, mMoreIntent));
	}

	/**
	 * build tab spec
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {

		// The spec's indicator shows the label string and icon drawable; its content is the given
		// activity intent.
		return mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	public static void setCurrentTabByTag(String tab) {
		// Does nothing when no instance currently owns the TabHost.
		if (mTabHost == null) {
			return;
		}
		mTabHost.setCurrentTabByTag(tab);
	}

	@Override
	public void onClick(View v) {

		// Clicking the button that is already selected does nothing.
		if (mCurTabId != v.getId()) {
			mBut1.setBackgroundResource(R.drawable.main_tab_bar_home_1);
			mBut2.setBackgroundResource(R.drawable.main_tab_bar_member_1);
			mBut3.setBackgroundResource(R.drawable.main_tab_bar_program_1);
			mBut4.setBackgroundResource(R.drawable.main_tab_bar_talk_1);
			mBut5.setBackgroundResource(R.drawable.main_tab_bar_more_1);
			img_howto.setVisibility(View.GONE);

			// For example, with home selected, clicking imageView3 gives isNext true when
			// imageView1's id is lower, so the old view plays left_out and the new one left_in.
			boolean isNext = mCurTabId < v.getId();

			if (isNext) {
				// The out animation starts before the switch so it runs on the outgoing view; the
				// in animation is started after the switch, on the new current view.
				mTabHost.getCurrentView().startAnimation(left_out);
			} else {
				mTabHost.getCurrentView().startAnimation(right_out);
			}

			switch (v.getId()) {
			case R.id.imageView1:
				// Going home clears the histories of all four group activities.
				if (AccountGroupActivity.history != null) {
					AccountGroupActivity.history.clear();
				}

				if (TalkGroupActivity.history != null) {
					TalkGroupActivity.history.clear();
				}

				if (MoreGroupActivity.history != null) {
					MoreGroupActivity.history.clear();
				}

				if (ProjectGroupActivity.history != null) {
					ProjectGroupActivity.history.clear();
				}

				mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
				mBut1.setBackgroundResource(R.drawable.main_tab_bar_home_2);
				break;
			case R.id.imageView2:
				// The member tab clears the talk, more and project histories but keeps the account
				// history.
				if (TalkGroupActivity.history != null) {
					TalkGroupActivity.history.clear();
				}

				if (MoreGroupActivity.history != null) {
					MoreGroupActivity.history.clear();
				}

				if (ProjectGroupActivity.history != null) {
					ProjectGroupActivity.history.clear();
				}

				mTabHost.setCurrentTabByTag(TAB_TAG_MEMBER);
				mBut2.setBackgroundResource(R.drawable.main_tab_bar_member_2);
				break;
			case R.id.imageView3:
				if (AccountGroupActivity.history != null) {
					AccountGroupActivity.history.clear();
				}

				if (TalkGroupActivity.history != null) {
					TalkGroupActivity.history.clear();
				}

				if (MoreGroupActivity.history != null) {
					MoreGroupActivity.history.clear();
				}
				
				mTabHost.setCurrentTabByTag(TAB_TAG_PROGRAM);
				mBut3.setBackgroundResource(R.drawable.main_tab_bar_program_2);

				// The how-to overlay appears on the program tab until it has been dismissed once;
				// when no value is stored the default "" keeps it visible.
				SharedPreferences gpSettings = getSharedPreferences("ifHowto", MODE_PRIVATE);
				String howto = gpSettings.getString("howto", "");
				if (howto.equals("N")) {
					img_howto.setVisibility(View.GONE);
				} else {
					img_howto.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.imageView4:
				if (AccountGroupActivity.history != null) {
					AccountGroupActivity.history.clear();
				}
				
				if (MoreGroupActivity.history != null) {
					MoreGroupActivity.history.clear();
				}

				if (ProjectGroupActivity.history != null) {
					ProjectGroupActivity.history.clear();
				}
				
				mTabHost.setCurrentTabByTag(TAB_TAG_GASANHU);
				mBut4.setBackgroundResource(R.drawable.main_tab_bar_talk_2);
				break;
			case R.id.imageView5:
				if (AccountGroupActivity.history != null) {
					AccountGroupActivity.history.clear();
				}

				if (TalkGroupActivity.history != null) {
					TalkGroupActivity.history.clear();
				}

				if (ProjectGroupActivity.history != null) {
					ProjectGroupActivity.history.clear();
				}
				
				mTabHost.setCurrentTabByTag(TAB_TAB_MORE);
				mBut5.setBackgroundResource(R.drawable.main_tab_bar_more_2);
				break;
			}
			
			if (isNext) {
				mTabHost.getCurrentView().startAnimation(left_in);
			} else {
				mTabHost.getCurrentView().startAnimation(right_in);
			}

			// Recorded only after the switch so the next click compares against this tab.
			mCurTabId = v.getId();
		}
	}

	/**
	 * Switches tabs from posted messages: what 1, 2, 4 and 5 select buttons 1, 2, 4 and 5 with the
	 * same history clearing and slide direction rules as onClick. Any other value only resets the
	 * button backgrounds and hides the overlay.
	 */
	public class MyHandle extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every button is reset before the chosen one is highlighted, so exactly one stays
			// highlighted after a matching case.
			mBut1.setBackgroundResource(R.drawable.main_tab_bar_home_1);
			mBut2.setBackgroundResource(R.drawable.main_tab_bar_member_1);
			mBut3.setBackgroundResource(R.drawable.main_tab_bar_program_1);
			mBut4.setBackgroundResource(R.drawable.main_tab_bar_talk_1);
			mBut5.setBackgroundResource(R.drawable.main_tab_bar_more_1);
			img_howto.setVisibility(View.GONE);
			switch (msg.what) {
			case 1: {
				if (AccountGroupActivity.history != null) {
					AccountGroupActivity.history.clear();
				}

				if (TalkGroupActivity.history != null) {
					TalkGroupActivity.history.clear();
				}

				if (MoreGroupActivity.history != null) {
					MoreGroupActivity.history.clear();
				}

				if (ProjectGroupActivity.history != null) {
					ProjectGroupActivity.history.clear();
				}

				// The direction compares the current selection with the target button id, just as
				// onClick does with the clicked view.
				boolean isNext = mCurTabId < R.id.imageView1;

				if (isNext) {
					mTabHost.getCurrentView().startAnimation(left_out);
				} else {
					mTabHost.getCurrentView().startAnimation(right_out);
				}

				mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
				mBut1.setBackgroundResource(R.drawable.main_tab_bar_home_2);

				mTabHost.getCurrentView().startAnimation(right_out);
				
				if (isNext) {
					mTabHost.getCurrentView().startAnimation(left_in);
				} else {
					mTabHost.getCurrentView().startAnimation(right_in);
				}

				// Keeps onClick consistent, so a later click on the home button is ignored as
				// already selected.
				mCurTabId = R.id.imageView1;
				break;
			}
			case 2: {
				// Message 2 clears only the talk and more histories, leaving the account and
				// project histories intact.
				if (TalkGroupActivity.history != null) {
					TalkGroupActivity.history.clear();
				}

				if (MoreGroupActivity.history != null) {
					MoreGroupActivity.history.clear();
				}

				boolean isNext = mCurTabId < R.id.imageView2;

				if (isNext) {
					mTabHost.getCurrentView().startAnimation(left_out);
				} else {
					mTabHost.getCurrentView().startAnimation(right_out);
				}

				mTabHost.setCurrentTabByTag(TAB_TAG_MEMBER);
				mBut2.setBackgroundResource(R.drawable.main_tab_bar_member_2);

				mTabHost.getCurrentView().startAnimation(right_out);

				if (isNext) {
					mTabHost.getCurrentView().startAnimation(left_in);
				} else {
					mTabHost.getCurrentView().startAnimation(right_in);
				}
				
				mCurTabId = R.id.imageView2;
				break;
			}

			case 4: {
				if (AccountGroupActivity.history != null) {
					AccountGroupActivity.history.clear();
				}

				if (MoreGroupActivity.history != null) {
					MoreGroupActivity.history.clear();
				}

				if (ProjectGroupActivity.history != null) {
					ProjectGroupActivity.history.clear();
				}

				boolean isNext = mCurTabId < R.id.imageView4;

				if (isNext) {
					mTabHost.getCurrentView().startAnimation(left_out);
				} else {
					mTabHost.getCurrentView().startAnimation(right_out);
				}
				
				mTabHost.setCurrentTabByTag(TAB_TAG_GASANHU);
				mBut4.setBackgroundResource(R.drawable.main_tab_bar_talk_2);

				mTabHost.getCurrentView().startAnimation(right_out);

				if (isNext) {
					mTabHost.getCurrentView().startAnimation(left_in);
				} else {
					mTabHost.getCurrentView().startAnimation(right_in);
				}
				
				mCurTabId = R.id.imageView4;
				break;
			}
			case 5: {
				if (AccountGroupActivity.history != null) {
					AccountGroupActivity.history.clear();
				}

				if (TalkGroupActivity.history != null) {
					TalkGroupActivity.history.clear();
				}

				if (ProjectGroupActivity.history != null) {
					ProjectGroupActivity.history.clear();
				}

				boolean isNext = mCurTabId < R.id.imageView5;

				if (isNext) {
					mTabHost.getCurrentView().startAnimation(left_out);
				} else {
					mTabHost.getCurrentView().startAnimation(right_out);
				}

				mTabHost.setCurrentTabByTag(TAB_TAB_MORE);
				mBut5.setBackgroundResource(R.drawable.main_tab_bar_more_2);

				mTabHost.getCurrentView().startAnimation(right_out);

				if (isNext) {
					mTabHost.getCurrentView().startAnimation(left_in);
				} else {
					mTabHost.getCurrentView().startAnimation(right_in);
				}

				mCurTabId = R.id.imageView5;
				break;
			}
			}
		}
	}

	/**
	 * The page argument is a button view id, not a tab index. It is stored as the selection
	 * without any animation or history clearing, and the map's "key" is copied into the target
	 * intent before the tab is shown. An id that matches no case still updates mCurTabId but
	 * leaves every button unhighlighted.
	 */
	@Override
	public void onRefresh(int page, HashMap<String, Object> map) {
		mBut1.setBackgroundResource(R.drawable.main_tab_bar_home_1);
		mBut2.setBackgroundResource(R.drawable.main_tab_bar_member_1);
		mBut3.setBackgroundResource(R.drawable.main_tab_bar_program_1);
		mBut4.setBackgroundResource(R.drawable.main_tab_bar_talk_1);
		mBut5.setBackgroundResource(R.drawable.main_tab_bar_more_1);

		mCurTabId = page;
		
		switch (page) {
		case R.id.imageView1:
			
			byValue(mHomeIntent, map);
			
			mTabHost.setCurrentTabByTag(TAB_TAG_HOME);
			mBut1.setBackgroundResource(R.drawable.main_tab_bar_home_2);
			break;
		case R.id.imageView2:

			byValue(mAccountIntent, map);
			
			mTabHost.setCurrentTabByTag(TAB_TAG_MEMBER);
			mBut2.setBackgroundResource(R.drawable.main_tab_bar_member_2);
			break;
		case R.id.imageView3:
			
			byValue(mProgramIntent, map);
			
			mTabHost.setCurrentTabByTag(TAB_TAG_PROGRAM);
			mBut3.setBackgroundResource(R.drawable.main_tab_bar_program_2);
			break;
		case R.id.imageView4:

			byValue(mGasanhuIntent, map);
			
			mTabHost.setCurrentTabByTag(TAB_TAG_GASANHU);
			mBut4.setBackgroundResource(R.drawable.main_tab_bar_talk_2);
			break;
		case R.id.imageView5:

			byValue(mMoreIntent, map);
			
			mTabHost.setCurrentTabByTag(TAB_TAB_MORE);
			mBut5.setBackgroundResource(R.drawable.main_tab_bar_more_2);
			break;
		}

	}
	
	/**
	 * Writes map.get("key") as a string extra named "key"; a null map gives an empty string, and a
	 * map without "key" makes toString throw a NullPointerException.
	 */
	private void byValue(Intent intent, HashMap<String, Object> map){
		if (map != null) {
			intent.putExtra("key", map.get("key").toString());
		} else {
			intent.putExtra("key", "");
		}
	}
}
