/*
 * Lists a category's topics in recycled rows that keep four text views in their tag. Each bind
 * fills the texts and sets fresh click listeners on the name and reply-count views. Clicking the
 * name opens the author's profile and clicking the count opens the author's topic list, each
 * screen receiving the row's Talk as the "TALK" extra.
 */
package com.wellalio.adpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.content.Intent;

import com.wellalio.R;
import com.wellalio.model.Talk;
import com.wellalio.screen.talk.PersonalInfoActivity;
import com.wellalio.screen.talk.PersonalTalkActivity;

import java.util.List;

/** A category's topics: author, time, text, replies; the author's name opens their profile, the reply count their topics. */
public class TalkAdapter extends BaseAdapter {
	private final Context context;
	private final List<Talk> list;

	private boolean mBusy = false;


	public TalkAdapter(Context context, List<Talk> list) {
		this.context = context;
		this.list = list;
	}

	/** Set while the list is flung (images would wait); rows show text only, so nothing waits. */
	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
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
		TextView[] holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.talk_item, null);
			// The order is 0 name, 1 time, 2 content, 3 reply count; the listeners below attach to
			// views 0 and 3.
			holder = new TextView[] { (TextView) convertView.findViewById(R.id.tv_talk_name), (TextView) convertView.findViewById(R.id.tv_talk_time), (TextView) convertView.findViewById(R.id.tv_talk_content), (TextView) convertView.findViewById(R.id.tv_comment_count) };
			convertView.setTag(holder);
		} else {
			holder = (TextView[]) convertView.getTag();
		}
		// The item is final so the listeners can capture it. Because the listeners are replaced on
		// each bind, a recycled row opens the topic it now shows.
		final Talk item = list.get(position);
		holder[0].setText(item.getNickName());
		holder[1].setText(item.getCreate_time());
		holder[2].setText(item.getContent());
		// String.valueOf makes the count text rather than a resource id.
		holder[3].setText(String.valueOf(item.getRpyCount()));
		holder[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No new-task flag is added, so the context given to the adapter needs to be an
				// Activity for startActivity to work.
				context.startActivity(new Intent(context, PersonalInfoActivity.class).putExtra("TALK", item));
			}
		});
		holder[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(context, PersonalTalkActivity.class).putExtra("TALK", item));
			}
		});
		return convertView;
	}
}
