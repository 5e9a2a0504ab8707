/*
 * Lists the zones of the scene in Constants.sceId, fetched in the background through AsyncTaskBg
 * and BackendControl.getSceneZoneInfo. Picking a row stores its type_id in Constants.AreaId and
 * returns its type_name as AREA with result code 2000. Back returns the AREA the screen was
 * started with and leaves AreaId as it was. Both paths finish with a slide-right animation.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Picks an area of the chosen scene's venue: sets Constants.AreaId and returns its name as AREA. */
public class AreaActivity extends Activity implements AsyncTaskImp {
	private ListView lv_area;
	private String areaStr;
	/**
	 * Starts empty and is replaced by the fetch result, which may be null.
	 */
	private List<Map<String, String>> areaList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_screen);
		areaStr = getIntent().getStringExtra("AREA");
		((TextView) findViewById(R.id.topbar_title)).setText("选择区域");
		((Button) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				back(areaStr);
			}
		});
		lv_area = (ListView) findViewById(R.id.lst_screen);
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A non-numeric type_id throws NumberFormatException here.
				Constants.AreaId = Integer.parseInt(areaList.get(position).get("type_id"));
				back(areaList.get(position).get("type_name"));
			}
		});
		new AsyncTaskBg(this, this, "正在初始化信息", true, true).execute();
	}

	private void back(String area) {
		Intent it = new Intent();
		it.putExtra("AREA", area);
		setResult(2000, it);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void doBeforeBgTask() {
	}

	public Object doAsBgTask(String... params) {
		// Runs off the UI thread and writes the field directly; the return value is unused, and
		// doAfterBgTask reads the field instead.
		areaList = BackendControl.getSceneZoneInfo(String.valueOf(Constants.sceId));
		return null;
	}

	public void doAfterBgTask(Object result) {
		// A null or empty list shows an error toast and leaves the list view without an adapter.
		if (areaList != null && areaList.size() > 0) {
			List<String> names = new ArrayList<String>();
			// Names are added in list order, so ListView position i is areaList entry i, which the
			// click handler relies on.
			for (Map<String, String> area : areaList) names.add(area.get("type_name"));
			lv_area.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		} else {
			Util.showToast(this, "区域信息获取失败！");
		}
	}
}
