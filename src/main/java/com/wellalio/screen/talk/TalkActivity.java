/*
 * Shows a paged list of talk topics for one category inside the talk activity group, with
 * pull-down to reload and pull-up to load the next page. getDataById resets the paging and starts
 * a load through AsyncTaskBg, which calls doAsBgTask and then doAfterBgTask; the shared asyncType
 * string tells doAfterBgTask which request finished. The background step only parks fetched rows
 * in pendingTalks and pendingReplace, and talkList, which the adapter reads, is changed only in
 * doAfterBgTask. Publishing needs a logged-in member, and back navigation and opening a topic both
 * go through TalkGroupActivity.group.
 */
package com.wellalio.screen.talk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.adpt.TalkAdapter;
import com.wellalio.model.Talk;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @类功能说明:茶友会列表界面
 */
public class TalkActivity extends Activity implements AsyncTaskImp,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private Button btn_publish, btn_back;// 返回按钮和发表按钮
	private TextView title;// 头部标题
	private PullToRefreshView mPullToRefreshView;//下拉刷新和上拉加载

	private View view;
	private ListView talk_list;// 茶友会主题名
	private ListView lst_talkCategory;// 栏目名
	private boolean isLoadedTalkCategory = false;// 判断栏目数据是否加载完成
	private List<Talk> talkList = new ArrayList<Talk>();// 主题列表
	/**
	 * Rows fetched by the latest background step, waiting for doAfterBgTask to copy them into
	 * talkList; it is reset to null once applied, so null means there is nothing to apply.
	 */
	private List<Talk> pendingTalks = null;
	/**
	 * True when pendingTalks came from page 1, so doAfterBgTask clears talkList first and the
	 * reloaded rows replace the old ones.
	 */
	private boolean pendingReplace = false;
	private TalkAdapter talkAdapter = null;
	private boolean isLoadedTalk = false;// 判断主题数据是否加载完成
	/**
	 * Page to request next. onFooterRefresh increments it before loading, and doAfterBgTask steps
	 * it back when that page is empty: after pages 1 and 2 load and page 3 returns nothing, page
	 * is 2 again.
	 */
	private int page = 1;
	/**
	 * Request tags passed to execute and read back as params[0] in doAsBgTask, which stores the
	 * tag in asyncType so doAfterBgTask can branch on it.
	 */
	private final String LOADING_TalkCategory = "LOADING_TalkCategory";
	private final String LOADING_Talks = "LOADING_Talks";
	private final String headerRefresh = "headerRefresh";
	private final String footerRefresh = "footerRefresh";
	/**
	 * The empty start value matches none of the tags, so doAfterBgTask updates no views until a
	 * request has set it.
	 */
	private String asyncType = "";
	private RelativeLayout rl_null;
	/**
	 * Sent as the ID extra to PublishTalkActivity and used in every query; it is 0 when the
	 * starting intent has no CategoryId extra.
	 */
	private int categoryId;
	/**
	 * @方法功能说明:头部按钮事件
	 */
	private View.OnClickListener publishListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 发表话题
			case R.id.btn_publish:
				// Constants.member is null when nobody is logged in; in that case the login dialog
				// appears instead of the publish screen.
				if (Constants.member != null) {
					Intent intent = new Intent();
					intent.setClass(TalkActivity.this, PublishTalkActivity.class);
					intent.putExtra("ID", categoryId);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					dialogLogin();
				}
				break;
			// 返回
			case R.id.btn_back:
				// Back pops the group's view history instead of finishing this activity.
				TalkGroupActivity.group.back();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk);

		title = (TextView) findViewById(R.id.topbar_title);
		rl_null = (RelativeLayout) findViewById(R.id.rl_null);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(publishListener);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(publishListener);

		talk_list = (ListView) findViewById(R.id.talk_list);
		talk_list.setOnItemClickListener(talkItemClickListener);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// getDataById assigns categoryId again, so the value read here only matters as its
		// argument.
		categoryId = getIntent().getIntExtra("CategoryId", 0);
		title.setText(getIntent().getStringExtra("TITLE"));
		getDataById(categoryId);

	}

	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// Only a fling sets the adapter's busy flag; idle and touch scrolling clear it,
				// and every state change redraws the list.
				talkAdapter.setFlagBusy(false);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				talkAdapter.setFlagBusy(false);
				break;
			case SCROLL_STATE_FLING:
				talkAdapter.setFlagBusy(true);
				break;
			default:
				break;
			}
			talkAdapter.notifyDataSetChanged();
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * 
	 * @方法功能说明:初始化茶友会
	 * @输入参数:
	 * @返回类型:void
	 */
	private void initializeTalks() {
		// First load, tagged LOADING_Talks; its branch in doAfterBgTask is the only place that
		// creates and binds the adapter.
		new AsyncTaskBg(this, getParent(),
				getString(R.string.loading_data), true, false)
				.execute(new String[] { LOADING_Talks });
	}

	/**
	 * 
	 * @方法功能说明:下拉刷新
	 * @输入参数:
	 * @返回类型:void
	 */
	private void headerRefresh() {
		new AsyncTaskBg(this, getParent(),
				getString(R.string.refreshing_data), true, true)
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
				getString(R.string.loading_more), true, true)
				.execute(new String[] { footerRefresh });
	}

	/**
	 * 
	 * @方法功能说明:初始化数据
	 * @输入参数:@param page
	 * @输入参数:@param categoryId
	 * @输入参数:@param memberId
	 * @返回类型:void
	 */
	private void initData(int page, int categoryId, int memberId) {
		// Runs on the background thread from doAsBgTask. The rows are applied in doAfterBgTask,
		// where page 1 replaces them and later pages append. An empty result leaves talkList
		// untouched and only clears isLoadedTalk, so a refresh that returns nothing keeps the old
		// rows on screen.
		List<Talk> talkTempList = BackendControl.getThemListCategoryId(page,
				categoryId, memberId);
		if (talkTempList.size() > 0) {
			isLoadedTalk = true;
			pendingReplace = page == 1;
			pendingTalks = talkTempList;
		} else {
			isLoadedTalk = false;
		}
	}

	/**
	 * 
	 * @方法功能说明:通过id获取主题下的数据
	 * @输入参数:@param categoryId
	 * @返回类型:void
	 */
	public void getDataById(int categoryId) {
		// Empties the list and restarts at page 1 before the new category is queried, so rows from
		// the previous category never mix with the new ones.
		talkList.removeAll(talkList);
		page = 1;
		this.categoryId = categoryId;
		initializeTalks();
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... params) {
		// All three tags run the same query with the current page; they differ only in how
		// doAfterBgTask updates the screen.
		asyncType = params[0];
		int memberId = 0;
		// memberId stays 0 when nobody is logged in.
		if (Constants.member != null)
			memberId = Constants.member.getMember_id();
		if (asyncType.equals(LOADING_Talks)) {
			initData(page, categoryId, memberId);

		} else if (asyncType.equals(headerRefresh)) {
			initData(page, categoryId, memberId);

		} else if (asyncType.equals(footerRefresh)) {
			initData(page, categoryId, memberId);
		}
		return true;
	}

	@Override
	public void doAfterBgTask(Object tag) {
		// Merging happens before the branches so each branch sees the updated list. Clearing
		// pendingTalks keeps a later call from appending the same rows again. Example: 10 rows on
		// page 1 plus 10 from page 2 gives 20; a header reload of 10 rows clears those 20 and
		// leaves 10.
		if (isLoadedTalk && pendingTalks != null) {
			if (pendingReplace) {
				talkList.clear();
			}
			talkList.addAll(pendingTalks);
			pendingTalks = null;
		}
		if (asyncType.equals(LOADING_Talks)) {
			// On the first load, a fresh adapter is bound only when rows exist; otherwise the
			// rl_null placeholder is shown and both the list and the pull view are hidden.
			if (talkList != null && talkList.size() > 0) {
				rl_null.setVisibility(View.GONE);
				talk_list.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				// 填充主题下的详细内容talk_list
				talkAdapter = new TalkAdapter(this, talkList);
				talk_list.setAdapter(talkAdapter);
			} else {
				rl_null.setVisibility(View.VISIBLE);
				talk_list.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		} else if (asyncType.equals(headerRefresh)) {
			// An empty header reload shows a toast and keeps the old rows, because initData left
			// talkList unchanged.
			if (isLoadedTalk) {
				talkAdapter.notifyDataSetChanged();
			} else {
				Util.showToast(this, getString(R.string.up_header));
			}
			// 下拉刷新完成
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (asyncType.equals(footerRefresh)) {
			if (isLoadedTalk) {
				talkAdapter.notifyDataSetChanged();
			} else {
				// Rolls back the increment from onFooterRefresh so the next pull-up asks for the
				// same page again.
				page = page - 1;
				Util.showToast(this, getString(R.string.down_footer));
			}
			mPullToRefreshView.onFooterRefreshComplete();
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to page 1 makes initData set pendingReplace, so the reload replaces the list
		// instead of appending to it.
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
				// Confirm stores 3 in Constants.back_login_type before queueing message 2 to
				// MainGroupActivity's handler, so the handler already sees the new value when it
				// runs.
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

	/**
	 * 条目点击监听事件
	 */
	private AdapterView.OnItemClickListener talkItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			// position indexes talkList directly, since the adapter was built on that same list.
			Talk talk = talkList.get(position);
			Intent intent = new Intent(TalkGroupActivity.group,TalkDetailsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TALK", talk);
			// The details screen is started through the group's LocalActivityManager, and its
			// decor view is pushed with replaceView so that back returns to this list.
			view = TalkGroupActivity.group.getLocalActivityManager()
					.startActivity("TalkDetailsActivity", intent).getDecorView();
			TalkGroupActivity.group.replaceView(view);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Back is routed to the group and consumed by returning true, so the default handling that
		// would finish this activity never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TalkGroupActivity.group.back();
			b = true;
		} else
			b = super.onKeyDown(keyCode, event);
		return b;
	}

}
