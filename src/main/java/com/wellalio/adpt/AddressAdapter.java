/*
 * Feeds a list of Address items to a list or spinner view, showing each item's name in a padded
 * TextView, with each item's position as its id.
 */
package com.wellalio.adpt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalio.model.Address;

import java.util.List;

/** The names of provinces, cities or districts for the address screen's spinners. */
public class AddressAdapter extends BaseAdapter {
	private Context context;
	private List<Address> list;

	public AddressAdapter(Context context, List<Address> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to TextView, which holds because this adapter only ever
		// hands out TextViews.
		TextView text = convertView != null ? (TextView) convertView : new TextView(context);
		text.setPadding(12, 12, 12, 12);
		text.setText(list.get(position).getName());
		return text;
	}
}
