/*
 * Lists the delivery methods for the current project and screening, and returns the chosen one
 * with result code 200. Each onResume starts an AsyncTaskBg whose doAsBgTask calls
 * BackendControl.getSendType(Constants.ProId, Constants.sceId). It reads the sceId that a
 * screening pick stores, and doAfterBgTask then binds the rows to a PayMethodAdapt. A row click
 * returns the row's shown name as "value" and its "type_id" as "SendTypeId". The back button
 * returns the "METHODSTR" and "METHODID" values received at start. Single selection is tracked in
 * the static state map, and checked positions in listPosition.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 配送方式
 */
public class SendMethodActivity extends Activity  implements AsyncTaskImp{
	private Button btn_back;
	private TextView topbar_title;
	private ListView lst_payMethod;
	/**
	 * Built anew after each successful load in doAfterBgTask.
	 */
	private PayMethodAdapt methodAdapt = null;
	private ArrayList<Map<String, String>> methods = new ArrayList<Map<String, String>>();
	/**
	 * Maps a row position to true for the checked row; the checkbox listener keeps at most one
	 * entry across all instances.
	 */
	public static HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Checking another row does not remove earlier positions, so it can list several at once.
	 */
	public static ArrayList<Integer> listPosition = new ArrayList<Integer>();
	private String methodStr;
	private String methodID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_method);
		
		initView();
		methods.clear();
		methodStr = getIntent().getStringExtra("METHODSTR");
		// Both are null when the caller passes no METHODID or METHODSTR.
		methodID = getIntent().getStringExtra("METHODID");
		
		topbar_title.setText("选择配送方式");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen fetches the methods again.
		initializeInfo();
	}
	
	private void initView() {
		lst_payMethod = (ListView) findViewById(R.id.lst_pay_method);
		btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(onclick);
		topbar_title = (TextView) findViewById(R.id.topbar_title);
	}

	protected void initializeInfo() {
		new AsyncTaskBg(this, this, "正在初始化信息", true, true).execute();
	}

	public Object doAsBgTask(String... params) {
		// May leave methods null; doAfterBgTask treats that the same as an empty list.
		methods = BackendControl.getSendType(Constants.ProId, Constants.sceId);
		return null;
	}

	public void doAfterBgTask(Object taskObj) {
		if (methods != null && methods.size() > 0) {
			methodAdapt = new PayMethodAdapt(this, methods);
			lst_payMethod.setAdapter(methodAdapt);
		} else {
			// On failure, an adapter from an earlier resume, if any, stays on the list.
			showToast("配送方式获取失败！");
		}
	}

	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				Intent it = new Intent();
				it.putExtra("value", methodStr);
				// Back returns the values received at start, with SendTypeId a String as on a row.
				it.putExtra("SendTypeId", methodID);
				// Code 200 is shared with the row click, so the caller reads the same two keys
				// either way.
				setResult(200, it);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				SendMethodActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	public class PayMethodAdapt extends BaseAdapter {
		private Activity context;
		private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();

		public PayMethodAdapt(Activity context, ArrayList<Map<String, String>> list) {
			this.context = context;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the tagged ViewHolder and rebinds both listeners on each call, so their captured
		 * position always matches the row being shown.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder rowHolder;
			final  int pos = position;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.send_method_lst_item, null);
				rowHolder = new ViewHolder();
				rowHolder.check = (CheckBox) convertView.findViewById(R.id.ck_payMethod);
				rowHolder.pay_method = (TextView) convertView.findViewById(R.id.tv_payMethod_value);
				rowHolder.remark = (TextView) convertView.findViewById(R.id.remark);
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (ViewHolder) convertView.getTag();
			}
			/**
			 * ListView的点击事件
			 */
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (state.size() != 1)
						state.clear();
					// This fires the checkbox listener only if the box was unchecked, and that
					// listener rewrites state to hold just this position.
					rowHolder.check.setChecked(true);
					Intent it = new Intent();
					// The text comes from this bind's setText of "type_name". A null type_name
					// shows as empty, so "value" is then "".
					it.putExtra("value", rowHolder.pay_method.getText()
							.toString());
					// Here SendTypeId is the map's String value.
					it.putExtra("SendTypeId", list.get(position).get("type_id"));
					context.setResult(200, it);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					context.finish();
				}
			});

			/**
			 * ListView CheckBox 点击
			 */
			rowHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						// The listener is set before the setChecked call below, so a recycled box
						// updates the map for its new position.
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								state.clear();
								state.put(position, isChecked);
								if (!listPosition.contains(pos)) listPosition.add(pos);
							} else {
								state.remove(position);
								// Integer.valueOf selects removal by value rather than by index.
								if (listPosition.contains(pos)) listPosition.remove(Integer.valueOf(pos));
							}
						}
					});

			// Restores the mark from the shared map, because a recycled view still shows its
			// previous row's state.
			rowHolder.check.setChecked((state.get(position) == null ? false: true));
			rowHolder.pay_method.setText(list.get(position).get("type_name"));
			rowHolder.remark.setText(list.get(position).get("remark"));
			return convertView;
		}
	}

	/**
	 * Caches a row's checkbox and two text views as the row's tag.
	 */
	public static class ViewHolder {
		public CheckBox check;
		public TextView pay_method;
		public TextView remark;
	}
	
	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void doBeforeBgTask() {
		
	}

}
