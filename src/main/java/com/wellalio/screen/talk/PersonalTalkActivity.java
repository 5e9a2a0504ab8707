/*
 * Lists the talks posted by the member of the Talk passed in as "TALK", page by page, inside a
 * pull-to-refresh view. Pull-down resets to page 1 and pull-up advances the page, and each starts
 * an AsyncTaskBg. The background step fetches that page into pendingTalkList, and the after step
 * merges it into talkList on the UI thread, replacing the list for page 1 and appending otherwise,
 * before redrawing the adapter or showing a nothing-more toast. Item taps open the detail screen
 * inside TalkGroupActivity's shared group, and back navigation also goes through that group.
 */
package com.wellalio.screen.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.adpt.PersonalTalkAdapter;
import com.wellalio.model.Talk;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.screen.widget.PullToRefreshView.OnFooterRefreshListener;
import com.wellalio.screen.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalTalkActivity extends Activity implements AsyncTaskImp, OnHeaderRefreshListener,
		OnFooterRefreshListener {
	private Talk talk;
	private Button btnBack;
	private TextView title;
	private String titleStr;
	private ListView personalTalk_list;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * True when the last fetch returned at least one talk; decides whether a refresh redraws or
	 * shows a toast.
	 */
	private boolean isLoadedData = false;
	private List<Talk> talkList = new ArrayList<Talk>();
	/**
	 * Filled on the background thread, then consumed and set back to null on the UI thread, so
	 * talkList itself is only changed on the UI thread.
	 */
	private List<Talk> pendingTalkList = null;
	private int pendingPage = 1;
	private PersonalTalkAdapter personalTalkAdapter = null;
	private final String LOADING_PERSONALTALK = "LOADING_PERSONALTALK";
	private final String headerRefresh = "headerRefresh";
	private final String footerRefresh = "footerRefresh";
	private String asyncType = "";
	/**
	 * Page to fetch next: onFooterRefresh raises it before the fetch and doAfterBgTask lowers it
	 * again when the page came back empty, so an empty page 3 leaves page at 2.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_talk);
		talk = (Talk) getIntent().getSerializableExtra("TALK");
		initView();
		initializePersonalTalk();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(btnClickListener);
		title = (TextView) findViewById(R.id.topbar_title);
		titleStr = talk.getNickName();
		// Names longer than 10 characters are cut to the first 9 plus "...": a 12-character name
		// shows 9 characters and the ellipsis.
		if (titleStr.length() > 10) {
			title.setText(titleStr.substring(0, 9) + "...");
		} else {
			title.setText(talk.getNickName());
		}
		personalTalk_list = (ListView) findViewById(R.id.personal_talk_list);
		personalTalk_list.setOnItemClickListener(talkDetailsListener);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	private void initPersonalTalk(int paramPage) {
		List<Talk> talkTempList = BackendControl.getThemesByMemberId(talk.getMember_id(), paramPage);
		// An empty page leaves pendingTalkList and pendingPage unchanged, so doAfterBgTask merges
		// nothing.
		if (talkTempList.size() > 0) {
			isLoadedData = true;
			pendingTalkList = talkTempList;
			pendingPage = paramPage;
		} else {
			isLoadedData = false;
		}
	}
	
	private void initializePersonalTalk() {
		new AsyncTaskBg(this, getParent(), getString(R.string.loading_data), true, false)
				.execute(LOADING_PERSONALTALK);
	}

	private void headerRefresh() {
		new AsyncTaskBg(this, getParent(), getString(R.string.refreshing_data), false, true).execute(headerRefresh);
	}

	private void footerRefresh() {
		new AsyncTaskBg(this, getParent(), getString(R.string.loading_more), false, true).execute(footerRefresh);
	}

	private OnItemClickListener talkDetailsListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(PersonalTalkActivity.this, TalkDetailsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// position indexes talkList directly, which is the same list the adapter was built on.
			intent.putExtra("TALK", (Serializable) talkList.get(position));
			// The details screen is embedded: the group's LocalActivityManager starts it under a
			// fixed id, and its decor view replaces the current view in the group.
			View detailsView = TalkGroupActivity.group.getLocalActivityManager().startActivity("TalkDetailsActivity", intent)
					.getDecorView();
			TalkGroupActivity.group.replaceView(detailsView);
		}
	};

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... args) {
		asyncType = args[0];
		// All three tags fetch the current page; they differ only in how doAfterBgTask presents
		// the result.
		if (asyncType.equals(LOADING_PERSONALTALK)) {
			initPersonalTalk(page);
		} else if (asyncType.equals(headerRefresh)) {
			initPersonalTalk(page);
		} else if (asyncType.equals(footerRefresh)) {
			initPersonalTalk(page);
		}
		return true;
	}

	@Override
	public void doAfterBgTask(Object returnObj) {
		if (pendingTalkList != null) {
			// Page 1 (initial load or pull-down) replaces the list so a refresh does not duplicate
			// items; later pages are appended.
			if (pendingPage == 1) {
				talkList.clear();
			}
			talkList.addAll(pendingTalkList);
			pendingTalkList = null;
		}
		if (asyncType.equals(LOADING_PERSONALTALK)) {
			// Only the initial load creates the adapter; if the first page is empty, the list and
			// the refresh view are hidden.
			if (talkList != null && talkList.size() > 0) {
				personalTalk_list.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				personalTalkAdapter = new PersonalTalkAdapter(this, talkList, talk);
				personalTalk_list.setAdapter(personalTalkAdapter);
			} else {
				personalTalk_list.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		} else if (asyncType.equals(headerRefresh)) {
			if (isLoadedData) {
				// The adapter holds talkList itself, which was changed in place above, so a
				// notify is enough to redraw.
				personalTalkAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(PersonalTalkActivity.this, getString(R.string.up_header), Toast.LENGTH_SHORT).show();
			}
			// The refresh view is told it is complete in both branches so its indicator stops.
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (asyncType.equals(footerRefresh)) {
			if (isLoadedData) {
				personalTalkAdapter.notifyDataSetChanged();
			} else {
				// Undoes the increment from onFooterRefresh so the next pull-up asks for the same
				// page again.
				page--;
				Toast.makeText(PersonalTalkActivity.this, getString(R.string.down_footer), Toast.LENGTH_SHORT).show();
			}
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		// asyncType is set before the task starts; doAsBgTask then stores the same tag again from
		// args.
		asyncType = headerRefresh;
		headerRefresh();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page += 1;
		asyncType = footerRefresh;
		footerRefresh();
	}

	private OnClickListener btnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back navigation is handed to the hosting group.
			TalkGroupActivity.group.back();
		}
	};
}
