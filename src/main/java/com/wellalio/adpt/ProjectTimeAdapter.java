/*
 * Lists session-time choices for search, showing each ProjectTime's value text in one TextView per
 * row.
 */
package com.wellalio.adpt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.ProjectTime;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述 ：搜索_场次栏目  
 */
public class ProjectTimeAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private int time_id;
	private String time_str;
	private List<ProjectTime> projectTimeList = new ArrayList<ProjectTime>();
	private Activity mContext;

	public ProjectTimeAdapter(Activity context,List<ProjectTime> list) {
		mContext = context;
		this.projectTimeList = list;
	}

	@Override
	public int getCount() {
		return projectTimeList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectTimeList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Ids are positions, so the same item gets a different id if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A row is inflated only when none is passed in; either way it shows this position's time.
		if (convertView == null) {
			layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.search_time_item, null);
		}
		// The holder is built fresh and never stored in the tag, so findViewById runs on every
		// bind. getValue() is dereferenced, so it must not return null.
		holder.time = (TextView) convertView.findViewById(R.id.tv_search_time);
		ProjectTime projectTime = projectTimeList.get(position);
		holder.time.setText(projectTime.getValue().toString());
	
		return convertView;
	}
	
	class ViewHolder {
		TextView time;
	}
}
