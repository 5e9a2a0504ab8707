/*
 * Shows the signed-in member's account: balance, points, bound phone and a paged coupon list that
 * switches between a usable and an unusable category. Every onResume runs the InitializeAccount
 * background task, and its completion chains LoadMyCouponInfo. Pull-down and pull-up gestures on
 * PullToRefreshView adjust page and run refresh tasks. Each task goes through AsyncTaskBg:
 * doAsBgTask fetches data into fields, and doAfterBgTask merges any fetched coupon page into
 * couponList before updating the views for the task type stored in asyncType. The pay button opens
 * MemberRechActivity.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.adpt.MyCouponAdapt;
import com.wellalio.model.Coupon;
import com.wellalio.screen.widget.PullToRefreshView;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MyAccountActivity extends Activity implements AsyncTaskImp,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ListView lv_payMethod;
	private TextView tv_balance;
	private TextView tv_integral;
	private TextView tv_bind_phone;
	private Button btn_notUse;
	private Button btn_canUse;
	private Button btn_back;
	private Button btn_pay;
	/**
	 * Filled by InitializeAccount in the background and shown by doAfterBgTask; values at or below
	 * zero display as zero.
	 */
	private int mycore;
	private float myBalance;
	private PullToRefreshView mPullToRefreshView;
	private MyCouponAdapt couponAdapt = null;
	/**
	 * The list the adapter shows; it persists across tasks, is replaced when page 1 loads and is
	 * appended to for later pages.
	 */
	private List<Coupon> couponList = new ArrayList<Coupon>();
	Resources resource;
	// 按钮文字颜色选择器
	ColorStateList white, black;
	/**
	 * 1-based page requested next; it is reset to 1 on tab switches and pull-down, incremented on
	 * pull-up and decremented again when that page comes back empty.
	 */
	private int page = 1;
	// 可用和不可用优惠券
	private int categoryId;
	/**
	 * categoryId holds one of these two values and is sent with every coupon request.
	 */
	private int canUse = 1;
	private int notUse = 2;
	/**
	 * True when the last coupon request returned at least one item; the refresh branches use it to
	 * choose between redrawing and an end-of-list toast.
	 */
	private boolean isLoadedData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_my_account);
		initView();
		lv_payMethod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {
					Coupon coupon = couponList.get(position);
					Intent intent = new Intent(MyAccountActivity.this,
							MyCouponInfoActivity.class);
					intent.putExtra("COUPONID", coupon.getId() + "");
					intent.putExtra("TYPE", 1);
					startActivity(intent);
					// The animation is applied through the grandparent activity; if either
					// getParent() returns null, the exception is swallowed after the coupon screen
					// has already started.
					getParent().getParent().overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				} catch (Exception e) {
				}
			}
		});
		// Set before onResume runs, so the first coupon load uses the usable category.
		categoryId = canUse;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the account each time the screen returns to the foreground, which also reloads
		// coupons for the current tab and page.
		initializeAccount();

	}

	// 初始化控件
	private void initView() {
		lv_payMethod = (ListView) findViewById(R.id.lv_pay_method);

		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		tv_bind_phone = (TextView) findViewById(R.id.tv_bind_phone);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener);

		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(listener);

		btn_canUse = (Button) findViewById(R.id.btn_canUse);
		btn_canUse.setOnClickListener(listener);
		btn_notUse = (Button) findViewById(R.id.btn_notUse);
		btn_notUse.setOnClickListener(listener);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		resource = getBaseContext().getResources();
		white = resource
				.getColorStateList(R.color.program_btn_text_white);
		black = resource
				.getColorStateList(R.color.program_btn_text_black);
	}

	protected void initializeAccount() {
		AsyncTaskBg asyncTaskBg = new AsyncTaskBg(MyAccountActivity.this,
				MyAccountActivity.this, getString(R.string.initialize_account_info),
				true, true);
		asyncTaskBg.execute(InitializeAccount);

	}

	private final String InitializeAccount = "InitializeAccount";

	protected void LoadMyCouponInfo() {
		AsyncTaskBg asyncTaskBg = new AsyncTaskBg(MyAccountActivity.this,
				MyAccountActivity.this, getString(R.string.initialize_coupon_info), true, true);
		asyncTaskBg.execute(LoadMyCouponInfo);
	}

	private final String LoadMyCouponInfo = "LoadMyCouponInfo";

	/***
	 * 刷新下拉
	 * */
	private void headerRefresh() {
		AsyncTaskBg asyncTaskBg = new AsyncTaskBg(MyAccountActivity.this,
				MyAccountActivity.this, getString(R.string.refreshing_data), true, false);
		asyncTaskBg.execute(headerRefresh);
	}

	private final String headerRefresh = "headerRefresh";

	/***
	 * 刷新上拉
	 * */
	private void footerRefresh() {
		AsyncTaskBg asyncTaskBg = new AsyncTaskBg(MyAccountActivity.this,
				MyAccountActivity.this, getString(R.string.loading_more), true, false);
		asyncTaskBg.execute(footerRefresh);
	}

	private final String footerRefresh = "footerRefresh";

	/**
	 * Hand-off from the background fetch to doAfterBgTask: a non-empty page is parked here with
	 * its page number, and doAfterBgTask consumes it and resets it to null.
	 */
	private List<Coupon> loadedCouponList = null;
	private int loadedPage;

	// 加载优惠券数据
	private void initCouponData(int memberId, int page, int categoryId) {

		List<Coupon> couponTempList = BackendControl.getMyCouponList(
				Constants.member.getMember_id(), page, categoryId);
		// An empty page leaves loadedCouponList untouched, so doAfterBgTask does not change
		// couponList and the refresh branches see isLoadedData as false.
		if (couponTempList.size() > 0) {
			isLoadedData = true;
			loadedPage = page;
			loadedCouponList = couponTempList;
		} else {
			isLoadedData = false;
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case R.id.btn_pay:
				// 打开充值界面
				Intent memberRechIntent = new Intent(MyAccountActivity.this,
						MemberRechActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing MemberRechActivity in the task and
				// closes the activities above it, instead of stacking a second one.
				memberRechIntent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(memberRechIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.btn_canUse:
				btn_canUse.setTextColor(black);
				btn_canUse
						.setBackgroundResource(R.drawable.program_menu_left_btn_bg_2);
				btn_notUse.setTextColor(white);
				btn_notUse
						.setBackgroundResource(R.drawable.program_menu_right_btn_bg_1);

				// Switching tabs empties the list and restarts at page 1, so the new category
				// replaces the old items instead of being appended to them.
				couponList.clear();
				categoryId = canUse;
				page = 1;

				LoadMyCouponInfo();
				break;
			case R.id.btn_notUse:
				btn_notUse.setTextColor(black);
				btn_notUse
						.setBackgroundResource(R.drawable.program_menu_right_btn_bg_2);
				btn_canUse.setTextColor(white);
				btn_canUse
						.setBackgroundResource(R.drawable.program_menu_left_btn_bg_1);

				couponList.clear();
				categoryId = notUse;
				page = 1;

				LoadMyCouponInfo();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void doBeforeBgTask() {

	}

	private String asyncType = "";

	@Override
	public Object doAsBgTask(String... param) {

		// The three coupon tasks fetch the same way and differ only in how doAfterBgTask updates
		// the view, so the stored type is what tells them apart.
		asyncType = param[0];
		if (asyncType.equals(InitializeAccount)) {

			if (Constants.member != null) {
				getIntent();
				if (Constants.member != null) {
					mycore = BackendControl.getMemberCore(Constants.member
							.getMember_id());
					myBalance = BackendControl.getpaymentbymemberid(Constants.member.getMember_id());
				}
			}
		} else if (asyncType.equals(LoadMyCouponInfo)) {
			// 初始化我的优惠券
			initCouponData(Constants.member.getMember_id(), page, categoryId);
		} else if (asyncType.equals(headerRefresh)) {
			// 刷新下拉
			initCouponData(Constants.member.getMember_id(), page, categoryId);
		} else if (asyncType.equals(footerRefresh)) {
			// 刷新上拉
			initCouponData(Constants.member.getMember_id(), page, categoryId);
		}

		// doAfterBgTask ignores this value and reads its results from fields.
		return true;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// Merging happens before the type dispatch: page 1 replaces the list and later pages
		// append, so with 10 items showing, a page 2 of 10 gives 20.
		if (loadedCouponList != null) {
			if (loadedPage == 1) {
				couponList.clear();
			}
			couponList.addAll(loadedCouponList);
			loadedCouponList = null;
		}
		if (asyncType.equals(InitializeAccount)) {
			// A mobile number stored as the literal text "null" is treated like a missing one.
			if (Constants.member.getMobile() != null
					&& !Constants.member.getMobile().equals("null")) {
				tv_bind_phone.setText(Constants.member.getMobile());
			} else {
				tv_bind_phone.setText(getString(R.string.no_phoneNum));
			}
			if (mycore > 0) {
				tv_integral.setText(new StringBuilder().append(mycore)
						.append("分").toString());
			} else {
				tv_integral.setText("0分");
			}
			if (myBalance > 0) {
				// The float is concatenated as is, so 12.5 shows as ￥12.5 and 100 as ￥100.0.
				tv_balance.setText("￥"+myBalance);
			} else {
				tv_balance.setText("￥0.0");
			}
			// Coupons load only after the account info, as a second background task chained from
			// this completion.
			LoadMyCouponInfo();
		} else if (asyncType.equals(LoadMyCouponInfo)) {
			if (couponList != null && couponList.size() > 0) {
				// 显示listview和加载更多
				lv_payMethod.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.VISIBLE);

				// A fresh adapter is built on each initial load; the refresh branches reuse it
				// through notifyDataSetChanged.
				couponAdapt = new MyCouponAdapt(MyAccountActivity.this,
						couponList);
				lv_payMethod.setAdapter(couponAdapt);
			} else {
				// An empty result hides the list together with the pull-to-refresh container.
				lv_payMethod.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		} else if (asyncType.equals(headerRefresh)) {
			if (isLoadedData) {
				couponAdapt.notifyDataSetChanged();
			} else {
				Util.showToast(this, "亲 , 到 顶 了 哦 !");
			}
			mPullToRefreshView.onHeaderRefreshComplete();
		} else if (asyncType.equals(footerRefresh)) {
			if (isLoadedData) {
				couponAdapt.notifyDataSetChanged();
			} else {
				// Steps back to the last page that had data, so an empty page 3 resets page to 2
				// and the next pull-up asks for page 3 again.
				page--;
				Util.showToast(this, "亲 , 到 底 了 哦 !");
			}
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarting at page 1 makes doAfterBgTask replace the list with fresh data.
		page = 1;
		asyncType = headerRefresh;
		headerRefresh();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances before fetching; doAfterBgTask undoes this when the page comes back empty.
		page++;
		asyncType = footerRefresh;
		footerRefresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and closes with the same slide animation as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
