/*
 * Plays one video from a project's video list full screen and shows a spinner dialog until enough
 * of it has buffered. onCreate reads the "position" and "PROJECT" extras, shows the dialog and
 * calls initData, which sets up the VideoView and starts a Timer. The timer posts a message to
 * mHandler every 500 ms, and the handler closes the dialog once the buffer percentage passes the
 * value carried in the message. The back key finishes the activity with a slide animation, and
 * onDestroy cancels the timer and drops any queued messages.
 */
package com.wellalio.screen.project;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.wellalio.R;
import com.wellalio.model.Project;

import java.util.Timer;
import java.util.TimerTask;

public class ProjectVideoDialog extends Activity {
	VideoView mVideoView;
	private MediaController mMediaController;
	private Timer mTimer;
	Handler mHandler = new Handler()
	{
		 public void handleMessage(Message msg)
	        {
			 // msg.what is the threshold. MyTask always sends 1, so the dialog closes on the first
			 // tick that sees 2% or more buffered.
			 if (mVideoView.getBufferPercentage()>msg.what)
			 {
				 dialog.dismiss();
			 }
	        }
	};
	private ProgressDialog dialog;
	private Project project;
	private RelativeLayout layout;
	private int position;
	protected void onCreate(Bundle savedInstanceState)
	   {
	       super.onCreate(savedInstanceState);
	       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉Activity上面的状态栏
	       setContentView(R.layout.program_video_popup);
	       mVideoView = (VideoView) findViewById(R.id.big_videoView);
	       // position defaults to 0 and is used as the index into the project's video list in
	       // initData.
	       position = getIntent().getIntExtra("position", 0);
	       project = (Project)getIntent().getSerializableExtra("PROJECT");
	       layout = (RelativeLayout)findViewById(R.id.rl_video_dialog);
	       dialog = new ProgressDialog(ProjectVideoDialog.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条 
			dialog.setMessage("正在下载，请稍后...");
			dialog.setIcon(R.drawable.logo);// 设置提示的title的图标 
			dialog.setIndeterminate(false);
			dialog.setCancelable(true);
			dialog.show();
			initData();
	   }
	private View.OnClickListener layoutListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mVideoView.pause();
			ProjectVideoDialog.this.finish();
			 ProjectVideoDialog.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	};
	public void initData() {
		mVideoView.setVideoURI(Uri.parse(project.getProgram_video().get(position)));
		mMediaController = new MediaController(this); 
		mVideoView.setMediaController(mMediaController);
	    // The video is moved to 100 ms, then started and paused at once, so it is loaded but not
	    // playing until the user uses the MediaController.
	    mVideoView.seekTo(100);
	    mVideoView.start();
	    mVideoView.pause();
	    mVideoView.requestFocus(); 
		mTimer = new Timer();
	    // The first tick fires at once and then every 500 ms on the Timer's own thread, which is
	    // why it posts to mHandler instead of touching the views.
	    mTimer.scheduleAtFixedRate(new MyTask(), 0, 500);
	}
	private class MyTask extends TimerTask
	{
		@Override
		public void run() {
           mHandler.sendEmptyMessage(1);
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  if(keyCode == KeyEvent.KEYCODE_BACK) {
			  finish();
			  ProjectVideoDialog.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		   return true;
		  } else {
		   return super.onKeyDown(keyCode, event);
		  }
	}
	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Clears messages the timer has already queued so that none is handled after the activity
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
