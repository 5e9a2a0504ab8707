/*
 * Shows a list of projects that a category chosen in a sliding side menu filters, that one of
 * three tab buttons sorts, and that pull-to-refresh pages through; the same list can instead show
 * special topics. Every load runs through AsyncTaskBg with a tag. doAsBgTask fetches a page from
 * BackendControl on the worker and stages it in loadedList, then doAfterBgTask merges it into
 * projectList or specialList and updates adapters on the UI thread. The worker reads page, order,
 * categoryId and isProject, so callers set them before starting a task. Through the static
 * handler, TitleHandler lets other code set the category and title.
 */
package com.wellalio.screen.project;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.adpt.ProjectAdapter;
import com.wellalio.adpt.ProjectTypeAdapter;
import com.wellalio.adpt.SpecialAdapter;
import com.wellalio.model.Project;
import com.wellalio.model.ProjectType;
import com.wellalio.screen.MainGroupActivity;
import com.wellalio.screen.callback.SizeCallBackForMenu;
import com.wellalio.screen.widget.MenuHorizontalScrollView;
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

/**
 * 票品庫activity
 * 
 */
public class ProjectActivity extends Activity implements AsyncTaskImp,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private LayoutInflater inflater;

	private PullToRefreshView mPullToRefreshView;

	/** 图片展示动画类 **/
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * This list is shared by every listener instance and thread. It records which image URIs
		 * have already faded in, so later loads of the same URI show without animation. onDestroy
		 * clears it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		/**
		 * The first time a URI is seen, its bitmap fades in over 500 ms; after that it is set
		 * directly. A null bitmap is ignored, and the view is assumed to be an ImageView.
		 */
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

	/**
	 * titleHandler
	 * 
	 */
	public static TitleHandler handler;

	/**
	 * Handles messages on the thread that created it, which is the UI thread in onCreate. Message
	 * what 1 carries category_id as an int and category_name as a string. categoryId stores the id
	 * as text, so 5 becomes "5". The title shows the name, or 票品库 for the all-types name. No
	 * reload starts here; the next load picks up the new id.
	 */
	public class TitleHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// set title for listView
			case 1:
				categoryId = msg.getData().getInt("category_id") + "";
				String category_name = msg.getData()
						.getString("category_name");
				if (category_name.equals("所有类型")) {
					title.setText("票品库");
				} else {
					title.setText(category_name);
				}

				break;
			}
		}
	}

	public MenuHorizontalScrollView scrollView;

	private Button menuBtn, btn_search;
	public TextView title;

	private LinearLayout rl_menu;

	/**
	 * These are the pages given to the menu scroll view: a transparent view followed by the main
	 * project page.
	 */
	private View[] children;

	private ListView projectType_list, project_list;

	private RelativeLayout rl_null;

	private ProjectTypeAdapter projectTypeAdapter;

	private Button btnHotShow, btnOnSale, btnWillSale;

	private SpecialAdapter specialAdapter;

	private View view, project;

	/**
	 * Text colours for the selected sort tab (black) and the unselected ones (white), loaded in
	 * onCreate.
	 */
	ColorStateList white, black;

	Resources resource;

	/**
	 * if initialized the data
	 */
	private List<ProjectType> projectTypeList = new ArrayList<ProjectType>();
	/**
	 * Makes initProjectTypeData fetch the category menu from the backend only once per activity
	 * instance.
	 */
	private boolean isLoadedProjectType = false;

	private List<Project> projectList = new ArrayList<Project>();
	private ProjectAdapter projectAdapter = null;
	/**
	 * Static so that TitleHandler and the loader share one value. It stays empty until a category
	 * is chosen.
	 */
	private static String categoryId = "";
	/**
	 * Page to request next. Page 1 makes doAfterBgTask replace the target list; any later page
	 * appends to it.
	 */
	private int page = 1;
	/**
	 * Sort key sent to the backend: 3 for the hot-show tab, which is the default, 1 for on-sale
	 * and 2 for will-sale.
	 */
	private String order = "3";
	/**
	 * True when the last load was a project page and false when it was a special-topic page. It
	 * decides which list and adapter refreshes and item clicks use.
	 */
	private boolean isProject = false;
	/**
	 * Records whether the last project fetch returned rows. doAfterBgTask uses it to choose
	 * between redrawing the adapter and showing a toast.
	 */
	private boolean isLoadedProject = false;

	private List<Project> specialList = new ArrayList<Project>();
	private boolean isLoadedSpecial = false;
	// Rows loaded in the background, the list they go to and their page; moved on the UI thread.
	private List<Project> loadedList, loadedTarget;
	private int loadedPage;

	private final String LOADING_Project = "LOADING_Project",
			LOADING_Special = "LOADING_Special",
			headerRefresh = "headerRefresh",
			footerRefresh = "footerRefresh";

	/**
	 * Tag of the task now running. doAsBgTask sets it on the worker, and doAfterBgTask reads it to
	 * choose which views to update.
	 */
	private String asyncType = "";

	/**
	 * 监听事件
	 * 
	 */
	// 菜单项监听事件
	private AdapterView.OnItemClickListener projectTypeClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes projectTypeList directly, so the menu adapter must show that list
			// in the same order. The title follows the same rule as TitleHandler.
			String category_name = projectTypeList.get(position)
					.getCategoryName();
			if (category_name.equals("所有类型")) {
				title.setText("票品库");
			} else {
				title.setText(category_name);
			}
			getScrollView().clickMenuBtn();
			// Id 2000 is the special-topic entry that initProjectTypeData appends, so choosing it
			// loads special topics instead of a category's projects.
			if (projectTypeList.get(position).getCategoryId() == 2000) {
				getProjectSpecial();
			} else
				getTypeData(projectTypeList.get(position).getCategoryId());
		}
	};
	// button监听事件
	private View.OnClickListener btnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.menuBtn:
				scrollView.clickMenuBtn();
				break;
			case R.id.btn_search:
				// Starts SearchActivity in the group's local activity manager and shows its window
				// through replaceView, which pushes it onto the group's history so back returns
				// here.
				Intent SearchIntent = new Intent(ProjectActivity.this,
						SearchActivity.class);
				SearchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SearchIntent
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view = ProjectGroupActivity.group.getLocalActivityManager()
						.startActivity("SearchActivity", SearchIntent)
						.getDecorView();
				ProjectGroupActivity.group.replaceView(view);

				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.btn_hotShow:
				// Each sort tab marks itself selected with black text and its _2 background and
				// resets the other two tabs. It then clears projectList and reloads from page 1
				// with its own order key.
				btnHotShow.setTextColor(black);
				btnHotShow
						.setBackgroundResource(R.drawable.program_menu_left_btn_bg_2);
				btnWillSale.setTextColor(white);
				btnOnSale
						.setBackgroundResource(R.drawable.program_menu_middle_btn_bg_1);
				btnOnSale.setTextColor(white);
				btnWillSale
						.setBackgroundResource(R.drawable.program_menu_right_btn_bg_1);

				System.gc();
				// Clearing here empties the list while the new page loads; because page is 1,
				// doAfterBgTask would also replace it.
				projectList.clear();
				order = "3";
				page = 1;
				initializeProject();
				break;
			case R.id.btn_onSale:
				btnOnSale.setTextColor(black);
				btnOnSale
						.setBackgroundResource(R.drawable.program_menu_middle_btn_bg_2);
				btnWillSale.setTextColor(white);
				btnWillSale
						.setBackgroundResource(R.drawable.program_menu_right_btn_bg_1);
				btnHotShow.setTextColor(white);
				btnHotShow
						.setBackgroundResource(R.drawable.program_menu_left_btn_bg_1);
				
				System.gc();
				projectList.clear();
				order = "1";
				page = 1;
				initializeProject();
				break;
			case R.id.btn_willSale:
				btnWillSale.setTextColor(black);
				btnWillSale
						.setBackgroundResource(R.drawable.program_menu_right_btn_bg_2);
				btnOnSale.setTextColor(white);
				btnOnSale
						.setBackgroundResource(R.drawable.program_menu_middle_btn_bg_1);
				btnHotShow.setTextColor(white);
				btnHotShow
						.setBackgroundResource(R.drawable.program_menu_left_btn_bg_1);

				System.gc();
				projectList.clear();
				order = "2";
				page = 1;
				initializeProject();
				break;
			}
		}
	};
	private AdapterView.OnItemClickListener projectClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// isProject comes from the last load, which also decided the adapter on project_list,
			// so it tells which list position indexes. A project opens with only its program id,
			// while a special topic passes the whole Project as an extra.
			if (isProject) {
				int program_id = projectList.get(position).getProgramID();
				Intent intent = new Intent(ProjectActivity.this,
						DetailsMainActivity.class);
				intent.putExtra("PROGRAM_ID", program_id);
				startActivity(intent);
				getParent().getParent().overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			} else {
				Project project = specialList.get(position);
				Intent intent = new Intent(ProjectActivity.this,
						SpecialDetailsActivity.class);
				intent.putExtra("project", project);
				startActivity(intent);
				getParent().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	};

	// 自订义监听滑动事件,使得bitmap不再闪烁
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				// Flinging sets the adapter's busy flag, and any other state clears it. After each
				// state change, notifyDataSetChanged rebinds the visible rows.
				projectAdapter.setFlagBusy(true);
				break;
			case SCROLL_STATE_IDLE:
				projectAdapter.setFlagBusy(false);
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				projectAdapter.setFlagBusy(false);
				break;

			default:
				break;
			}
			projectAdapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Activity's life cycle
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds two layers. The activity's content is the category menu layout. The project page
		// is inflated separately and handed to MenuHorizontalScrollView after a transparent view.
		super.onCreate(savedInstanceState);

		inflater = LayoutInflater.from(this);
		setContentView(inflater.inflate(R.layout.project_type, null));

		// project type menu
		scrollView = (MenuHorizontalScrollView) findViewById(R.id.mScrollView);
		projectType_list = (ListView) findViewById(R.id.projectType_list);
		projectTypeAdapter = new ProjectTypeAdapter(ProjectActivity.this,
				projectTypeList);
		projectType_list.setAdapter(projectTypeAdapter);

		// project main page
		project = this.inflater.inflate(R.layout.project, null);

		menuBtn = (Button) project.findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(btnListener);
		btn_search = (Button) project.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(btnListener);
		title = (TextView) project.findViewById(R.id.topbar_title);
		rl_menu = (LinearLayout) project.findViewById(R.id.rl_menu);
		btnHotShow = (Button) project.findViewById(R.id.btn_hotShow);
		btnHotShow.setOnClickListener(btnListener);
		btnOnSale = (Button) project.findViewById(R.id.btn_onSale);
		btnOnSale.setOnClickListener(btnListener);
		btnWillSale = (Button) project.findViewById(R.id.btn_willSale);
		btnWillSale.setOnClickListener(btnListener);
		rl_null = (RelativeLayout) project.findViewById(R.id.rl_null);
		project_list = (ListView) project.findViewById(R.id.project_list);
		project_list.setOnItemClickListener(projectClickListener);

		// 下拉更新
		mPullToRefreshView = (PullToRefreshView) project
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// load children
		View leftView = new View(this);
		leftView.setBackgroundColor(Color.TRANSPARENT);

		children = new View[] { leftView, project };
		scrollView.initViews(children, new SizeCallBackForMenu(menuBtn),
				projectType_list);
		scrollView.setMenuBtn(menuBtn);

		// The handler and the tab colours are ready before the first load starts.
		handler = new TitleHandler();
		resource = getBaseContext().getResources();
		white = resource
				.getColorStateList(R.color.program_btn_text_white);
		black = resource
				.getColorStateList(R.color.program_btn_text_black);

		// The first load uses the defaults: order 3, page 1 and an empty categoryId. The same task
		// also fills the category menu.
		initializeProject();
	}

	@Override
	protected void onPause() {
		super.onPause();
		scrollView.closeMenuBtn();
	}

	/**
	 * press the back button
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here and forwarded as message 1 to MainGroupActivity's handler;
			// every other key goes to the default handling.
			MainGroupActivity.mainGroupHandle.sendEmptyMessage(1);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared fade-in record makes images animate again the next time this screen
		// is created.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	/**
	 * 
	 * ASYNC TASK
	 * 
	 */
	private void initializeProject() {
		// The four starters differ only in their tag and progress text. The tag passed to execute
		// is the param[0] that doAsBgTask switches on.
		new AsyncTaskBg(this, getParent(), getString(R.string.loading_data),
				true, false).execute(new String[] { LOADING_Project });
	}

	private void initializeSpecial() {
		new AsyncTaskBg(this, getParent(), getString(R.string.loading_data),
				true, false).execute(new String[] { LOADING_Special });
	}

	private void headerRefresh() {
		new AsyncTaskBg(this, getParent(), getString(R.string.refreshing_data),
				true, false).execute(new String[] { headerRefresh });
	}

	private void footerRefresh() {
		new AsyncTaskBg(this, getParent(), getString(R.string.loading_more),
				true, false).execute(new String[] { footerRefresh });
	}

	/**
	 * init project Data
	 */
	public void initProjectData(String categoryId, String order, int page) {
		// Runs on the worker. It fetches one page and stages it, with its target list and page
		// number, only if the page is non-empty; doAfterBgTask merges it on the UI thread. An
		// empty page leaves loadedList untouched and clears isLoadedProject.
		List<Project> projectTempList = BackendControl.getProjectList(
				categoryId, order, page);
		// Set even when the page comes back empty, so later refreshes still reload projects.
		isProject = true;
		if (projectTempList.size() > 0) {
			isLoadedProject = true;
			loadedPage = page;
			loadedTarget = projectList;
			loadedList = projectTempList;
		} else {
			isLoadedProject = false;
		}
	}

	public void initSpecialData(int page) {
		// Stages rows the same way initProjectData does, but for special topics. isProject becomes
		// false, so later refreshes reload specials.
		List<Project> specialTempList = BackendControl.getSpecialList(page);
		isProject = false;
		if (specialTempList.size() > 0) {
			isLoadedSpecial = true;
			loadedPage = page;
			loadedTarget = specialList;
			loadedList = specialTempList;
		} else {
			isLoadedSpecial = false;
		}
	}

	/**
	 * initialize the project type
	 */
	private void initProjectTypeData() {
		// Called with every project load but fetches only the first time. The special-topic entry
		// with id 2000 is appended last, and projectTypeClickListener relies on that entry.
		if (!isLoadedProjectType) {
			projectTypeList.addAll(BackendControl.getProjectClassify());
			projectTypeList.add(new ProjectType(2000, "项目专题", 0));
			isLoadedProjectType = true;
		}
	}

	/**
	 * project type
	 */
	public void getTypeData(int categoryId) {
		// Shows the sort tabs again, since getProjectSpecial hides them. Then it empties the
		// current project list and reloads page 1 of the chosen category with the current sort
		// order.
		rl_menu.setVisibility(View.VISIBLE);
		projectList.removeAll(projectList);
		ProjectActivity.categoryId = categoryId + "";// int to String
		page = 1;
		initializeProject();
	}

	/**
	 * 项目专题
	 */
	public void getProjectSpecial() {
		// Hides the sort tabs because special-topic loads take no order. Page goes back to 1 so
		// the load replaces the list.
		rl_menu.setVisibility(View.GONE);
		specialList.removeAll(specialList);
		page = 1;
		initializeSpecial();
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... param) {
		// Stored here so that doAfterBgTask sees the same tag after the worker returns.
		asyncType = param[0];
		if (asyncType.equals(LOADING_Project)) {
			// All three order values call initProjectData the same way, and any other order loads
			// nothing.
			if (order == "1") {
				initProjectData(categoryId, order, page);
			} else if (order == "2") {
				initProjectData(categoryId, order, page);
			} else if (order == "3") {
				initProjectData(categoryId, order, page);
			}
			// Runs after every project load, but initProjectTypeData fetches the menu only once.
			initProjectTypeData();
		} else if (asyncType.equals(LOADING_Special)) {
			initSpecialData(page);
		} else if (asyncType.equals(headerRefresh)) {
			// Refreshes reload whichever list was loaded last. They use the page set by
			// onHeaderRefresh, which is 1, or by onFooterRefresh, which is the next page.
			if (isProject) {
				if (order == "1") {
					initProjectData(categoryId, order, page);
				} else if (order == "2") {
					initProjectData(categoryId, order, page);
				} else if (order == "3") {
					initProjectData(categoryId, order, page);
				}
			} else {
				initSpecialData(page);
			}
		} else if (asyncType.equals(footerRefresh)) {
			if (isProject) {
				if (order == "1") {
					initProjectData(categoryId, order, page);
				} else if (order == "2") {
					initProjectData(categoryId, order, page);
				} else if (order == "3") {
					initProjectData(categoryId, order, page);
				}
			} else {
				initSpecialData(page);
			}
		}
		// doAfterBgTask does not read this value.
		return true;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// Merges the staged rows on the UI thread. Page 1 replaces the target list and later pages
		// append; for example, a footer refresh that fetched page 3 adds its rows after pages 1
		// and 2. loadedList is then set to null so the same rows are never added twice.
		if (loadedList != null) {
			if (loadedPage == 1)
				loadedTarget.clear();
			loadedTarget.addAll(loadedList);
			loadedList = null;
		}
		// A full load builds a new adapter over the whole list. With no rows, it shows rl_null and
		// hides the list and the refresh view.
		if (asyncType.equals(LOADING_Project)) {
			if (projectList != null && projectList.size() > 0) {
				rl_null.setVisibility(View.GONE);
				project_list.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				projectAdapter = new ProjectAdapter(ProjectActivity.this,
						projectList);
				project_list.setAdapter(projectAdapter);
			} else {
				rl_null.setVisibility(View.VISIBLE);
				project_list.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
			// A filled category list only needs a redraw, while an empty one gets a new adapter
			// over the same list.
			if (projectTypeList != null && projectTypeList.size() > 0) {
				projectTypeAdapter.notifyDataSetChanged();

			} else {
				projectTypeAdapter = new ProjectTypeAdapter(
						ProjectActivity.this, projectTypeList);
				projectType_list.setAdapter(projectTypeAdapter);
			}
		} else if (asyncType.equals(LOADING_Special)) {
			if (specialList != null && specialList.size() > 0) {
				rl_null.setVisibility(View.GONE);
				project_list.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				specialAdapter = new SpecialAdapter(ProjectActivity.this,
						specialList);
				project_list.setAdapter(specialAdapter);
			} else {
				rl_null.setVisibility(View.VISIBLE);
				project_list.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		} else if (asyncType.equals(headerRefresh)) {
			// A header refresh keeps the current adapter and redraws it. If the fetch is empty,
			// nothing was staged, so the old rows stay and the up_header toast appears.
			if (isProject) {
				if (isLoadedProject) {
					projectAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, getString(R.string.up_header),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (isLoadedSpecial) {
					specialAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, getString(R.string.up_header),
							Toast.LENGTH_SHORT).show();
				}
			}
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (asyncType.equals(footerRefresh)) {
			if (isProject) {
				if (isLoadedProject) {
					projectAdapter.notifyDataSetChanged();
				} else {
					// onFooterRefresh has already advanced page, and stepping back here makes the
					// next pull ask for the same page again. For example, if page 3 comes back
					// empty, page returns to 2 and the next pull requests 3 again.
					page--;
					Toast.makeText(this, getString(R.string.down_footer),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (isLoadedSpecial) {
					specialAdapter.notifyDataSetChanged();
				} else {
					page--;
					Toast.makeText(this, getString(R.string.down_footer),
							Toast.LENGTH_SHORT).show();
				}
			}
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Header pull always reloads from page 1. asyncType is set here as well, and doAsBgTask
		// sets it again to the same tag.
		page = 1;
		asyncType = headerRefresh;
		headerRefresh();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pull asks for the next page, and doAfterBgTask takes this step back if that page
		// comes back empty.
		page += 1;
		asyncType = footerRefresh;
		footerRefresh();
	}

	/**
	 * getter and setter
	 */
	public MenuHorizontalScrollView getScrollView() {
		return scrollView;
	}

	public void setScrollView(MenuHorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}
}
