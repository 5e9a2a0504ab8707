/*
 * Shows the comments of the project identified by Constants.ProId and lets a logged-in member post
 * a new one. Every backend call runs through AsyncTaskBg with a string tag. doAsBgTask does the
 * work off the UI thread and records the tag in asyncType, and doAfterBgTask then merges fetched
 * rows and updates the views according to that tag. Paging state lives in page, which the
 * pull-to-refresh callbacks reset or advance before starting a load. loadedList and loadedPage
 * carry one fetched page from the background step to the UI step, and posting passes its text in
 * content and its outcome back in isSucc.
 */
package com.wellalio.screen.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.wellalio.R;
import com.wellalio.adpt.CommentsAdapter;
import com.wellalio.model.Comments;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.screen.widget.PullToRefreshView.OnFooterRefreshListener;
import com.wellalio.screen.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 评论
 */
public class CommentsActivity extends Activity implements
		AsyncTaskImp, OnHeaderRefreshListener,
		OnFooterRefreshListener {
	/**是否读取了评论 */
	private boolean isLoadedComments = false;
	
	private Context mContext;
	
	/**空布局 */
	private RelativeLayout rl_null;
	
	/**评论列表 */
	private ListView lv_comments;
	/**
	 * Rows shown on screen; this same list is handed to CommentsAdapter, so changes made here
	 * appear once notifyDataSetChanged is called.
	 */
	private List<Comments> commentsList = new ArrayList<Comments>();
	private CommentsAdapter commentsAdapter = null;
	/**
	 * Page requested by the next or latest load, starting at 1; header refresh resets it, and
	 * footer refresh advances it first and steps it back when that page comes back empty.
	 */
	private int page = 1;
	// Rows loaded in the background and their page, moved into commentsList on the UI thread.
	private List<Comments> loadedList;
	private int loadedPage;
	
	/** 下拉刷新 */
	private PullToRefreshView mPullToRefreshView;
	/** 图片加载器 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Trimmed text of the comment being posted, set by the send button and read by the background
	 * post.
	 */
	private String content;
	private boolean isSucc;
	
	private final String LOADING_Comments = "LOADING_Comments";
	private final String COMMENT_PROJECT = "COMMENT_PROJECT";
	private final String headerRefresh = "headerRefresh";
	private final String footerRefresh = "footerRefresh";
	/**
	 * Tag of the task in flight, written by the refresh callbacks and again by doAsBgTask, and
	 * read in doAfterBgTask to choose the UI update.
	 */
	private String asyncType = "";
	
	/**发送评论 */
	private EditText etSendContent;
	private Button btnSend;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_tab_comments);
		
		mContext = this;
		
		// Keeps the keyboard hidden when the screen opens, even though the comment box is part of
		// the layout.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initView();
		
		// Runs after initView because the UI step of this load touches the views found there.
		initializeComments();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		rl_null = (RelativeLayout)findViewById(R.id.rl_null);
		lv_comments = (ListView)findViewById(R.id.lv_comments);
		etSendContent = (EditText)findViewById(R.id.et_send_content);
		btnSend = (Button)findViewById(R.id.btn_send);
		btnSend.setOnClickListener(btnSendListener);
		

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	/**
	 * 读取评论
	 */
	private void initializeComments() {
		new AsyncTaskBg(this, this,
				getString(R.string.loading_data), false,
				false).execute(new String[] { LOADING_Comments });
	}
	
	/**
	 * 评论：头部刷新
	 */
	private void headerRefresh() {
		new AsyncTaskBg(this, this,
				getString(R.string.refreshing_data), false,
				false).execute(new String[] { headerRefresh });
	}
	
	/**
	 * 评论：底部刷新
	 */
	private void footerRefresh() {
		new AsyncTaskBg(this, this,
				getString(R.string.loading_more), false,
				false).execute(new String[] { footerRefresh });
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(int page){
		List<Comments> commentsTempList = BackendControl.getComments(Constants.ProId, page);
		// Only a non-empty page is handed to the UI step; an empty one leaves loadedList untouched
		// (null since the last merge) and marks the load as having found nothing.
		if(commentsTempList.size() > 0){
			isLoadedComments = true;
			loadedPage = page;
			loadedList = commentsTempList;
		}else{
			isLoadedComments = false;
		}
		
	}

	@Override
	public void doBeforeBgTask() {
		
	}

	@Override
	public Object doAsBgTask(String... param) {
		asyncType = param[0];
		// The three loading tags do the same fetch for the current page and differ only in how
		// doAfterBgTask reacts.
		if (asyncType.equals(LOADING_Comments)) {
			initData(page);
		} else if (asyncType.equals(COMMENT_PROJECT)){
			isSucc = BackendControl.sendComment(Constants.member.getMember_id(), Constants.ProId, content);
		} else if(asyncType.equals(headerRefresh)){
			initData(page);
		} else if(asyncType.equals(footerRefresh)){
			initData(page);
		}
		// Always true; the UI step reads the outcome from the fields set above instead.
		return Boolean.valueOf(true);
	}

	@Override
	public void doAfterBgTask(Object result) {
		// Merging happens here on the UI thread, so the adapter's list never changes in the
		// background. Page 1 replaces the list and later pages append: with 10 rows shown, a
		// footer load of page 2 returning 10 rows gives 20.
		if (loadedList != null) {
			if (loadedPage == 1) {
				commentsList.clear();
			}
			commentsList.addAll(loadedList);
			loadedList = null;
		}
		if (asyncType.equals(LOADING_Comments)) {
			if(commentsList != null && commentsList.size() > 0){
				rl_null.setVisibility(View.GONE);
				lv_comments.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				// The adapter is created only here, when the first load returns rows; the refresh
				// branches below call into it.
				commentsAdapter = new CommentsAdapter(commentsList, this);
				lv_comments.setAdapter(commentsAdapter);
			}else{
				// With no rows, the empty layout replaces both the list and the pull-to-refresh
				// container.
				rl_null.setVisibility(View.VISIBLE);
				lv_comments.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		} else if (asyncType.equals(COMMENT_PROJECT)) {
			if (isSucc) {
				Util.showToast(CommentsActivity.this, this.getString(R.string.comment_success));
				etSendContent.setText("");
				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The window token comes from whichever view holds focus, normally the comment box
				// just cleared. The list is not reloaded after a post.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				Util.showToast(CommentsActivity.this, this.getString(R.string.comment_fail));
			}
		} else if (asyncType.equals(headerRefresh)) {
			// A header refresh that finds nothing keeps the rows already shown and only shows a
			// notice.
			if (isLoadedComments) {
				commentsAdapter.notifyDataSetChanged();
			} else {
				Util.showToast(CommentsActivity.this,
						getString(R.string.up_header));
			}
			// Ends the pull animation whatever the outcome.
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (asyncType.equals(footerRefresh)) {
			if (isLoadedComments) {
				commentsAdapter.notifyDataSetChanged();
			} else {
				// Undoes the advance from onFooterRefresh so the next pull asks for the same page
				// again: if page 3 is empty, page drops back to 2 and the next pull requests 3
				// once more.
				page--;
				Util.showToast(CommentsActivity.this,
						getString(R.string.down_footer));
			}
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		asyncType = headerRefresh;
		headerRefresh();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advanced before the load starts so that doAsBgTask fetches the following page.
		page ++ ;
		asyncType = footerRefresh;
		footerRefresh();
	}
	
	/**
	 * 提示登录
	 */
	protected void dialogLogin() {
		// Built on getParent(), the activity that embeds this one, rather than on this activity.
		final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setCancelable(false);
		builder.setMessage("请先登录");
		builder.setTitle("登录提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Sends message 2 to the main group's handler, then closes this screen.
						MainGroupActivity.mainGroupHandle.sendEmptyMessage(2);
						dialog.dismiss();
						CommentsActivity.this.finish();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**评论发送按钮点击事件 */
	private android.view.View.OnClickListener btnSendListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			content = etSendContent.getText().toString().trim();
			if (Constants.member != null) {
				// Limits apply to the trimmed text: "  hi  " becomes "hi", length 2, and is
				// posted; an input of only spaces counts as empty.
				if (content.length() > 150) {
					Util.showToast(CommentsActivity.this, CommentsActivity.this
							.getString(R.string.comment_char_more));
				} else if (content.length() == 0) {
					Util.showToast(CommentsActivity.this, CommentsActivity.this
							.getString(R.string.comment_empty));
				} else {
					commentProject();
				}
			} else {
				dialogLogin();
			}
		}
	};
	
	
	/**
	 * 评论
	 */
	private void commentProject(){
		new AsyncTaskBg(this, this, URLEncoder.encode(getString(R.string.doing_publish)), false, true).execute(new String[] { COMMENT_PROJECT });
	}
	
	@Override
	protected void onDestroy() {
		// Clears the shared record of displayed images so that images fade in again the next time
		// a screen uses this listener.
		super.onDestroy();
		// 清空已显示图片的记录
		AnimateFirstDisplayListener.displayedImages.clear();
	}



	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so the record is shared by every listener instance and outlives any single list
		 * row; wrapped for synchronized access.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// An image fades in over 500 ms only the first time its URI is seen; later loads
				// of the same URI are set directly without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				} else {
					imageView.setImageBitmap(loadedImage);
				}
			}
		}
	}
	
	/**
	 * ListView滑动过程中，停止加载图片
	 */
	OnScrollListener mScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A fling marks the adapter busy, while idle or touch scrolling clears the flag, so
			// image loading pauses only during fast scrolls.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				commentsAdapter.setFlagBusy(false);
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				commentsAdapter.setFlagBusy(false);
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				commentsAdapter.setFlagBusy(true);
				break;
			default:
			}
			// Rebinds the visible rows so that the new busy flag takes effect, for example loading
			// the images skipped during a fling.
			commentsAdapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
}
