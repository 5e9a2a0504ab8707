/*
 * Shows one talk, passed in as the TALK extra, with its author, text, time and reply count, and
 * below it a paged list of its comments with pull-down reload and pull-up loading. Loads take the
 * same two steps as the topic list: doAsBgTask fetches a page into loadedComments and loadedPage,
 * then doAfterBgTask calls applyLoadedComments to merge them into commentTalkList and updates the
 * views according to asyncType. Writing a comment opens CommentTalkActivity for a logged-in
 * member. The static handler lets code outside this class send message 1 to reload the comments.
 */
package com.wellalio.screen.talk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.adpt.CommentTalkAdapter;
import com.wellalio.model.CommentTalk;
import com.wellalio.model.Talk;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class TalkDetailsActivity extends Activity implements AsyncTaskImp,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private Button btnBack, btnComment;
	private Talk talk;
	private ImageView img_head;
	private TextView tv_name, tv_content, tv_time, tv_count;
	private ListView commentTalk_list;
	private RelativeLayout rl_talk;
	/**
	 * Set by applyLoadedComments, and true only when the most recently fetched page had rows.
	 */
	private boolean isLoadedData = false;// 数据是否加载完成
	private List<CommentTalk> commentTalkList = new ArrayList<CommentTalk>();// 评论列表
	private CommentTalkAdapter commentTalkAdapter = null;
	private final String LOADING_TALKCOMMENT = "LOADING_TALKCOMMENT";
	private final String headerRefresh = "headerRefresh";
	private final String footerRefresh = "footerRefresh";
	private String asyncType = "";
	/**
	 * Page to request next; the header reload and RefreshHandler reset it to 1, pull-up increments
	 * it, and an empty pull-up result steps it back.
	 */
	private int page = 1;
	private List<CommentTalk> loadedComments = null;// 后台查询到的评论
	/**
	 * The page that loadedComments belongs to; when it is 1, applyLoadedComments replaces the list
	 * instead of appending.
	 */
	private int loadedPage = 1;
	/**
	 * Counts the message-1 refreshes handled since this screen was created; it is added to the
	 * talk's stored reply count in the header.
	 */
	private int postedCount = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private PullToRefreshView mPullToRefreshView;// 下拉刷新和上拉加载
	/**
	 * Static, so it points to the handler of the most recently created details screen; initView
	 * assigns it on every onCreate.
	 */
	public static RefreshHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_details);
		Intent intent = getIntent();
		if(intent!=null){
			// talk stays null when the extra is missing, and initData then leaves the header views
			// unfilled.
			talk = (Talk) getIntent().getSerializableExtra("TALK");
		}
		initView();
		initData();
		initializeTalkComment();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(btnClickListener);
		btnComment = (Button) findViewById(R.id.btn_comment);
		btnComment.setOnClickListener(btnClickListener);
		rl_talk = (RelativeLayout) findViewById(R.id.rl_talk);
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_name = (TextView) findViewById(R.id.tv_talk_name);
		tv_content = (TextView) findViewById(R.id.tv_talk_content);
		tv_time = (TextView) findViewById(R.id.tv_talk_time);
		tv_count = (TextView) findViewById(R.id.tv_comment_count);
		commentTalk_list = (ListView) findViewById(R.id.commentTalk_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		handler = new RefreshHandler();
	}

	private void initData() {
		if (talk != null) {
			// The loader is initialised with the default configuration before displayImage.
			// default_head is shown while loading, for an empty URI and on failure, and images are
			// cached both in memory and on disc.
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_head)
					.showImageForEmptyUri(R.drawable.default_head)
					.showImageOnFail(R.drawable.default_head).cacheInMemory()
					.cacheOnDisc().build();
			imageLoader.displayImage(talk.getHeadIcon(), img_head, options);
			tv_name.setText(talk.getNickName().toString());
			tv_content.setText(talk.getContent().toString());
			tv_time.setText(talk.getCreate_time().toString());
			tv_count.setText("评论:" + talk.getRpyCount());
		}
	}

	/**
	 * 
	 * @方法功能说明:按钮点击监听事件
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		private View view;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.btn_back:
				TalkGroupActivity.group.back();
				break;
			// 评论
			case R.id.btn_comment:
				if (Constants.member != null) {
					Intent intent = new Intent();
					// The talk id goes out as the ID extra, and request code 1 starts the comment
					// screen for a result.
					intent.putExtra("ID", talk.getID());
					intent.setClass(TalkDetailsActivity.this,
							CommentTalkActivity.class);
					startActivityForResult(intent, 1);
					// The transition is applied two levels up, on the parent of the hosting
					// activity.
					getParent().getParent().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} else {
					dialogLogin();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * @方法功能说明:查询评论
	 * @输入参数:@param page
	 * @返回类型:void
	 */
	private void initTalkComment(int page) {
		int memberId = 0;
		if (Constants.member != null) {
			memberId = Constants.member.getMember_id();
		}
		// Runs in the background step and only stores the result and its page; commentTalkList is
		// left for applyLoadedComments on the doAfterBgTask side.
		loadedComments = BackendControl
				.getCommentsByThemId(talk.getID(), page, memberId);
		loadedPage = page;
	}

	private void applyLoadedComments() {
		// An empty page leaves commentTalkList as it was and clears isLoadedData. Page 1 replaces
		// the list and later pages append: 10 comments plus a page 2 of 10 gives 20, and a reload
		// of page 1 with 10 leaves 10.
		if (loadedComments.size() > 0) {
			isLoadedData = true;
			if (loadedPage == 1) {
				commentTalkList.clear();
			}
			commentTalkList.addAll(loadedComments);
		} else {
			isLoadedData = false;
		}
	}

	/**
	 * 
	 * @方法功能说明:初始化评论
	 * @输入参数:
	 * @返回类型:void
	 */
	private void initializeTalkComment() {
		new AsyncTaskBg(this, getParent(),
				getString(R.string.loading_data), true, false)
				.execute(new String[] { LOADING_TALKCOMMENT });
	}

	/**
	 * 
	 * @方法功能说明:下拉刷新
	 * @输入参数:
	 * @返回类型:void
	 */
	private void headerRefresh() {
		new AsyncTaskBg(this, getParent(),
				getString(R.string.refreshing_data), false, false)
				.execute(new String[] { headerRefresh });
	}

	/**
	 * 
	 * @方法功能说明:上拉加载更多
	 * @输入参数:
	 * @返回类型:void
	 */
	private void footerRefresh() {
		new AsyncTaskBg(this, getParent(),
				getString(R.string.loading_more), false, false)
				.execute(new String[] { footerRefresh });
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... params) {
		// All three tags run the same query with the current page, so only doAfterBgTask treats
		// them differently.
		asyncType = params[0];
		if (asyncType.equals(LOADING_TALKCOMMENT)) {
			initTalkComment(page);
		}else if (asyncType.equals(headerRefresh)) {
			initTalkComment(page);
		} else if (asyncType.equals(footerRefresh)) {
			initTalkComment(page);
		}
		return true;
	}

	@Override
	public void doAfterBgTask(Object tag) {
		// The comments are merged before branching, so the first-load branch can build its adapter
		// on the updated list.
		applyLoadedComments();
		if (asyncType.equals(LOADING_TALKCOMMENT)) {
			// On the first load, rl_talk is shown only when no comments came back; in that case
			// the pull view is hidden and no adapter is created.
			if (commentTalkList != null && commentTalkList.size() > 0) {
				commentTalk_list.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				rl_talk.setVisibility(View.GONE);
				commentTalkAdapter = new CommentTalkAdapter(this,
						commentTalkList, talk);
				commentTalk_list.setAdapter(commentTalkAdapter);
			}else if(commentTalkList.size() <=0){
				rl_talk.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		} else if (asyncType.equals(headerRefresh)) {
			if (isLoadedData) {
				commentTalkAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(TalkDetailsActivity.this,
						getString(R.string.up_header), Toast.LENGTH_SHORT)
						.show();
			}
			// After every reload or pull-up, rl_talk is hidden whether or not rows came back.
			rl_talk.setVisibility(View.GONE);
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (asyncType.equals(footerRefresh)) {
			if (isLoadedData) {
				commentTalkAdapter.notifyDataSetChanged();
			} else {
				// Undoes the increment from onFooterRefresh so the next pull-up retries the same
				// page.
				page = page - 1;
				Toast.makeText(TalkDetailsActivity.this,
						getString(R.string.down_footer), Toast.LENGTH_SHORT)
						.show();
			}
			rl_talk.setVisibility(View.GONE);
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Page 1 makes loadedPage 1, so applyLoadedComments replaces the list instead of appending
		// to it.
		page = 1;
		asyncType = headerRefresh;
		headerRefresh();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page++;
		asyncType = footerRefresh;
		footerRefresh();
	}

	/**
	 * 
	 * @方法功能说明:未登陆提示
	 * @输入参数:
	 * @返回类型:void
	 */
	protected void dialogLogin() {
		// The dialog is built on getParent(), the activity hosting this one.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setCancelable(false);
		builder.setMessage("请先登录");
		builder.setTitle("登录提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The type is stored before message 2 is queued, so MainGroupActivity's handler
				// already sees 3 when it runs.
				Constants.back_login_type = 3;
				MainGroupActivity.mainGroupHandle.sendEmptyMessage(2);
				dialog.dismiss();
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the group's history and is consumed, so this activity is not finished.
			TalkGroupActivity.group.back();
			b = true;
		} else
			b = super.onKeyDown(keyCode, event);
		return b;
	}



	/**
	 * Message 1 reloads comments from the first page. The count shown is the talk's stored
	 * count plus the comments posted here, and talk itself is not updated.
	 */
	public class RefreshHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 1 is handled; other values are ignored. Example: a talk stored with 5
			// replies shows 7 after two such messages.
			switch (msg.what) {
			case 1:
				// Resetting to page 1 before the reload makes the new first page replace the list
				// instead of being appended.
				page = 1;
				initializeTalkComment();
				postedCount++;
				tv_count.setText("评论:" + (talk.getRpyCount() + postedCount));
				break;
			}

		}

	}

}
