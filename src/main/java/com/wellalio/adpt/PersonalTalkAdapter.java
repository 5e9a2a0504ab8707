/*
 * Shows one member's topics as recycled rows with the creation time, the content and the reply
 * count. The three text views are held in each row's tag and refilled on every bind.
 */
package com.wellalio.adpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.Talk;

import java.util.List;

/** One member's topics (the member is the talk given): when, what, how many replies. */
public class PersonalTalkAdapter extends BaseAdapter {
	private final Context context;
	private final List<Talk> list;
	private final Talk talk;

	public PersonalTalkAdapter(Context context, List<Talk> list, Talk talk) {
		this.context = context;
		this.list = list;
		this.talk = talk;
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
		// Ids equal positions, so they change whenever topics are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView[] holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.personal_talk_item, null);
			// The order is 0 time, 1 content, 2 reply count, which is what getView indexes by.
			holder = new TextView[] { (TextView) convertView.findViewById(R.id.tv_talk_time), (TextView) convertView.findViewById(R.id.tv_talk_content), (TextView) convertView.findViewById(R.id.tv_comment_count) };
			convertView.setTag(holder);
		} else {
			holder = (TextView[]) convertView.getTag();
		}
		final Talk item = list.get(position);
		holder[0].setText(item.getCreate_time());
		holder[1].setText(item.getContent());
		// String.valueOf turns the count into text; an int passed straight to setText would be
		// read as a string resource id.
		holder[2].setText(String.valueOf(item.getRpyCount()));
		return convertView;
	}
}
