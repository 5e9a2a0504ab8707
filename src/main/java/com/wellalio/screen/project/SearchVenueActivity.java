/*
 * Lets the user pick a venue from a paged list and hands the choice back to SearchActivity.
 * initVenueData fetches the current page into loadedList. doAfterBgTask then merges those rows
 * into venueList, rebuilding it from a fixed id-0 entry for page 1, and updates the view according
 * to asyncType. Pull down reloads page 1, while pull up fetches the next page and steps back when
 * that page is empty. A tapped row's id and name go to SearchActivity's static handler in a
 * Message whose what is 3.
 */
package com.wellalio.screen.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.wellalio.R;
import com.wellalio.adpt.ProjectVenueAdapter;
import com.wellalio.model.Venue;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchVenueActivity extends Activity implements  AsyncTaskImp,
PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ListView venue_list;
	private Button btnBack;
	private ProjectVenueAdapter projectVenueAdapter;
	private List<Venue> venueList = new ArrayList<Venue>();
	// Rows loaded in the background and their page, moved into venueList on the UI thread.
	private List<Venue> loadedList;
	private int loadedPage;
	private RelativeLayout rl_null;// 暂时无项目

	private int venue_id;
	private String venue_name;

	/**
	 * Refresh
	 */
	private PullToRefreshView mPullToRefreshView;

	/**
	 * onFooterRefresh raises this before each request, and doAfterBgTask lowers it again when
	 * nothing came back.
	 */
	private int page = 1;
	/**
	 * asyncTask
	 */
	private boolean isLoadedData = false;

	/**
	 * asyncTask
	 */
	private final String LOADING_Venues = "LOADING_Venues";
	private final String headerRefresh = "headerRefresh";
	private final String footerRefresh = "footerRefresh";
	// 异步线程类型
	private String asyncType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_venue);

		initView();
		initializeVenues();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(btnBackListener);
		venue_list = (ListView) findViewById(R.id.projectVenue_list);
		venue_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SearchVenueActivity.this, SearchActivity.class);
				Message msg = SearchActivity.handler.obtainMessage();
				Bundle bundle = new Bundle();

				// position indexes venueList, whose row 0 is the fixed entry with id 0 after any
				// page-1 load.
				venue_id = venueList.get(position).getArticle_id();
				venue_name = venueList.get(position).getTitle_cn().toString();

				bundle.putInt("venue_id", venue_id);
				bundle.putString("venue_name", venue_name);

				msg.setData(bundle);
				// what = 3 marks a venue pick for the handler that also receives category (1) and
				// time (2) picks.
				msg.what = 3;
				SearchActivity.handler.sendMessage(msg);

				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		rl_null = (RelativeLayout) findViewById(R.id.rl_null);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	private void initializeVenues() {
		new AsyncTaskBg(this, SearchVenueActivity.this,
				getString(R.string.loading_data), true, false)
				.execute(new String[] { LOADING_Venues });
	}

	private void headerRefresh() {
		new AsyncTaskBg(this, SearchVenueActivity.this,
				getString(R.string.refreshing_data), true, false)
				.execute(new String[] { headerRefresh });
	}

	private void footerRefresh() {
		new AsyncTaskBg(this, SearchVenueActivity.this,
				getString(R.string.loading_more), true, false)
				.execute(new String[] { footerRefresh });
	}
	/**
	 * 初始化数据 1、打开页面时必执行 2、下拉刷新时执行 3、上啦刷新时执行
	 * @param page 翻页(当前页码)
	 */
	private void initVenueData(int page) {
		// Leaves loadedList null when the page is empty, so doAfterBgTask does not touch
		// venueList.
		List<Venue> venueTempList = BackendControl.getVenueList(page);
		if (venueTempList.size() > 0) {
			isLoadedData = true;
			loadedPage = page;
			loadedList = venueTempList;
		}else {
			isLoadedData = false;
		}
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... params) {
		asyncType = params[0];
		if (asyncType.equals(LOADING_Venues)) {
			initVenueData(page);
		} else if (asyncType.equals(headerRefresh)) {
			initVenueData(page);
		} else if (asyncType.equals(footerRefresh)) {
			initVenueData(page);
		}

		return true;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if (loadedList != null) {
			// Page 1 clears the list and puts the fixed entry first, so a first page of 20 venues
			// yields 21 rows.
			if (loadedPage == 1) {
				venueList.clear();
				venueList.add(new Venue(0, "所有场馆"));
			}
			venueList.addAll(loadedList);
			loadedList = null;
		}
		if (asyncType.equals(LOADING_Venues)) {
			// When the first page is empty, venueList stays empty, so the user sees a toast and
			// the screen closes instead of showing an empty picker.
			if (venueList != null && venueList.size() > 0) {
				rl_null.setVisibility(View.GONE);
				venue_list.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				projectVenueAdapter = new ProjectVenueAdapter(SearchVenueActivity.this, venueList);
				venue_list.setAdapter(projectVenueAdapter);
			} else {
				rl_null.setVisibility(View.VISIBLE);
				venue_list.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
				Util.showToast(this, getString(R.string.network_not_good));
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		} else if (asyncType.equals(headerRefresh)) {
			// A pull-down refresh that finds nothing keeps the current rows and shows a toast.
			if (isLoadedData) {
				projectVenueAdapter.notifyDataSetChanged();
			}else {
				Util.showToast(this, getString(R.string.up_header));
			}
			mPullToRefreshView.onHeaderRefreshComplete();

		} else if (asyncType.equals(footerRefresh)) {
			if (isLoadedData) {
				projectVenueAdapter.notifyDataSetChanged();
			}else {
				// After page 3 comes back empty, page drops to 2 so the next pull up asks for page
				// 3 again.
				page--;
				Util.showToast(this, getString(R.string.down_footer));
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
		// Incremented before the request so that doAsBgTask fetches the next page.
		page++;
		asyncType = footerRefresh;
		footerRefresh();
	}

	/**
	 * 退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware back key closes the screen without the slide animation that the on-screen
		// back button uses.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private View.OnClickListener btnBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	};
}
