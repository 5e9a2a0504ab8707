/*
 * Lists point-deduction options as rows with a checkbox and a label, and tracks which positions
 * are checked. The checked state lives in two static collections, a position-to-true map and a
 * list of checked positions. Both are shared by every instance and outlive the adapter. A tap
 * anywhere on a row toggles its checkbox, and the checkbox listener keeps both collections in
 * step.
 */
package com.wellalio.adpt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellalio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @功能描述 ：积分抵扣展示适配器
 */
public class PointsdeductAdapt extends BaseAdapter {
	private List<String> list;
	private Context context;
	// 记录各位置的选中状态
	public static HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Holds each checked position once, in the order the positions were checked.
	 */
	public static ArrayList<Integer> listPosition = new ArrayList<Integer>();

	// 构造方法
	public PointsdeductAdapt(Context context, List<String> list) {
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		final int pos = position;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pointsdeduct_lst_item, null);
			holder = new ViewHolder();

			holder.check = (CheckBox) convertView.findViewById(R.id.ck_point);
			holder.pay_method = (TextView) convertView
					.findViewById(R.id.tv_payMethod_value);
			holder.rll_pointdeduct = (LinearLayout) convertView.findViewById(R.id.rll_pointdeduct);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// checkBox根据ListView的position位置值来放入全局变量HashMap
		// 然后设置监听事件监听check的状态的改变(true or false)
		// 动态给state(HashMap)填充赋值
		holder.check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A position is a key in the map only while it is checked. Unchecking
						// removes the key instead of storing false, which is what the null test
						// when binding relies on.
						if (isChecked) {//被选中
							state.put(position, isChecked);
							if(!listPosition.contains(pos)){
								listPosition.add(pos);
							}
							
						} else {
							state.remove(position);
							if(listPosition.contains(pos)){
								// The Integer cast selects remove(Object), which deletes the value
								// pos. Example: with [1, 3], removing pos 1 leaves [3], whereas
								// remove(int 1) would delete 3 by index.
								listPosition.remove((Integer)pos);
							}
						}
					}
				});
		//设置点击ListView Item 的点击事件, 同时checkBox的选中状态改变
		holder.rll_pointdeduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the checkbox here fires its change listener, so a row tap updates the
				// collections the same way as a direct checkbox tap.
				if (holder.check.isChecked()) {
					holder.check.setChecked(false);
				}else {
					holder.check.setChecked(true);
				}
		}
	});
		// This runs after the new listener is attached, so any change it triggers is recorded for
		// this position and writes back the state just read. It does not touch the position the
		// recycled row showed before. A missing key means unchecked.
		holder.check.setChecked((state.get(position) == null ? false : true));
		holder.pay_method.setText(list.get(position).toString());
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox check;
		public TextView pay_method;
		public LinearLayout rll_pointdeduct;
	}

}
