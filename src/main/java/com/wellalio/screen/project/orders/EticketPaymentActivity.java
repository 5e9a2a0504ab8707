/*
 * Takes payment for an order from the user's prepaid account balance, from a third-party method
 * (the only listed row is Alipay, id 93), or from both. onCreate reads the "FORM" and
 * "ORDER_STYLE" extras and starts a background balance load, and the result splits the total into
 * an account part and a third-party part. Every backend step runs through AsyncTaskBg with a task
 * name, and the activity's own doAsBgTask and doAfterBgTask branch on that name. That chains the
 * steps: Save, PAY_MONEY, then either CREATORDER and CONSUME, or GETORDER_NO, then AlipayActivity,
 * then onActivityResult. The outcome goes back to the caller with result code 493 and a "code"
 * extra.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.wellalio.model.OrderForm;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements AsyncTaskImp so that one instance serves as the callback for every AsyncTaskBg it
 * starts, whatever the task name.
 */
public class EticketPaymentActivity extends Activity implements AsyncTaskImp {
	private Button btn_back, btn_Save;
	private TextView tv_eticket_yuan, tv_paytotal, tv_etict_total;
	private Activity context;
	/**
	 * Rows for the payment list, each a map with "type_name" and "id"; initPayData adds one row.
	 */
	private ArrayList<Map<String, String>> styleList = new ArrayList<Map<String, String>>();
	/**
	 * Maps an adapter position to true while that row is checked; it is cleared before each put,
	 * so it holds at most one entry.
	 */
	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	/**
	 * Positions of checked rows in styleList; checkMoney reads only index 0.
	 */
	public ArrayList<Integer> listPosition = new ArrayList<Integer>();
	public PrepayPayAdapt payAdapt;
	// 支付方式列表
	private ListView payLstView;
	private CheckBox cbx_eticket;
	/**
	 * Set in the PAY_MONEY background step and read later by doAfterBgTask and onActivityResult to
	 * choose the next step; static, so its value is shared by every instance.
	 */
	private static int pay_style;
	private MyHandle myHandle;
	private OrderForm form = null;
	private int order_style = 0;
	/**
	 * Parsed from the selected row's "id"; it stays 0 until a row has been parsed, and getPayStr
	 * then substitutes 155 if the balance box is checked.
	 */
	private int pay_style_id;
	private final String LOAD_ACCOUNT = "LOAD_ACCOUNT";
	private final String PAY_MONEY = "PAY_MONEY";
	private final String PAY_ETICKET = "PAY_ETICKET";
	private final String INIAL_FORM = "INIAL_FORM";
	private String CREATORDER = "CREATORDER";
	private String SetPayInfo = "SetPayInfo";
	private String CONSUME = "CONSUME";
	private String GETORDER_NO = "GETORDER_NO";
	/**
	 * Name of the task most recently passed to doAsBgTask; doAfterBgTask branches on it, so it
	 * describes whichever task ran last.
	 */
	private String ansycType = "";

	private float totalMoney = 0.0F;
	// 账户余额
	private float accountMoney = 0.0F;
	// 总共需要第三方支付
	private float thirdPayMoney = 0.0F;
	// 账户需要支付的金额
	private float accountPayMoney = 0.0F;
	private boolean eticketFlag = false;
	/**
	 * Order number used by CONSUME, taken from CREATORDER or from the "ORDERNO" extra.
	 */
	private String orderNO = "";
	/**
	 * Number returned by GETORDER_NO; it must be non-empty before AlipayActivity is launched.
	 */
	private String bankNo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ticket_payment);
		initview();
		// Assigned before initdata so that the adapter gets this activity as its inflation context
		// rather than null.
		context = this;
		styleList.clear();
		initdata();
		initPayData();
		// The form must be read before the balance result arrives, because the LOAD_ACCOUNT
		// after-step reads its order total.
		form = (OrderForm) this.getIntent().getSerializableExtra("FORM");
		order_style = this.getIntent().getIntExtra("ORDER_STYLE", 0);
		// Created before the checkbox listener is registered, so toggles always have a handler to
		// post to.
		myHandle = new MyHandle();
		// 初始化数据钱
		load_count();
		cbx_eticket.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Toggling the balance box posts message 1 or 2, and MyHandle recomputes or resets
				// the split.
				if (isChecked) {
					myHandle.sendEmptyMessage(1);
				} else {
					myHandle.sendEmptyMessage(2);
				}
			}
		});
	}

	private void initview() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_Save = (Button) findViewById(R.id.btn_Save);
		tv_eticket_yuan = (TextView) findViewById(R.id.tv_eticket_yuan);
		tv_paytotal = (TextView) findViewById(R.id.tv_paytotal);
		tv_etict_total = (TextView) findViewById(R.id.tv_etict_total);
		payLstView = (ListView) findViewById(R.id.other_pay_style);
		cbx_eticket = (CheckBox) findViewById(R.id.cbx_eticket);
		btn_back.setOnClickListener(listener);
		btn_Save.setOnClickListener(listener);
	}

	public void initdata() {
		payAdapt = new PrepayPayAdapt(context);
		if (payAdapt != null) {
			payLstView.setAdapter(payAdapt);
		}
	}

	private void initPayData() {
		// The only payment row; checkMoney and the PAY_MONEY step compare the parsed id against
		// 93.
		HashMap<String, String> alipay = new HashMap<String, String>();
		alipay.put("type_name", "支付宝");
		alipay.put("id", "93");
		styleList.add(alipay);
	}

	/** 获取会员余额 */
	private void load_count() {
		// Runs LOAD_ACCOUNT in doAsBgTask, then the split and labels are set in doAfterBgTask.
		new AsyncTaskBg(EticketPaymentActivity.this, this, "获取我的账户余额",
				true, false).execute(LOAD_ACCOUNT);
	}

	/** 支付 */
	private void pay_money() {
		new AsyncTaskBg(EticketPaymentActivity.this, this, "支付中。。。", true, false)
				.execute(PAY_MONEY);
	}

	/***
	 * 支付订单号
	 * */
	private void get_orderNO_pay() {
		// Called from inside the PAY_MONEY background step, so it starts a second task that
		// reports back under the name GETORDER_NO.
		new AsyncTaskBg(EticketPaymentActivity.this, this, "支付中。。。", false, false)
				.execute(GETORDER_NO);
	}

	/** 正常订单 */
	private void inialform() {
		new AsyncTaskBg(EticketPaymentActivity.this, this, "正在提交订单", true, true)
				.execute(INIAL_FORM);
	}

	/** 创建订单 */
	protected void creatOrder() {
		new AsyncTaskBg(EticketPaymentActivity.this, this, "正在创建订单", false, false)
				.execute(CREATORDER);
	}

	/** 账户消费 */
	protected void consunme() {
		new AsyncTaskBg(EticketPaymentActivity.this, this, "消费", false, false)
				.execute(CONSUME);
	}

	protected void setPayInfo() {
		new AsyncTaskBg(EticketPaymentActivity.this, this, "SetPayInfo", false,
				false).execute(SetPayInfo);
	}

	/** 检查提交 */
	public boolean checkMoney() {
		// Returns true when a row is selected and its id is 93, or when the box is checked and the
		// balance covers the whole total. Example: total 100, balance 40 gives accountPayMoney 40
		// < 100, and with no row it shows a toast and returns false. A balance of 150 gives 100 ==
		// 100 and returns true with no row.
		boolean flag = false;
		if (cbx_eticket.isChecked()) {
			try {
				// With no row selected, get(0) throws and is caught, so pay_style_id keeps its
				// earlier value and the size check below decides.
				pay_style_id = Integer.parseInt(styleList.get(
						listPosition.get(0)).get("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (accountPayMoney < totalMoney) {
				if (listPosition.size() == 0) {
					flag = false;
					// 请选择额外支付方式
					showToast("您的账户余额不足，请选择额外支付方式");
				} else {
					if (pay_style_id != 93) {
						// 目前仅支持支付宝
						showToast("目前仅支持支付宝");
						flag = false;
					} else {
						flag = true;
					}
				}
			} else if (accountPayMoney == totalMoney) {
				flag = true;
			}
		} else {
			try {
				pay_style_id = Integer.parseInt(styleList.get(
						listPosition.get(0)).get("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (listPosition.size() == 0) {
				flag = false;
				showToast("请选择您的支付方式");
			} else {
				// 目前仅支持支付宝
				if (pay_style_id != 93) {
					showToast("目前仅支持支付宝");
					flag = false;
				} else {
					flag = true;
				}
			}
		}
		return flag;
	}

	/** 提示信息 */
	private void showToast(String inf) {
		Toast.makeText(this, inf, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void doBeforeBgTask() {
	}

	/**
	 * Builds the request string for CREATORDER: a method name followed by &-joined fields. The
	 * member id comes from Constants.member, or from Constants.guest when member is null. Money is
	 * the negated account share, so an account share of 40 gives "&Money=-40.0".
	 */
	public String getPayStr() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("CreatePrePayOrder");
		buffer.append("&MemberId="
				+ (Constants.member != null ? Constants.member.getMember_id()
						: Constants.guest.getMember_id()));
		buffer.append("&Money=" + -accountPayMoney);
		buffer.append("&Remark=东票预付款支付");
		// Uses 155 when no third-party row was parsed and the balance box is checked.
		if (pay_style_id == 0 && cbx_eticket.isChecked()) {
			pay_style_id = 155;
		}
		buffer.append("&PayTypeID=" + pay_style_id);
		buffer.append("&OrderTypeId=3");
		return new String(buffer);
	}

	@Override
	public Object doAsBgTask(String... params) {
		// Records the task name for doAfterBgTask, then performs that task's backend call; the
		// PAY_MONEY branch makes no backend call and only sets pay_style.
		ansycType = params[0];
		if (ansycType.equals(LOAD_ACCOUNT)) {
			accountMoney = BackendControl
					.getpaymentbymemberid(Constants.member != null ? Constants.member
							.getMember_id() : Constants.guest.getMember_id());
		} else if (ansycType.equals(PAY_MONEY)) {
			try {
				// Example with a total of 100: an account share of 100 leaves 1, an account share
				// of 40 with the box checked gives 2, and an unchecked box gives 3. Cases 2 and 3
				// fetch a payment number when the row id is 93.
				pay_style = 1;
				if (cbx_eticket.isChecked()) {
					// 判断账户余额
					if (accountPayMoney == totalMoney) {
						// 不需要第三方支付
						pay_style = 1;
					} else if (accountPayMoney >= 0
							&& accountPayMoney <= totalMoney) {
						// 有第三方支付动作
						pay_style = 2;
						// 第三方支付为支付宝时，需要在此获取支付单号
						if (pay_style_id == 93) {
							get_orderNO_pay();
						}
					}
				} else {
					// 支付全款
					pay_style = 3;
					// 第三方支付为支付宝时，需要在此获取支付单号
					if (pay_style_id == 93) {
						get_orderNO_pay();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ansycType.equals(INIAL_FORM)) {
			// 提交
			BackendControl.createTicket(form.getOrder_no());
		} else if (ansycType.equals(CREATORDER)) {
			orderNO = BackendControl.getOtherNo(getPayStr());
		} else if (ansycType.equals(CONSUME)) {
			eticketFlag = BackendControl.SetOrderStatus(orderNO, 1);
		} else if (ansycType.equals(GETORDER_NO)) {
			// Passes the order number with the fixed arguments "1" and "93".
			bankNo = BackendControl.getBankNo(form.getOrder_no(), "1", "93");
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// Clamps the total to at least 0, then splits it. With a total of 100 and the box checked,
		// a balance of 150 gives account 100 and third party 0. A balance of 40 gives 40 and 60. A
		// balance of 0 or less gives 0 and 100.
		if (ansycType.equals(LOAD_ACCOUNT)) {
			totalMoney = form.getOrder_total();
			if (totalMoney <= 0.0F) {
				totalMoney = 0.0F;
			}
			if (cbx_eticket.isChecked()) {
				if (accountMoney >= totalMoney) {
					accountPayMoney = totalMoney;
					thirdPayMoney = 0.0F;
				} else if (accountMoney < totalMoney && accountMoney > 0.0F) {
					accountPayMoney = accountMoney;
					thirdPayMoney = totalMoney - accountPayMoney;
				} else {
					thirdPayMoney = totalMoney;
					accountPayMoney = 0.0F;
				}
			} else {
				thirdPayMoney = totalMoney;
				accountPayMoney = 0.0F;
			}
			if (accountPayMoney <= 0.0F) {
				accountPayMoney = 0.0F;
			}
			if (thirdPayMoney <= 0.0F) {
				thirdPayMoney = 0.0F;
			}
			tv_etict_total.setText("您需要支付的金额为￥" + totalMoney + "元");
			// A negative balance is shown as 0.
			if (accountMoney >= 0.0F) {
				tv_paytotal.setText("您的东票预付款账户余额为￥" + accountMoney + "元");

			} else {
				tv_paytotal.setText("您的东票预付款账户余额为￥" + 0 + "元");
			}

			tv_eticket_yuan.setText("支付" + accountPayMoney + "元");
			payAdapt.notifyDataSetChanged();
		} else if (ansycType.equals(PAY_MONEY)) {
			// Only case 1 continues here. order_style 1 reuses the caller's "ORDERNO" and consumes
			// at once; other orders first create a prepay order. Cases 2 and 3 continue through
			// GETORDER_NO.
			if (pay_style == 1) {
				// 仅用账户余额消费
				if (order_style == 1) {
					orderNO = this.getIntent().getStringExtra("ORDERNO");
					consunme();
				} else {
					creatOrder();
				}
			}
		} else if (ansycType.equals(PAY_ETICKET)) {
			// 东票支付后
			if (pay_style == 2) {
				Intent intent = new Intent();
				intent.putExtra("code", "9000");
				setResult(493, intent);
				finish();
			}
		} else if (ansycType.equals(INIAL_FORM)) {
			Intent intent = new Intent();
			intent.putExtra("code", "9000");
			setResult(493, intent);
			finish();
		} else if (ansycType.equals(CREATORDER)) {
			// The prepay order number is now in orderNO, so the balance can be consumed against
			// it.
			consunme();
		} else if (ansycType.equals(CONSUME)) {
			// 1 账户余额付款 2 账户余额+第三方 3 第三方
			if (pay_style == 1) {
				// 仅用账户余额消费
				if (eticketFlag) {
					Intent intent = new Intent();
					intent.putExtra("code", "9000");
					setResult(493, intent);
					finish();
				} else {
					showToast("支付失败！");
				}
			} else if (pay_style == 2) {
				// 第三方支付后
				if (eticketFlag) {
					Intent intent = new Intent();
					intent.putExtra("code", "9000");
					setResult(493, intent);
					finish();
				} else {
					showToast("支付失败！");
				}
			}
		} else if (ansycType.equals(GETORDER_NO)) {
			// Alipay opens only with a non-empty payment number. With the box checked, TOTAL is
			// the remainder, e.g. 100 - 40 = 60; otherwise it is the full order total. The request
			// code is 293.
			if (null != bankNo && !bankNo.equals("")) {
				if (cbx_eticket.isChecked()) {
					if (accountPayMoney >= 0
							&& accountPayMoney <= totalMoney) {
						Intent intent = new Intent(this, AlipayActivity.class);
						intent.putExtra("ORDERNO", form.getOrder_no());
						intent.putExtra("SUBJECT", form.getShowName());
						intent.putExtra("BODY", form.getShowName());
						intent.putExtra("orderNO", form.getOrder_no());
						intent.putExtra("TOTAL", totalMoney - accountPayMoney);
						startActivityForResult(intent, 293);
					}
				} else {
					Intent intent = new Intent(this, AlipayActivity.class);
					intent.putExtra("ORDERNO", form.getOrder_no());
					intent.putExtra("SUBJECT", form.getShowName());
					intent.putExtra("BODY", form.getShowName());
					intent.putExtra("orderNO", form.getOrder_no());
					intent.putExtra("TOTAL", form.getOrder_total());
					startActivityForResult(intent, 293);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the returned result code is 293. A missing intent or "code" extra throws,
		// and the catch shows the failure toast.
		if (resultCode == 293) {
			try {
				// In case 2 the balance part is charged only after the third-party payment,
				// through creatOrder then consunme; in case 3 the order is submitted and
				// INIAL_FORM finishes the activity.
				if (data.getStringExtra("code").equals("9000")) {
					// 支付成功后续操作才能进行
					if (pay_style == 2) {
						creatOrder();
					} else if (pay_style == 3) {
						inialform();
					}
				} else {
					showToast("支付失败");
				}
			} catch (Exception e) {
				showToast("支付失败");
			}
		}
	}

	/**
	 * Runs on the main thread, where it was created in onCreate. Message 1 repeats the
	 * LOAD_ACCOUNT split, and message 2 only sets thirdPayMoney to the full total; both redraw the
	 * rows.
	 */
	class MyHandle extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 勾选东票
			case 1:
				totalMoney = form.getOrder_total();
				if (totalMoney <= 0.0F) {
					totalMoney = 0.0F;
				}
				if (cbx_eticket.isChecked()) {
					if (accountMoney >= totalMoney) {
						accountPayMoney = totalMoney;
						thirdPayMoney = 0.0F;
					} else if (accountMoney < totalMoney && accountMoney >= 0) {
						accountPayMoney = accountMoney;
						thirdPayMoney = totalMoney - accountPayMoney;
					} else {
						thirdPayMoney = totalMoney;
						accountPayMoney = 0.0F;
					}
				} else {
					thirdPayMoney = totalMoney;
					accountPayMoney = 0.0F;
				}
				if (accountPayMoney <= 0.0F) {
					accountPayMoney = 0.0F;
				}
				if (thirdPayMoney <= 0.0F) {
					thirdPayMoney = 0.0F;
				}
				tv_eticket_yuan.setText("支付" + accountPayMoney + "元");
				payAdapt.notifyDataSetChanged();
				break;
			// 不选中东票
			case 2:
				thirdPayMoney = totalMoney;
				payAdapt.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	/** 按钮点击监听器 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Returns "4000" with result code 493, the same result as the hardware back key.
			case R.id.btn_back:
				Intent intent = new Intent();
				intent.putExtra("code", "4000");
				setResult(493, intent);
				finish();
				break;
			case R.id.btn_Save:
				// Disabled at once and re-enabled by ThreadClick after 5 s, so repeated taps in
				// that time cannot start a second payment.
				btn_Save.setClickable(false);
				new ThreadClick().start();
				// 判断支付金额
				if (checkMoney()) {
					// 支付金额
					pay_money();
				}
				break;
			}
		}
	};

	/**
	 * Inner adapter over styleList that reads and writes the activity's amount fields and
	 * selection collections directly.
	 */
	public class PrepayPayAdapt extends BaseAdapter {
		private Activity context;

		public PrepayPayAdapt(Activity context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return styleList.size();
		}

		@Override
		public Object getItem(int position) {
			return styleList.get(position);
		}

		@Override
		public long getItemId(int id) {
			return (long) id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final int pos = position;
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.preparapay_lst_item, null);
				holder = new ViewHolder();
				holder.check = (CheckBox) convertView
						.findViewById(R.id.ck_payMethod);
				holder.pay_method = (TextView) convertView
						.findViewById(R.id.tv_payMethod_value);
				holder.tv_pay_value = (TextView) convertView
						.findViewById(R.id.tv_pay_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row shows the current third-party amount, not an amount of its own.
			holder.tv_pay_value.setText("支付￥" + thirdPayMoney);
			final ViewHolder holder1 = holder;
			// A tap on the row toggles its box, which fires the checked listener below. It then
			// recomputes thirdPayMoney from the form total and the current accountPayMoney.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder1.check.isChecked()) {
						holder1.check.setChecked(false);
					} else {
						holder1.check.setChecked(true);
					}
					totalMoney = form.getOrder_total();
					if (cbx_eticket.isChecked()) {
						if (accountMoney >= totalMoney) {
							thirdPayMoney = 0.0F;
						} else if (accountMoney < totalMoney
								&& accountMoney > 0.0F) {
							thirdPayMoney = totalMoney - accountPayMoney;
						} else {
							thirdPayMoney = totalMoney;
						}
					} else {
						thirdPayMoney = totalMoney;
					}
					holder1.tv_pay_value.setText("支付￥" + thirdPayMoney);
					payAdapt.notifyDataSetChanged();
				}
			});
			holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						// Clearing state first keeps at most one row marked, while listPosition
						// may still hold several positions.
						state.clear();
						state.put(position, isChecked);
						if (!listPosition.contains(pos)) {
							listPosition.add(pos);
						}
					} else {
						state.remove(position);
						if (listPosition.contains(pos)) {
							// Boxed with Integer.valueOf so that remove(Object) runs instead of
							// remove(int index).
							listPosition.remove(Integer.valueOf(pos));
						}
					}
					payAdapt.notifyDataSetChanged();
				}
			});

			// The listener is already attached, so restoring a recycled box fires it too; the
			// contains checks keep listPosition free of duplicates.
			holder.check.setChecked(state.get(position) != null ? true
					: false);
			holder.pay_method.setText(styleList.get(position).get("type_name"));
			return convertView;
		}
	}

	/**
	 * Sleeps 5000 ms off the main thread, then re-enables Save through runOnUiThread, because
	 * views may only be changed on the UI thread.
	 */
	class ThreadClick extends Thread {

		@Override
		public void run() {
			try {
				sleep(5000);
				runOnUiThread(new Runnable() {
					public void run() {
						btn_Save.setClickable(true);
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Kept in the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public CheckBox check;
		public TextView pay_method;
		public TextView tv_pay_value;
	}

	/** 按返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("code", "4000");
			setResult(493, intent);
			finish();
			// Returns false after finish, so the back key is not passed on to super.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
