/*
 * Hosts the MoreActivity screen and the screens opened from it inside one ActivityGroup, keeping
 * their root views on a stack. The static group and history fields let hosted activities reach
 * this instance, push a view with replaceView and pop one with back. The back key pops the stack
 * until one view is left, then passes control to MainGroupActivity by sending message 1 to its
 * handler.
 */
package com.wellalio.screen.more;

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

public class MoreGroupActivity extends ActivityGroup {
	public static MoreGroupActivity group;
	  public static ArrayList<View> history;
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // The stack is rebuilt on each creation and MoreActivity's view is pushed at once, so on
	    // the first resume the size is already 1 and onResume does not start it a second time.
	    history = new ArrayList<View>();
	    group = this;
	    	Intent intent = new Intent(this, MoreActivity.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	View vi = getLocalActivityManager().startActivity("MoreActivity",intent).getDecorView();
	    	replaceView(vi);
	    }
	  
	  @Override
	    protected void onResume() {
	    	super.onResume();
	    	if(history.size() == 0){
	        	Intent intent = new Intent(this, MoreActivity.class);
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	View vi = getLocalActivityManager().startActivity("MoreActivity",intent).getDecorView();
		    	replaceView(vi);
	    	}
	    	
	    }

	  /**
	   * 单SubActivity时的界面定义
	   */
	  public void replaceView(View v) {
	    // Pushing before showing keeps the last entry equal to the view on screen, which back
	    // relies on when it pops.
	    history.add(v);
	    setContentView(v);
	  }
	  
	  /**
	   * 返回上一个界面并播放切换动画
	   */
	  public void back() {
		  // The bottom view is never removed here, so popping stops at one entry and the key
		  // handler takes over from there.
		  if (history.size() > 1) {
		      history.remove(history.size()-1);
		      View v = history.get(history.size()-1);
		      Animation anim=AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		      v.startAnimation(anim);
		      setContentView(v);
		    }
	  }

	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {

	      boolean result = true;

	      if (keyCode == KeyEvent.KEYCODE_BACK){
	    	 if( history == null || history.size() > 1){
	    		 back();
	    	 }
	    	 else{
	    		 MainGroupActivity.mainGroupHandle.sendEmptyMessage(1);
	    	 }
	      }
	      else
	          result = super.onKeyDown(keyCode, event);

	      return result;
	  }
	  
	  
	
}
