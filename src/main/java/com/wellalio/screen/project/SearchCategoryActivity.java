/*
 * Lets the user pick a project category from a list loaded when the screen opens, then hands the
 * choice back to SearchActivity and closes. onCreate wires the views and starts one AsyncTaskBg
 * load. doAsBgTask fills projectTypeList from BackendControl, and doAfterBgTask either binds that
 * list to the ListView or shows a toast and closes the screen when nothing came back. A tapped row
 * is sent through SearchActivity's static handler as a Message whose what is 1, with the category
 * id and name in its Bundle.
 */
package com.wellalio.screen.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.wellalio.R;
import com.wellalio.adpt.SearchProjectTypeAdapter;
import com.wellalio.model.ProjectType;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryActivity extends Activity implements  AsyncTaskImp {

	private ListView projectType_list;
	private Button btnBack;
	private SearchProjectTypeAdapter searchProjectTypeAdapter;
	/**
	 * Filled only by the load task and read by position in the click handler, so each adapter
	 * position maps onto the same index here.
	 */
	private List<ProjectType> projectTypeList = new ArrayList<ProjectType>();

	private int category_id;
	private String category_name;

	/**
	 * Key passed to AsyncTaskBg and matched again in doAsBgTask to choose which load to run.
	 */
	private final String LOADING_CATEGORY = "LOADING_CATEGORY";

	private String asyncType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_category);

		initView();
		initializeCategory();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(btnBackListener);
		projectType_list = (ListView) findViewById(R.id.projectType_list);
		projectType_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SearchCategoryActivity.this, SearchActivity.class);
				Message msg = SearchActivity.handler.obtainMessage();
				Bundle bundle = new Bundle();

				// position indexes projectTypeList directly because the adapter was built from
				// this same list.
				category_id = projectTypeList.get(position).getCategoryId();
				category_name = projectTypeList.get(position).getCategoryName();

				bundle.putInt("category_id", category_id);
				bundle.putString("category_name", category_name);

				msg.setData(bundle);
				// what = 1 marks the bundle as a category pick; the time and venue pickers send 2
				// and 3 through the same handler.
				msg.what = 1;
				SearchActivity.handler.sendMessage(msg);

				// The choice travels by message, not as an activity result, so the screen only has
				// to close with the slide-right animation used by every exit here.
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});

	}

	private void initData() {
		projectTypeList.addAll(BackendControl.getProjectClassify());
		if (projectTypeList != null && projectTypeList.size() > 0) {
			searchProjectTypeAdapter = new SearchProjectTypeAdapter(SearchCategoryActivity.this,
					projectTypeList);
			projectType_list.setAdapter(searchProjectTypeAdapter);

		}
	}

	private void initializeCategory() {
		new AsyncTaskBg(this, SearchCategoryActivity.this, getString(R.string.loading_data), true,
				false).execute(LOADING_CATEGORY);
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... params) {
		asyncType = params[0];
		if (asyncType.equals(LOADING_CATEGORY)) {
			// Appends rather than replaces; only one load is started per onCreate.
			projectTypeList.addAll(BackendControl.getProjectClassify());
		}
		return true;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// An empty list is handled like a failed load: the user gets a toast and the screen closes
		// instead of showing an empty picker.
		if (projectTypeList != null && projectTypeList.size() > 0) {
			searchProjectTypeAdapter = new SearchProjectTypeAdapter(SearchCategoryActivity.this,
					projectTypeList);
			projectType_list.setAdapter(searchProjectTypeAdapter);
		} else {
			Util.showToast(SearchCategoryActivity.this, "当前网络环境不好!!!");
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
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
