/*
 * Lets the user pick a payment method and hands the choice back to the calling activity as a
 * result. onCreate reads the current method id, its label and PAYTYPE from the intent. onResume
 * then loads the method list from BackendControl.getchargepayway in the background, and
 * doAfterBgTask installs it in the list view. Tapping a row or pressing back sets result code 1002
 * when payType is 1 and 1001 otherwise, with "value" holding the label and "PayTypeId" the id, and
 * then finishes. The static state map remembers which row position is checked while rows are bound
 * and recycled.
 */
package com.wellalio.screen.vip;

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

import com.wellalio.R;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PayStyleActivity extends Activity implements AsyncTaskImp
{
	/**
	 * Maps checked row positions to true. onCheckedChanged clears it before adding, so it holds at
	 * most one entry. Because it is static, it outlives any single instance of this activity.
	 */
	public static HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Positions whose checkbox was turned on and not since turned off. Removal passes
	 * Integer.valueOf so that the matching element is removed rather than the element at that
	 * index.
	 */
	public static ArrayList<Integer> listPosition = new ArrayList<Integer>();
	private ListView lst_payMethod;
	private Button btn_back; //顶部导航栏左侧按钮
	private PayMethodAdapt  methodAdapt = null;
	private ArrayList<Map<String, String>> styleList = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> loadedList = null;
	/**
	 * Comes from the PAYTYPE extra, defaulting to 0. It is passed to getchargepayway and decides
	 * the result code.
	 */
	private int payType = 0;
	private TextView topbar_title; //顶部导航栏标题	
	
	/**
	 * Holds the method received from the caller. Back returns it unchanged, and there PayTypeId is
	 * an int, while a row tap returns it as the String id from the map.
	 */
	private int methodID;
	private String methodStr;

	private void initPayData(){
		Map<String, String> m1 = new HashMap<String, String>();
		m1.put("type_name", "支付宝");
		m1.put("id", "93");
		Map<String, String> m2 = new HashMap<String, String>();
		m2.put("type_name", "银联支付");
		m2.put("id", "96");
		Map<String, String> m3 = new HashMap<String, String>();
		m3.put("type_name", "招商银行");
		m3.put("id", "99");
		Map<String, String> m4 = new HashMap<String, String>();
		m4.put("type_name", "交通银行");
		m4.put("id", "258");
		Map<String, String> m5 = new HashMap<String, String>();
		m5.put("type_name", "建设银行");
		m5.put("id", "290");

		styleList.add(m1);
		if(payType == 0){
			Map<String, String> m6 = new HashMap<String, String>();
			m6.put("type_name", "东票预付款支付");
			m6.put("id", "155");
			styleList.add(m6);
		}
		styleList.add(m3);
		styleList.add(m5);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_method);
		initView();
		styleList.clear();
		try
		{
			methodID = getIntent().getIntExtra("METHODID", 0);
			methodStr = getIntent().getStringExtra("METHODSTR");
			payType = getIntent().getIntExtra("PAYTYPE", 0);
			topbar_title.setText("选择支付方式");
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs each time the screen comes to the front, so the method list is fetched again after
		// every return.
		getPayType();
	}

	private void getPayType()
	{
		// Called with no parameters, since doAsBgTask ignores them.
		new AsyncTaskBg(this,
				this, 
				"正在获取支付方式...",
				true, false).execute();	
	}
	/**
	 * 初始化内容区
	 */
	private void initView()
	{
		lst_payMethod = (ListView) findViewById(R.id.lst_pay_method);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(onclick);
		topbar_title = (TextView) findViewById(R.id.topbar_title);
	}
	
    private View.OnClickListener onclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_back:
				{
					Intent intent = new Intent();
					intent.putExtra("value", methodStr);
					intent.putExtra("PayTypeId", methodID);
					if (payType == 1)
					{
						PayStyleActivity.this.setResult(1002, intent);	
					} else {
						PayStyleActivity.this.setResult(1001, intent);	
					}
				
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					break;
				}
			}
		}
	};

	@Override
	public void doBeforeBgTask()
	{

	}
	@Override
	public Object doAsBgTask(String... param)
	{
		// Keeps the backend result, which may be null or empty. doAfterBgTask checks for both
		// before using it.
		loadedList = BackendControl.getchargepayway(payType);
		return null;
	}

	@Override
	public void doAfterBgTask(Object result)
	{
		// On success the styleList reference is replaced. The adapter reads the outer styleList
		// field on each call, so it sees the new list, and it is created once and then reused
		// across resumes.
		if(loadedList != null && loadedList.size() > 0){
			styleList = loadedList;
			if(methodAdapt == null){
				methodAdapt = new PayMethodAdapt(this);
			}
			lst_payMethod.setAdapter(methodAdapt);
		}else {
			Util.showToast(getApplicationContext(), "支付方式获取失败！");
		}
	}
	
	/**
	 * 支付方式适配器
	 */
	public class PayMethodAdapt extends BaseAdapter
	{
		private Activity context;
		public PayMethodAdapt(Activity context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return styleList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return styleList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent)
		{
			final int pos = position;
			final ViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(this.context).inflate(R.layout.paymethod_lst_item, null);
				holder = new ViewHolder();
				holder.check = (CheckBox) convertView.findViewById(R.id.ck_payMethod);
				holder.pay_method = (TextView) convertView.findViewById(R.id.tv_payMethod_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}  
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Even when state is not cleared here, setChecked(true) fires
					// onCheckedChanged, which clears state and records this row. For example, with
					// row 2 recorded, tapping row 0 leaves only row 0 in state.
					if (state.size() != 1)
					{
						state.clear();
					}
					holder.check.setChecked(true);
					Intent intent = new Intent();
					intent.putExtra("value", holder.pay_method.getText().toString());
					// Sends the id from this position's map entry, not the method received in
					// onCreate.
					intent.putExtra("PayTypeId", styleList.get(position).get("id"));
					if (payType == 1)
					{
						context.setResult(1002, intent);	
					} else {
						context.setResult(1001, intent);	
					}
					context.finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			});
			
			// This listener is attached before the setChecked call below, so binding a row fires
			// it with this row's own position and only re-records the state that call reads.
			holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						state.clear();
						state.put(position, isChecked);
						if (!listPosition.contains(pos))
						{
							listPosition.add(pos);	
						}
						
					} else {
						state.remove(position);
						if (listPosition.contains(pos))
						{
							listPosition.remove(Integer.valueOf(pos));	
						}
					}
				}
			});
			
			// Restores the checkbox from state, because a recycled view may still show the check
			// of a different row.
			holder.check.setChecked(state.get(position) == null ? false : true);
			holder.pay_method.setText(styleList.get(position).get("type_name"));
			return convertView;
		}
	}
	
	public static class ViewHolder
	{
		public CheckBox check;
		public TextView pay_method;
	}
}
