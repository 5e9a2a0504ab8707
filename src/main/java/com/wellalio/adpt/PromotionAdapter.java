/*
 * Lists promotions as recycled rows showing the name, the slogan and the validity dates. Three
 * text views are kept in each row's tag and refilled on every bind.
 */
package com.wellalio.adpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.Promotion;
import com.wellalio.utils.RegexUtil;

import java.util.List;

/** Promotions: name, slogan and dates. */
public class PromotionAdapter extends BaseAdapter {
	private final Context context;
	private final List<Promotion> list;

	private boolean mBusy = false;


	public PromotionAdapter(Context context, List<Promotion> list) {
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
		// Ids equal positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView[] holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.more_promotion_item, null);
			// The order is 0 name, 1 slogan, 2 dates; the slogan goes into tv_couponcontent.
			holder = new TextView[] { (TextView) convertView.findViewById(R.id.tv_promotion_name), (TextView) convertView.findViewById(R.id.tv_couponcontent), (TextView) convertView.findViewById(R.id.tv_time) };
			convertView.setTag(holder);
		} else {
			// Recycled rows were inflated by this adapter, so the tag holds the array stored
			// above.
			holder = (TextView[]) convertView.getTag();
		}
		final Promotion item = list.get(position);
		holder[0].setText(item.getPromotion_name());
		holder[1].setText(item.getPromotion_slogan());
		// Both dates pass through RegexUtil.getTime and are joined as "begin ~ end".
		holder[2].setText(RegexUtil.getTime(item.getBegin_date()) + " ~ " + RegexUtil.getTime(item.getEnd_date()));
		return convertView;
	}
}
