/*
 * Shows a paged list of talk categories under three tab buttons that select category "1", "2" or
 * "3", and opens a tapped category's topics inside TalkGroupActivity's group. Tab clicks, resume
 * and pull-to-refresh gestures set the shared page and categoryId fields, then start an
 * AsyncTaskBg tagged with a type string. doAsBgTask fetches that page through BackendControl into
 * loadedList, and doAfterBgTask merges it into categoryList and updates the views according to
 * asyncType. Page 1 replaces the rows and later pages append to them. A nested image-loading
 * listener fades in each image URI the first time it is displayed.
 */
package com.wellalio.screen.talk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.adpt.TalkTabAdapter;
import com.wellalio.model.TalkCategory;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TalkMainActivity extends Activity implements AsyncTaskImp,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private ListView talk_list;
	public TextView title;
	/**
	 * Static, so the selected category is shared by every instance of this activity; doAsBgTask
	 * compares it by reference, so it must only ever hold the literals "1", "2" or "3".
	 */
	private static String categoryId = "1";
	private PullToRefreshView mPullToRefreshView;

	Resources resource;
	ColorStateList white;
	ColorStateList black;
	private Button btn_activity;
	private Button btn_ticket;
	private Button btn_venue;
	private Button btn_search;
	private EditText et_search_keywords;

	private List<TalkCategory> categoryList = new ArrayList<TalkCategory>();
	// Rows loaded in the background and their page, moved into categoryList on the UI thread.
	private List<TalkCategory> loadedList;
	/**
	 * Page that the rows in loadedList came from; 1 tells doAfterBgTask to replace categoryList
	 * rather than append to it.
	 */
	private int loadedPage;
	private TalkTabAdapter categoryAdapter = null;
	/**
	 * Page requested by the next load; footer pulls advance it and an empty footer result steps it
	 * back.
	 */
	private int page = 1;
	/**
	 * True when the last fetch returned at least one row; the refresh branches of doAfterBgTask
	 * use it to choose between redrawing and showing a toast.
	 */
	private boolean isLoadedProject = false;

	private final String LOADING_DATA = "LOADING_DATA";
	private final String headerRefresh = "headerRefresh";
	private final String footerRefresh = "footerRefresh";
	private final String SEARCH_DATA = "SEARCH_DATA";
	/**
	 * Tag of the load in flight, written by the refresh callbacks and again by doAsBgTask from its
	 * first parameter; doAfterBgTask reads it to pick its branch, so overlapping tasks share this
	 * one value.
	 */
	private String asyncType = "";

	private RelativeLayout rl_null;

	

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_tab);
		initView();
		// The two color lists are only read by the tab click handler, so loading them after
		// initView is early enough.
		resource = getBaseContext().getResources();
		white = resource.getColorStateList(R.color.program_btn_text_white);
		black = resource.getColorStateList(R.color.program_btn_text_black);

	}

	public void initView() {

		title = (TextView) findViewById(R.id.topbar_title);
		btn_ticket = (Button) findViewById(R.id.btn_ticket);
		btn_ticket.setOnClickListener(btnListener);
		btn_activity = (Button) findViewById(R.id.btn_activity);
		btn_activity.setOnClickListener(btnListener);
		btn_venue = (Button) findViewById(R.id.btn_venue);
		btn_venue.setOnClickListener(btnListener);
		rl_null = (RelativeLayout)findViewById(R.id.rl_null);

		talk_list = (ListView) findViewById(R.id.talk_list);
		talk_list.setOnItemClickListener(projectClickListener);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		et_search_keywords = (EditText) findViewById(R.id.et_search_keywords);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(btnListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume selects category "1" again and reloads it from its first page, which
		// replaces the list.
		categoryId = "1";
		page = 1;
		initializeProject();

	}

	/**
	 * Fetches the current page of categoryId with the loading message; the result goes through
	 * doAfterBgTask's LOADING_DATA branch, which builds a new adapter.
	 */
	private void initializeProject() {
		AsyncTaskBg asynctaskbg = new AsyncTaskBg(this, getParent(),
				getString(R.string.loading_data), true, false);
		asynctaskbg.execute(new String[] { LOADING_DATA });
	}
	private void getSerchData(String key) {
		AsyncTaskBg asynctaskbg = new AsyncTaskBg(this, getParent(),
				getString(R.string.loading_data), true, false);
		asynctaskbg.execute(new String[] { SEARCH_DATA, key });
	}

	private void headerRefresh() {
		AsyncTaskBg asynctaskbg = new AsyncTaskBg(this, getParent(),
				getString(R.string.refreshing_data), true, false);
		asynctaskbg.execute(new String[] { headerRefresh });

	}

	private void footerRefresh() {
		AsyncTaskBg asynctaskbg = new AsyncTaskBg(this, getParent(),
				getString(R.string.loading_more), true, false);
		asynctaskbg.execute(new String[] { footerRefresh });
	}

	private View.OnClickListener btnListener = new View.OnClickListener() {

		@SuppressWarnings("static-access")
		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.btn_ticket:

				// The chosen tab gets black text and its "_2" background, and the other two get
				// white text and "_1"; the other two cases repeat this pattern.
				btn_ticket.setTextColor(black);
				btn_ticket.setBackgroundResource(R.drawable.program_menu_left_btn_bg_2);
				btn_venue.setTextColor(white);
				btn_activity
						.setBackgroundResource(R.drawable.program_menu_middle_btn_bg_1);
				btn_activity.setTextColor(white);
				btn_venue.setBackgroundResource(R.drawable.program_menu_right_btn_bg_1);
				System.gc();
				// Clearing here means an empty first page shows nothing from the previous
				// category, because doAfterBgTask clears only when a page came back with rows.
				categoryList.clear();
				categoryId = "1";
				page = 1;
				initializeProject();
				break;

			case R.id.btn_activity:
				btn_activity.setTextColor(black);
				btn_activity
						.setBackgroundResource(R.drawable.program_menu_middle_btn_bg_2);

				btn_venue.setTextColor(white);
				btn_venue.setBackgroundResource(R.drawable.program_menu_right_btn_bg_1);

				btn_ticket.setTextColor(white);
				btn_ticket.setBackgroundResource(R.drawable.program_menu_left_btn_bg_1);
				System.gc();
				categoryList.clear();
				categoryId = "2";
				page = 1;
				initializeProject();
				break;
			case R.id.btn_venue:
				btn_venue.setTextColor(black);
				btn_venue
						.setBackgroundResource(R.drawable.program_menu_right_btn_bg_2);

				btn_activity.setTextColor(white);
				btn_activity
						.setBackgroundResource(R.drawable.program_menu_middle_btn_bg_1);

				btn_ticket.setTextColor(white);
				btn_ticket.setBackgroundResource(R.drawable.program_menu_left_btn_bg_1);
				System.gc();
				categoryList.clear();
				categoryId = "3";
				page = 1;
				initializeProject();
				break;

			default:

				break;
			}

		}
	};

	private AdapterView.OnItemClickListener projectClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			/**
			 * 打开所选分类的话题列表
			 */

			Intent intent = new Intent(TalkMainActivity.this,
					TalkActivity.class);
			// The clicked position indexes categoryList directly, so the rows must stay one-to-one
			// with the list contents.
			TalkCategory category = categoryList.get(position);
			intent.putExtra("CategoryId", category.getId());
			intent.putExtra("TITLE", category.getCategoryName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Starts TalkActivity in the group's LocalActivityManager under the fixed id
			// "TalkActivity" and shows its decor view in place of this screen through replaceView.
			View vi = TalkGroupActivity.group.getLocalActivityManager()
					.startActivity("TalkActivity", intent).getDecorView();
			TalkGroupActivity.group.replaceView(vi);
			getParent().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	};

	/**
	 * Called from doAsBgTask. Only a non-empty result is stored: for example, page 3 with 10 rows
	 * sets loadedPage to 3 and loadedList to those rows, while zero rows only clears
	 * isLoadedProject and stores nothing.
	 */
	public void initProjectData(String id, int page) {
		List<TalkCategory> categoryTempList = BackendControl.getcategorybyparentid(id,page);
		if (categoryTempList.size() > 0) {
			isLoadedProject = true;
			loadedPage = page;
			loadedList = categoryTempList;
		} else {
			isLoadedProject = false;
		}
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... params) {
		// Every branch fetches categoryId at the current page; the type matters only to
		// doAfterBgTask. The == checks match because categoryId is only assigned the same string
		// literals, which Java interns; any other value would fetch nothing.
		asyncType = params[0];
		if (asyncType.equals(LOADING_DATA)) {
			if (categoryId == "1") {
				initProjectData(categoryId,page);
			} else if (categoryId == "2") {
				initProjectData(categoryId,page);
			} else if (categoryId == "3") {
				initProjectData(categoryId,page);
			}
		} else if (asyncType.equals(headerRefresh)) {
			if (categoryId == "1") {
				initProjectData(categoryId,page);
			} else if (categoryId == "2") {
				initProjectData(categoryId,page);
			} else if (categoryId == "3") {
				initProjectData(categoryId,page);
			}
		} else if (asyncType.equals(footerRefresh)) {
			if (categoryId == "1") {
				initProjectData(categoryId,page);
			} else if (categoryId == "2") {
				initProjectData(categoryId,page);
			} else if (categoryId == "3") {
				initProjectData(categoryId,page);
			}
		} else if (asyncType.equals(SEARCH_DATA)) {
			initProjectData(categoryId, page);
		}
		return true;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// Moves a fetched page in: page 1 replaces the rows and later pages append. For example,
		// page 2 with 8 rows after 10 rows from page 1 gives 18. With no new rows the list stays
		// as it was.
		if (loadedList != null) {
			if (loadedPage == 1) {
				categoryList.clear();
			}
			categoryList.addAll(loadedList);
			loadedList = null;
		}
		if (asyncType.equals(LOADING_DATA)) {
			
			if (categoryList != null && categoryList.size() > 0) {
				
				rl_null.setVisibility(View.GONE);
				talk_list.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				// A new adapter is built on each initial load; the refresh branches below only
				// notify it, so they rely on one having been created here.
				categoryAdapter = new TalkTabAdapter(this, categoryList);
				talk_list.setAdapter(categoryAdapter);
			} else {
				// The pull view is hidden along with the list, so no refresh gesture can start
				// while nothing is shown.
				rl_null.setVisibility(View.VISIBLE);
				talk_list.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}

		} else if (asyncType.equals(headerRefresh)) {
			if (isLoadedProject) {
				categoryAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, getString(R.string.up_header),
						Toast.LENGTH_SHORT).show();
			}
			// Called on both paths so the pull header closes whether or not rows arrived.
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (asyncType.equals(footerRefresh)) {
			if (isLoadedProject) {
				categoryAdapter.notifyDataSetChanged();
			} else {
				// Undoes the increment from onFooterRefresh: a pull from page 2 asks for page 3,
				// finds nothing and returns to 2, so the next pull asks for page 3 again.
				page -= 1;
				Toast.makeText(this, getString(R.string.down_footer),
						Toast.LENGTH_SHORT).show();
			}
			mPullToRefreshView.onFooterRefreshComplete();
		} else if (asyncType.equals(SEARCH_DATA)) {
			initProjectData(categoryId, page);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header pulls always reload page 1, which replaces the rows in doAfterBgTask.
		page = 1;

		asyncType = headerRefresh;
		headerRefresh();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page += 1;

		asyncType = footerRefresh;
		footerRefresh();
	}

	/**
	 * Marks the adapter busy only while a fling is in progress, and redraws the list on every
	 * scroll state change.
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// 当不滚动时
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				categoryAdapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				categoryAdapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				categoryAdapter.setFlagBusy(true);
				break;


		}
			categoryAdapter.notifyDataSetChanged();
	}



@Override
public void onScroll(AbsListView view, int firstVisibleItem,
		int visibleItemCount, int totalItemCount) {
	
}};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// displayedImages is static, so it outlives this activity; clearing it makes images fade
		// in again the next time they are shown.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is consumed here and passed to MainGroupActivity's handler as message 1; other keys
		// get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainGroupActivity.mainGroupHandle.sendEmptyMessage(1);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance shares one record of URIs already
		 * displayed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI fades in over 500 ms only on its first display; later loads of the same
				// URI set the bitmap directly. A null bitmap changes nothing.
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
}
