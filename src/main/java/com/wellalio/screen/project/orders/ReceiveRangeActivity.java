/*
 * Shows the delivery ranges for the current project and returns the chosen one to the caller.
 * onCreate builds the views and starts an AsyncTaskBg, which calls doAsBgTask to fetch ranges with
 * BackendControl.getScope(Constants.ProId) and then doAfterBgTask to attach a ReceiveRangeAdapt.
 * Clicking a row whose content is not the 不支持 marker finishes with that range as a Serializable
 * "value" extra and result code 500. The back button also uses code 500 but returns the first
 * loaded range. Checkbox state lives in the static map state, keyed by row position and shared by
 * every instance of this screen.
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
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.model.ReceiveRange;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 配送区域
 */
public class ReceiveRangeActivity extends Activity implements AsyncTaskImp {
	private Button btn_back;
	private ListView lst_payMethod;
	private ArrayList<ReceiveRange> ranges = new ArrayList<ReceiveRange>();
	/**
	 * Static so the row click listener can refresh it; onDestroy clears it only while it still
	 * belongs to the activity being destroyed.
	 */
	public static ReceiveRangeAdapt rangeAdapt = null;

	/**
	 * Maps a row position to true for the checked row; the checkbox listener keeps at most one
	 * entry. Being static, it outlives this activity, so a later launch marks the same position
	 * again.
	 */
	public static HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiverange);
		initView();
		initializeInfo();
	}

	protected void initializeInfo() {
		// This activity is passed both as the context and as the AsyncTaskImp whose doAsBgTask and
		// doAfterBgTask perform the load.
		new AsyncTaskBg(this, this, getString(R.string.loading_data), true,
				true).execute();
	}

	private void initView() {
		lst_payMethod = (ListView) findViewById(R.id.lst_pay_method);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(onclick);
	}

	public Object doAsBgTask(String... params) {
		// Replaces the list and may leave it null, which doAfterBgTask and the back button both
		// check for.
		ranges = BackendControl.getScope(Constants.ProId);
		return null;
	}

	public void doAfterBgTask(Object taskObj) {
		// A null or empty result sets no adapter and shows no message, so the list stays blank.
		if (ranges != null && ranges.size() > 0) {
			rangeAdapt = new ReceiveRangeAdapt(this, ranges);
			lst_payMethod.setAdapter(rangeAdapt);
		}
	}

	public void doBeforeBgTask() {

	}   

	private View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				// Any exception thrown while building the result is swallowed, and the screen then
				// stays open.
				try {
					Intent it = new Intent();
					// With no ranges loaded, the Intent carries no "value" extra at all.
					if (ReceiveRangeActivity.this.ranges != null && ReceiveRangeActivity.this.ranges.size() > 0){
						it.putExtra("value", (Serializable)ReceiveRangeActivity.this.ranges.get(0));
					}
					// Code 500 matches the row click, so the caller tells back from a pick only by
					// the extra's content.
					setResult(500, it);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					finish();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	public class ReceiveRangeAdapt extends BaseAdapter {
		private Activity context;
		private List<ReceiveRange> list;

		public ReceiveRangeAdapt(Activity context, List<ReceiveRange> list) {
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

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder rowHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.receiverange_lst_item, null);
				rowHolder = new ViewHolder();
				rowHolder.title = (TextView) convertView
						.findViewById(R.id.tv_couponTitle);
				rowHolder.content = (TextView) convertView
						.findViewById(R.id.tv_payMethod_value);
				rowHolder.check = (CheckBox) convertView
						.findViewById(R.id.ckbox);
				convertView.setTag(rowHolder);
			} else {
				rowHolder = (ViewHolder) convertView.getTag();
			}
			final ReceiveRange range = list.get(position);
			rowHolder.title.setText(range.getTitle());
			rowHolder.content.setText(range.getContent());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!range.getContent().equals("不支持")) {
						// A single existing entry is left alone for the checkbox listener to
						// replace. For example, with state {2=true}, clicking row 5 keeps the map,
						// then setChecked(true) fires the listener, which clears it and stores
						// {5=true}.
						if (state.size() != 1)
							state.clear();
						rowHolder.check.setChecked(true);
						// Redraws the rows so their checkboxes reflect the map before the activity
						// finishes.
						rangeAdapt.notifyDataSetChanged();
						Intent it = new Intent();
						it.putExtra("value", (Serializable) list.get(position));
						context.setResult(500, it);
						ReceiveRangeActivity.this.overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
						context.finish();
					} else {
						Toast.makeText(context, "目前不支持该区域", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

			// The listener is replaced on every bind so a recycled checkbox reports its new
			// position. It must be set before the setChecked call below, or that call's change
			// would update the map for the row's previous position.
			rowHolder.check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								state.clear();
								state.put(position, isChecked);
							} else {
								state.remove(position);
							}
						}
					});
			// Restores the check mark from the map, because a recycled view still shows its
			// previous row's mark.
			rowHolder.check.setChecked((state.get(position) == null ? false
					: true));
			return convertView;
		}
	}

	/**
	 * Holds a row's child views as the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView title;
		public TextView content;
		public CheckBox check;
	}

	@Override
	protected void onDestroy() {
		// Clearing only the adapter built by this instance keeps a newer instance's adapter
		// reachable.
		if (rangeAdapt != null && rangeAdapt.context == this) {
			rangeAdapt = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back path calls no setResult, unlike the on-screen back button.
			onBackPressed();
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
