/*
 * Shows a paged list of projects, either for a keyword search with category, time and venue
 * filters or for one venue, and opens a project's details when a row is tapped. onCreate reads the
 * filters from the intent extras, sets the title and starts the first load. Each load runs
 * initProjectData for the current page, which parks the backend rows in loadedList; doAfterBgTask
 * then merges them into projectList, clearing it first for page 1, and updates the view according
 * to asyncType. Pull down resets page to 1, while pull up asks for the next page and steps back if
 * that page is empty.
 */
package com.wellalio.screen.project;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.adpt.ProjectAdapter;
import com.wellalio.model.Project;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchResultActivity extends Activity implements AsyncTaskImp,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * 界面
	 */
	private Button btnBack;// 返回按钮
	private ListView project_list;
	public TextView title;
	private RelativeLayout rl_null;// 暂时无项目

	/**
	 * 数据
	 */
	public static int fromSearch = 1;
	public static int fromVenue = 2;
	private int from;
	private String key = "";
	private int categoryId = 0;
	private int time = 0;
	private int venueId = 0;
	/**
	 * Next page to request, starting at 1; onFooterRefresh raises it before the request and
	 * doAfterBgTask lowers it again when that page was empty.
	 */
	private int page = 1;
	private String venue_name;

	/**
	 * Project
	 */
	private List<Project> projectList = new ArrayList<Project>();
	private ProjectAdapter projectAdapter = null;
	// Rows loaded in the background and their page, moved into projectList on the UI thread.
	private List<Project> loadedList;
	private int loadedPage;

	/**
	 * Refresh
	 */
	private PullToRefreshView mPullToRefreshView;

	private View project;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * True when the last request returned at least one row; the refresh branches use it to choose
	 * between redrawing the list and showing a toast.
	 */
	private boolean isLoadedProject = false;

	/**
	 * asyncTask
	 */
	private final String LOADING_Project = "LOADING_Project";
	private final String headerRefresh = "headerRefresh";
	private final String footerRefresh = "footerRefresh";
	// 异步线程类型
	private String asyncType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);

		btnBack = (Button) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.topbar_title);
		rl_null = (RelativeLayout) findViewById(R.id.rl_null);

		project_list = (ListView) findViewById(R.id.project_list);
		project_list.setOnItemClickListener(listListener);
		// Pauses image loading during a fling (third argument true) but not during a plain scroll
		// (second argument false), so fast flings do not start many downloads.
		project_list
				.setOnScrollListener(new PauseOnScrollListener(
						imageLoader, false, true));
		btnBack.setOnClickListener(btnBackListener);


		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		Bundle bundle = this.getIntent().getExtras();
		from = this.getIntent().getIntExtra("From", 0);
		if (from == fromSearch) {
			key = bundle.getString("keywords");
			categoryId = bundle.getInt("category_id");
			time = bundle.getInt("time_id");
			venueId = bundle.getInt("venue_id");
			if (key != null) {
				// Keywords over 10 characters are cut to their first 9 plus "...", so a
				// 12-character keyword shows as 9 characters followed by the ellipsis.
				if (key.length() > 10) {
					title.setText(key.substring(0, 9) + "...");
				} else {
					title.setText(key);
				}
			}
		} else {
			venueId = bundle.getInt("venue_id");
			venue_name = bundle.getString("venue_name");
			// Venue names over 11 characters keep their first 10 characters plus "...".
			if (venue_name.length() > 11) {
				title.setText(venue_name.substring(0, 10) + "...");
			} else {
				title.setText(venue_name);
			}
		}
		initializeProject();
	}

	@Override
	protected void onDestroy() {
		// Emptying the shared URI list makes images fade in again the next time a result screen
		// displays them.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onDestroy();
	}

	private void initializeProject() {
		new AsyncTaskBg(this, SearchResultActivity.this,
				getString(R.string.loading_data), true, false)
				.execute(new String[] { LOADING_Project });
	}

	private void headerRefresh() {
		new AsyncTaskBg(this, SearchResultActivity.this,
				getString(R.string.refreshing_data), true, false)
				.execute(new String[] { headerRefresh });
	}

	private void footerRefresh() {
		new AsyncTaskBg(this, SearchResultActivity.this,
				getString(R.string.loading_more), true, false)
				.execute(new String[] { footerRefresh });
	}

	public void initProjectData(int categoryId, int time, int venueId,
			String key, int page) {
		// On an empty page loadedList stays null, so doAfterBgTask leaves projectList as it was;
		// the three request kinds differ only in their progress message and in what doAfterBgTask
		// does afterwards.
		List<Project> projectTempList = BackendControl.getSearchList(
				categoryId, time, venueId, key, page);
		if (projectTempList.size() > 0) {
			isLoadedProject = true;
			loadedPage = page;
			loadedList = projectTempList;
		} else {
			isLoadedProject = false;
		}
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... params) {
		// asyncType is how doAfterBgTask later learns which request it is finishing; all three
		// keys send the same filters and the current page.
		asyncType = params[0];
		if (asyncType.equals(LOADING_Project)) {
			initProjectData(categoryId, time, venueId, key, page);
		} else if (asyncType.equals(headerRefresh)) {
			initProjectData(categoryId, time, venueId, key, page);
		} else if (asyncType.equals(footerRefresh)) {
			initProjectData(categoryId, time, venueId, key, page);
		}

		return true;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if (loadedList != null) {
			// Page 1 replaces the list, so the first load or a pull-down refresh shows fresh rows;
			// later pages append, e.g. page 2 adds its rows after those of page 1.
			if (loadedPage == 1) {
				projectList.clear();
			}
			projectList.addAll(loadedList);
			loadedList = null;
		}
		if (asyncType.equals(LOADING_Project)) {
			// Only the first load chooses between the empty-result panel and the list; refreshes
			// reuse the adapter built here and just notify it.
			if (projectList != null && projectList.size() > 0) {
				rl_null.setVisibility(View.GONE);
				project_list.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				projectAdapter = new ProjectAdapter(SearchResultActivity.this,
						projectList);
				project_list.setAdapter(projectAdapter);
			} else {
				rl_null.setVisibility(View.VISIBLE);
				project_list.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		} else if (asyncType.equals(headerRefresh)) {
			if (isLoadedProject) {
				projectAdapter.notifyDataSetChanged();
			} else {
				Util.showToast(this, getString(R.string.up_header));
			}
			mPullToRefreshView.onHeaderRefreshComplete();

		} else if (asyncType.equals(footerRefresh)) {
			if (isLoadedProject) {
				projectAdapter.notifyDataSetChanged();
			} else {
				// Undoes the increment from onFooterRefresh so the next pull up asks for the same
				// page again: after page 3 comes back empty, page returns to 2 and the next pull
				// requests 3.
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
		page = page + 1;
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

	/**
	 * Listener
	 */
	private View.OnClickListener btnBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	};

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parenet, View view, int position,
				long id) {
			int program_id = projectList.get(position).getProgramID();
			Intent intent = new Intent(SearchResultActivity.this,
					DetailsMainActivity.class);
			intent.putExtra("PROGRAM_ID", program_id);
			startActivity(intent);
			// Closing this screen while opening the details means backing out of the details does
			// not return to these results.
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	};

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading, and sets the bitmap
	 * directly on later loads. The URI list is static, so it is shared by every instance until
	 * onDestroy clears it, and the synchronized wrapper guards concurrent adds.
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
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
