/*
 * Shows the logged-in member's voice entries, with any replies, in a pull-to-refresh list loaded a
 * page at a time from BackendControl. Each load goes through AsyncTaskBg with a type key.
 * doAsBgTask fetches the current page into pendingRows. doAfterBgTask then merges those rows into
 * myconsultList and updates the views in the way that key selects. A header pull reloads page 1
 * and replaces the list, while a footer pull requests the next page and appends it. The add button
 * opens AddConsultActivity through the parent activity and closes this screen.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.model.MyVoice;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.screen.widget.PullToRefreshView.OnFooterRefreshListener;
import com.wellalio.screen.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.util.ArrayList;

//view我的心声
public class MyVoiceActivity extends Activity implements AsyncTaskImp, OnHeaderRefreshListener,
		OnFooterRefreshListener {
	private TextView tv_addconsulting;
	private ListView lst_voice_inf;
	private PullToRefreshView mPullToRefreshView;
	private MyVoiceAdapt myVoiceAdapt = null;
	/**
	 * Backing list handed to the adapter by reference; doAfterBgTask clears or extends it in
	 * place, so the adapter sees the change after notifyDataSetChanged.
	 */
	private ArrayList<MyVoice> myconsultList = new ArrayList<MyVoice>();

	/**
	 * Type keys passed to AsyncTaskBg.execute and compared in doAsBgTask and doAfterBgTask; the
	 * refresh listeners assign the same literal values to asyncType.
	 */
	private final String LOADING_data = "LOADING_data";
	private final String headerRefresh = "headerRefresh";
	private final String footerRefresh = "footerRefresh";
	/**
	 * Type of the latest request, set both by the refresh listeners and in doAsBgTask, and read by
	 * doAfterBgTask to choose the view update.
	 */
	private String asyncType = "";

	private String tip;

	/**
	 * True when the last initData call got at least one row; it keeps its old value when
	 * Constants.member is null, because initData then returns without touching it.
	 */
	private boolean isLoadedData = false;
	/**
	 * One-based page of the latest request: header refresh resets it to 1, footer refresh raises
	 * it first and lowers it back when that page comes back empty.
	 */
	private int page = 1;
	/** Rows loaded by the last request and the page they belong to, applied on the UI thread. */
	private ArrayList<MyVoice> pendingRows = null;
	private int pendingPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_my_voice);
		initView();
		initializeData();
	}

	public void initView() {
		lst_voice_inf = (ListView) findViewById(R.id.lst_voice_inf);
		tv_addconsulting = (TextView) findViewById(R.id.tv_addconsulting);
		tv_addconsulting.setOnClickListener(listener);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	public void showToast(String msg) {
		Toast.makeText(MyVoiceActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Uses the parent activity as the Intent context and plays the slide animation on the
			// parent after finishing this screen, so this activity must be hosted by a parent.
			Intent AddConsultIntent = new Intent(getParent(), AddConsultActivity.class);
			startActivity(AddConsultIntent);
			MyVoiceActivity.this.finish();
			getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	};

	/*********************************************************** ASYN TASK CONTROL *************************************************************************************/
	private void initializeData() {
		tip = getString(R.string.loading_data);
		// Each AsyncTaskBg gets this activity as its callback and the type key as its argument;
		// the key decides which branch of doAfterBgTask runs.
		new AsyncTaskBg(MyVoiceActivity.this, getParent(), tip, true, true).execute(LOADING_data);
	}

	private void headerRefresh() {
		tip = getString(R.string.refreshing_data);
		new AsyncTaskBg(MyVoiceActivity.this, getParent(), tip, true, true).execute(headerRefresh);
	}

	private void footerRefresh() {
		tip = getString(R.string.loading_more);
		new AsyncTaskBg(MyVoiceActivity.this, getParent(), tip, true, true).execute(footerRefresh);
	}

	/**
	 * Page 1 replaces the list and later pages append to it. An empty result leaves the list as it
	 * was, so a refresh with no rows keeps the old rows on screen. The rows are kept aside here and
	 * applied to the adapter's list on the UI thread in doAfterBgTask.
	 */
	private void initData(int page) {
		// Without a logged-in member nothing is fetched and pendingRows stays null, so
		// doAfterBgTask leaves the list as it was.
		if (Constants.member != null) {
			ArrayList<MyVoice> tempList = (ArrayList<MyVoice>) BackendControl.getMyVoiceList(Constants.member.getMember_id(), page);
			if (tempList.size() > 0) {
				isLoadedData = true;
				pendingPage = page;
				pendingRows = tempList;
			} else {
				isLoadedData = false;
			}
		}
	}

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... type) {
		// All three types fetch the same way with the current page, which the listeners have
		// already set; the key matters only for the view update afterwards.
		asyncType = type[0];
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
	public void doAfterBgTask(Object object) {
		// Example: a footer load of page 3 returning five rows appends them after the rows already
		// shown, while a header load fetches page 1 and so replaces them.
		if (pendingRows != null) {
			if (pendingPage == 1) {
				myconsultList.clear();
			}
			myconsultList.addAll(pendingRows);
			pendingRows = null;
		}
		if (asyncType.equals(LOADING_data)) {
			// An empty first load hides both the list and the pull view and leaves myVoiceAdapt
			// null.
			if (null != myconsultList && myconsultList.size() > 0) {
				myVoiceAdapt = new MyVoiceAdapt(MyVoiceActivity.this, myconsultList);
				lst_voice_inf.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				lst_voice_inf.setAdapter(myVoiceAdapt);
				myVoiceAdapt.notifyDataSetChanged();
			} else {
				showToast(getString(R.string.no_consult));
				lst_voice_inf.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		} else if (asyncType.equals(headerRefresh)) {
			// myconsultList already holds the merged rows, so redrawing the adapter is enough.
			if (isLoadedData) {
				myVoiceAdapt.notifyDataSetChanged();
			} else {
				showToast(getString(R.string.up_header));
			}
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (asyncType.equals(footerRefresh)) {
			if (isLoadedData) {
				myVoiceAdapt.notifyDataSetChanged();
			} else {
				// Undoes the increment from onFooterRefresh so the next pull asks for the same
				// page again; e.g. page 2 shown, pull makes it 3, empty result sets it back to 2.
				page--;
				showToast(getString(R.string.down_footer));
			}
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	/************************************************************** LISTENER CONTROL **********************************************************************************/
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Raised before the request because doAsBgTask reads page when the task runs.
		page++;
		asyncType = "footerRefresh";
		footerRefresh();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Page 1 makes doAfterBgTask clear the list before adding the fetched rows.
		page = 1;
		asyncType = "headerRefresh";
		headerRefresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean hd;
		// Back runs the default back handling, also finishes the screen and returns true so the
		// key counts as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			finish();
			hd = true;

		} else {
			hd = super.onKeyDown(keyCode, event);
		}
		return hd;
	}

	/************************************************************** ADAPTER CONTROL **********************************************************************************/

	class MyVoiceAdapt extends BaseAdapter {
		Context mContext;
		/**
		 * Same list object as myconsultList, so getCount and getView always reflect the latest
		 * merge.
		 */
		ArrayList<MyVoice> list;
		LayoutInflater inflater;

		public MyVoiceAdapt(Context context, ArrayList<MyVoice> list) {
			this.mContext = context;
			this.list = list;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new row inflates the item layout once and caches its child views in a ViewHolder
			// tag; a recycled row reuses that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.vip_my_voice_item, null);
				holder = new ViewHolder();
				holder.theme = (TextView) convertView.findViewById(R.id.tv_theme_value);
				holder.time = (TextView) convertView.findViewById(R.id.tv_time_value);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content_value);
				holder.replyContent = (TextView) convertView.findViewById(R.id.tv_reply_value);
				holder.replyTime = (TextView) convertView.findViewById(R.id.tv_reply_timevalue);
				convertView.setTag(holder);
				holder.rly_rep = (LinearLayout) convertView.findViewById(R.id.rly_rep);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The reply block is shown only when the reply text is neither null nor empty, and is
			// hidden otherwise because a recycled row may still show another item's reply.
			MyVoice vocie = list.get(position);
			holder.theme.setText(vocie.getTitle());
			holder.time.setText(vocie.getTime());
			holder.content.setText(vocie.getContent());

			// 判断回复内容是否为空
			if (vocie.getReplyContent() != null && !vocie.getReplyContent().equals("")) {
				holder.rly_rep.setVisibility(View.VISIBLE);
				holder.replyContent.setText(vocie.getReplyContent());
				holder.replyTime.setText(vocie.getReplyTime());
			} else {
				holder.rly_rep.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Cached child views of one list row, stored as that row's tag.
	 */
	public class ViewHolder {
		public TextView theme;
		public TextView time;
		public TextView content;
		public TextView replyContent;
		public TextView replyTime;
		public LinearLayout rly_rep;
	}
}
