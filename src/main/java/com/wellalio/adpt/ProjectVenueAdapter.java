/*
 * Fills a list with one text row per venue, showing the value of getTitle_cn for each entry. The
 * list given to the constructor is kept by reference and read on every call, so a caller that
 * changes it must notify the adapter itself.
 */
package com.wellalio.adpt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.Venue;

import java.util.ArrayList;
import java.util.List;

public class ProjectVenueAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<Venue> projectVenueList = new ArrayList<Venue>();
	private String venue_name;
	private int venue_id;
	private Activity mContext;

	public ProjectVenueAdapter(Activity mContext,
			List<Venue> projectVenueList) {
		this.mContext = mContext;
		this.projectVenueList = projectVenueList;
	}

	@Override
	public int getCount() {
		return projectVenueList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectVenueList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever entries are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is created on every call but kept only when a row is inflated; a recycled row's
		// holder comes from its tag instead.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Inflating with a null parent means the layout parameters on the item's root are not
			// applied.
			layoutInflater = LayoutInflater.from(mContext);
			convertView = layoutInflater
					.inflate(R.layout.search_venue_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_search_venue);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Venue projectVenue = projectVenueList.get(position);
		holder.name.setText(projectVenue.getTitle_cn().toString());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

}
