/*
 * Shows the logged-in member's trading records in a pull-to-refresh list, fetched page by page
 * from BackendControl. Every load goes through AsyncTaskBg, which calls doAsBgTask with a type tag
 * and then doAfterBgTask. Those two methods share asyncType, page, isLoadedData, loadedList and
 * loadedPage. A header pull resets page to 1 and a footer pull advances it; a fetched page 1
 * replaces the rows, while later pages are appended. The adapter is built only on the initial
 * load, and refreshes just notify it.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.adpt.VipTradingRecordAdapt;
import com.wellalio.model.TradRecord;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class TradRecordActivity extends Activity implements AsyncTaskImp, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private ListView lv_all_trading;
	private Button btn_back;

	private VipTradingRecordAdapt vipTradingRecordAdapt;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * The adapter is built over this same instance, which is cleared and refilled rather than
	 * replaced, so notifyDataSetChanged is enough after a refresh.
	 */
	private List<TradRecord> tradList = new ArrayList<TradRecord>();
	private final String LOADING_data = "LOADING_data";
	private final String headerRefresh = "headerRefresh";
	private final String footerRefresh = "footerRefresh";
	/**
	 * Tag of the latest load, set by the pull callbacks and doAsBgTask and read in doAfterBgTask
	 * to choose the UI branch.
	 */
	private String asyncType = "";

	private boolean isLoadedData = false;
	/**
	 * One-based number of the page to fetch, shared by both pull directions.
	 */
	private int page = 1;
	// Rows loaded in the background and their page, moved into tradList on the UI thread.
	private ArrayList<TradRecord> loadedList;
	private int loadedPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_trading_record);
		initview();
		initializeData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		btn_back.setOnClickListener(listener);
	}

	private void initview() {
		btn_back = (Button) findViewById(R.id.btn_back);
		lv_all_trading = (ListView) findViewById(R.id.lv_all_trading);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			}
		}
	};

	public void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	private void initializeData() {
		new AsyncTaskBg(this, this, getString(R.string.loading_data), true, false).execute(LOADING_data);
	}

	private void headerRefresh() {
		new AsyncTaskBg(this, this, getString(R.string.refreshing_data), true, true).execute(headerRefresh);
	}

	private void footerRefresh() {
		new AsyncTaskBg(this, this, getString(R.string.loading_more), true, true).execute(footerRefresh);
	}

	/**
	 * When Constants.member is null nothing is fetched, and isLoadedData and loadedList keep their
	 * previous values; an empty page sets isLoadedData false and leaves loadedList untouched.
	 */
	private void initData(int page) {
		if (Constants.member != null) {
			ArrayList<TradRecord> tempList = BackendControl.getMyTradList(Constants.member.getMember_id(), page);
			if (tempList.size() > 0) {
				isLoadedData = true;
				loadedPage = page;
				loadedList = tempList;
			} else {
				isLoadedData = false;
			}
		}
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... params) {
		// All three tags fetch the current page the same way; the tag only matters later in
		// doAfterBgTask.
		asyncType = params[0];
		if (asyncType.equals(LOADING_data)) {
			initData(page);
		} else if (asyncType.equals(headerRefresh)) {
			initData(page);
		} else if (asyncType.equals(footerRefresh)) {
			initData(page);
		}

		return null;
	}

	@Override
	public void doAfterBgTask(Object obj) {
		// For example, a header refresh fetches page 1, so the old rows are cleared first, while a
		// footer fetch of page 3 appends. Nulling loadedList stops a later empty fetch from adding
		// the same rows again.
		if (loadedList != null) {
			if (loadedPage == 1) {
				tradList.clear();
			}
			tradList.addAll(loadedList);
			loadedList = null;
		}
		// On the initial load the adapter is created only when rows exist; otherwise the list and
		// pull view are hidden and a no-record toast is shown.
		if (asyncType.equals(LOADING_data)) {
			if (tradList != null && tradList.size() > 0) {
				lv_all_trading.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				vipTradingRecordAdapt = new VipTradingRecordAdapt(TradRecordActivity.this, tradList);
				lv_all_trading.setAdapter(vipTradingRecordAdapt);
				vipTradingRecordAdapt.notifyDataSetChanged();
			} else {
				showToast(getString(R.string.no_record));
				lv_all_trading.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		} else if (asyncType.equals(headerRefresh)) {
			if (isLoadedData) {
				vipTradingRecordAdapt.notifyDataSetChanged();
			} else {
				showToast(getString(R.string.up_header));
			}
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (asyncType.equals(footerRefresh)) {
			if (isLoadedData) {
				vipTradingRecordAdapt.notifyDataSetChanged();
			} else {
				// For example, a pull at page 2 moves page to 3; if page 3 comes back empty, page
				// returns to 2, so the next pull asks for page 3 again.
				page--;

				showToast(getString(R.string.down_footer));
			}
			mPullToRefreshView.onFooterRefreshComplete();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinish = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			isFinish = true;
		} else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Incremented before the task starts because doAsBgTask reads page.
		page++;
		asyncType = footerRefresh;
		footerRefresh();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		asyncType = headerRefresh;
		headerRefresh();
	}
}
