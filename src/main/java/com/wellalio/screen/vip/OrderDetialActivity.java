/*
 * Shows one order, loaded by the order number in the launching intent, and lets the user pay,
 * cancel, edit, save its QR code image, share it or open the show's review tab. Each server call
 * goes through AsyncTaskBg with this activity as the callback: the first parameter is a tag string
 * that doAsBgTask stores in anyscType and uses to pick a BackendControl call, and doAfterBgTask
 * branches on the same tag to use the result left in a field. form stays null until the INIAL_DATA
 * request returns and setData has filled the screen, and most click handlers read it. Static
 * fields of Constants (PromotionId, HeartId_pro, detialFrom, ifSxp) are shared with other screens
 * and are read or reset here.
 */
package com.wellalio.screen.vip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalio.R;
import com.wellalio.adpt.SLTSeatAdapter;
import com.wellalio.model.Coupon;
import com.wellalio.model.OrderForm;
import com.wellalio.model.Project;
import com.wellalio.model.SLTSeat;
import com.wellalio.screen.project.DetailsMainActivity;
import com.wellalio.screen.project.orders.BCMPayActivity;
import com.wellalio.screen.project.orders.CCBActivity;
import com.wellalio.screen.project.orders.CMBPayActivity;
import com.wellalio.screen.project.orders.CUPPayActivity;
import com.wellalio.screen.project.orders.EticketAlipayActivity;
import com.wellalio.screen.project.orders.EticketPaymentActivity;
import com.wellalio.screen.project.orders.PayMethodActivity;
import com.wellalio.screen.project.orders.ReceivePersonActivity;
import com.wellalio.screen.project.orders.ReceiveRangeActivity;
import com.wellalio.screen.project.orders.SendMethodActivity;
import com.wellalio.screen.project.orders.SubmitOrdersActivity;
import com.wellalio.screen.widget.CustomDigitalClock;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class OrderDetialActivity extends Activity implements AsyncTaskImp {
	/** 订单号 */
	private static String formNO = "";
	public static String APKDIR = "eticket/qr";
	/**
	 * Directory for saved QR images: the external storage root, then APKDIR, then a trailing
	 * separator, so saveFile can append a file name such as 123.jpg directly.
	 */
	private static String ALBUM_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ APKDIR
			+ File.separator;
	private Bitmap bitmap;
	private Button btn_back, btn_modefy;
	private TextView btn_cancle, btn_submit, tv_Coupon_value, tv_evaluate,
			tv_sava, tv_share, tv_showname_value, tv_Screenings_value,
			tv_Venues_value, tv_area_value, tv_num_value, send_style_value,
			pay_style_value, tv_points_deduction, tv_paynum_value,
			tv_total_money, tv_freight, tv_freight_value,
			tv_pointsdeduction_value, tv_preferential, tv_orderno_value,
			tv_preferential_value, remark, home_ticket_value,
			receiver_people_value;
	private LinearLayout lly_bottom, lly_setinfo, rly_bottom;
	private RelativeLayout rly_top, rly_area, rly_seat, lly_down,
			rly_heart_money, rly_order_code;
	private ImageView img_area, img_seat, img_code;
	private ListView lst_seat;
	private CustomDigitalClock down_value;
	private OrderForm form = null;
	private SLTSeatAdapter seatAdapter = null;
	private ArrayList<OrderForm> orderForms = null;
	/**
	 * Tags passed as param[0] to AsyncTaskBg; doAsBgTask and doAfterBgTask compare anyscType
	 * against them to choose a branch.
	 */
	private final String INIAL_DATA = "INIAL_DATA",
			SUBMIT_DATA = "SUBMIT_DATA", CANCLE_FORM = "CANCLE_FORM",
			GET_PROJECT = "GET_PROJECT";
	private final String unBindSeat = "unBindSeat", IFEDIT = "IFEDIT";
	private String anyscType = ""; // 后台判断是何种异步后台操作
	private String payStatus = "";// 订单支付状态
	private int heart_discount = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * cancle_flag holds the CANCLE_FORM result that doAfterBgTask reads.
	 */
	private boolean cancle_flag, pay_flag = false;
	/**
	 * Countdown length in milliseconds, read from the DownTime extra in setData; it stays 0 when
	 * the order has no countdown, and both paying and seat release check that it is positive.
	 */
	private long time;
	/**
	 * Comma-joined seat ids built in the cancel dialog and sent by the unBindSeat request;
	 * fileName is the order number plus .jpg, set before the QR save starts.
	 */
	private String seatIDs = "", fileName;
	/** 是否能修改订单 */
	private boolean if_edit = false;
	/**
	 * Progress dialog shown while the QR image is written; messageHandler dismisses it.
	 */
	private ProgressDialog myDialog = null;
	/**
	 * Result text written by saveFileRunnable on its worker thread and shown by messageHandler.
	 */
	private String message;
	private final String GETBANKNO = "GETBANKNO", GETCOUPON = "GETCOUPON";
	/**
	 * Filled by the GETBANKNO request: bankID keeps the pay-method id that was asked for, so
	 * doAfterBgTask can pick the payment screen that gets bankNo.
	 */
	private String bankNo = "", bankID = "";
	/**
	 * Project status fetched in setData; startPayMoney pays only for 1 or 2, shows a message for 3
	 * or 4 and does nothing for any other value, including the 0 it holds before setData runs.
	 */
	private int programStatus = 0;
	/**
	 * getCoupon and project are results of the GETCOUPON and GET_PROJECT requests.
	 */
	private Coupon getCoupon = null;
	private Project project = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detial);
		initView();
		// Without a FormNO extra nothing is requested, so the screen keeps its layout defaults.
		formNO = this.getIntent().getStringExtra("FormNO");
		payStatus = this.getIntent().getStringExtra("PayStatus");
		if (formNO != null) {
			inialData();
		}
		// Options used by setData for the QR image: a stub image while loading, separate images
		// for an empty URI or a failed load, and caching in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_small)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.default_small).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * Looks up every view and attaches the shared click listener; setData writes to these fields,
	 * so this has to run first.
	 */
	private void initView() {
		tv_showname_value = (TextView) findViewById(R.id.tv_showname_value);
		tv_Screenings_value = (TextView) findViewById(R.id.tv_Screenings_value);
		tv_Venues_value = (TextView) findViewById(R.id.tv_Venues_value);
		tv_area_value = (TextView) findViewById(R.id.tv_area_value);
		tv_num_value = (TextView) findViewById(R.id.tv_num_value);
		send_style_value = (TextView) findViewById(R.id.send_style_value);
		pay_style_value = (TextView) findViewById(R.id.pay_style_value);
		tv_points_deduction = (TextView) findViewById(R.id.tv_points_deduction);
		tv_Coupon_value = (TextView) findViewById(R.id.tv_Coupon_value);
		tv_paynum_value = (TextView) findViewById(R.id.tv_paynum_value);
		tv_freight_value = (TextView) findViewById(R.id.tv_freight_value);
		tv_preferential_value = (TextView) findViewById(R.id.tv_preferential_value);
		tv_pointsdeduction_value = (TextView) findViewById(R.id.tv_pointsdeduction_value);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		home_ticket_value = (TextView) findViewById(R.id.home_ticket_value);
		receiver_people_value = (TextView) findViewById(R.id.receiver_people_value);
		down_value = (CustomDigitalClock) findViewById(R.id.down_value);
		remark = (TextView) findViewById(R.id.remark);
		tv_preferential = (TextView) findViewById(R.id.tv_preferential);

		tv_orderno_value = (TextView) findViewById(R.id.tv_orderno_value);

		rly_area = (RelativeLayout) findViewById(R.id.rly_area);
		lly_down = (RelativeLayout) findViewById(R.id.lly_down);
		rly_heart_money = (RelativeLayout) findViewById(R.id.rly_heart_money);
		rly_order_code = (RelativeLayout) findViewById(R.id.rly_order_code);
		rly_top = (RelativeLayout) findViewById(R.id.rly_top);
		rly_seat = (RelativeLayout) findViewById(R.id.rly_seat);

		lly_setinfo = (LinearLayout) findViewById(R.id.lly_setinfo);
		lly_bottom = (LinearLayout) findViewById(R.id.lly_bottom);
		rly_bottom = (LinearLayout) findViewById(R.id.rly_bottom);
		img_area = (ImageView) findViewById(R.id.img_area);
		img_seat = (ImageView) findViewById(R.id.img_seat);
		img_code = (ImageView) findViewById(R.id.img_code);

		lst_seat = (ListView) findViewById(R.id.lst_seat);
		down_value.setClockListener(downTimer);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_modefy = (Button) findViewById(R.id.btn_modefy);
		btn_cancle = (TextView) findViewById(R.id.btn_cancle);
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
		tv_sava = (TextView) findViewById(R.id.tv_sava);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_freight = (TextView) findViewById(R.id.tv_freight);

		btn_back.setOnClickListener(onclick);
		btn_cancle.setOnClickListener(onclick);
		btn_submit.setOnClickListener(onclick);
		btn_back.setOnClickListener(onclick);
		tv_evaluate.setOnClickListener(onclick);
		tv_sava.setOnClickListener(onclick);
		tv_share.setOnClickListener(onclick);
		btn_modefy.setOnClickListener(onclick);

		// The edit button stays hidden until setData shows it for some unpaid orders.
		btn_modefy.setVisibility(View.GONE);
	}

	/**
	 * Fills the screen from form in three passes: panels by payment status (paid, unpaid,
	 * processing), the seat list, then the amounts. Any exception is caught and shown as a toast
	 * instead of closing the screen.
	 */
	public void setData() {
		try {
			if (form != null) {
				// 获得当前设置的项目状态
				programStatus = BackendControl.getProjectStatus(form
						.getProject_id());

				tv_orderno_value.setText(form.getOrder_no() + "");
				// A paid order shows the bottom bar with save and share, and shows the QR panel
				// only when a two-dimension code URL is present.
				if (payStatus.equals("已付款")) {
					lly_down.setVisibility(View.GONE);
					rly_bottom.setVisibility(View.GONE);
					lly_bottom.setVisibility(View.VISIBLE);
					try {
						if (form.getTwo_dimen_code() == null
								|| form.getTwo_dimen_code().equals("")
								|| form.getTwo_dimen_code().length() <= 0) {
							rly_order_code.setVisibility(View.GONE);
							rly_top.setVisibility(View.GONE);
							lly_down.setVisibility(View.GONE);
						} else {
							rly_order_code.setVisibility(View.VISIBLE);
							try {
								imageLoader.displayImage(
										form.getTwo_dimen_code(), img_code,
										options, animateFirstListener);
							} catch (Exception e) {
							}
						}
					} catch (Exception e) {
						rly_order_code.setVisibility(View.GONE);
						rly_top.setVisibility(View.GONE);
						lly_down.setVisibility(View.GONE);
					}
					// With a promotion set, the save button becomes "view and pay package", which
					// the tv_sava handler handles separately.
					if (Constants.PromotionId > 0) {
						tv_sava.setText("查看并支付套餐");
					} else {
						tv_sava.setText("保存二维码");
					}
					btn_modefy.setVisibility(View.GONE);
				} else if (payStatus.equals("未付款")) {
					// An unpaid order shows the countdown panel and the pay and cancel bar.
					lly_down.setVisibility(View.VISIBLE);
					rly_bottom.setVisibility(View.VISIBLE);
					lly_bottom.setVisibility(View.GONE);
					rly_order_code.setVisibility(View.GONE);
					// The countdown runs only when ifDown is "Y" and DownTime is positive. For
					// example, a time of 900000 ends the clock 15 minutes after now, and downTimer
					// then closes the screen.
					if (form.getIfDown().equals("Y")) {
						time = this.getIntent().getLongExtra("DownTime", 0);
						if (time > 0) {
							down_value.setEndTime(System.currentTimeMillis()
									+ time);
							down_value.setClockListener(downTimer);
							btn_modefy.setVisibility(View.VISIBLE);
						}
					} else {
						rly_order_code.setVisibility(View.GONE);
						rly_top.setVisibility(View.GONE);
						lly_down.setVisibility(View.GONE);
					}
					try {
						// Pay methods 91 and 95 switch to the bottom bar and allow editing; a
						// non-numeric id throws and is ignored, leaving the layout unchanged.
						int pay_id = Integer.parseInt(form.getPay_MethodId());
						if (pay_id == 91 || pay_id == 95) {
							btn_modefy.setVisibility(View.VISIBLE);
							lly_down.setVisibility(View.GONE);
							rly_bottom.setVisibility(View.GONE);
							lly_bottom.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
					}
				} else if (payStatus.equals("处理中")) {
					// A processing order shows the same bottom bar as a paid one but no QR panel.
					lly_down.setVisibility(View.GONE);
					rly_bottom.setVisibility(View.GONE);
					lly_bottom.setVisibility(View.VISIBLE);
					if (Constants.PromotionId > 0) {
						tv_sava.setText("查看并支付套餐");
					} else {
						tv_sava.setText("保存二维码");
					}
					btn_modefy.setVisibility(View.GONE);
				}

				// With seats, the area and a list of seats are shown; the list height is set from
				// its children so it fits inside the outer layout.
				if (form.getsLTSeat() != null && form.getsLTSeat().size() > 0) {
					lly_setinfo.setVisibility(View.VISIBLE);
					tv_area_value.setVisibility(View.VISIBLE);
					tv_area_value.setText(form.getArea());
					if (form.getsLTSeat() != null
							&& form.getsLTSeat().size() > 0) {
						seatAdapter = new SLTSeatAdapter(this,
								form.getsLTSeat());
						lst_seat.setAdapter(seatAdapter);
						Util.setListViewHeightBasedOnChildren(lst_seat);
					}
				} else {
					// An unpaid order with no seats can always be edited.
					if (payStatus.equals("未付款")) {
						btn_modefy.setVisibility(View.VISIBLE);
					}
					lly_setinfo.setVisibility(View.GONE);
					tv_area_value.setVisibility(View.GONE);
				}
				tv_showname_value.setText(form.getShowName());
				tv_Screenings_value.setText(form.getScreenings());
				tv_Venues_value.setText(form.getVenues());
				tv_num_value.setText(form.getNumber());
				send_style_value.setText(form.getShipping_Method());
				pay_style_value.setText(form.getPay_Method());
				tv_pointsdeduction_value.setText("¥"
						+ form.getPoints_deduction_amount());
				tv_paynum_value.setText("¥" + form.getGoods_amount());

				// The local heart_discount is a float that hides the int field of the same name.
				float coupon_money = form.getCoupon_amount();
				float paycoupon_money = form.getDiscount_amount();
				float heart_discount = form.getHeartmoney();
				float othercoupon = form.getOther_promotion_amount();
				float promotion_money = 0;
				String promotion_name = "";

				tv_preferential.setText("优惠:");
				Coupon coupon = form.getUsercoupon();
				// Only with a user coupon is a discount chosen: the first positive of coupon,
				// discount, heart money and other promotion amount wins, and its promotion name is
				// added after a slash. For example, coupon 0 and discount 5 show "¥5.0/name".
				// Without a coupon the text is "¥0.0".
				if (coupon != null) {
					if (coupon_money > 0) {
						promotion_money = coupon_money;
					} else if (paycoupon_money > 0) {
						promotion_money = paycoupon_money;
					} else if (heart_discount > 0) {
						promotion_money = heart_discount;
					} else if (othercoupon > 0) {
						promotion_money = othercoupon;
					}
					if (promotion_money > 0) {
						promotion_name = "/" + coupon.getPromotion_name();
					}
					tv_preferential_value.setText("¥" + promotion_money
							+ promotion_name);
				} else {
					tv_preferential_value.setText("¥" + promotion_money);
				}

				// Constants.ifSxp is cleared when the order has no heart money.
				if (heart_discount <= 0) {
					Constants.ifSxp = false;
				}

				// A negative total is shown as 0.
				float total = form.getOrder_total();
				if (total <= 0) {
					total = 0;
				}
				tv_total_money.setText("¥" + total);
				// Send method "248" always shows a service fee of ¥1.0. Otherwise a freight line
				// is shown: with a total of 500 or more and scope "304" it reads "free freight",
				// with a total of 0 it reads ¥0.0, and in all other cases it shows the order's
				// freight.
				if (total >= 500) {
					tv_total_money.setText("¥" + total);
					if (form.getSend_MethodId().equals("248")) {
						tv_freight.setText("服务费");
						tv_freight_value.setText("¥" + 1.0);
					} else {
						tv_freight.setText("运费");
						if (form.getScopeId().equals("304")) {
							tv_freight_value.setText("免运费");
						} else {
							tv_freight_value.setText("¥" + form.getFreight());
						}
					}
				} else {
					if (total <= 0) {
						tv_total_money.setText("¥" + 0);
						if (form.getSend_MethodId().equals("248")) {
							tv_freight.setText("服务费");
							tv_freight_value.setText("¥" + 1.0);
						} else {
							tv_freight.setText("运费");
							tv_freight_value.setText("¥" + 0.0);
						}
					} else {
						tv_total_money.setText("¥" + total);
						if (form.getSend_MethodId().equals("248")) {
							tv_freight.setText("服务费");
							tv_freight_value.setText("¥" + 1.0);
						} else {
							tv_freight.setText("运费");
							tv_freight_value.setText("¥" + form.getFreight());
						}
					}
				}
				remark.setText(form.getRemark());
			} else {
				Util.showToast(this, "订单信息获取失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Util.showToast(this, "订单信息获取有误！");
		}
	}

	/**
	 * When the countdown reaches zero, the user is told the order expired and the screen goes back
	 * and finishes.
	 */
	private CustomDigitalClock.ClockListener downTimer = new CustomDigitalClock.ClockListener() {

		@Override
		public void timeEnd() {
			showToast("您订单号为" + form.getOrder_no() + "的订单已到期！");
			lly_down.setVisibility(View.GONE);
			OrderDetialActivity.this.onBackPressed();
			OrderDetialActivity.this.finish();
		}

		@Override
		public void remainFiveMinutes() {
		}
	};
	/**
	 * One listener serves every button; the case is picked by view id.
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				// Leaving clears the promotion ids. detialFrom 101 or 102 sends the user to the
				// order list instead of back, and resets detialFrom to 0.
				Constants.PromotionId = 0;
				Constants.HeartId_pro = 0;
				if (Constants.detialFrom == 101 || Constants.detialFrom == 102) {
					Constants.detialFrom = 0;
					Intent intent = new Intent(OrderDetialActivity.this,
							MyOrdersMainActivity.class);
					OrderDetialActivity.this.startActivity(intent);
					OrderDetialActivity.this.finish();
				} else {
					OrderDetialActivity.this.onBackPressed();
					OrderDetialActivity.this.finish();
				}
				break;
			case R.id.btn_submit:
				btn_submit.setClickable(false);

				// 防止重复点击，3秒后恢复可点击
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3 * 1000);
							runOnUiThread(new Runnable() {
								public void run() {
									btn_submit.setClickable(true);
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				// For a countdown order, payment is allowed only when time is positive. time is
				// the value read when the screen was filled and is not updated as the clock runs.
				// With time 0, the two pay-on-delivery methods get a "being processed" message and
				// every other method gets "expired".
				if (form.getIfDown().equals("Y")) {
					if (time > 0) {
						startPayMoney();
					} else {
						if (!form.getPay_Method().equals("票到现金付款")
								&& !form.getPay_Method().equals("票到刷卡付款")) {
							showToast("您的订单已过期！");
						} else {
							showToast("我们正在处理您的订单请耐心等待！");
						}
					}
				} else {
					startPayMoney();
				}
				break;
			case R.id.btn_cancle:
				// changeState runs as soon as the dialog is shown, whatever the user picks.
				dialogSure();
				changeState();
				break;
			case R.id.btn_modefy:
				ifEdit();
				break;
			case R.id.tv_sava:
				// Paid with a promotion: opens the package project and sets ifSxp. Processing with
				// a promotion: only a message. Any other case saves the QR image.
				if (Constants.PromotionId > 0 && payStatus.equals("已付款")) {
					tv_sava.setText("查看并支付套餐");
					Intent intent = new Intent(OrderDetialActivity.this,
							DetailsMainActivity.class);
					intent.putExtra("PROGRAM_ID", Constants.HeartId_pro);
					startActivity(intent);
					Constants.ifSxp = true;
					finish();
				} else if (Constants.PromotionId > 0
						&& payStatus.equals("处理中")) {
					tv_sava.setText("查看并支付套餐");
					Util.showToast(getApplicationContext(),
							"抱歉您还没有支付，不能支付套餐！");
				} else {
					// QR save path: clear ifSxp, check that a code URL exists, then download and
					// save.
					Constants.ifSxp = false;
					if (form.getTwo_dimen_code() == null
							|| form.getTwo_dimen_code().equals("")) {
						Toast.makeText(OrderDetialActivity.this,
								"当前没有二维码信息！", Toast.LENGTH_SHORT).show();
					} else {
						final String codeUrl = form.getTwo_dimen_code();
						fileName = form.getOrder_no() + ".jpg";
						// The code is downloaded off the UI thread; its messages and the saving
						// start on it.
						new Thread(new Runnable() {
							public void run() {
								try {
									byte[] data = getImage(codeUrl);

									if (data != null) {
										bitmap = BitmapFactory.decodeByteArray(data, 0,
												data.length);
									} else {
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(OrderDetialActivity.this,
														"Image error!", Toast.LENGTH_LONG).show();
											}
										});
									}
									bitmap = BitmapFactory
											.decodeStream(getImageStream(codeUrl));
								} catch (Exception e) {
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(OrderDetialActivity.this,
													"Newwork error!", Toast.LENGTH_LONG).show();
										}
									});
									e.printStackTrace();
								}
								// Saving starts only when decoding produced a bitmap; the file is
								// written on another thread while a progress dialog is shown.
								runOnUiThread(new Runnable() {
									public void run() {
										if (bitmap != null) {
											myDialog = ProgressDialog.show(
													OrderDetialActivity.this, "保存图片",
													"正在保存二维码...", true);
											new Thread(saveFileRunnable).start();
										}
									}
								});
							}
						}).start();
					}
				}
				break;
			case R.id.tv_share:
				Constants.PromotionId = 0;
				Constants.HeartId_pro = 0;
				// The share text names the show.
				String content = "亲们，我刚刚使用示例手机客户端订购了"
						+ form.getShowName()
						+ "的门票，真心觉得很不错，强力推荐！http://203.0.113.10/app/client.apk";
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("*/*");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
				shareIntent.putExtra(Intent.EXTRA_TEXT, content);
				startActivity(Intent.createChooser(shareIntent, "分享"));
				break;
			// Opens the project details on tab 1; any failure, such as form still being null, is
			// ignored.
			case R.id.tv_evaluate:
				Constants.PromotionId = 0;
				Constants.HeartId_pro = 0;
				try {
					Intent commentIntent = new Intent(OrderDetialActivity.this,
							DetailsMainActivity.class);
					commentIntent.putExtra("PROGRAM_ID", form.getProject_id());
					commentIntent.putExtra("TABTYPE", 1);
					startActivity(commentIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	private void showToast(String toastStr) {
		Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The confirm button releases held seats before cancelling; the other button only closes the
	 * dialog.
	 */
	private void dialogSure() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定要取消订单吗？");
		builder.setTitle("取消订单");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (Constants.PromotionId > 0) {
							Constants.PromotionId = 0;
							Constants.HeartId_pro = 0;
						}
						ArrayList<SLTSeat> seatList = form.getsLTSeat();
						// Seats are released only when the order has seats and a positive
						// countdown; otherwise the order is cancelled directly.
						if (seatList != null && seatList.size() > 0 && time > 0) {
							for (int i = 0; i < seatList.size(); i++) {
								// Every id gets a trailing comma and the last one is cut, so ids
								// 11 and 12 give "11,12," and then "11,12".
								seatIDs += seatList.get(i).getSeat_id() + ",";
							}
							seatIDs = seatIDs.substring(0,
									seatIDs.length() - 1);
							// When the release finishes, doAfterBgTask starts the cancel request.
							unBindSeat();
						} else {
							cancleForm();
						}
					}
				});
		builder.setNegativeButton("返回",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Each of these starters runs one tagged request with a progress text; the work and its result
	 * are handled in doAsBgTask and doAfterBgTask.
	 */
	private void submitData() {
		AsyncTaskBg myAsyncTaskBg = new AsyncTaskBg(this, this, "正在支付...",
				true, false);
		myAsyncTaskBg.execute(new String[] { SUBMIT_DATA });
	}

	private void cancleForm() {
		AsyncTaskBg myAsyncTaskBg = new AsyncTaskBg(this, this, "正在取消订单...",
				true, false);
		myAsyncTaskBg.execute(new String[] { CANCLE_FORM });
	}

	private void inialData() {
		AsyncTaskBg myAsyncTaskBg = new AsyncTaskBg(this, this, "正在获取订单信息...",
				true, false);
		myAsyncTaskBg.execute(new String[] { INIAL_DATA });
	}

	protected void unBindSeat() {
		AsyncTaskBg myAsyncTaskBg = new AsyncTaskBg(this, this,
				getString(R.string.cancel_order), true, false);
		myAsyncTaskBg.execute(new String[] { unBindSeat });
	}

	/**
	 * 获取是否可以编辑订单信息
	 */
	protected void ifEdit() {
		AsyncTaskBg myAsyncTaskBg = new AsyncTaskBg(this, this, "验证您是否能修改订单",
				true, false);
		myAsyncTaskBg.execute(new String[] { IFEDIT });
	}

	/**
	 * 获取支付订单号
	 */
	protected void getBankNo(String payId) {
		// The pay-method id goes in param[1], where doAsBgTask reads it into bankID.
		AsyncTaskBg myAsyncTaskBg = new AsyncTaskBg(this, this, "获取支付订单号",
				false, false);

		myAsyncTaskBg.execute(new String[] { GETBANKNO, payId });
	}

	/**
	 * 获取优惠券的信息
	 */
	protected void getCouponBuyTicket() {
		AsyncTaskBg myAsyncTaskBg = new AsyncTaskBg(this, this, "获取支付订单号",
				false, false);

		myAsyncTaskBg.execute(new String[] { GETCOUPON });
	}

	/**
	 * 根据项目状态决定是否进入支付；订单金额为0时直接提交
	 */
	public void startPayMoney() {
		if (form != null) {
			// A total of 0 or less skips payment and goes straight to ticket creation through
			// SUBMIT_DATA.
			if (form.getOrder_total() > 0) {
				if (programStatus == 1 || programStatus == 2) {
					payMoney();
				} else if (programStatus == 3) {
					Util.showToast(getApplicationContext(),
							"抱歉，该项目目前只能预定不能支付！");
				} else if (programStatus == 4) {
					Util.showToast(getApplicationContext(),
							"该项目已停售，您不能支付！");
				}
			} else {
				submitData();
			}
		}
	}

	/**
	 * 跳转到相对应的支付界面
	 */
	public void payMoney() {
		try {
			// 155 opens the payment screen for a result with request code 493. 93, 290, 99, 258
			// and 96 first fetch a bank order number, and the screen is then chosen in
			// doAfterBgTask. Any other id only shows a message. A non-numeric id is ignored.
			int pay_id = Integer.parseInt(form.getPay_MethodId());
			if (pay_id == 93) {
				getBankNo("93");
			} else if (pay_id == 155) {
				Intent intent = new Intent(this, EticketPaymentActivity.class);
				intent.putExtra("FORM", form);
				intent.putExtra("ORDER_STYLE", 2);
				startActivityForResult(intent, 493);
			} else if (pay_id == 290) {
				getBankNo("290");
			} else if (pay_id == 99) {
				getBankNo("99");
			} else if (pay_id == 258) {
				getBankNo("258");
			} else if (pay_id == 96) {
				getBankNo("96");
			} else if (pay_id == 91 || pay_id == 95) {
				Util.showToast(getApplicationContext(),
						"当前不可支付，请在收到票后及时付款！");
			} else {
				showToast("目前不支持该支付方式，请修改您的支付方式！");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the static selection state held by the pay-method, send-method, receive-person and
	 * receive-range screens.
	 */
	public void changeState() {
		PayMethodActivity.state.clear();
		PayMethodActivity.listPosition.clear();
		SendMethodActivity.state.clear();
		SendMethodActivity.listPosition.clear();
		ReceivePersonActivity.state.clear();
		ReceivePersonActivity.listPosition.clear();
		ReceiveRangeActivity.state.clear();
	}

	@Override
	public void doBeforeBgTask() {
	}

	@Override
	public Object doAsBgTask(String... param) {
		// The tag stays in anyscType so doAfterBgTask can take the matching branch; results go
		// into fields and the return value is always null.
		anyscType = param[0];
		if (anyscType.equals(SUBMIT_DATA)) {
			BackendControl.createTicket(formNO);
		} else if (anyscType.equals(INIAL_DATA)) {
			orderForms = BackendControl.getMyOrdersDetial(formNO, 1);
		} else if (anyscType.equals(CANCLE_FORM)) {
			cancle_flag = BackendControl.cancelorder(formNO);
		} else if (anyscType.equals(unBindSeat)) {
			try {
				// Failures here are ignored, so the cancel request that follows still runs.
				BackendControl.unBindingSeat(form.getLockIds(), seatIDs);
			} catch (Exception e) {
			}
		} else if (anyscType.equals(IFEDIT)) {
			if_edit = BackendControl.checkOrderEdit(formNO);
		} else if (anyscType.equals(GETBANKNO)) {
			bankID = param[1];
			// Asks for a bank order number for this order and the chosen pay method.
			bankNo = BackendControl.getBankNo(formNO, "1", bankID);
		} else if (anyscType.equals(GETCOUPON)) {
			getCoupon = BackendControl.GetOtherPromotion(
					Constants.member.getMember_id(), form.getProject_id(),
					form.getScene_id(), form.getGoods_amount() + "",
					form.getPay_MethodId() + "", form.getUsercoupon() != null ? form
							.getUsercoupon().getPromotion_id() + "" : "-1");
		} else if (anyscType.endsWith(GET_PROJECT)) {
			project = BackendControl.getProject(form.getProject_id());
		}
		return null;
	}

	@Override
	public void doAfterBgTask(Object result) {
		// After ticket creation, the screen restarts itself as a paid order with no countdown, so
		// the paid layout is loaded fresh.
		if (anyscType.equals(SUBMIT_DATA)) {
			Util.showToast(getApplicationContext(), "支付成功！");
			Intent payMoney_intent = new Intent(OrderDetialActivity.this,
					OrderDetialActivity.class);
			payMoney_intent.putExtra("FormNO", form.getOrder_no());
			payMoney_intent.putExtra("PayStatus", "已付款");
			payMoney_intent.putExtra("DownTime", 0);
			startActivity(payMoney_intent);
			OrderDetialActivity.this.finish();
		} else if (anyscType.equals(INIAL_DATA)) {
			// Only the first returned form is shown; an empty list gives an error toast.
			if (orderForms.size() > 0) {
				form = orderForms.get(0);
				setData();
			} else {
				showToast("订单信息获取失败!");
			}
		} else if (anyscType.equals(CANCLE_FORM)) {
			if (cancle_flag) {
				Util.showToast(getApplicationContext(), "订单取消成功！");
				OrderDetialActivity.this.onBackPressed();
				OrderDetialActivity.this.finish();
			} else {
				Util.showToast(OrderDetialActivity.this, "订单正在处理中，当前不能取消！");
			}
		} else if (anyscType.equals(unBindSeat)) {
			cancleForm();
		} else if (anyscType.equals(IFEDIT)) {
			// If editing is allowed, the order goes to the order-submit screen in UPDATE mode and
			// this screen closes.
			if (if_edit) {
				Intent updateIntent = new Intent(this,
						SubmitOrdersActivity.class);
				updateIntent.putExtra("CrateType", "UPDATE");
				updateIntent.putExtra("OrderForm", form);
				startActivity(updateIntent);
				finish();
			} else {
				Util.showToast(getApplicationContext(), "抱歉订单正在处理中，您不能修改！");
			}
		} else if (anyscType.equals(GETBANKNO)) {
			// A bank number must be non-null, non-empty and not the text "null". Every screen gets
			// it as ORDERNO and this order's number as orderNO. 96 gets no TOTAL, and 93 also gets
			// the show name as SUBJECT and BODY.
			if (bankNo != null && !bankNo.equals("") && !bankNo.equals("null")) {
				float moneyNum = form.getOrder_total();
				if (bankID.equals("99")) {
					Intent intent = new Intent(this, CMBPayActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					intent.putExtra("orderNO", formNO);
					intent.putExtra("TOTAL", moneyNum);
					startActivity(intent);
					finish();
				} else if (bankID.equals("290")) {
					Intent intent = new Intent(this, CCBActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					intent.putExtra("orderNO", formNO);
					intent.putExtra("TOTAL", moneyNum);
					startActivity(intent);
					finish();
				} else if (bankID.equals("93")) {
					Intent intent = new Intent(this,
							EticketAlipayActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					intent.putExtra("SUBJECT", form.getShowName());
					intent.putExtra("orderNO", formNO);
					intent.putExtra("BODY", form.getShowName());
					intent.putExtra("TOTAL", form.getOrder_total());
					startActivity(intent);
					finish();
				} else if (bankID.equals("258")) {
					Intent intent = new Intent(this, BCMPayActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					intent.putExtra("orderNO", formNO);
					intent.putExtra("TOTAL", moneyNum);
					startActivity(intent);
					finish();
				} else if (bankID.equals("96")) {
					Intent intent = new Intent(this, CUPPayActivity.class);
					intent.putExtra("ORDERNO", bankNo);
					intent.putExtra("orderNO", formNO);
					startActivity(intent);
					finish();
				}
			} else {
				Util.showToast(getApplicationContext(),
						"抱歉，支付号获取失败，您不能支付；\n试试其它支付方式！");
			}
		} else if (anyscType.equals(GETCOUPON)) {
			// Tells the user the coupon (name, number and validity dates) that payment will earn.
			if (getCoupon != null) {
				Toast.makeText(
						getApplicationContext(),
						"支付完成您将获得一张优惠券，" + getCoupon.getPromotion_name()
								+ ";\n优惠券号为：" + getCoupon.getCouponNo()
								+ ";\n有效日期为：" + getCoupon.getBeginTime() + "~"
								+ getCoupon.getEndTime() + ";\n要尽支付哦！",
						Toast.LENGTH_LONG).show();
			}
		} else if (anyscType.endsWith(GET_PROJECT)) {
			try {
				// A status of 2 or 3 shows the disclaimer; failures are ignored.
				if (project != null
						&& (project.getStatusID() == 2
								|| project.getStatusID() == 3)) {
					confirmDisclaimer_pre();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back does the same as the back button and returns false even after handling it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Constants.PromotionId = 0;
			Constants.HeartId_pro = 0;
			if (Constants.detialFrom == 101 || Constants.detialFrom == 102) {
				Constants.detialFrom = 0;
				Intent intent = new Intent(OrderDetialActivity.this,
						MyOrdersMainActivity.class);
				OrderDetialActivity.this.startActivity(intent);
				OrderDetialActivity.this.finish();
			} else {
				OrderDetialActivity.this.onBackPressed();
				OrderDetialActivity.this.finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes handle results the same way: the code extra "9000" creates the
		// ticket. Any other value, or missing data, shows a failure toast through the caught
		// exception.
		switch (requestCode) {
		case 293:
			try {
				String code = data.getStringExtra("code");
				if (code.equals("9000")) {
					submitData();
				} else {
					showToast("支付失败！");
				}
			} catch (Exception e) {
				showToast("支付失败！");
			}
			break;
		case 493:
			try {
				String code = data.getStringExtra("code");
				if (code.equals("9000")) {
					submitData();
				} else {
					showToast("支付失败！");
				}
			} catch (Exception e) {
				showToast("支付失败！");
			}
			break;
		}
	}

	/**
	 * 用来监听图片加载逻辑处理，加载完成之后渐现效果显示
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance; a URI is added only the first time
		 * its image is shown.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first load of a URI fades in over 500 ms. Later loads set the bitmap at
				// once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				} else {
					imageView.setImageBitmap(loadedImage);
				}
			}
		}
	}

	/**
	 * Built in onCreate and used for the QR image in setData.
	 */
	DisplayImageOptions options;

	public byte[] getImage(String path) throws Exception {
		// Returns the whole body of a 200 response, or null for another success code. For error
		// codes, HttpURLConnection's getInputStream throws before the check runs.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connecting times out after 5 seconds; no read timeout is set.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == 200) {
			return readStream(inStream);
		}
		return null;
	}

	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// Checks the response code first and hands back the open stream; the caller must read and
		// close it.
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Copies in chunks of up to 1024 bytes and writes only len bytes each time, since read can
		// return fewer. For example, 2500 bytes often arrive as 1024, 1024 and 452. Both streams
		// are closed at the end.
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 将图片以JPEG格式保存到本地目录
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// Creates the directory if needed and writes the bitmap as JPEG at quality 80; any
		// failure, including a null bitmap, comes out as IOException.
		try {
			File dirFile = new File(ALBUM_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File myCaptureFile = new File(ALBUM_PATH + fileName);
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			// Reported to the caller, which then tells of a failed save.
			throw new IOException(e);
		}
	}

	/**
	 * Runs on a worker thread: it saves the image, asks the media scanner to index the new file,
	 * and always posts one message so the dialog is closed on success or failure.
	 */
	private Runnable saveFileRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				saveFile(bitmap, fileName);
				message = "二维码图片保存成功！";
				Uri localUri = Uri.fromFile(new File(ALBUM_PATH + fileName));
				Intent localIntent = new Intent(
						"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
						localUri);
				OrderDetialActivity.this.sendBroadcast(localIntent);
			} catch (IOException e) {
				message = "二维码图片保存失败！";
				e.printStackTrace();
			}
			messageHandler.sendMessage(messageHandler.obtainMessage());
		}
	};
	/**
	 * Created while the activity is built, so it handles messages on the main thread, where the
	 * dialog and the toast must be used.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myDialog.dismiss();
			Toast.makeText(OrderDetialActivity.this, message, Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Shows the disclaimer text; the only button just closes the dialog.
	 */
	public void confirmDisclaimer_pre() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("免责声明");
		ad.setMessage(getString(R.string.disclaimer_2));
		ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				dialog.dismiss();
			}
		});
		ad.show();

	}
}
