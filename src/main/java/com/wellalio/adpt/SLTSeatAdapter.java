/*
 * Shows a list of seat entries. Each row has an image loaded by URL through Universal Image
 * Loader, a price, a row-and-column seat label and a voucher number. Rows are recycled through a
 * ViewHolder kept in the view's tag. Images load asynchronously with options built in the
 * constructor, and a shared listener fades an image in only the first time its URI finishes
 * loading.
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
import com.wellalio.model.SLTSeat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SLTSeatAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<SLTSeat> list = new ArrayList<SLTSeat>();

	ViewHolder holder = null;
	/**
	 * The loader is a process-wide singleton, and each new adapter initialises it with the default
	 * configuration built from the given context.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public SLTSeatAdapter(Context context, List<SLTSeat> list) {
		this.context = context;
		this.list = list;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// While loading and on failure the row shows default_small, and for an empty URI it shows
		// ic_empty; loaded bitmaps are cached in memory and on disk.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		if (convertView == null) {
			layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(R.layout.lst_seat_info	, null);
			holder.img_seat_code = (ImageView) convertView
					.findViewById(R.id.img_seat_code);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_seat_value = (TextView) convertView
					.findViewById(R.id.tv_seat_value);
			holder.tv_vNo_value = (TextView) convertView
					.findViewById(R.id.tv_vNo_value);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		SLTSeat sltSeat = list.get(position);
		// A load is started only for a non-null, non-empty image URL.
		if (null != sltSeat.getImg_code() && sltSeat.getImg_code().length() > 0) {

			try {
				imageLoader.displayImage(sltSeat.getImg_code(),
						holder.img_seat_code, options, animateFirstListener);
			} catch (Exception e) {
			}
		} else {

			// Without a URL, any load still pending for this recycled ImageView is cancelled so it
			// cannot land later on the wrong row. The bitmap is then cleared and a fixed icon is
			// set as the background.
			imageLoader.cancelDisplayTask(holder.img_seat_code);
			holder.img_seat_code.setImageDrawable(null);
			holder.img_seat_code.setBackgroundResource(R.drawable.program_eticket_icon_1);
		}
		// A null price is shown as a zero amount rather than left blank.
		holder.tv_price
				.setText(sltSeat.getPrice() == null ? "￥0.00" : sltSeat
						.getPrice());
		// The fixed message appears only when both row and column are null; otherwise row 5 and
		// column 12 give 第5排12座.
		holder.tv_seat_value
				.setText(sltSeat.getCol() == null && sltSeat.getRow() == null ? "当前没有座位"
						: "第" + sltSeat.getRow() + "排" + sltSeat.getCol() + "座");
		// Null and empty voucher numbers are both shown as empty text.
		holder.tv_vNo_value
				.setText(sltSeat.getVoucherNo() == null
						|| sltSeat.getVoucherNo().equals("") ? ""
						: sltSeat.getVoucherNo());
		return convertView;
	}

	class ViewHolder {
		ImageView img_seat_code;
		TextView tv_price;
		TextView tv_seat_value;
		TextView tv_vNo_value;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so every listener instance shares one record of URIs already shown; the
		 * synchronized wrapper keeps concurrent adds and lookups from interleaving.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// On the first completed load of a URI the image fades in over 500 ms and the URI
				// is recorded; later loads of the same URI set the bitmap directly.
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
