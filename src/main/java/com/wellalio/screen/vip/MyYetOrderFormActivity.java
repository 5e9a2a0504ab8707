/*
 * Shows the current member's orders as a paged list with pull-to-refresh, and opens an order
 * detail screen when a row is tapped. Each load goes through AsyncTaskBg: doAsBgTask fetches a
 * page into pendingList, and doAfterBgTask merges it into myordersList and updates the views. The
 * header pull reloads page 1 and the footer pull asks for the next page. asyncType records which
 * kind of request is running, and doAfterBgTask uses it to pick its handling. The adapter holds
 * myordersList itself, so merging into that list and calling notifyDataSetChanged is enough to
 * show new rows.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.model.OrderForm;
import com.wellalio.screen.widget.CustomDigitalClock;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class MyYetOrderFormActivity extends Activity implements AsyncTaskImp, PullToRefreshView.OnHeaderRefreshListener,
																PullToRefreshView.OnFooterRefreshListener
{
	private ArrayList<OrderForm> myordersList = new ArrayList<OrderForm>();
	// Rows loaded in the background, moved into myordersList on the UI thread in doAfterBgTask.
	private ArrayList<OrderForm> pendingList = null;
	/**
	 * True when the pending rows are page 1, so doAfterBgTask empties the list before adding them
	 * and a header refresh replaces the old rows instead of appending to them.
	 */
	private boolean pendingClear = false;
	private MyOrderFormAdapt myOrderAdapt;
	private ListView  lv_order_form_inf;

	private final String LOADING_data = "LOADING_data";
	private final String headerRefresh = "headerRefresh";
	private final String footerRefresh = "footerRefresh";
	/**
	 * Set by the pull listeners and again by doAsBgTask from the task parameter; doAfterBgTask
	 * reads it to choose first-load, header or footer handling.
	 */
	private String asyncType = "";
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Left unchanged by initData when Constants.member is null, so it then keeps the result of the
	 * previous load.
	 */
	private boolean isLoadedData = false;  //是否加载到数据
	/**
	 * onFooterRefresh raises this before requesting and doAfterBgTask lowers it again if that page
	 * came back empty. For example, if page 3 is empty it returns to 2, so the next footer pull
	 * asks for page 3 again.
	 */
	private int page = 1; // 保存已加载的数据页数
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_my_order_form);
		init();
		initializeData();
	}
	
	private void init()
	{          
		lv_order_form_inf = (ListView) findViewById(R.id.lv_order_form_inf);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	/**
	 * 自定义消息提示
	 */
	public void showToast(String mag)
	{
		Toast.makeText(this, mag, Toast.LENGTH_SHORT).show();
	}
	
	private void initializeData()
	{
		new com.wellalio.utils.AsyncTaskBg(this,
				this.getParent(), 
				getString(R.string.loading_data),
				true, true).execute(LOADING_data);
	}
	
	/**
	 * 加载更新数据
	 */
	private void headerRefresh()
	{
		new com.wellalio.utils.AsyncTaskBg(this,
				this.getParent(), 
				getString(R.string.refreshing_data),
				true, true).execute(headerRefresh);
	}
	
	private void footerRefresh()
	{
		new com.wellalio.utils.AsyncTaskBg(this,
				this.getParent(), 
				getString(R.string.loading_more),
				true, true).execute(footerRefresh);
	}

	/**
	 * Runs inside doAsBgTask and writes only the pending fields and isLoadedData, so the list the
	 * adapter shows is changed only in doAfterBgTask.
	 */
	private void initData(int page)
	{
		if (Constants.member != null)
		{
			// The background thread loads the rows here. doAfterBgTask moves them into the list the
			// adapter shares, so notifyDataSetChanged afterwards shows the new rows.
			ArrayList<OrderForm> tempList = BackendControl.getMyOrdersList(Constants.member.getMember_id(), "2", page);
			if (tempList.size() > 0)
			{
				isLoadedData = true;
				pendingClear = (page == 1);
				pendingList = tempList;
			} else {
				isLoadedData = false;
			}
		}

	}
	

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		page ++;
		asyncType = footerRefresh;
		footerRefresh();	
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		page = 1;
		asyncType = headerRefresh;
		headerRefresh();
	}
	
	@Override
	public void doBeforeBgTask()
	{

	}
	@Override
	public Object doAsBgTask(String... param)
	{
		asyncType = param[0];
		// All three branches load the same page; the type matters only for what doAfterBgTask does
		// afterwards.
		if(asyncType.equals(LOADING_data))
		{
			initData(page);
		}else if(asyncType.equals(headerRefresh))
		{
			initData(page);
		}else if(asyncType.equals(footerRefresh)){
			initData(page);
		}

		return null;
	}
	@Override
	public void doAfterBgTask(Object result)
	{
		// The merge happens here, after the background step, so the adapter's list is changed only
		// on this side of the task.
		if (pendingList != null)
		{
			if (pendingClear)
			{
				myordersList.clear();
			}
			myordersList.addAll(pendingList);
			pendingList = null;
		}
		if(asyncType.equals(LOADING_data))
		{
				// On first load the adapter is built only when rows exist; otherwise the list and
				// the pull view are hidden.
				if (myordersList != null && myordersList.size() > 0)
				{
					myOrderAdapt = new MyOrderFormAdapt(MyYetOrderFormActivity.this, myordersList);
					lv_order_form_inf.setVisibility(View.VISIBLE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					lv_order_form_inf.setAdapter(myOrderAdapt);
					
				} else {
					lv_order_form_inf.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.GONE);
				}
				
		}else if(asyncType.equals(headerRefresh))
		{
			if (isLoadedData)
			{
				myOrderAdapt.notifyDataSetChanged();					
			}else{
				showToast(getString(R.string.up_header));
			}
			mPullToRefreshView.onHeaderRefreshComplete();					

		}else if(asyncType.equals(footerRefresh)){
			if (isLoadedData)
			{
				myOrderAdapt.notifyDataSetChanged();
				
			}else{
				// Undoes the increment from onFooterRefresh, because the requested page had no
				// rows.
				page--;
				showToast(getString(R.string.down_footer));
			}
			mPullToRefreshView.onFooterRefreshComplete();				

		}
			
	}
	
	
	/**
	 * Reads the list it was given, which is myordersList, so rows merged in doAfterBgTask appear
	 * after notifyDataSetChanged.
	 */
	public class MyOrderFormAdapt extends BaseAdapter{
		private Context context;
		private List<OrderForm> list;

		public MyOrderFormAdapt(Context context,
				List<OrderForm> list) {
			super();
			this.context=context;
			this.list=list;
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
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder=null;
			// Views are looked up once per inflated row and cached through setTag; recycled rows
			// reuse the holder. The countdown clock is hidden only here, and since every row view
			// is created here, it stays hidden in reused rows too.
			if(convertView==null){
				convertView =  LayoutInflater.from(context).inflate(R.layout.vip_my_order_form_item, null);
				holder=new ViewHolder();
				holder.tv_order_num=(TextView)convertView.findViewById(R.id.tv_order_num);
				holder.tv_order_money=(TextView)convertView.findViewById(R.id.tv_order_money);
				holder.tv_order_time=(TextView)convertView.findViewById(R.id.tv_order_time);
				holder.tv_order_form_state=(TextView)convertView.findViewById(R.id.tv_order_form_state);
				holder.tv_pay_state = (TextView) convertView.findViewById(R.id.tv_pay_state);
				convertView.setTag(holder);
				holder.down_value = (CustomDigitalClock) convertView.findViewById(R.id.down_value);
				holder.down_value.setVisibility(View.GONE);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}  
			final OrderForm orderForm =  (OrderForm)getItem(position);
			holder.tv_order_num.setText(orderForm.getOrder_no());
			holder.tv_order_money.setText(orderForm.getOrder_total()+"");                   
			holder.tv_order_time.setText(orderForm.getOrder_time());
			holder.tv_order_form_state.setText(orderForm.getOrder_state());
			holder.tv_pay_state.setText(orderForm.getOrder_pay_state());
            // Attached on every bind so that a recycled row opens the order now at this position,
            // not the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(MyYetOrderFormActivity.this, OrderDetialActivity.class);
					intent.putExtra("FormNO", orderForm.getOrder_no());
					intent.putExtra("PayStatus", orderForm.getOrder_pay_state());
					intent.putExtra("DownTime", 0);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	
	public static class ViewHolder{
		public TextView tv_order_num;//订单号
		public TextView tv_order_money;//订单总价
		public TextView tv_order_time;//下单时间
		public TextView tv_order_form_state;//订单状态
		public TextView tv_pay_state;//支付状态
		public CustomDigitalClock down_value; // 倒计时值
	}
    
}
