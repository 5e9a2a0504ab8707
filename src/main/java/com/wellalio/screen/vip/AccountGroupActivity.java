/*
 * Hosts account screens as views inside one window and keeps a static stack of their root views so
 * child screens can swap or pop them. When the stack is empty, onResume chooses the first screen
 * from Constants.member. With no member it shows LoginActivity. A member with a non-empty mobile
 * gets PersonalCenterActivity, and one without gets BindPhoneActivity. Child screens reach this
 * instance through the static group field and call replaceView, and the back key pops the stack
 * until only the root is left.
 */
package com.wellalio.screen.vip;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wellalio.R;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.utils.Constants;

import java.util.ArrayList;

public class AccountGroupActivity extends ActivityGroup {

	/**
	 * Stack of decor views that have been shown; the last element is the one on screen. It is
	 * recreated in onCreate and cleared by child screens (BindPhoneActivity) when they want a
	 * fresh root.
	 */
	public static ArrayList<View> history;
	/**
	 * Set in onCreate so child activities, which only get started through the local activity
	 * manager, can call replaceView and getLocalActivityManager on the live group.
	 */
	public static AccountGroupActivity group;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		history = new ArrayList<View>();
		group = this;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs only when the stack is empty, so coming back to this screen keeps whatever view was
		// current. A member whose mobile is null or "" is sent to binding, with
		// Constants.weiboType forwarded as the WEIBOTYPE extra that BindPhoneActivity reads.
		if (Constants.member != null && history.size() == 0) {
			Intent intent = new Intent();
			if (Constants.member.getMobile() != null && Constants.member.getMobile().length() > 0) {
				intent.setClass(this, PersonalCenterActivity.class);
			}else{
				intent.setClass(this, BindPhoneActivity.class);
				intent.putExtra("WEIBOTYPE", Constants.weiboType);
			}
			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Both branches start under the same id "PersonalCenterActivity", so the
			// personal-center and bind-phone screens share one slot in the local activity manager.
			final Window w1 = getLocalActivityManager().startActivity("PersonalCenterActivity",intent);
			View vi = w1.getDecorView();
			replaceView(vi);
		}else if (Constants.member == null && history.size() == 0) {	
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			final Window w1 = getLocalActivityManager().startActivity("LoginActivity",intent);
			View vi = w1.getDecorView();
			replaceView(vi);
		}
	}
	
	
	/**
	 * Pushes without removing anything, so the stack grows by one on every call; callers clear
	 * history first when the new view should become the only entry.
	 */
	public void replaceView(View v) {
		history.add(v);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.left_in);
		v.startAnimation(anim);
		setContentView(v);
		
	}// replaceView
	
	/**
	 * With zero or one entries nothing happens, so the root view is never popped here.
	 */
	public void back() {
		if (history.size() > 1) {					
			history.remove(history.size()-1);
			View v = history.get(history.size() - 1);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.right_in);
			v.startAnimation(anim);
			setContentView(v);
		} 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean temp;
		// At the root (size 0 or 1) the key is handed to MainGroupActivity's handler as message 1,
		// otherwise the top view is popped. Both paths return true, so the default back handling
		// never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (history != null && history.size() <= 1) {
				MainGroupActivity.mainGroupHandle.sendEmptyMessage(1);
			}else{
				back();
			}
			temp = true;
		}else {
			temp = super.onKeyDown(keyCode, event);
		}
		return temp;
	}	
	
}// AccountGroupActivity
