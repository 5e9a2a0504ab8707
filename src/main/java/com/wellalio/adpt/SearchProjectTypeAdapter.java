/*
 * Fills a list with one text row per project type, showing the value of getCategoryName for each
 * entry. The list passed in is kept by reference, so later changes to it appear only after the
 * adapter is notified. Rows are recycled, and the TextView is found once per inflated row and kept
 * in the row's tag.
 */
package com.wellalio.adpt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.ProjectType;

import java.util.ArrayList;
import java.util.List;

public class SearchProjectTypeAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<ProjectType> projectTypeList = new ArrayList<ProjectType>();
	private String category_name;
	private int category_id;
	private Activity mContext;

	public SearchProjectTypeAdapter(Activity mContext,
			List<ProjectType> projectTypeList) {
		this.mContext = mContext;
		this.projectTypeList = projectTypeList;
	}

	@Override
	public int getCount() {
		return projectTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not stay with an entry when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This holder is used only when a new row is inflated; a recycled row takes the holder
		// stored in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater.inflate(R.layout.search_project_type_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_search_projectType);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProjectType projectType = projectTypeList.get(position);
		// The name is set on every call because a recycled row may still show another entry's
		// text.
		holder.name.setText(projectType.getCategoryName().toString());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

}
