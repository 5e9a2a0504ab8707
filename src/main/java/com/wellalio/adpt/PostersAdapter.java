/*
 * Shows a list of picture paths as image rows, each loaded from the server's image handler with
 * the path as its "p" parameter. The public constructor takes a program's small relation images.
 * The protected one takes any path list together with the row layout and the image view id, so a
 * subclass can reuse the same binding. Each bind starts a load with shared options that cache in
 * memory and on disc.
 */
package com.wellalio.adpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.wellalio.R;
import com.wellalio.model.Project;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * The posters of a program (its small pictures) for the detail screen's row; VideoAdapter shows
 * the videos' pictures the same way.
 */
public class PostersAdapter extends BaseAdapter {
	private Context mContext;
	private boolean mBusy = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private final List<String> pictures;
	/**
	 * These are the row layout to inflate and the id of the ImageView inside it, fixed for each
	 * instance.
	 */
	private final int layout, imageId;

	public PostersAdapter(Context mContext, Project project) {
		this(mContext, project.getRelation_small_img(), R.layout.details_posters_item, R.id.img_details_posters);
	}

	protected PostersAdapter(Context mContext, List<String> pictures, int layout, int imageId) {
		this.mContext = mContext;
		this.pictures = pictures;
		this.layout = layout;
		this.imageId = imageId;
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
		// A null list counts as empty, so a program without pictures shows no rows instead of
		// failing. getItem and getView only receive positions below this count.
		return pictures == null ? 0 : pictures.size();
	}

	public Object getItem(int position) {
		return pictures.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(layout, null);
		imageLoader.displayImage("http://www.shop.example/SYHandler.ashx?p=" + pictures.get(position),
				(ImageView) row.findViewById(imageId), options);
		return row;
	}
}
