/*
 * Binds each comment of a topic to a reused row showing the author's nickname, the comment time
 * and its text. getView inflates the row once, keeps its three text views in the row's tag and
 * fills them again on every bind, so the list can recycle rows without looking the views up again.
 */
package com.wellalio.adpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.CommentTalk;
import com.wellalio.model.Talk;

import java.util.List;

/** A topic's comments: who, when, what (the topic itself shows above the list). */
public class CommentTalkAdapter extends BaseAdapter {
	private final Context context;
	private final List<CommentTalk> list;
	private final Talk talk;

	public CommentTalkAdapter(Context context, List<CommentTalk> list, Talk talk) {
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
		// The id is the position, so ids shift whenever comments are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView[] holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_talk_item, null);
			// The array order is what the lines below index by: 0 name, 1 time, 2 content.
			holder = new TextView[] { (TextView) convertView.findViewById(R.id.tv_comment_name), (TextView) convertView.findViewById(R.id.tv_comment_time), (TextView) convertView.findViewById(R.id.tv_comment_content) };
			convertView.setTag(holder);
		} else {
			// A recycled row was inflated by this adapter, so its tag holds the array stored
			// above.
			holder = (TextView[]) convertView.getTag();
		}
		final CommentTalk item = list.get(position);
		holder[0].setText(item.getNickName());
		holder[1].setText(item.getComment_on_time());
		holder[2].setText(item.getComment_on_content());
		return convertView;
	}
}
