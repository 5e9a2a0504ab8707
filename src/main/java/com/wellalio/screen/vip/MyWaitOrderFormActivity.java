/*
 * Lists the member's orders from BackendControl in a pull-to-refresh list, page by page. The
 * listeners set page, AsyncTaskBg runs doAsBgTask to fetch into loadedList, and doAfterBgTask
 * merges that into myordersList and updates the views by type key. Unpaid orders flagged for
 * countdown get a CustomDigitalClock that ends a fixed window after the order time and shows a
 * toast when it runs out. Tapping a row opens OrderDetialActivity with the order number, pay state
 * and remaining time, then closes this screen.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.model.OrderForm;
import com.wellalio.screen.widget.CustomDigitalClock;
import com.wellalio.screen.widget.CustomDigitalClock.ClockListener;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.screen.widget.PullToRefreshView.OnFooterRefreshListener;
import com.wellalio.screen.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyWaitOrderFormActivity extends Activity implements AsyncTaskImp, OnHeaderRefreshListener,
// 待付款订单
		OnFooterRefreshListener {
	private PullToRefreshView mPullToRefreshView;
	private ListView lv_order_form_inf;
	/**
	 * Given to the adapter by reference and changed in place by doAfterBgTask.
	 */
	private ArrayList<OrderForm> myordersList = new ArrayList<OrderForm>();
	/**
	 * Static, so it is shared by every instance; onDestroy clears it. Each first load with rows
	 * replaces it.
	 */
	public static MyOrderFormAdapt myOrderAdapt;
	/**
	 * Type keys passed to AsyncTaskBg.execute; the listeners assign the same literal values to
	 * asyncType before starting a request.
	 */
	private final String LOADING_data = "LOADING_data";
	private final String headerRefresh = "headerRefresh";
	private final String footerRefresh = "footerRefresh";

	private String asyncType = "";
	/**
	 * Order number of the row most recently bound in getView. The shared downTimer reads it;
	 * getView gives each clock its own listener.
	 */
	private String no = "";
	/**
	 * True when the last fetch returned rows; unchanged when no member is logged in.
	 */
	private boolean isLoadedData = false;
	/**
	 * One-based page: reset to 1 on header refresh, raised on footer refresh and lowered back when
	 * that page is empty.
	 */
	private int page = 1;
	// Rows loaded in the background and their page, moved into myordersList on the UI thread.
	private ArrayList<OrderForm> loadedList;
	private int loadedPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_my_order_form);
		init();
		initializeData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared adapter only when it belongs to this instance, so destroying an older
		// screen does not drop the adapter of a newer one.
		if (myOrderAdapt != null && myOrderAdapt.context == this) {
			myOrderAdapt = null;
		}
	}

	private void init() {
		lv_order_form_inf = (ListView) findViewById(R.id.lv_order_form_inf);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	public void showToast(String msg) {
		Toast.makeText(MyWaitOrderFormActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/********************************************************* ASYN TASK CONTROL **********************************************************************************/
	private void initializeData() {// 获取数据
		new AsyncTaskBg(MyWaitOrderFormActivity.this, getParent(), getString(R.string.loading_data), true, true).execute(LOADING_data);
	}

	private void headerRefresh() {
		new AsyncTaskBg(MyWaitOrderFormActivity.this, getParent(), getString(R.string.refreshing_data), true, true).execute(headerRefresh);
	}

	private void footerRefresh() {
		new AsyncTaskBg(MyWaitOrderFormActivity.this, getParent(), getString(R.string.loading_more), true, true).execute(footerRefresh);
	}

	private void initData(int page) {
		if (Constants.member != null) {
			// Passes the member id, the fixed argument "1" and the page; only a non-empty result
			// is kept for doAfterBgTask.
			ArrayList<OrderForm> temp = BackendControl.getMyOrdersList(Constants.member.getMember_id(), "1", page);
			if (temp.size() > 0) {
				isLoadedData = true;
				loadedPage = page;
				loadedList = temp;
			} else {
				isLoadedData = false;
			}
		}
	}

	/********************************************************* LISTENER CONTROL **********************************************************************************/
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page++;
		asyncType = "footerRefresh";
		footerRefresh();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		asyncType = "headerRefresh";
		headerRefresh();
	}

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... type) {
		// The listeners have already set page, so all three branches fetch the same way and differ
		// only in what doAfterBgTask does afterwards.
		asyncType = type[0];
		if (asyncType.equals(LOADING_data)) {
			initData(page);
		} else if (asyncType.equals(headerRefresh)) {
			initData(page);
		} else if (asyncType.equals(footerRefresh)) {
			initData(page);
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// Page 1 replaces the shown orders, and any later page is appended to them; a null
		// loadedList leaves them unchanged.
		if (loadedList != null) {
			if (loadedPage == 1) {
				myordersList.clear();
			}
			myordersList.addAll(loadedList);
			loadedList = null;
		}
		if (asyncType.equals(LOADING_data)) {
			// setAdapter draws the rows itself, so no notifyDataSetChanged is needed here; an
			// empty first load hides the list without a toast and leaves myOrderAdapt unset.
			if (null != myordersList && myordersList.size() > 0) {
				myOrderAdapt = new MyOrderFormAdapt(MyWaitOrderFormActivity.this, myordersList);
				lv_order_form_inf.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				lv_order_form_inf.setAdapter(myOrderAdapt);
			} else {
				lv_order_form_inf.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		} else if (asyncType.equals(headerRefresh)) {
			if (isLoadedData) {
				myOrderAdapt.notifyDataSetChanged();
			} else {
				showToast(getString(R.string.up_header));
			}
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (asyncType.equals(footerRefresh)) {
			if (isLoadedData) {
				myOrderAdapt.notifyDataSetChanged();
			} else {
				// Restores the page raised in onFooterRefresh, so the next pull retries the same
				// page.
				page--;
				showToast(getString(R.string.down_footer));
			}
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	/********************************************************* ADAPTER CONTROL **********************************************************************************/
	public class MyOrderFormAdapt extends BaseAdapter {
		private List<OrderForm> list;
		private Context context;
		/**
		 * One holder field shared by every row; getView reassigns it on each call before using it.
		 */
		private ViewHolder holder;
		// 自定义时钟监听
		private ClockListener downTimer = new ClockListener() {
			@Override
			public void timeEnd() {
				showToast("您订单号为" + no + "的商品支付失败");
			}

			@Override
			public void remainFiveMinutes() {
				// 剩余5分钟
			}
		};

		public MyOrderFormAdapt(Context context, List<OrderForm> list) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates the item layout and caches its views in a ViewHolder tag; a
			// recycled row reads that holder back.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.vip_my_order_form_item, null);
				holder = new ViewHolder();
				holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
				holder.tv_order_money = (TextView) convertView.findViewById(R.id.tv_order_money);
				holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
				holder.tv_order_form_state = (TextView) convertView.findViewById(R.id.tv_order_form_state);
				holder.tv_pay_state = (TextView) convertView.findViewById(R.id.tv_pay_state);
				holder.down_value = (CustomDigitalClock) convertView.findViewById(R.id.down_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final OrderForm orderForm = list.get(position);
			no = orderForm.getOrder_no();
			holder.tv_order_num.setText(orderForm.getOrder_no());
			holder.tv_order_money.setText(orderForm.getOrder_total() + "");
			holder.tv_order_time.setText(orderForm.getOrder_time());
			holder.tv_order_form_state.setText(orderForm.getOrder_state());
			holder.tv_pay_state.setText(orderForm.getOrder_pay_state());

			// Milliseconds since the order time; e.g. an order placed 4000 ms ago gives 4000, and
			// a time that fails to parse gives the whole current epoch time.
			final long payTimes = System.currentTimeMillis() - getTimeLongsByStyleAndDate("yyyy/MM/dd HH:mm:ss", orderForm.getOrder_time());

			if (orderForm.getIfDown().equals("Y")) {
				// The countdown is shown only for a flagged order whose pay state equals the
				// unpaid literal and whose age is above 0 and at most Constants.second10.
				if (orderForm.getOrder_pay_state().equals("未付款") && payTimes <= Constants.second10 && payTimes > 0) {
					holder.down_value.setVisibility(View.VISIBLE);
					// The clock ends second10 after the order time: now plus the part of the
					// window still left, e.g. now + (second10 − 4000) for a 4000 ms old order.
					holder.down_value.setEndTime(System.currentTimeMillis() + (Constants.second10 - payTimes));
					// A fresh listener per bind captures this row's order, so the failure toast
					// names the order whose clock ran out.
					holder.down_value.setClockListener(new ClockListener() {
						@Override
						public void timeEnd() {
							showToast("您订单号为" + orderForm.getOrder_no() + "的商品支付失败");
						}

						@Override
						public void remainFiveMinutes() {
						}
					});
				} else {
					// INVISIBLE keeps the clock's space in the row, and resetting it matters
					// because a recycled row may have shown a running clock.
					holder.down_value.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.down_value.setVisibility(View.INVISIBLE);
			}

			// Replaced on each bind so a recycled row opens the order it now shows.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyWaitOrderFormActivity.this, OrderDetialActivity.class);
					intent.putExtra("FormNO", orderForm.getOrder_no());
					intent.putExtra("PayStatus", orderForm.getOrder_pay_state());
					if (orderForm.getIfDown().equals("Y")) {
						// Based on payTimes captured at bind time, so time passed between drawing
						// the row and the click is not deducted.
						intent.putExtra("DownTime", Constants.second10 - payTimes);
					} else {
						intent.putExtra("DownTime", 0);
					}
					Constants.detialFrom = 102;
					startActivity(intent);
					// This screen finishes after starting the detail screen.
					MyWaitOrderFormActivity.this.finish();
				}
			});
			return convertView;
		}

		/**
		 * Parses date1 with the given pattern in the default time zone; on a ParseException it
		 * prints the trace and returns 0.
		 */
		public long getTimeLongsByStyleAndDate(String style, String date1) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(style);
			long longs = 0;
			try {
				longs = simpleDateFormat.parse(date1).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return longs;
		}
	}

	/**
	 * Cached child views of one order row, stored as the row's tag.
	 */
	public static class ViewHolder {
		public TextView tv_order_num;
		public TextView tv_order_time;
		public TextView tv_order_money;
		public TextView tv_order_form_state;
		public TextView tv_pay_state;
		public CustomDigitalClock down_value;// 倒计时
	}
}
