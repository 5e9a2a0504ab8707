/*
 * Lets the user pick a time filter from a list loaded when the screen opens, then hands the choice
 * back to SearchActivity and closes. The load puts a fixed entry with key 0 first and appends the
 * backend's times after it. doAfterBgTask then binds the list, or shows a toast and closes if it
 * is empty. A tapped row's key and text go to SearchActivity's static handler in a Message whose
 * what is 2.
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
import com.wellalio.adpt.ProjectTimeAdapter;
import com.wellalio.model.ProjectTime;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchTimeActivity extends Activity implements  AsyncTaskImp {
	private ListView projectTime_list;
	private Button btnBack;
	private ProjectTimeAdapter projectTimeAdapter;
	/**
	 * Position 0 holds the fixed key-0 entry, so the backend's times start at position 1.
	 */
	private List<ProjectTime> projectTimeList = new ArrayList<ProjectTime>();

	private int time_id;
	private String time_name;

	private final String LOADING_TIME = "LOADING_TIME";

	private String asyncType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_time);

		initView();
		initializeTime();
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(btnBackListener);
		projectTime_list = (ListView) findViewById(R.id.projectTime_list);
		projectTime_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(SearchTimeActivity.this, SearchActivity.class);
				Message msg = SearchActivity.handler.obtainMessage();
				Bundle bundle = new Bundle();

				// getKey gives the id sent as time_id; tapping the fixed first row sends 0.
				time_id = projectTimeList.get(position).getKey();
				time_name = projectTimeList.get(position).getValue().toString();

				bundle.putInt("time_id", time_id);
				bundle.putString("time_name", time_name);

				msg.setData(bundle);
				// what = 2 tells the shared handler that this bundle carries a time; categories
				// use 1 and venues use 3.
				msg.what = 2;
				SearchActivity.handler.sendMessage(msg);

				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	private void initializeTime() {
		new AsyncTaskBg(this, SearchTimeActivity.this,
				getString(R.string.loading_data), true, false).execute(new String[] { LOADING_TIME });
	}

	private void initData() {
		projectTimeList.add(new ProjectTime(0, "所有时间"));
		projectTimeList.addAll(BackendControl.getProjectTime());
	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... params) {
		asyncType = params[0];
		if (asyncType.equals(LOADING_TIME)) {
			// Added before the backend times so the key-0 choice always sits at the top of the
			// list.
			projectTimeList.add(new ProjectTime(0, "所有时间"));
			projectTimeList.addAll(BackendControl.getProjectTime());
		}
		return true;
	}

	@Override
	public void doAfterBgTask(Object result) {
		if (projectTimeList != null && projectTimeList.size() > 0) {
			projectTimeAdapter = new ProjectTimeAdapter(SearchTimeActivity.this, projectTimeList);
			projectTime_list.setAdapter(projectTimeAdapter);

		} else {
			// Shows a toast and closes the screen rather than leaving the user with an empty
			// picker.
			Util.showToast(SearchTimeActivity.this, "当前网络环境不好!!!");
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
