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

/** The videos of a program (their small pictures) for the detail screen's row. */
public class VideoAdapter extends BaseAdapter {
	private Context mContext;
	private boolean mBusy = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Project project;

	public VideoAdapter(Context mContext, Project project) {
		this.mContext = mContext;
		this.project = project;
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
		return project.getProgram_small_video() == null ? 0 : project.getProgram_small_video().size();
	}

	public Object getItem(int position) {
		return project.getProgram_small_video().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.details_video_item, null);
		imageLoader.displayImage("http://www.shop.example/SYHandler.ashx?p=" + project.getProgram_small_video().get(position),
				(ImageView) row.findViewById(R.id.img_video), options);
		return row;
	}
}
