/*
 * Shows add-on purchase items as rows of image and name, loading each thumbnail asynchronously
 * through the shared image loader singleton. Each built row is kept in a map keyed by position and
 * returned on later calls in place of the convertView. Each position is therefore inflated and
 * bound once for the adapter's lifetime. Names longer than ten characters are cut, and a thumbnail
 * fades in the first time its URI finishes loading.
 */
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

/**详情-加价购
 * 加价购适配器*/
public class PlusAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Holds every row built so far, one per position. getView binds a row only when its position
	 * has no entry yet.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	private boolean mBusy = false;
	private List<Project> list = new ArrayList<Project>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context mContext;
	private DisplayImageOptions options;

	public PlusAdapter(Context mContext,List<Project> list) {
		this.mContext = mContext;
		this.list = list;
		// Sets up the process-wide loader with default settings before any displayImage call. The
		// loading, empty-URI and failure cases all show the same small default drawable.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_small)			// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_small)	// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_small)		// 设置图片加载或解码过程中发生错误显示的图片		
				.cacheInMemory()									// 设置下载的图片是否缓存在内存中
				.cacheOnDisc()									// 设置下载的图片是否缓存在SD卡中
				.build();
		
	}
	
	/** 设置标志量mBusy的值 */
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
		// The recycled convertView is ignored. A cached row for this position is returned as-is,
		// without rebinding.
		View rowView = viewMap.get(position);
		ViewHolder holder = new ViewHolder();
		if (rowView == null) {
			layoutInflater = LayoutInflater.from(mContext);
			rowView = layoutInflater.inflate(R.layout.details_plus_item, null);
			holder.img = (ImageView) rowView.findViewById(R.id.img_details_plus);
			holder.name = (TextView) rowView.findViewById(R.id.tv_details_plus);
			
			Project project = list.get(position);
			// The item's small-picture value is appended to a fixed server handler address as its
			// query parameter.
			imageLoader.displayImage("http://www.shop.example/SYHandler.ashx?p="+project.getProgramSmallPic(), holder.img, options, animateFirstListener);
			String name = project.getProgramName();
			// Example: a 12-character name shows its first 10 characters followed by "...", while
			// a name of exactly 10 characters is shown whole.
			if(name.length()>10){
				holder.name.setText(name.substring(0, 10)+"...");
			}else{
				holder.name.setText(name);
			}
		}
		viewMap.put(position, rowView);
		return rowView;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of URIs already shown spans all instances of this adapter. The
		 * synchronized wrapper allows access from more than one thread.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the view untouched. On a URI's first successful load the view
			// gets a 500 ms fade-in and the URI is recorded; later loads set the bitmap directly
			// with no animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}else{
					imageView.setImageBitmap(loadedImage);
				}
			}
		}
	}
	
	class ViewHolder {
		ImageView img;
		TextView name;
	}
}
