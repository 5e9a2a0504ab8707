/*
 * Builds the seat map's price legend. Each row paints a swatch in the price's seat colour and
 * writes the price beside it. A row is reused when one is given, and its views are looked up and
 * refilled on every bind.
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
import com.wellalio.model.Price;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/** The seat map's price legend: each price in its seat colour. */
public class PicImageAdapter extends BaseAdapter {
	private Context mContext;
	private boolean mBusy = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private List<Price> list;

	public PicImageAdapter(List<Price> list, Context mContext) {
		this.mContext = mContext;
		this.list = list;
		// The shared loader is initialised and the display options are built with the
		// default_small picture for loading, for empty paths and for failures.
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
				: LayoutInflater.from(mContext).inflate(R.layout.gid_price_item, null);
		Price price = list.get(position);
		// Color.rgb packs the three components into an opaque colour and expects each to be in
		// 0..255; for example 255, 0, 0 gives opaque red 0xFFFF0000.
		row.findViewById(R.id.img_seat).setBackgroundColor(
				android.graphics.Color.rgb(price.getInt_r(), price.getInt_g(), price.getInt_b()));
		((TextView) row.findViewById(R.id.tv_seat_price)).setText(String.valueOf(price.getPrice()));
		return row;
	}
}
