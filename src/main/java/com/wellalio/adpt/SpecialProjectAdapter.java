package com.wellalio.adpt;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Shows special projects as a small picture plus a name cut to eight characters.
 */
public class SpecialProjectAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<Project> list = new ArrayList<Project>();
	/**
	 * Every row handed out is kept by position until the data set changes. Memory therefore grows
	 * with the number of distinct positions shown.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public SpecialProjectAdapter(Context context, List<Project> list) {
		this.mContext = context;
		this.list = list;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_small)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.default_small).cacheInMemory()
				.cacheOnDisc().build();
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
	public void notifyDataSetChanged() {
		viewMap.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are cached per position instead of being recycled
		View rowView = viewMap.get(position);
		ViewHolder holder = new ViewHolder();
		// A row is built and bound when no recycled view is offered or none is stored for this
		// position. Otherwise the stored row is returned as is. Data is bound only at build time;
		// the stored rows are dropped whenever the data set is reported as changed.
		if (convertView == null || rowView == null) {
			layoutInflater = LayoutInflater.from(mContext);
			rowView = layoutInflater.inflate(R.layout.special_project_item,
					null);

			holder.img = (ImageView) rowView.findViewById(R.id.img_details_plus);
			holder.name = (TextView) rowView.findViewById(R.id.tv_details_plus);

			Project project = list.get(position);
			// The small-picture key is sent as the p query parameter.
			imageLoader.displayImage("http://www.ticket-host.example/SYHandler.ashx?p="+ project.getProgramSmallPic(), holder.img, options, animateFirstListener);
			String projectName = project.getProgramName();
			// getProgramName must not return null. A 10-character name shows its first 8
			// characters followed by "...".
			if (projectName.length() > 8) {
				holder.name.setText(projectName.substring(0, 8) + "...");
			} else {
				holder.name.setText(projectName);
			}
		}
		// Overwrites any row stored earlier for this position.
		viewMap.put(position, rowView);
		return rowView;
	}

	class ViewHolder {

		ImageView img;
		TextView name;

	}

	/**
	 * Same fade-once rule as the seat adapter, but with its own static list. A URI already faded
	 * there still fades the first time here.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				} else {
					imageView.setImageBitmap(loadedImage);
				}
			}
		}
	}
}
