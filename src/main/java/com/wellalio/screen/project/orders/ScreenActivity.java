/*
 * Lets the user pick a screening for the current project and returns it to the caller with result
 * code 1000. Each onResume runs an AsyncTaskBg whose doAsBgTask loads rows with
 * BackendControl.getScreening(Constants.ProId, typeStr), and doAfterBgTask binds them to a
 * ScreenAdapter. Clicking a row returns its "ShowDate" under "SCREEN" and stores its parsed
 * "scene_id" in the static Constants.sceId. The back button returns the "SCREEN" value this screen
 * was started with. The static state and listPosition collections track checked rows across
 * instances.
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
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择场次Activity
 */
public class ScreenActivity extends Activity implements AsyncTaskImp {	
	private Button btn_back;
	private TextView topbar_title;
	/**
	 * Maps a row position to true for the checked row; the checkbox listener keeps at most one
	 * entry.
	 */
	public static Map<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Positions added on check and removed on uncheck. Checking another row does not clear it, so
	 * it can hold several positions.
	 */
	public static List<Integer> listPosition = new ArrayList<Integer>();
	private String screenStr = "";
	private String typeStr = "";
	private ListView lv_screen;
	private ScreenAdapter screenAdapter = null;
	private List<Map<String, String>> screenList = new ArrayList<Map<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_screen);
		
		initView();
		// Null when the caller passes no "SCREEN" extra; the back button returns it unchanged.
		this.screenStr = this.getIntent().getStringExtra("SCREEN");
		this.typeStr = this.getIntent().getStringExtra("TYPE");
		screenList.clear();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here fetches the list again and builds a new adapter every time the activity
		// returns to the foreground.
		initializeInfo();
	}

	protected void initializeInfo() {
		new AsyncTaskBg(this, this, "正在初始化信息", true, true).execute();
	}

	private void initView() {
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		topbar_title.setText("选择场次");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(btnBackListener);
		lv_screen = (ListView) findViewById(R.id.lst_screen);
	}

	public void doBeforeBgTask() {
		
	}

	public Object doAsBgTask(String... params) {
		// Passes the "TYPE" extra through as is, even when it is null.
		screenList = BackendControl.getScreening(Constants.ProId, typeStr);
		return null;
	}

	public void doAfterBgTask(Object taskObj) {
		// On a null or empty result, a toast is shown and any adapter from an earlier resume stays
		// in place.
		if (screenList != null && screenList.size() > 0) {
			screenAdapter = new ScreenAdapter(this, screenList);
			lv_screen.setAdapter(screenAdapter);
		} else {
			Util.showToast(this, "场次信息获取失败！");
		}
	}
	
	public class ScreenAdapter extends BaseAdapter {
		private Activity activity;
		private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		public ScreenAdapter(Activity activity, List<Map<String, String>> list) {
			this.activity = activity;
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
			ViewHolder holder = null;
			final  int pos = position;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.paymethod_lst_item, null);
				holder = new ViewHolder();
				holder.checkbox = (CheckBox) convertView
						.findViewById(R.id.ck_payMethod);
				holder.pay_method = (TextView) convertView
						.findViewById(R.id.tv_payMethod_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			/**
			 * ListView的点击事件
			 */
			final ViewHolder rowHolder = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A single existing entry is left for the checkbox listener to replace when
					// setChecked(true) changes the box.
					if (state.size() != 1)
						state.clear();
					rowHolder.checkbox.setChecked(true);
					Intent it = new Intent();
					it.putExtra("SCREEN",
							list.get(position).get("ShowDate"));
					// A missing or non-numeric "scene_id" makes parseInt throw
					// NumberFormatException, and nothing in this listener catches it.
					Constants.sceId = Integer.parseInt(list.get(position).get("scene_id"));
					activity.setResult(1000, it);
					activity.finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				}
			});
			
			/**
			 * ListView CheckBox 点击
			 */
			holder.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								state.clear();
								state.put(position, isChecked);
								// The contains check keeps duplicates out when the same row is
								// rebound checked.
								if (!listPosition.contains(pos)) listPosition.add(pos);

							} else {
								state.remove(position);
								// Integer.valueOf selects List.remove(Object), so the value pos is
								// removed; passing the int would remove the element at index pos
								// instead.
								if (listPosition.contains(pos)) listPosition.remove(Integer.valueOf(pos));
							}
						}
					});

			// The listener is set before this call, so any change it causes updates this position
			// rather than the recycled row's old one.
			holder.checkbox.setChecked((state.get(position) == null ? false
					: true));
			holder.pay_method
					.setText(list.get(position).get("ShowDate"));
			return convertView;
		}

		class ViewHolder {
			public CheckBox checkbox;
			public TextView pay_method;
		}
	}
	
	private View.OnClickListener btnBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				Intent it = new Intent();
				// Constants.sceId is not touched on this path, so it keeps whatever the last row
				// pick stored.
				it.putExtra("SCREEN", screenStr);
				setResult(1000, it);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only delegates to the default handling, so back keys get the Activity behaviour.
		return super.onKeyDown(keyCode, event);
	}
}
