/*
 * Lists the discount options held in Constants.couponStyle and returns the one the user taps. The
 * adapter reads its rows straight from that shared list. The selection is tracked in the static
 * state map and the static listPosition list, which outlive any single instance of the screen.
 * Tapping a row returns its Coupon under result code 0xFA0 and closes the screen; back closes it
 * without setting a result.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.Coupon;
import com.wellalio.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponStyleActivity extends Activity {

	/**
	 * Checked rows keyed by position; after any check it holds only that position. Because it is
	 * static, it survives reopening the screen, and onResume does not clear it.
	 */
	public static HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Positions added on check and removed on uncheck; cleared on every onResume.
	 */
	public static ArrayList<Integer> listPosition = new ArrayList<Integer>();
	private ListView lst_payMethod;
	private TextView topbar_title;

	private Button btn_back;

	private PayMethodAdapt methodAdapt = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.couponstyle_method);
		initView();
		topbar_title.setText("选择优惠方式");
	}

	@Override
	protected void onResume() {
		super.onResume();
		listPosition.clear();
		// With an empty couponStyle no adapter is set and the list stays blank. The adapter is
		// created once, reused across resumes and refreshed to pick up changes in the shared list.
		if (Constants.couponStyle.size() > 0) {
			if (methodAdapt == null) {
				methodAdapt = new PayMethodAdapt(this, Constants.couponStyle);
			}
			lst_payMethod.setAdapter(methodAdapt);
			methodAdapt.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		lst_payMethod = (ListView) findViewById(R.id.lst_pay_method);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(onclick);
		topbar_title = (TextView) findViewById(R.id.topbar_title);
	}
	
	/**
	 * 监听
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				CouponStyleActivity.this.finish();
				break;

			}
		}
	};

	/**
	 * 优惠方式列表适配器
	 */
	public class PayMethodAdapt extends BaseAdapter {
		private Activity context;

		/**
		 * The list argument is not kept; every method reads Constants.couponStyle, so the row
		 * count follows that list.
		 */
		public PayMethodAdapt(Activity context, ArrayList<Coupon> list) {
			this.context = context;
		}

		// 返回数据的条数
		public int getCount() {
			return Constants.couponStyle.size();
		}

		@Override
		public Object getItem(int position) {
			return Constants.couponStyle.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup arg2) {
			final ViewHolder holder;
			final int pos = position;

			final Coupon coupon = Constants.couponStyle.get(position);

			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.paystylemethod_lst_item, null);

				holder = new ViewHolder();
				holder.check = (CheckBox) convertView
						.findViewById(R.id.ck_payMethod);
				holder.pay_method = (TextView) convertView
						.findViewById(R.id.tv_payMethod_value);
				holder.tv_rule_type = (TextView) convertView
						.findViewById(R.id.tv_rule_type);
				holder.tv_rule_value = (TextView) convertView
						.findViewById(R.id.tv_rule_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// On a row tap, state is cleared unless it holds exactly one entry. The row's box is
			// then checked, which through the listener below records this position, and the row's
			// Coupon is returned to the caller.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (state.size() != 1) {
						state.clear();
					}
					holder.check.setChecked(true);
					Intent intent = new Intent();
					intent.putExtra("COUPON", coupon);
					context.setResult(0xFA0, intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					context.finish();

				}
			});
			// Checking clears every other entry so only this position stays in state, and
			// unchecking removes it; listPosition is kept in step without duplicates.
			holder.check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								state.clear();
								state.put(position, isChecked);
								if (listPosition.contains(pos) == false) {
									listPosition.add(pos);
								}
							} else {
								state.remove(position);
								if (listPosition.contains(pos) == true) {
									listPosition.remove((Integer) pos);
								}
							}
						}
					});
			// Restores the box from state. The listener is already attached, so a change on a
			// recycled view runs it for the current position, which re-adds or removes that same
			// entry.
			holder.check.setChecked(state.get(position) != null ? true : false);
			holder.tv_rule_type.setText(coupon.getRule_type_name());
			holder.tv_rule_value.setText(coupon.getRule_value());
			holder.pay_method.setText(coupon.getPromotion_name());
			return convertView;
		}

	}

	/**
	 * Holds a row's views so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public CheckBox check;// 复选框
		public TextView pay_method;// 优惠方式
		public TextView tv_rule_type;// 立减，折
		public TextView tv_rule_value;// 优惠金额
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes with the slide-out animation and does not call the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBackPressed();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			CouponStyleActivity.this.finish();
			return false;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
