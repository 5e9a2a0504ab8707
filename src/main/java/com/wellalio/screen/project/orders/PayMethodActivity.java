/*
 * Fetches payment types on every resume and lists them by type_name. The fetch uses
 * Constants.ProId, Constants.sceId and the STYLE extra. Tapping a row returns result code 100 with
 * the row's text as "value" and its type_id as "PayTypeId", then closes the screen. Back returns
 * the incoming METHODSTR and METHODID under the same keys and code. The tapped position is kept in
 * the static state and listPosition fields, so it outlives this activity and is ticked again when
 * the screen reopens.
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

public class PayMethodActivity extends Activity implements AsyncTaskImp {

	private ListView lst_payMethod;
	private Button btn_back;
	private TextView topbar_title;
	private PayMethodAdapt methodAdapt = null;
	private ArrayList<Map<String, String>> methods = new ArrayList<Map<String, String>>();

	private String methodStr,style="";
	private String methodID;
	/**
	 * Static, so it is shared by every instance and adapter. The last tapped position is still
	 * ticked the next time the screen opens, provided the list comes back in the same order.
	 */
	public static HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Positions that have been ticked. A position leaves only when its own checkbox is unticked,
	 * so a new tick does not remove the others.
	 */
	public static ArrayList<Integer> listPosition = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_method);
		initView();
		methods.clear();
		methodStr = getIntent().getStringExtra("METHODSTR");
		methodID = getIntent().getStringExtra("METHODID");
		style = getIntent().getStringExtra("STYLE");
		topbar_title.setText("选择支付方式");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen fetches the list again and builds a
		// new adapter.
		initializeInfo();
	}

	private void initView() {
		lst_payMethod = (ListView) findViewById(R.id.lst_pay_method);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(onclick);
		topbar_title = (TextView) findViewById(R.id.topbar_title);
	}

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
					// Back returns the incoming METHODSTR and METHODID unchanged. It uses the same
					// code 100 as a selection, with PayTypeId a String as there.
					Intent intent = new Intent();
					intent.putExtra("value", methodStr);
					intent.putExtra("PayTypeId", methodID);
					PayMethodActivity.this.setResult(100, intent);
					PayMethodActivity.this.finish();
					PayMethodActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				break;
			default:
				break;
			}
		}
	};

	protected void initializeInfo() {
		new AsyncTaskBg(this, PayMethodActivity.this, getString(R.string.loading_data), true, true).execute();
	}

	@Override
	public Object doAsBgTask(String... args) {
		// Runs off the UI thread. The result is returned and may be null or empty.
		return BackendControl.getPaymentType(Constants.ProId, Constants.sceId, style);
	}

	@Override
	public void doAfterBgTask(Object res) {
		@SuppressWarnings("unchecked")
		ArrayList<Map<String, String>> loaded = (ArrayList<Map<String, String>>) res;
		// A null or empty result keeps the previous list and adapter and shows the failure toast.
		if (loaded != null && loaded.size() > 0) {
			methods = loaded;
			methodAdapt = new PayMethodAdapt(PayMethodActivity.this, methods);
			lst_payMethod.setAdapter(methodAdapt);
		} else {
			showToast(getString(R.string.pay_method_fail));
		}
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public class PayMethodAdapt extends BaseAdapter {

		private ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		private Activity context;

		public PayMethodAdapt(Activity context, ArrayList<Map<String, String>> list) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final int pos = position;
			final ViewHolder hold;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.paymethod_lst_item, null);
				hold = new ViewHolder();
				hold.check = (CheckBox) convertView.findViewById(R.id.ck_payMethod);
				hold.pay_method = (TextView) convertView.findViewById(R.id.tv_payMethod_value);
				convertView.setTag(hold);
			} else {
				hold = (ViewHolder) convertView.getTag();
			}
			final ViewHolder clickHolder = hold;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A map with exactly one entry is kept here. If the tick below changes the
					// box, the checked listener clears the map anyway.
					if (state.size() != 1) {
						state.clear();
					}
					// If the box was unticked, this fires the checked listener, which stores the
					// position in the static state before the result is sent.
					clickHolder.check.setChecked(true);
					Intent intent = new Intent();
					intent.putExtra("value", clickHolder.pay_method.getText().toString());
					// Here PayTypeId is the String "type_id" from the backend map.
					intent.putExtra("PayTypeId", list.get(position).get("type_id"));
					context.setResult(100, intent);
					context.finish();
					PayMethodActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			});
			// This listener is attached before the saved state is applied below. Restoring a
			// recycled row's box therefore runs it for the new position whenever the checked value
			// changes.
			hold.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					if (isChecked) {
						state.clear();
						state.put(position, isChecked);
						if (!listPosition.contains(pos)) {
							listPosition.add(pos);
						}
					} else {
						state.remove(position);
						if (listPosition.contains(pos)) {
							listPosition.remove(Integer.valueOf(pos));
						}
					}
				}
			});
			hold.check.setChecked((state.get(position) == null ? false : true));
			hold.pay_method.setText(list.get(position).get("type_name"));
			return convertView;
		}
	}

	/**
	 * The holder is kept as the row view's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public CheckBox check;
		public TextView pay_method;

	}

	@Override
	public void doBeforeBgTask() {
	}
}
