/*
 * Shows the special subjects as rows, each with the program name, the begin and end date strings
 * and a small picture. The owning list sets setFlagBusy while it scrolls. getView reads the flag
 * on each bind and either starts the picture load or cancels it and shows the placeholder. No
 * holder is kept, so the views are looked up again on every bind.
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
import com.wellalio.model.Project;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/** The special subjects: picture, name and dates of each. */
public class SpecialAdapter extends BaseAdapter {
	private Context mContext;
	private boolean mBusy = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private List<Project> list;

	public SpecialAdapter(Context mContext, List<Project> list) {
		this.mContext = mContext;
		this.list = list;
		// The shared loader must be initialised before displayImage is called. The options use
		// default_small while loading, for an empty path and on failure.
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
				: LayoutInflater.from(mContext).inflate(R.layout.special_item, null);
		// The name and the already formatted begin and end date strings are set below, with the
		// dates joined as "begin - end".
		Project special = list.get(position);
		((TextView) row.findViewById(R.id.tv_theme)).setText(special.getProgramName());
		((TextView) row.findViewById(R.id.tv_time)).setText(special.getBeginDateStr() + " - " + special.getEndDateStr());
		ImageView iv = (ImageView) row.findViewById(R.id.iv_img);
		if (!mBusy) imageLoader.displayImage("http://www.shop.example/SYHandler.ashx?p=" + special.getProgramSmallPic(), iv, options);
		else {
			// Cancelling stops a load still bound to this recycled view, so a previous subject's
			// picture cannot replace the placeholder.
			imageLoader.cancelDisplayTask(iv);
			iv.setImageResource(R.drawable.default_small);
		}
		return row;
	}
}
