/*
 * Hosts the talk screens as views inside one activity and keeps a static stack of their decor
 * views for back navigation. Child screens reach it through the static group field, pushing views
 * with replaceView and popping them with back. onResume clears the stack and starts the root
 * screen again, so each resume begins at TalkMainActivity.
 */
package com.wellalio.screen.talk;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wellalio.R;
import com.wellalio.screen.MainGroupActivity;

import java.util.ArrayList;

public class TalkGroupActivity extends ActivityGroup {

	/**
	 * The last entry is the view currently on screen, and the first is the root screen.
	 */
	public static ArrayList<View> history;
	public static TalkGroupActivity group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		history = new ArrayList<View>();
		group = this;

	}

	@Override
	protected void onResume() {
		super.onResume();
		history.clear();
		/*
		 * 重新创建并显示子窗口
		 */
		Intent i = new Intent(this, TalkMainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		View vi = getLocalActivityManager()
				.startActivity("TalkActivity", i).getDecorView();
		replaceView(vi);

	}

	public void replaceView(View v) {
		history.add(v);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.left_in);
		v.startAnimation(anim);
		setContentView(v);
	}

	public void back() {
		/*
		 * 如果集合中如有2个以上Activity，则关闭最上面的一个，并显示第二个
		 */
		if (history.size() > 1) {
			history.remove(history.size() - 1);
			View v = history.get(history.size() - 1);
			Animation anim = AnimationUtils
					.loadAnimation(this, R.anim.right_in);
			v.startAnimation(anim);
			setContentView(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With only the root screen left, back is passed to MainGroupActivity's handler as
			// message 1; otherwise one view is popped.
			if (history != null && history.size() <= 1) {
				MainGroupActivity.mainGroupHandle.sendEmptyMessage(1);
			} else {
				back();
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

}
