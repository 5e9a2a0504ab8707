/*
 * Fills one row per comment with its author, text and date, plus a reply block that shows only
 * when the comment has a real reply, and the author's avatar. The owning list toggles setFlagBusy
 * while it scrolls. getView reads that flag on each bind and either starts an avatar download or
 * shows the placeholder, so a row bound while busy keeps the placeholder until it is bound again
 * with the flag cleared.
 */
package com.wellalio.adpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.Comments;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/** A program's comments with the replies to them. */
public class CommentsAdapter extends BaseAdapter {
	private Context mContext;
	private boolean mBusy = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private List<Comments> list;

	public CommentsAdapter(List<Comments> list, Context mContext) {
		this.mContext = mContext;
		this.list = list;
		// The loader is a shared singleton that must be initialised before displayImage is called.
		// The options give every row the same default_small picture while loading, for an empty
		// path and on failure, and cache in memory and on disc.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_small)
				.showImageForEmptyUri(R.drawable.default_small).showImageOnFail(R.drawable.default_small)
				.cacheInMemory().cacheOnDisc().build();
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	@Override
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
		View row = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.project_tab_comments_item, null);
		Comments c = list.get(position);
		((TextView) row.findViewById(R.id.tv_comment_name)).setText(c.getName());
		((TextView) row.findViewById(R.id.tv_send_content)).setText(c.getSend_content());
		((TextView) row.findViewById(R.id.tv_send_date)).setText(c.getSend_date());
		// Null, empty and the literal text "null" all count as no reply; for example "null" hides
		// rl_reply and blanks both reply fields.
		boolean replied = c.getRe_content() != null && c.getRe_content().length() > 0 && !c.getRe_content().equals("null");
		// Visibility and both reply texts are set on every bind because a recycled row may still
		// carry the previous comment's reply.
		row.findViewById(R.id.rl_reply).setVisibility(replied ? View.VISIBLE : View.GONE);
		((TextView) row.findViewById(R.id.tv_re_content)).setText(replied ? c.getRe_content() : "");
		((TextView) row.findViewById(R.id.tv_re_date)).setText(replied ? c.getRe_date() : "");
		ImageView iv = (ImageView) row.findViewById(R.id.img_avatar);
		if (!mBusy) imageLoader.displayImage("http://www.shop.example/SYHandler.ashx?p=" + c.getMember_head(), iv, options);
		else {
			// Cancelling detaches any load still bound to this recycled view, so an older avatar
			// cannot replace the placeholder set next.
			imageLoader.cancelDisplayTask(iv);
			iv.setImageResource(R.drawable.default_small);
		}
		return row;
	}
}
