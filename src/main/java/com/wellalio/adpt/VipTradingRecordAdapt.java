/*
 * Lists the member's account records in recycled rows showing the date, the amount and the remark.
 * The three text views are kept in each row's tag.
 */
package com.wellalio.adpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.TradRecord;

import java.util.List;

/** The member's account records: date, amount, what for. */
public class VipTradingRecordAdapt extends BaseAdapter {
	private final Context context;
	private final List<TradRecord> list;

	public VipTradingRecordAdapt(Context context, List<TradRecord> list) {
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
		// Ids equal positions, so they change whenever records change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView[] holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vip_trading_record_item, null);
			// The order is 0 date, 1 amount, 2 remark, which is what getView indexes by.
			holder = new TextView[] { (TextView) convertView.findViewById(R.id.tv_time), (TextView) convertView.findViewById(R.id.tv_trading_record), (TextView) convertView.findViewById(R.id.tv_remark) };
			convertView.setTag(holder);
		} else {
			// Rows come back from this adapter's own inflation, so the tag is the array stored
			// above.
			holder = (TextView[]) convertView.getTag();
		}
		final TradRecord item = list.get(position);
		holder[0].setText(item.getCreateDate());
		// String concatenation turns the amount into text after the currency sign; an amount of
		// 12.5 shows as "￥12.5".
		holder[1].setText("￥" + item.getAmount());
		holder[2].setText(item.getRemark());
		return convertView;
	}
}
