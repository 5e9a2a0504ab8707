/*
 * Lists the member's coupons as recycled rows, each with the promotion name and its validity
 * period. The two text views are kept in the row's tag and refilled on every bind.
 */
package com.wellalio.adpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.Coupon;
import com.wellalio.utils.RegexUtil;

import java.util.List;

/** The member's coupons: name and the dates they can be used. */
public class MyCouponAdapt extends BaseAdapter {
	private final Context context;
	private final List<Coupon> list;

	public MyCouponAdapt(Context context, List<Coupon> list) {
		this.context = context;
		this.list = list;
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
		// Ids equal positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView[] holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mycoupon_lst_item, null);
			// Index 0 is the title view and index 1 the period view; getView relies on this order.
			holder = new TextView[] { (TextView) convertView.findViewById(R.id.tv_couponTitle), (TextView) convertView.findViewById(R.id.tv_couponcontent) };
			convertView.setTag(holder);
		} else {
			holder = (TextView[]) convertView.getTag();
		}
		final Coupon item = list.get(position);
		holder[0].setText(item.getPromotion_name());
		// Each date passes through RegexUtil.getTime and the two results are joined as "begin ~
		// end".
		holder[1].setText(RegexUtil.getTime(item.getBeginTime()) + " ~ " + RegexUtil.getTime(item.getEndTime()));
		return convertView;
	}
}
