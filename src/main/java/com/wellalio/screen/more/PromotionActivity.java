/*
 * Shows a paged list of promotions fetched from BackendControl and opens a detail screen when a
 * row is tapped. Each load runs through AsyncTaskBg: doAsBgTask fetches page `page` off the UI
 * thread and parks the rows in loadedList, then doAfterBgTask merges them into promotionList and
 * updates the view according to asyncType. A pull on the header reloads page 1, and a pull on the
 * footer asks for the next page. The adapter is created once, on the initial load, over
 * promotionList itself, so later loads only notify it.
 */
package com.wellalio.screen.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.wellalio.R;
import com.wellalio.adpt.PromotionAdapter;
import com.wellalio.model.Promotion;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class PromotionActivity extends Activity implements AsyncTaskImp,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private Button btn_back;
	private ListView promotion_list;
	/**
	 * The adapter holds this same list object, so clearing or appending to it and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private List<Promotion> promotionList = new ArrayList<Promotion>();
	private PromotionAdapter promotionAdapter = null;
	/**
	 * Next page to request: reset to 1 by a header pull, raised by one on a footer pull, and
	 * lowered again when that page comes back empty.
	 */
	private int page=1;
	/**
	 * Written by the background fetch and read in doAfterBgTask to choose between refreshing the
	 * list and showing the top or bottom toast.
	 */
	private boolean isLoadedData = false;
	private final String lOADING_Promotion = "LOADING_Promotion";
	private final String headerRefresh = "headerRefresh";
	private final String footerRefresh = "footerRefresh";
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Selects which branch both task callbacks take; it holds the tag of the most recent task.
	 */
	private String asyncType = "";
	// Rows loaded in the background and their page, moved into promotionList on the UI thread.
	private List<Promotion> loadedList;
	private int loadedPage;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.more_promotion);	
		initView();
		initializePromotion();
		promotion_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Promotion promotion = promotionList.get(position);
				Intent promotionintent = new Intent(PromotionActivity.this,
						ActivityesInfoActivity.class);
 				promotionintent.putExtra("Type", "1");
				promotionintent.putExtra("PromotionID", promotion.getPromotion_id()+"");
				startActivity(promotionintent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}); 
		
	}
	
	private void initView(){
		btn_back= (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(backClickListener);	
		promotion_list=(ListView)findViewById(R.id.promotion_list);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
	    mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	
	private void initializePromotion(){
		 new AsyncTaskBg(this, this, "正在加载活动", true, false).execute(lOADING_Promotion);
	}
	
	private void headerRefresh(){
		 new AsyncTaskBg(this, this, "正在更新数据", false, false).execute(headerRefresh);
	}
	
	private void footerRefresh(){
		 new AsyncTaskBg(this, this, "正在加载数据", false, false).execute(footerRefresh);
	}
    
	/**
	 * Runs on the background thread and leaves promotionList untouched; on an empty result it only
	 * clears the flag, leaving loadedList null so nothing is merged.
	 */
	private void initData(int page){
		List<Promotion> promotionTempList = BackendControl.getpromotionlist(page);
		if(promotionTempList.size()>0){
			isLoadedData = true;
			loadedPage = page;
			loadedList = promotionTempList;
		}else{
			isLoadedData = false;
		}
	}
	

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... param) {
		// All three tags fetch the same way, with the current page; they differ only in what
		// doAfterBgTask does afterwards, and the returned value is not read.
		asyncType = param[0];
		if(asyncType.equals(lOADING_Promotion)){
			initData(page);
		}
		else if(asyncType.equals(headerRefresh)){
			initData(page);
		}
		else if(asyncType.equals(footerRefresh)){
			initData(page);
		}
		return true;
	}
	
	@Override
	public void doAfterBgTask(Object result) {
		// Page 1 replaces the list and later pages append: with 10 rows shown, a footer pull
		// returning 10 rows for page 2 gives 20 rows, while a header pull returning 10 rows for
		// page 1 leaves 10.
		if (loadedList != null) {
			if (loadedPage == 1){
				promotionList.clear();
			}
			promotionList.addAll(loadedList);
			loadedList = null;
		}
		if(asyncType.equals(lOADING_Promotion)){
			// With no rows the list and the pull view are hidden, so neither refresh can be pulled
			// and the adapter is never needed.
			if (promotionList != null && promotionList.size() > 0) {
				promotion_list.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				promotionAdapter= new PromotionAdapter(PromotionActivity.this,promotionList);
				promotion_list.setAdapter(promotionAdapter);
			} else {
				promotion_list.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		}
		else if(asyncType.equals(headerRefresh)){
			if (isLoadedData) {
				promotionAdapter.notifyDataSetChanged();
			} else {
				Util.showToast(PromotionActivity.this, "亲 , 到 顶 了 哦 !");
			}
			
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		else if(asyncType.equals(footerRefresh)){
			if (isLoadedData) {
				promotionAdapter.notifyDataSetChanged();
			} else {
				// Undoing the increment lets the next footer pull ask for the same page again:
				// shown page 2, pull asks for 3, it is empty, page returns to 2.
				page--;
				Util.showToast(PromotionActivity.this, "亲 , 到 底 了 哦 !");
			}
			
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		
		/**
		 * 快速滑动时标记适配器为忙碌状态, 其余状态取消标记
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时 
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
					promotionAdapter.setFlagBusy(false);
				break;
			// 当手指滑动时
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
				promotionAdapter.setFlagBusy(false);
				break;
			// 当惯性滑动时
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
				promotionAdapter.setFlagBusy(true);
				break;
			default:
				break;
			}
			// Refreshing after each state change makes the visible rows rebind with the new busy
			// flag, for example once a fling settles to idle.
			promotionAdapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Starting over from page 1 makes the merge step replace the whole list instead of
		// appending.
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
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	};
	
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event) {

	      boolean result = false;

	      if (keyCode == KeyEvent.KEYCODE_BACK){
	    	  finish();
	    	  overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	    	  result = true;
	      }
	      else
	          result = super.onKeyDown(keyCode, event);

	      return result;
	  }
	
}
