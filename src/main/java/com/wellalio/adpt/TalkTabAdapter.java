/*
 * Fills a list of talk categories, one text row per category, showing the value of
 * getCategoryName. The list is kept by reference and read on every call. Rows are recycled, and
 * the TextView is looked up once per inflated row and kept in the tag.
 */
package com.wellalio.adpt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.TalkCategory;

import java.util.ArrayList;
import java.util.List;

public class TalkTabAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<TalkCategory> talkCategoryList = new ArrayList<TalkCategory>();
	private int id;
	private String categoryName;
	private Activity mActivity;
	/**
	 * Public and starting at 0; getView does not read it.
	 */
	public int isPosition = 0;
	private boolean mBusy = false;

	public TalkTabAdapter(Activity mActivity,
			List<TalkCategory> talkCategoryList) {
		this.mActivity = mActivity;
		this.talkCategoryList = talkCategoryList;
	}

	/**
	 * Only stores the flag; getView does not consult it, so rows are bound the same way whether or
	 * not the flag is set.
	 */
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	@Override
	public int getCount() {
		return talkCategoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return talkCategoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is created only when a row is inflated, and recycled rows reuse the one
		// stored in their tag.
		ViewHolder holder;
		if (convertView == null) {
			layoutInflater = LayoutInflater.from(mActivity);
			convertView = layoutInflater.inflate(R.layout.talk_tab_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_tab_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TalkCategory tabItem = talkCategoryList.get(position);
		holder.name.setText(tabItem.getCategoryName().toString());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

}
