/*
 * Shows the screens of this group as the windows of activities started through the local activity
 * manager. It keeps a static stack of those windows so that the back key returns to the previous
 * one. The static history and group fields let child activities such as ProjectActivity push
 * screens with replaceView.
 */
package com.wellalio.screen.project;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.wellalio.R;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ProjectGroupActivity extends ActivityGroup {

	public static ArrayList<View> history;
	public static ProjectGroupActivity group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		history = new ArrayList<View>();
		group = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While history holds at most the root screen, it is reset, and ProjectActivity is started
		// under the same id and shown as the only entry.
		if (history.size() <= 1) {
			history.clear();
			Intent intent = new Intent(this, ProjectActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			View vi = getLocalActivityManager().startActivity(
					"ProjectActivity", intent).getDecorView();
			replaceView(vi);
		}
	}

	public void replaceView(View v) {

		history.add(v);// 增加历史记录
		// 转换动画,如果不需要,可以不要这两行以及下面的资源文件
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.left_in);
		v.startAnimation(anim);
		setContentView(v);// 显示切换后的视图
	}

	public void back() {
		// The first entry is never removed, so back on the root screen changes nothing but the key
		// is still consumed.
		if (history.size() > 1) {
			history.remove(history.size() - 1);// 移除当前视图
			View v = history.get(history.size() - 1);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.right_in);
			v.startAnimation(anim);
			setContentView(v);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
