/*
 * Builds and submits a ticket order: either a new one (CrateType "CREATE", for a direct purchase
 * or for seats chosen earlier) or an unpaid order being changed ("UPDATE"). Delivery, payment,
 * points, coupon, delivery range and receiver are each picked in a child screen opened with
 * startActivityForResult. onActivityResult stores each answer and posts Handler messages that move
 * freight and the total. Promotions are held in the shared list Constants.couponStyle: CheckDeal
 * adds them, UseCoupon applies one or opens a chooser, and the background tasks remove entries by
 * give type. Network calls go through AsyncTaskBg: doAsBgTask makes the call named by its first
 * parameter and records that name in asnycType, and doAfterBgTask then updates the screen for the
 * same name.
 */
package com.wellalio.screen.project.orders;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalio.R;
import com.wellalio.model.Coupon;
import com.wellalio.model.OrderForm;
import com.wellalio.model.Project;
import com.wellalio.model.ReceiveRange;
import com.wellalio.model.SLTSeat;
import com.wellalio.model.Seated;
import com.wellalio.screen.vip.GuestRegister;
import com.wellalio.screen.vip.OrderDetialActivity;
import com.wellalio.utils.AsyncTaskBg;
import com.wellalio.utils.AsyncTaskImp;
import com.wellalio.utils.BackendControl;
import com.wellalio.utils.Constants;
import com.wellalio.utils.RegexUtil;
import com.wellalio.utils.Util;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * AsyncTaskBg calls back into doBeforeBgTask, doAsBgTask and doAfterBgTask of the AsyncTaskImp it
 * is given, which is this activity in every call here.
 */
public class SubmitOrdersActivity extends Activity implements AsyncTaskImp {

	private TextView tv_showname_value,tv_Screenings_value,tv_Venues_value,tv_area_value,tv_seat_value,tv_num_value,send_style_value,
	pay_style_value,tv_Coupon_value,tv_paynum_value,tv_freight_value,tv_preferential_value,tv_pointsdeduction_value,tv_total_money,
	topbar_title,btn_cancle,home_ticket_value,receiver_people_value,tv_freight,tv_favorable,tv_guest_name,tv_points_deduction,btn_submit;
	
	private RelativeLayout rly_send_style,rly_pay_style,rly_points_deduction,rly_Coupon,rly_hometicket,rly_area,rly_seat,rly_home_ticket,
	rly_receiver_people,rly_guest,rly_e_receiver,rly_eticket,rly_receiver_mobile;
	
	private ImageView img_area,img_seat;
	
	private Button btn_back;

	/**
	 * Labels of the choices made in the child screens. An empty string means nothing has been
	 * chosen yet; checkDate reports that, and the pay row refuses to open while shipmethod_value
	 * is empty.
	 */
	private String paymethod_value = "",shipmethod_value = "",point_value= "",coupon_value = "",hometicket_value = "",guest_value = "";
	
	/**
	 * Public and static, so it outlives this screen. onCreate empties it so that a receiver from
	 * an earlier order is not carried over, and checkDate requires it for home delivery.
	 */
	public static String receiverpeople_value = "";
	
	private static boolean disclaimer_flag = false;
	
	private EditText remark;

	// 演出
	private Project project = null;
	// 座位信息
	public static ArrayList<Seated> seatList = new ArrayList<Seated>();

	
	/**
	 * Money fields as floats. price is the goods amount for all tickets (unit price times count
	 * for direct orders, the sum of seat prices for seat orders); redits_in is the points
	 * deduction; coupon_relief is the promotion amount applied here; coupons_relief is the coupon
	 * amount copied from an order being changed; temp_freight keeps the range's fee so that it can
	 * be restored. total_price is what is shown and sent, and refresh() adds freight into it on
	 * every call.
	 */
	private float price = 0,freight=0,redits_in= 0,coupons_relief = 0,coupon_relief = 0,total_price = 0,temp_freight=0;
	
	/**
	 * num is the ticket count. orderType is Constants.Direct_Ticket or Constants.SelSeat_Ticket,
	 * which decides the request built, the checks run and what the back button does.
	 */
	private int num = 0,orderType = 0;
	
	/**
	 * Set by a free-freight promotion (rule type 55). While it is true, a delivery range picked
	 * later leaves freight at 0.
	 */
	private boolean ifFree_freight = false;

	// 配送范围ID
	private String scopeId = "",sendTypeId = "",addressId = "",payTypeId = "",mileIds="";
	
	/**
	 * CouponId is the coupon sent with the order. upCouponId is the coupon the order had when it
	 * was opened for update; after a successful update it is compared with CouponId to decide
	 * whether UpdateCouponStatus runs.
	 */
	private String CouponId = "",upCouponId = "";

	//优惠券对象
	private Coupon couponValue = null;
	
	//二次优惠
	private ArrayList<Coupon> couponCoupon_List = new ArrayList<Coupon>();
	
	//选完遗留的优惠
	private ArrayList<Coupon> couponsCoupon_List = new ArrayList<Coupon>();
	
	//头组优惠
	private ArrayList<Coupon> heatCoupon_List = new ArrayList<Coupon>();
	
	//心意金
	private RelativeLayout rly_heart_money;
	// 选座所得属性
	private String seatIDs = "", rowIDs = "", colIDs = "", prices = "", seatInfo = "", screen, area;

	// 立即购买 初始化订单信息
	private final String initialForm = "initialForm";
	// 立即购买 创建订单 HEART
	private final String createForm = "createForm";
	// 立即购买 提取优惠信息
	private final String getCouponInfo = "getCouponInfo";
	// 选座解绑座位
	private final String unBindSeat = "unBindSeat";
	// 提取活动优惠
	private final String getHeartMoney = "getHeartMoney";
	// 关闭订单
	private final String cancleOrder = "cancleOrder";
	//更新活动优惠信息
	private final String getHeartInfo="getHeartInfo";
	private final String UpdateCouponStatus="UpdateCouponStatus";
	// 支付方式优惠
	private final String getPromotion="getPromotion";
	/**
	 * asnycType holds the name of the task that last entered doAsBgTask, and doAfterBgTask
	 * dispatches on it. createType holds the "CREATE" or "UPDATE" mode read in onCreate.
	 */
	private String asnycType = "", createType = "";

	/**
	 * Built on the activity's thread, so messages posted from onCreate, setDate or
	 * onActivityResult are handled only after that method returns, and they see every field it
	 * set. Messages 1 to 3 switch the delivery kind, 4 follows a range pick, 5 follows a points
	 * pick, and 6 and 7 handle the arrival of the coupon and pay-type promotion lists.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 电子票：运费改为服务费
				tv_freight.setText("服务费");
				// refresh() adds freight to total_price, so a delivery fee already in the total is
				// subtracted first. Example: a total of 110 with freight 10 becomes 100, and
				// refresh() then adds Constants.dzMoney. The range and receiver are cleared
				// because an e-ticket needs neither.
				if (freight > 0) {
					total_price -= freight;
					freight = Constants.dzMoney;
					refresh();
					scopeId = "";
					home_ticket_value.setText("");
					addressId = "";
					receiver_people_value.setText("");
				} else if (freight <= 0) {
					freight = Constants.dzMoney;
					refresh();
				}
				rly_hometicket.setVisibility(View.GONE);
				break;
			case 2:
				// 送票上门
				if (tv_freight.getText().toString().equals("服务费")) {
					// A negative freight makes refresh() add it, which takes the service fee back
					// out of total_price. Outside scope "304", when the new total is above zero,
					// refresh() then resets freight to 0. A delivery freight is instead subtracted
					// directly and zeroed.
					if (freight == Constants.dzMoney) {
						freight = -Constants.dzMoney;
						refresh();
					} else if (freight != Constants.dzMoney && freight > 0) {
						total_price -= freight;
						freight = 0;
						refresh();
					}
				}
				tv_freight.setText("运费");
				rly_hometicket.setVisibility(View.VISIBLE);
				break;
			case 3:
				// 上门自取
				if (tv_freight.getText().toString().equals("服务费")
						&& freight == Constants.dzMoney) {
					// Removes the service fee in the same way as for home delivery.
					freight = -Constants.dzMoney;
					refresh();
				}
				tv_freight.setText("运费");
				rly_hometicket.setVisibility(View.GONE);
				// Pickup has no freight, so any delivery fee still in the total is subtracted, and
				// the range and receiver chosen for it are cleared.
				if (freight > 0) {
					total_price -= freight;
					freight = 0;
					refresh();
					scopeId = "";
					home_ticket_value.setText("");
					addressId = "";
					receiver_people_value.setText("");
				}
				break;
			case 4:
				// 配送范围已选
				total_price = calculate_total_price();
				refresh();
				break;
			case 5:
				// 积分抵扣
				tv_pointsdeduction_value.setText("¥" + redits_in);
				total_price = calculate_total_price();
				// && binds tighter than ||, so freight is zeroed when either addressId or scopeId
				// is empty. It is zeroed before refresh(), so nothing is added for it. An e-ticket
				// (248) has neither and keeps its service fee.
				if (!"248".equals(sendTypeId) && (addressId != null && addressId.equals("")
						|| scopeId != null && scopeId.equals(""))) {
					freight = 0;
				}
				refresh();
				break;
			case 6:
				// 优惠券信息返回
				try {
					// The coupons fetched by the getCouponInfo task. Each one replaces any held
					// promotion with the same promotion id, then UseCoupon decides. Example: one
					// held activity promotion plus one fetched coupon makes two entries, so the
					// chooser opens.
					if (couponsCoupon_List != null && couponsCoupon_List.size() > 0) {
						for (int i = 0; i < couponsCoupon_List.size(); i++) {
							couponValue = couponsCoupon_List.get(i);
							CheckDeal(couponValue);
						}
						UseCoupon();
					} else {
						// No coupon came back, so the chosen coupon is dropped. The promotion
						// amount goes to 0 only when no other promotion is held; otherwise the
						// relief applied earlier stays in the total.
						coupon_value = "";
						CouponId = "";
						tv_Coupon_value.setText("");
						if (Constants.couponStyle.size() == 0) {
							coupon_relief = 0;
							rly_heart_money.setVisibility(View.VISIBLE);
							tv_preferential_value.setText("¥" + coupon_relief);
							total_price = calculate_total_price();
							refresh();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 7:
				// 支付方式优惠返回
				try {
					// Promotions for the newly chosen pay type, fetched by the getPromotion task
					// after onActivityResult removed the old ones.
					if (couponCoupon_List != null && couponCoupon_List.size() > 0) {
						for (int i = 0; i < couponCoupon_List.size(); i++) {
							couponValue = couponCoupon_List.get(i);
							CheckDeal(couponValue);
						}
						UseCoupon();
					} else if (Constants.couponStyle.size() == 0) {
						coupon_relief = 0;
						rly_heart_money.setVisibility(View.VISIBLE);
						tv_preferential_value.setText("¥" + coupon_relief);
						total_price = calculate_total_price();
						refresh();
					} else {
						// The old pay type's promotion was removed: the promotions still held apply.
						UseCoupon();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private String formNO = "";
	
	private OrderForm form = null, up_form = null;
	
	private int promotionId = -1; //头组优惠活动ID
	
	private int upPromotionId = -1; //头组优惠活动ID
	
	private String ifupdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_orders);
		initView();
		receiverpeople_value = "";
		Intent intent = getIntent();
		
		// The "CrateType" extra picks the mode. "UPDATE" rebuilds the screen from a serialized
		// OrderForm; "CREATE" loads the program and waits for the initialForm task to finish.
		createType = intent.getStringExtra("CrateType");
		if(createType.equals("UPDATE")){
			
			up_form = (OrderForm) getIntent().getSerializableExtra("OrderForm");
			topbar_title.setText("");
			if (up_form != null) {
				// the order's own program and scene, which this screen and the ones it opens read
				Constants.ProId = up_form.getProject_id();
				Constants.sceId = up_form.getScene_id();
				// setDate fills every field from the order. getHeartInfo then reloads the program
				// and refreshes the held activity promotions in the background.
				setDate();
				getHeartInfo();
			}
		}else if(createType.equals("CREATE")){
			
			// ORDERTYPE decides whether initialForm reads the seat extras or the price and count
			// extras. It defaults to 0 when missing.
			orderType = intent.getIntExtra("ORDERTYPE", 0);
			orderInfo();
			
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(createType.equals("CREATE")){
			Constants.detialFrom = 0;
		}
		//判断是否登录
		if(Constants.member==null){
			rly_guest.setVisibility(View.VISIBLE);
		}else{
			rly_guest.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Binds the views and wires the shared onclick listener. The guest row is shown only while no
	 * member is logged in.
	 */
	private void initView() {
		tv_showname_value = (TextView) findViewById(R.id.tv_showname_value);
		tv_Screenings_value = (TextView) findViewById(R.id.tv_Screenings_value);
		tv_Venues_value = (TextView) findViewById(R.id.tv_Venues_value);
		//座位信息
		tv_area_value = (TextView) findViewById(R.id.tv_area_value);
		tv_seat_value = (TextView) findViewById(R.id.tv_seat_value);
		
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
		tv_guest_name = (TextView) findViewById(R.id.tv_guest_name);
		
		topbar_title = (TextView) findViewById(R.id.topbar_title);
		tv_freight = (TextView) findViewById(R.id.tv_freight);
		tv_favorable = (TextView) findViewById(R.id.tv_favorable);
		remark = (EditText) findViewById(R.id.remark);

		rly_send_style = (RelativeLayout) findViewById(R.id.rly_send_style);
		rly_pay_style = (RelativeLayout) findViewById(R.id.rly_pay_style);
		rly_points_deduction = (RelativeLayout) findViewById(R.id.rly_points_deduction);
		rly_Coupon = (RelativeLayout) findViewById(R.id.rly_Coupon);

		rly_hometicket = (RelativeLayout) findViewById(R.id.rly_hometicket);
		rly_area = (RelativeLayout) findViewById(R.id.rly_area);
		rly_seat = (RelativeLayout) findViewById(R.id.rly_seat);
		rly_home_ticket = (RelativeLayout) findViewById(R.id.rly_home_ticket);
		rly_receiver_people = (RelativeLayout) findViewById(R.id.rly_receiver_people);

		rly_guest = (RelativeLayout) findViewById(R.id.rly_guest);
		rly_heart_money=(RelativeLayout)findViewById(R.id.rly_heart_money);
		
		img_area = (ImageView) findViewById(R.id.img_area);
		img_seat = (ImageView) findViewById(R.id.img_seat);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_cancle = (TextView) findViewById(R.id.btn_cancle);
		btn_submit = (TextView) findViewById(R.id.btn_submit);

	if(Constants.member==null){
			rly_guest.setVisibility(View.VISIBLE);
		}else{
			rly_guest.setVisibility(View.GONE);
		}
		
		rly_send_style.setOnClickListener(onclick);
		rly_pay_style.setOnClickListener(onclick);
		rly_points_deduction.setOnClickListener(onclick);
		rly_Coupon.setOnClickListener(onclick);

		btn_back.setOnClickListener(onclick);
		btn_cancle.setOnClickListener(onclick);
		btn_submit.setOnClickListener(onclick);

		rly_home_ticket.setOnClickListener(onclick);
		rly_receiver_people.setOnClickListener(onclick);
		btn_back.setOnClickListener(onclick);
		rly_guest.setOnClickListener(onclick);
		
	}

	/**
	 * Each of these wrappers starts a background task named by the constant passed to execute,
	 * with the given loading text. The result arrives in doAfterBgTask.
	 */
	protected void orderInfo() {
		new AsyncTaskBg(SubmitOrdersActivity.this, SubmitOrdersActivity.this,
				getString(R.string.loading_order), true, false)
				.execute(initialForm);
	}

	protected void createOrders() {
		new AsyncTaskBg(SubmitOrdersActivity.this, SubmitOrdersActivity.this,
				getString(R.string.submit_order), true, false)
				.execute(createForm);
	}

	protected void unBindSeat() {
		new AsyncTaskBg(SubmitOrdersActivity.this, SubmitOrdersActivity.this,
				getString(R.string.cancel_order), true, false)
				.execute(unBindSeat);
	}

	protected void cancleOrder_D() {
		new AsyncTaskBg(SubmitOrdersActivity.this, SubmitOrdersActivity.this,
				getString(R.string.cancel_order), true, false)
				.execute(cancleOrder);
	}

	/**
	 * Differs from cancleOrder_D only in the third AsyncTaskBg argument. It is the call made after
	 * the unBindSeat task completes.
	 */
	protected void cancleOrder_S() {
		new AsyncTaskBg(SubmitOrdersActivity.this, SubmitOrdersActivity.this,
				getString(R.string.cancel_order), false, false)
				.execute(cancleOrder);
	}
	
	protected void getHeartMoney(){
		new AsyncTaskBg(SubmitOrdersActivity.this, SubmitOrdersActivity.this,
				getString(R.string.get_heart_money), false, false)
				.execute(getHeartMoney);
		
	}
	// 更新活动优惠信息
	protected void getHeartInfo(){
		new AsyncTaskBg(SubmitOrdersActivity.this, SubmitOrdersActivity.this,
				getString(R.string.get_heart_money), false, false)
				.execute(getHeartInfo);
		
	}
	/**
	 * Started from onActivityResult after a coupon is picked. The task replaces the coupon
	 * promotions (give types 1 and 3) and then posts message 6.
	 */
	public void getCouponInfo(){
		new AsyncTaskBg(SubmitOrdersActivity.this, SubmitOrdersActivity.this,
				"正在获取优惠信息", true, true)
		.execute(getCouponInfo);
	}
	// 更新优惠券状态
	public void UpdateCouponStatus(){
		// Run only after a successful update in which the order's original coupon was replaced;
		// its result is ignored.
		new AsyncTaskBg(SubmitOrdersActivity.this, SubmitOrdersActivity.this,
				"", false, false).execute(UpdateCouponStatus);
	}
	/**
	 * Adds freight into total_price and shows both, so callers first reset total_price, through
	 * calculate_total_price or by subtracting the old freight. With scope "304" and a total of 500
	 * or more, freight is not added and free freight is shown. Example outside "304": a total of
	 * 95 and freight of 10 show ¥105; a total of 0 or below shows ¥0 for both.
	 */
	public void refresh() {
		if (scopeId.equals("304")) {
			if (total_price >= 500) {
				tv_total_money.setText("¥" + total_price);
				tv_freight_value.setText("免运费");
			} else {
				// At or below zero the total shows ¥0. Of the two texts set on tv_freight_value,
				// the last one, the freight amount, is the one left on screen.
				if (total_price <= 0.00) {
					tv_freight_value.setText("免运费");
					tv_total_money.setText("¥0");
					tv_freight_value.setText("¥" + freight);
				} else {
					total_price +=freight;
					tv_total_money.setText("¥" + total_price);
					// A non-positive freight, such as the negative value used to remove a service
					// fee, is reset to 0 once it has been added.
					if(freight>0){
						tv_freight_value.setText("¥" + freight);
					}else{
						freight = 0.00f;
						tv_freight_value.setText("¥0");
					}
				}
			}
		} else {
			total_price +=freight;
			if (total_price > 0) {
				if(freight>0){
					tv_freight_value.setText("¥" + freight);
				}else{
					freight = 0.00f;
					tv_freight_value.setText("¥0");
				}
				tv_total_money.setText("¥" +total_price );
			} else {
				if (total_price <= 0.00) {
					tv_total_money.setText("¥0");
					tv_freight_value.setText("¥0");
				}
			}
		}
	}

	// 点击事件
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each row opens a child screen and passes it the current choice. The request code
			// tells onActivityResult which field to fill: 100 pay, 200 delivery, 300 points, 400
			// coupon, 500 range, 600 receiver, 700 guest.
			switch (v.getId()) {
			case R.id.rly_send_style:
				// 配送方式
				Intent ship_intent = new Intent(SubmitOrdersActivity.this,
						SendMethodActivity.class);
				ship_intent.putExtra("METHODSTR", shipmethod_value);
				ship_intent.putExtra("METHODID", sendTypeId);
				startActivityForResult(ship_intent, 200);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.rly_pay_style:
				// 支付方式
				if (shipmethod_value != null && !shipmethod_value.equals("")) {
					Intent pay_intent = new Intent(SubmitOrdersActivity.this,
							PayMethodActivity.class);
					pay_intent.putExtra("METHODSTR", paymethod_value);
					pay_intent.putExtra("METHODID", payTypeId);
					// 座位与电子票不同的支付方式
					if (orderType == Constants.SelSeat_Ticket
							|| sendTypeId.equals("248")) {
						// STYLE "S" is sent for seat orders or e-tickets (sendTypeId "248") and
						// "D" for other direct orders, matching the different pay methods these
						// get.
						pay_intent.putExtra("STYLE", "S");
					} else {
						pay_intent.putExtra("STYLE", "D");
					}

					startActivityForResult(pay_intent, 100);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);

				} else {
					Util.showToast(getApplicationContext(), "请先选择配送方式！");
				}
				break;
			case R.id.rly_points_deduction:
				//点击积分
				Intent point_intent = new Intent(
						SubmitOrdersActivity.this,
						PointsdeductActivity.class);
				point_intent.putExtra("METHODSTR", point_value);
				point_intent.putExtra("MilesId",mileIds);
				startActivityForResult(point_intent, 300);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.rly_Coupon:
				//点击优惠
				if(!pay_style_value.getText().toString().equals("")){
					Intent coupon_intent = new Intent(SubmitOrdersActivity.this,
							CouponActivity.class);
					coupon_intent.putExtra("METHODSTR", coupon_value);
					coupon_intent.putExtra("CouponId", upCouponId);
					//支付方式
					coupon_intent.putExtra("PayTypeId", payTypeId);
					String priceStr="";
					
					// For a direct order PriceStr is the whole goods amount: 2 tickets at 80 give
					// "160.0". For seats it is the comma list of seat prices.
					if(orderType==Constants.Direct_Ticket){
						
						priceStr=price+"";
						
					}else if(orderType==Constants.SelSeat_Ticket){
						
						priceStr=prices;
						
					}
					
					coupon_intent.putExtra("PriceStr", priceStr);
					
					startActivityForResult(coupon_intent, 400);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					}else{
						Util.showToast(getApplicationContext(), "请先选择支付方式！");
					}
				break;
			case R.id.btn_back:
				// Update mode returns to the order's detail screen with the payment countdown that
				// is left, which is Constants.second10 minus the milliseconds since the order
				// time. Example: an order placed 120000 ms ago gets second10 − 120000. If the time
				// can't be parsed its value is 0, so the whole current epoch time is subtracted.
				if(createType.equals("UPDATE")){
					Intent intent = new Intent(SubmitOrdersActivity.this,
							OrderDetialActivity.class);
					Constants.payFrom = 2000;
					up_form =  (OrderForm) getIntent().getSerializableExtra("OrderForm"); 
					long payTimes=System.currentTimeMillis()-getTimeLongsByStyleAndDate("yyyy/MM/dd HH:mm:ss",up_form.getOrder_time());
				
					intent.putExtra("FormNO", up_form.getOrder_no());
					intent.putExtra("PayStatus", "未付款");
					intent.putExtra("DownTime", Constants.second10-payTimes);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					finish();
				}else if(createType.equals("CREATE")){
					// A direct order just leaves and drops the held promotions. A seat order first
					// frees its seats, and the unBindSeat then cancleOrder_S chain closes the
					// screen.
					if(orderType==Constants.Direct_Ticket){
						onBackPressed();
						finish();
						Constants.couponStyle.clear();
					}else if(orderType==Constants.SelSeat_Ticket){
						
						unBindSeat(); 
					}
				}
				break;
				
			case R.id.btn_submit:
				
				// The button stays unclickable for 3 seconds; a worker thread sleeps and then
				// re-enables it on the UI thread. This stops quick repeated taps from starting
				// several createForm tasks.
				btn_submit.setClickable(false);
				new Thread(new Runnable() { 
					@Override
					public void run() {
						try {
							Thread.sleep(3*1000);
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
				
				try {
					// checkDate checks the user's choices and checkFormDate the ids the request
					// needs. Only a new order shows the disclaimer, whose confirm button calls
					// createOrders. Exceptions here are dropped without a message.
					if (checkDate()) {
						if (checkFormDate()) {
							if(createType.equals("CREATE")){
								
								confirmDisclaimer_order();
								
							}else{
								
								createOrders();
								
								}
						}else{
							Util.showToast(getApplicationContext(), "您提交的数据有误！");
						}
					}
				} catch (Exception e) {
				}
				break;
			case R.id.btn_cancle:
				dialogSure();
				break;
			case R.id.rly_home_ticket:
				//点击送票上门配送范围
				Intent home_ticket_intent = new Intent(SubmitOrdersActivity.this,
						ReceiveRangeActivity.class);
				home_ticket_intent.putExtra("METHODSTR", hometicket_value);
				home_ticket_intent.putExtra("RANGID", scopeId);
				startActivityForResult(home_ticket_intent, 500);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.rly_receiver_people:
				//点击送票上门收件人
				Intent receiver_people_intent = new Intent(SubmitOrdersActivity.this,
						ReceivePersonActivity.class);
				// TYPE 1 and the current address id go with the request, and the answer comes back
				// under request code 600.
				receiver_people_intent.putExtra("METHODSTR", receiverpeople_value);
				receiver_people_intent.putExtra("TYPE",1);
				receiver_people_intent.putExtra("AddressID", addressId);
				startActivityForResult(receiver_people_intent, 600);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.rly_guest:
				//点击票不记名
				Intent guest_intent = new Intent(SubmitOrdersActivity.this,
						GuestRegister.class);
				guest_intent.putExtra("METHODSTR", hometicket_value);
				startActivityForResult(guest_intent, 700);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. When a child screen returns no Intent, data is null, the
		// first getStringExtra throws, and the outer catch drops the result, so the earlier choice
		// stays.
		try {
			if (requestCode == 100 ) {
				//支付方式
				payTypeId = data.getStringExtra("PayTypeId");
				paymethod_value = data.getStringExtra("value");
				if (paymethod_value != null) {
					pay_style_value.setText(paymethod_value);
					// 重新获取优惠信息
					String priceStr="";
					
					if(orderType==Constants.Direct_Ticket){
						
						// Here a direct order's price string is the unit price: 160 for 2 tickets
						// gives "80.0". The coupon screen, by contrast, gets the whole amount.
						priceStr=price/num+"";
					
					}else if(orderType==Constants.SelSeat_Ticket){
						
						priceStr=prices;
						
					}
					// Old pay-method promotions (give type 2, and the order's own, give type 3,
					// unless that is its coupon, which stays as a chosen one, give type 1, does)
					// are removed before the new list for this pay type is added.
					removeCouponByType(2);
					if (CouponId == null || CouponId.equals("")) removeCouponByType(3);
			        // Fetched off the UI thread. Without a logged-in member, or when the request
			        // fails, the list is empty and the held promotions are applied again.
					new AsyncTaskBg(SubmitOrdersActivity.this, SubmitOrdersActivity.this,
							"", false, false).execute(getPromotion, priceStr);
				}
			} else if (requestCode == 200 ) {
				//配送方式
				shipmethod_value = data.getStringExtra("value");
				sendTypeId = data.getStringExtra("SendTypeId");
				if (shipmethod_value != null) {
					send_style_value.setText(shipmethod_value);
					// The label text, not sendTypeId, decides which Handler message runs. The
					// message is handled after this method returns.
					if (shipmethod_value.equals("电子票")) {
						// 电子票
						handler.sendEmptyMessage(1);
						// The pay row now opens with STYLE "S" instead of "D", so a direct
						// e-ticket order must choose its pay method again.
						if(orderType==Constants.Direct_Ticket){
							payTypeId = "";
							paymethod_value = "";
							pay_style_value.setText("");
						}
						
					} else if (shipmethod_value.equals("送票上门")) {
						// 送票上门
						handler.sendEmptyMessage(2);
					} else if (shipmethod_value.equals("上门自取")) {
						// 上门自取
						handler.sendEmptyMessage(3);
					}
				}
			} else if (requestCode == 300 ) {
				//积分
				mileIds = data.getStringExtra("MileIDs");
				point_value = data.getStringExtra("value");
				if (point_value != null) {
					tv_points_deduction.setText(point_value);
					
				}
				redits_in = data.getFloatExtra("coupons", 0.0f);
				handler.sendEmptyMessage(5);
			}else if(requestCode==400){
				//优惠券判断是否为空
				coupon_value = data.getStringExtra("value");
				// CouponId and the label string take the answer even when it is empty. The shown
				// label and the coupon fetch change only for a non-empty coupon number.
				CouponId = data.getStringExtra("CoupNo");
				if (CouponId != null && !CouponId.equals("")) {
					tv_Coupon_value.setText(coupon_value);
					getCouponInfo();
					
				}
			} else if (requestCode == 500) {
				//配送范围
				ReceiveRange range=(ReceiveRange)data.getSerializableExtra("value");
				hometicket_value = range.getTitle();
				freight = range.getCash_cnt();
				temp_freight = freight;
				if(ifFree_freight){
					freight = 0f;
				}
				scopeId = range.getId()+"";
				handler.sendEmptyMessage(4);
				if (hometicket_value != null) {
					home_ticket_value.setText(hometicket_value);
				}
			}else if(requestCode==600){
				//收件人
				receiverpeople_value = data.getStringExtra("value");
				addressId="";
				addressId = data.getStringExtra("AddressID");
				if (receiverpeople_value != null) {
					receiver_people_value.setText(receiverpeople_value);
				}
			}else if(requestCode==700){
				//票不记名
				guest_value = data.getStringExtra("value");
				if (guest_value != null) {
					tv_guest_name.setText(guest_value);
				}
			}else if (requestCode == 4000) {
				// 优惠券样式返回
				try {
					// The chooser opened by UseCoupon returns the picked promotion. If it returns
					// none, the promotion amount is cleared.
					Coupon coupon_style = (Coupon) data
							.getSerializableExtra("COUPON");
					if (coupon_style != null) {
						// 有选中的一个券
						UseDeal(coupon_style);
					} else {
						coupon_relief=0;
						rly_heart_money.setVisibility(View.VISIBLE);
						tv_preferential_value.setText("¥"+coupon_relief);
						total_price = calculate_total_price();
						refresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Parses date with the given pattern in the default locale and time zone and returns epoch
	 * milliseconds. It returns 0 when the date can't be parsed.
	 */
	public long getTimeLongsByStyleAndDate(String style, String date) {
		SimpleDateFormat format = new SimpleDateFormat(style);
		long time = 0;
		try {
			time = format.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * Rebuilds the screen from up_form. The delivery messages posted here run after it returns, so
	 * they work on the freight and total set further down. Seat orders rebuild the same comma
	 * lists as a new seat order, with prices taken from strings. The order's stored promotion is
	 * applied again only if compare_date says it hasn't expired.
	 */
	public void setDate() {
		try {
			// Promotions held from another order are dropped, and promotionId stays -1 until a
			// promotion is applied.
			Constants.couponStyle.clear();
			promotionId=-1;
			tv_showname_value.setText(up_form.getShowName());
			tv_Screenings_value.setText(up_form.getScreenings());
			tv_Venues_value.setText(up_form.getVenues());
			tv_area_value.setText(up_form.getArea());
			tv_num_value.setText(up_form.getNumber());
			shipmethod_value = up_form.getShipping_Method();
			send_style_value.setText(shipmethod_value);
			if (shipmethod_value.equals("电子票")) {
				handler.sendEmptyMessage(1); 
			} else if (shipmethod_value.equals("送票上门")) {
				handler.sendEmptyMessage(2);
				hometicket_value = up_form.getScope_name();
				receiverpeople_value = up_form.getDelivery_name();
				home_ticket_value.setText(hometicket_value);
				receiver_people_value.setText(receiverpeople_value);
			} else if (shipmethod_value.equals("上门自取")) {
				handler.sendEmptyMessage(3);
			}
			pay_style_value.setText(up_form.getPay_Method());
			tv_paynum_value.setText("¥"+up_form.getGoods_amount());
			tv_pointsdeduction_value.setText("¥"+up_form.getPoints_deduction_amount());
			ArrayList<SLTSeat> seatList=up_form.getsLTSeat();
			if (seatList != null && seatList.size() > 0) {
				rly_area.setVisibility(View.VISIBLE);
				rly_seat.setVisibility(View.VISIBLE);
				img_area.setVisibility(View.VISIBLE);
				img_seat.setVisibility(View.VISIBLE);
				tv_seat_value.setText(up_form.getSeat());
				orderType = Constants.SelSeat_Ticket;
				screen = up_form.getScreenings();
				num = seatList.size();
				tv_num_value.setText(num + "张");
				// Each seat adds "value," to every list and the last comma is cut below. Example:
				// rows 3 and 4 give "3,4,", then "3,4". This branch runs only for a non-empty seat
				// list.
				for (int i = 0; i < seatList.size(); i++) {
					price += Float.parseFloat(seatList.get(i).getPrice());
					rowIDs += seatList.get(i).getRow() + ",";
					colIDs += seatList.get(i).getCol() + ",";
					prices += seatList.get(i).getPrice() + ",";
					seatInfo += "第" + seatList.get(i).getRow() + "排"
							+ seatList.get(i).getCol() + "座" + ",";
					seatIDs += seatList.get(i).getSeat_id() + ",";
				}
				seatIDs= seatIDs.substring(0, seatIDs.length() - 1);
				Constants.seatIDs = seatIDs;
				Constants.payFrom = 2000;
				rowIDs = rowIDs.substring(0, rowIDs.length() - 1);
				colIDs = colIDs.substring(0, colIDs.length() - 1);
				prices = prices.substring(0, prices.length() - 1);
				seatInfo=seatInfo.substring(0, seatInfo.length() - 1);
				tv_seat_value.setText(seatInfo);
				tv_paynum_value.setText("¥"+price);
				area=up_form.getArea();
				// The order's seat lock ids go to Constants.bindSeatIds, where sendFormSelSeat and
				// the unbind task read them.
				Constants.bindSeatIds = up_form.getLockIds();
			} else {
				rly_area.setVisibility(View.GONE);
				rly_seat.setVisibility(View.GONE);
				img_area.setVisibility(View.GONE);
				img_seat.setVisibility(View.GONE);
				orderType = Constants.Direct_Ticket;
				if(Constants.member==null){
					rly_guest.setVisibility(View.VISIBLE);
				}else{
					rly_guest.setVisibility(View.GONE);
				}
			screen = up_form.getScreenings();
				// A direct order's goods amount covers all tickets, so price / num is the unit
				// price sent as Price.
				price = up_form.getGoods_amount();
				num=Integer.parseInt(up_form.getNumber());
				tv_paynum_value.setText("¥"+price);
			}
			
			
			paymethod_value = up_form.getPay_Method();
			shipmethod_value = up_form.getShipping_Method();
			point_value = up_form.getPoints_deduction();
			coupon_value = up_form.getCoupon();
			
			sendTypeId = up_form.getSend_MethodId();
			payTypeId = up_form.getPay_MethodId();
			addressId = up_form.getReceiveId();
			mileIds = up_form.getIntegralIds();
			CouponId = up_form.getCouponId();
			upCouponId =CouponId;
			tv_Coupon_value.setText(up_form.getCoupon_name());
			tv_points_deduction.setText(up_form.getCc_name());
			scopeId = up_form.getScopeId();
			float total = up_form.getOrder_total();
			tv_total_money.setText("¥"+total);
			total_price = total;
			freight = up_form.getFreight();
			temp_freight = freight;
			
			// sendTypeId "248" is the e-ticket, whose fee is labelled as a service charge. The
			// freight value is set again below for both cases.
			if(sendTypeId.equals("248")){
				tv_freight.setText("服务费");
			}else{
				tv_freight.setText("运费");
				tv_freight_value.setText("¥"+freight);
			}
			// The points are read before UseCoupon() below works the total out again.
			redits_in = up_form.getPoints_deduction_amount();
			try{
			float coupon_money = up_form.getCoupon_amount();
			float paycoupon_money = up_form.getDiscount_amount();
			float heart_discount = up_form.getHeartmoney();
			float othercoupon = up_form.getOther_promotion_amount();
			Coupon coupon=up_form.getUsercoupon();
			float promotion_money = 0.00f;
			String promotion_name = "";
			tv_favorable.setText("优惠:");
			if(coupon != null){
				
				String couponEndTime =up_form.getCoupon_endTime().toString();
				upPromotionId=coupon.getPromotion_id();
				// compare_date is true while now is not after the end time. When it is false, no
				// promotion is applied and the preferential amount shows ¥0.
				if(compare_date(couponEndTime)){
					// The first non-zero amount among coupon, pay-type discount, heart discount
					// and other promotion is shown, with the promotion name after a slash.
					if (coupon_money > 0.0) {
						promotion_money = coupon_money;
					} else if (paycoupon_money > 0.0) {
						promotion_money = paycoupon_money;
					} else if (heart_discount > 0.0) {
						promotion_money = heart_discount;
					} else if (othercoupon > 0.0) {
						promotion_money = othercoupon;
					}
					if(promotion_money > 0.0){
						promotion_name = "/"+coupon.getPromotion_name();
					}
					tv_preferential_value.setText("¥"+promotion_money+promotion_name);
					// For rule type 55 the backend is asked what freight the order would have
					// without the promotion. A positive answer goes to temp_freight, so
					// resetFreight can put it back if another promotion replaces free freight.
					if(coupon.getRule_type_id()==55){
						float temp_freight_up=BackendControl.getpostfeebyscopid(up_form.getSend_MethodId()+"",up_form.getScopeId()+"",up_form.getGoods_amount()+"");
						
						if(temp_freight_up>0){
							
							temp_freight=temp_freight_up;
							
						}
					}
					// The promotion goes back into couponStyle and UseCoupon applies it. That
					// rebuilds the total from price, points and its relief, then adds freight.
					CheckDeal(coupon);
					UseCoupon();
					
				}else{
					Util.showToast(getApplicationContext(), "抱歉您使用的优惠过期了！");
					tv_preferential_value.setText("¥0");
				}
			}else{
				Constants.couponStyle.clear();
				tv_preferential_value.setText("¥"+promotion_money);
			}
			
				}catch(Exception e){
					e.printStackTrace();
				}
			
			tv_freight_value.setText("¥"+freight);
			
			tv_pointsdeduction_value.setText("¥"+redits_in);
			// coupons_relief only carries the order's coupon amount into getOrderForm.
			coupons_relief = up_form.getCoupon_amount();
			remark.setText(up_form.getRemark());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Both times are formatted and parsed with RegexUtil.daymins, so now is cut to that pattern's
	 * precision before the comparison. Returns true when now is before or equal to endate, and
	 * false when it is after or when parsing fails.
	 */
	public static boolean compare_date(String endate) {
		String nowdate=RegexUtil.daymins.format(new Date());
		Date d1;
		boolean flag=false;
		try {
			d1 = RegexUtil.daymins.parse(nowdate);
			Date d2 =RegexUtil.daymins.parse(endate);
            if (d1.getTime() > d2.getTime()) {
                flag=false;
            }else if(d1.getTime() < d2.getTime()){
                flag=true;
            }else{
            	flag=true;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	// 根据当前页面内容生成订单
	public OrderForm getOrderForm() {
		// Copies the screen's labels and amounts into a new form, with pay and order states fixed
		// to unpaid and processing. Program id and description come only from a loaded project;
		// seat and area are set only for seat orders.
		OrderForm orderForm = new OrderForm();
		try {
			orderForm.setShowName(tv_showname_value.getText().toString());
			if (project != null) {
				orderForm.setProject_id(project.getProgramID());
				orderForm.setShowDetial(project.getProgramContent()==null?"当前没有描述！":project.getProgramContent());
			}
			orderForm.setScreenings(tv_Screenings_value.getText().toString());
			orderForm.setVenues(tv_Venues_value.getText().toString());
			orderForm.setNumber(tv_num_value.getText().toString());
			orderForm.setShipping_Method(shipmethod_value);
			if(shipmethod_value.equals("送票上门")){
				orderForm.setReceive_rand(home_ticket_value.getText().toString());
				orderForm.setDelivery_name(receiver_people_value.getText().toString());
			}
			orderForm.setPay_Method(pay_style_value.getText().toString());
			orderForm.setPoints_deduction(tv_points_deduction.getText().toString());
			orderForm.setCoupon(tv_Coupon_value.getText().toString());
			orderForm.setGoods_amount(price);
			orderForm.setFreight(freight);
			orderForm.setPoints_deduction_amount(redits_in);
			orderForm.setCoupon_amount(coupons_relief);
			orderForm.setOrder_total(total_price);
			orderForm.setOrder_pay_state("未付");
			orderForm.setOrder_state("处理中");
			orderForm.setTicket_style(orderType);
			if (orderType == Constants.SelSeat_Ticket) {
				orderForm.setSeat(seatInfo);
				orderForm.setArea(area);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderForm;
	}

	/**
	 * On confirm, seat orders hand off to unBindSeat, whose chain cancels the order and closes the
	 * screen after the backend answers. Direct orders start cancleOrder_D and leave at once,
	 * without waiting for it.
	 */
	private void dialogSure() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定要取消订单吗？");
		builder.setTitle("取消订单");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (orderType == Constants.SelSeat_Ticket) {
							// 选座 取消 解绑 取消订单
							unBindSeat();
							changeState();

						} else {
							cancleOrder_D();
							changeState();
							onBackPressed();
							finish();
						}
						Constants.couponStyle.clear();
					}
				});
		builder.setNegativeButton("返回",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	/**
	 * Every failed check shows its own toast and clears flag, so several messages can appear at
	 * once. Guests need a name, delivery and pay must be chosen, and home delivery also needs a
	 * range and a receiver.
	 */
	public boolean checkDate() {
		// 判断是否登陆
		boolean flag = true;
		if(Constants.member ==null){
			if (tv_guest_name.getText().equals("")) {
				Util.showToast(getApplicationContext(), "请填写购票人信息！");
				flag = false;
			} 
		} 
		if (shipmethod_value.equals("")) {
			Util.showToast(getApplicationContext(), "请选择配送方式！");
			flag = false;
		} else if (paymethod_value.equals("")) {
			Util.showToast(getApplicationContext(), "请选择支付方式！");
			flag = false;
		}

		if (!shipmethod_value.equals("")) {

			if (shipmethod_value.equals("送票上门")) {
				if (hometicket_value.equals("")) {
					Util.showToast(getApplicationContext(), "请选择收件范围！");
					flag = false;
				} else if (receiverpeople_value == null
						|| receiverpeople_value.equals("")) {
					Util.showToast(getApplicationContext(), "请选择收件人！");
					flag = false;
				}
			}

		}

		return flag;

	}

	@Override
	public void doBeforeBgTask() {

	}

	@Override
	public Object doAsBgTask(String... param) {
		// Runs off the UI thread. The first parameter picks the call, and getPromotion also takes
		// a price string as the second. Results are stored in fields for doAfterBgTask, which
		// reads the asnycType set here. The return value is always true.
		asnycType = param[0];
		if (asnycType.equals(initialForm)) {
			project = BackendControl.getProject(Constants.ProId);
		} else if (asnycType.equals(createForm)) {
			// For an update the existing order number is kept and getFormNo is called with mode 2.
			// Its answer goes to ifupdate, which doAfterBgTask compares with "true".
			if (createType.equals("UPDATE")) {
				try {
					form = up_form;
					formNO = up_form.getOrder_no();
					form.setOrder_no(formNO);
					if (orderType == Constants.Direct_Ticket) {
						ifupdate=BackendControl.getFormNo(sendFormDirect(), 2);
					} else if (orderType == Constants.SelSeat_Ticket) {
						ifupdate=BackendControl.getFormNo(sendFormSelSeat(), 2);
					}
				} catch (Exception e) {
				}
			} else if (createType.equals("CREATE")) {
				try {
				// For a new order, getFormNo with mode 1 returns the new number. It is also kept
				// in Constants.FirstNO, which a later request sends as FirstOrderNo while
				// Constants.PromotionId is set.
				if (orderType == Constants.Direct_Ticket) {
					form = getOrderForm();
					formNO = BackendControl.getFormNo(sendFormDirect(),1);
					form.setOrder_no(formNO);
				} else if (orderType == Constants.SelSeat_Ticket) {
					// 选座
					form = getOrderForm();
					formNO = BackendControl.getFormNo(sendFormSelSeat(),1);
					form.setOrder_no(formNO);
				}
				Constants.FirstNO = formNO;
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			// Unless Constants.ifSxp is set, a project list is fetched. A non-empty list sends the
			// user to OrderPromptActivity instead of the order detail.
			if(!Constants.ifSxp){
				sxpList=BackendControl.getHeartProjectList(Constants.ProId);
			}
			
		} else if (asnycType.equals(getCouponInfo)){
			
			// Coupon info is fetched only once the program is loaded. Give types 1 and 3 are
			// removed first so that the fetched coupons replace them.
			if(project!=null){
				
				removeCouponByType(1);
				removeCouponByType(3);
				couponsCoupon_List=BackendControl.getCouponValue(CouponId+"");
					
			}
		}else if (asnycType.equals(unBindSeat)) {
			try {
				// Releases the locked seats, then closes the order if one was created here.
				BackendControl.unBindingSeat(Constants.bindSeatIds,
						seatIDs);
				if (form != null) {
					if (!form.getOrder_no().equals("")
							&& form.getOrder_no().length() > 0) {
						BackendControl.cancelorder(form.getOrder_no()+"");
					}
				}
			} catch (Exception e) {
			}
		} else if(asnycType.equals(getHeartMoney)){
			try{
					// With Constants.PromotionId set, the activity promotion is looked up by that
					// id; otherwise it is looked up with the ticket count. Give types 0 and 3 are
					// removed first in both cases.
					if(Constants.PromotionId>0){
						
						removeCouponByType(0);
						removeCouponByType(3);
						
						heatCoupon_List = BackendControl.getsecondheartv2(Constants.ProId,Constants.sceId+"",price+"",Constants.PromotionId+"");
						
					}else{
						removeCouponByType(0);
						removeCouponByType(3);
						heatCoupon_List = BackendControl.getHeartIndividual(Constants.ProId,Constants.sceId+"",price+"",num);
					}
			}catch(Exception e){
			}
		} else if(asnycType.equals(getHeartInfo)){
			try{
						project = BackendControl.getProject(Constants.ProId);
						// Only give type 0 is removed here, whereas getHeartMoney also removes
						// type 3.
						removeCouponByType(0);
						if(Constants.PromotionId>0){
							
							
							heatCoupon_List = BackendControl.getsecondheartv2(Constants.ProId,Constants.sceId+"",price+"",Constants.PromotionId+"");
							
						}else{
							
							heatCoupon_List = BackendControl.getHeartIndividual(Constants.ProId,Constants.sceId+"",price+"",num);
						
						}
			}catch(Exception e){
			}
		}else if (asnycType.equals(cancleOrder)) {
			try {
				// Cancels both the order being updated and one created in this session, when
				// present. cancleFalg keeps the last answer.
				if(up_form!=null){
					if (!up_form.getOrder_no().equals("")
							&& up_form.getOrder_no().length() > 0) {
						cancleFalg = BackendControl.cancelorder(up_form.getOrder_no()+"");
					}
				}
			} catch (Exception e) {
			}
			try {
			if (form != null) {
					if (!form.getOrder_no().equals("")
							&& form.getOrder_no().length() > 0) {
						cancleFalg = BackendControl.cancelorder(form.getOrder_no()+"");
					}
			}
			} catch (Exception e) {
			}
	
		}else if(asnycType.equals(UpdateCouponStatus)){
			BackendControl.UpdateCouponStatus(upCouponId);
		}else if(asnycType.equals(getPromotion)){
			try{
				couponCoupon_List = BackendControl.getPromotionList(Constants.ProId+"",Constants.sceId+"",param[1],Constants.member.getMember_id(),payTypeId+"");
			}catch(Exception e){
				couponCoupon_List = new ArrayList<Coupon>();
			}
		}
		
		return true;
	}

	@Override 
	public void doAfterBgTask(Object result) {  
		// Runs once the task named by asnycType has finished, and updates the screen for that
		// task.
		if (asnycType.equals(initialForm)) {
			if (project != null) {
				tv_showname_value.setText(project.getProgramName());
				tv_Venues_value.setText(project.getVenueName());
			}
			Intent intent = getIntent();
			// Seat orders read screen, area and SEATS from the Intent, and the static seatList is
			// cleared and replaced by that list. The comma lists and price are built, the activity
			// promotion is fetched, and the total is shown without waiting for it.
			if (orderType == Constants.SelSeat_Ticket) {
				rly_area.setVisibility(View.VISIBLE);
				rly_seat.setVisibility(View.VISIBLE);
				img_area.setVisibility(View.VISIBLE);
				img_seat.setVisibility(View.VISIBLE);
				screen = intent.getStringExtra("screen");
				area = intent.getStringExtra("area");
				seatList.clear();
				seatList = (ArrayList<Seated>) intent
						.getSerializableExtra("SEATS");
				tv_Screenings_value.setText(screen);

				tv_area_value.setText(area);

				num = seatList.size();
				tv_num_value.setText(num + "张");
				for (int i = 0; i < seatList.size(); i++) {
					seatInfo += seatList.get(i).getSeatInfo() + ",";
					seatIDs += seatList.get(i).getId() + ",";
					price += seatList.get(i).getPrice();
					rowIDs += seatList.get(i).getRow() + ",";
					colIDs += seatList.get(i).getCol() + ",";
					prices += seatList.get(i).getPrice() + ",";
				}

				// Each list ends with a comma, which is cut here. This needs at least one seat,
				// since substring(0, -1) on an empty string throws.
				seatInfo=seatInfo.substring(0, seatInfo.length() - 1);
				seatIDs = seatIDs.substring(0, seatIDs.length() - 1);
				Constants.seatIDs = seatIDs;
				Constants.payFrom = 2000;
				rowIDs = rowIDs.substring(0, rowIDs.length() - 1);
				colIDs = colIDs.substring(0, colIDs.length() - 1);
				prices = prices.substring(0, prices.length() - 1);
				tv_seat_value.setText(seatInfo);
				tv_paynum_value.setText("¥"+price);
				
				getHeartMoney();
				
				total_price = calculate_total_price();
				refresh();

			} else if (orderType == Constants.Direct_Ticket) {
				rly_area.setVisibility(View.GONE);
				rly_seat.setVisibility(View.GONE);
				img_area.setVisibility(View.GONE);
				img_seat.setVisibility(View.GONE);
				if(Constants.member ==null){
					rly_guest.setVisibility(View.VISIBLE);
				}else{
					rly_guest.setVisibility(View.GONE);
				}
				screen = intent.getStringExtra("screen");
				tv_Screenings_value.setText(screen);
				// Direct orders get price and count as strings, and price becomes the goods
				// amount: "80" and "2" give 160.
				price = Float.parseFloat(intent.getStringExtra("price"));
				num = Integer.parseInt(intent.getStringExtra("num"));
				tv_num_value.setText(num + "张");
				price *= num;
				tv_paynum_value.setText("¥"+price);
				
				getHeartMoney();
				
				total_price = calculate_total_price();
			}
			// Eticket_Order 1 fixes delivery to e-ticket (sendTypeId "248") and locks the delivery
			// row. A freight of 0 or less becomes a service fee of 1.0, which refresh() adds.
			if(Constants.Eticket_Order==1){
				rly_send_style.setClickable(false); //对应只有电子票的运费
				shipmethod_value ="电子票";
				send_style_value.setText("电子票");
				sendTypeId="248";
				tv_freight.setText("服务费");
				if(freight<=0.0){
						freight=1.0f;
						refresh();
				}
			}else{
				rly_send_style.setClickable(true);
			}
			tv_total_money.setText("¥"+total_price);	
		} else if (asnycType.equals(createForm)) {
				try{
				// Clears the saved choices of the child screens before leaving.
				changeState();
				if(createType.equals("UPDATE")){
					// A null or empty ifupdate, for example after a swallowed request failure,
					// counts as a failed update.
					if(ifupdate != null && !ifupdate.equals("")){
						// On success the promotion globals are reset, and the next screen gets the
						// remaining payment time, computed as in the back button. The old coupon's
						// status is updated when the order had one and it was changed.
						if(ifupdate.equals("true")){
							Intent payMoney_intent = new Intent();
							long payTimes=System.currentTimeMillis()-getTimeLongsByStyleAndDate("yyyy/MM/dd HH:mm:ss",up_form.getOrder_time());
							Constants.PromotionId=0;
							Constants.HeartId_pro=0;
							Constants.couponStyle.clear();
							if(sxpList.size()>0){
								payMoney_intent.setClass(this, OrderPromptActivity.class);
								Constants.payFrom = 2000;
								payMoney_intent.putExtra("FormNO",formNO);
								payMoney_intent.putExtra("PayStatus","未付款");
								payMoney_intent.putExtra("DownTime", Constants.second10-payTimes);
								payMoney_intent.putExtra("SXPList",sxpList);
							}else{
								payMoney_intent.setClass(this, OrderDetialActivity.class);
								Constants.payFrom = 2000;
								payMoney_intent.putExtra("FormNO",formNO);
								payMoney_intent.putExtra("PayStatus","未付款");
								payMoney_intent.putExtra("DownTime", Constants.second10-payTimes);
							}
							if(!upCouponId.equals("")){
								if(!upCouponId.equals(CouponId)){
									UpdateCouponStatus();
								}
							}
							startActivity(payMoney_intent);
							finish();
						}else{
							Util.showToast(getApplicationContext(), "订单修改失败！");
						}
					}else{
						Util.showToast(getApplicationContext(), "订单修改失败！");
					}
				}else if(createType.equals("CREATE")){
					// A null or empty order number means creation failed and the user stays on
					// this screen. Otherwise the countdown starts from the full
					// Constants.second10.
					if ((formNO == null || (formNO+"").length() <= 0)) {
						Util.showToast(getApplicationContext(), "订单提交失败！");
					} else {
						Intent payMoney_intent = new Intent();
						Constants.PromotionId=0;
						Constants.HeartId_pro=0;
						if(sxpList.size()>0){
							payMoney_intent.setClass(this, OrderPromptActivity.class);
							Constants.payFrom = 2000;
							Constants.Eticket_Order=0;
							payMoney_intent.putExtra("FormNO",formNO);
							payMoney_intent.putExtra("PayStatus","未付款");
							payMoney_intent.putExtra("DownTime", Constants.second10);
							payMoney_intent.putExtra("SXPList",sxpList);
							startActivity(payMoney_intent);
							finish();
							Constants.couponStyle.clear();
						}else{
							Constants.Eticket_Order=0;
							payMoney_intent.setClass(this, OrderDetialActivity.class);
							Constants.payFrom = 2000;
							payMoney_intent.putExtra("FormNO",formNO);
							payMoney_intent.putExtra("PayStatus","未付款");
							payMoney_intent.putExtra("DownTime", Constants.second10);
							startActivity(payMoney_intent);
							finish();
							Constants.couponStyle.clear();
						}
				}
				}
				
				}catch (Exception e) {
				}
		}else if (asnycType.equals(getCouponInfo)){
			handler.sendEmptyMessage(6);
		}else if (asnycType.equals(unBindSeat)) {
			try {
				// Second step of leaving a seat order: with the seats released, cancleOrder_S
				// closes the screen through the cancleOrder branch.
				cancleOrder_S();
			} catch (Exception e) {
			}
		}else if (asnycType.equals(getHeartMoney)){
			try{
				// Each activity promotion joins couponStyle. UseCoupon then applies it, or opens
				// the chooser when more than one is held.
				if(heatCoupon_List.size()>0){
					for(int i=0;i<heatCoupon_List.size();i++){
					couponValue=heatCoupon_List.get(i);
					CheckDeal(couponValue);
					
					}
					UseCoupon();
				}else{
					if(Constants.couponStyle.size()==0){
						coupon_relief=0;
						rly_heart_money.setVisibility(View.VISIBLE);
						tv_preferential_value.setText("¥"+coupon_relief);
						total_price = calculate_total_price();
						refresh();
					}
				}
			}catch (Exception e) {
			}
		}else if (asnycType.equals(getHeartInfo)){
			try{
				// Only refreshes the held list. Unlike getHeartMoney it applies nothing, so the
				// amounts shown by setDate stay.
				if(heatCoupon_List.size()>0){
					for(int i=0;i<heatCoupon_List.size();i++){
					couponValue=heatCoupon_List.get(i);
					CheckDeal(couponValue);
					}
				}
			}catch (Exception e) {
			}
		}else if (asnycType.equals(cancleOrder)) {
			// In update mode the screen stays when the cancel fails. In create mode it closes
			// whatever the answer.
			if(createType.equals("UPDATE")){
				if (cancleFalg) {
					Util.showToast(getApplicationContext(), "订单取消成功！");
					changeState();
					Constants.couponStyle.clear();
					onBackPressed();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
					finish();
				} else {
					Util.showToast(getApplicationContext(), "订单取消失败！");
				}
			}else{
				changeState();
				Constants.couponStyle.clear();
				onBackPressed();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				finish();
			}
		}else if(asnycType.equals(UpdateCouponStatus)){
		}else if(asnycType.equals(getPromotion)){
			handler.sendEmptyMessage(7);
		}
	}

	/**
	 * Builds the request string for getFormNo: the command name followed by "&key=value" pairs.
	 * Rows, zone name, scene name and remark are URL-encoded with the platform default charset;
	 * the other values go in as they are. Constants.member is read directly, and checkFormDate
	 * requires a member for seat orders.
	 */
	public String sendFormSelSeat() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("createorder2");
		buffer.append("&OrderNo=" + formNO);
		buffer.append("&MemberId=" + Constants.member.getMember_id());
		buffer.append("&ProId=" + Constants.ProId);
		buffer.append("&SceId=" + Constants.sceId);
		buffer.append("&SeatIds=" + Constants.seatIDs);
		buffer.append("&lockIds=" + Constants.bindSeatIds);
		buffer.append("&Rows=" + URLEncoder.encode(rowIDs));
		buffer.append("&Cols=" + colIDs);
		buffer.append("&Prices=" + prices);
		buffer.append("&Zone_Name=" + URLEncoder.encode(area));
		buffer.append("&Program_scene_name=" + URLEncoder.encode(screen));
		buffer.append("&SendTypeId=" + sendTypeId);
		buffer.append("&ScopeId=" + scopeId);
		buffer.append("&AddressId=" + addressId);
		buffer.append("&PayTypeId=" + payTypeId);
		//积分与优惠券
		buffer.append("&MileIds=" + mileIds);
		buffer.append("&CoupId=" + CouponId);
		// With an activity promotion id in Constants.PromotionId, the request is marked IfHeart=Y
		// and carries Constants.FirstNO. Otherwise it sends promotionId, which is -1 when none was
		// applied.
		if(Constants.PromotionId>0){
			buffer.append("&IfHeart=Y");
			buffer.append("&FirstOrderNo=" + Constants.FirstNO);
			buffer.append("&PomotionId=" + Constants.PromotionId);
		}else{
			buffer.append("&IfHeart=N");
			buffer.append("&FirstOrderNo=");
			buffer.append("&PomotionId=" + promotionId);
		}
		
		String remarkStr = "";
		if (remark.getText().toString().equals("")) {
			remarkStr = "";
		} else {
			remarkStr = remark.getText().toString();
		}
		buffer.append("&remark=" + URLEncoder.encode(remarkStr));
		return new String(buffer);

	}

	/**
	 * Same layout as the seat request, with unit price and count instead of seats. A guest's
	 * member id is used when no member is logged in. Example: price 160 and num 2 send
	 * Price=80.0&Count=2.
	 */
	public String sendFormDirect() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("directcreateorder2");
		if(Constants.member ==null){
			buffer.append("&MemberId=" + Constants.guest.getMember_id());
		}else{
			buffer.append("&MemberId=" + Constants.member.getMember_id());
		}
		buffer.append("&OrderNo=" + formNO);

		buffer.append("&ProId=" + Constants.ProId);
		buffer.append("&SceId=" + Constants.sceId);
		buffer.append("&Price=" + price / num);
		buffer.append("&Count=" + num);
		buffer.append("&SendTypeId=" + sendTypeId);
		buffer.append("&ScopeId=" + scopeId);
		buffer.append("&AddressId=" + addressId);
		buffer.append("&Program_scene_name=" + URLEncoder.encode(screen));
		buffer.append("&PayTypeId=" + payTypeId);
		buffer.append("&MileIds=" + mileIds);//积分Id集合
		buffer.append("&CoupId=" + CouponId);//卡券Id集合
		
			if(Constants.PromotionId>0){
				buffer.append("&IfHeart=Y");
				buffer.append("&FirstOrderNo=" + Constants.FirstNO);
				buffer.append("&promotionId=" + Constants.PromotionId);
			}else{
				buffer.append("&IfHeart=N");
				buffer.append("&FirstOrderNo=");
				buffer.append("&promotionId=" + promotionId);
			}
		
		String remarkStr = "";
		if (remark.getText().toString().equals("")) {
			remarkStr = "";
		} else {
			remarkStr = remark.getText().toString();
		}
		buffer.append("&remark=" + URLEncoder.encode(remarkStr));
		return new String(buffer);
	}

	public boolean checkFormDate() {
		// 判断是否登陆
		boolean flag = false;
		if (orderType == Constants.SelSeat_Ticket) {
			if (Constants.member != null) {
				if (!(Constants.ProId >= 0)) {
					Util.showToast(getApplicationContext(), "项目数据获取有误！");
					flag = false;
				} else if (Constants.sceId < 0 || screen == null
						|| screen.equals("")) {
					Util.showToast(getApplicationContext(), "场次信息获取有误！");
					flag = false;
				} else if (seatIDs == null || seatIDs.equals("")
						|| rowIDs == null || rowIDs.equals("")
						|| colIDs == null || colIDs.equals("") || prices == null
						|| prices.equals("")) {
					Util.showToast(getApplicationContext(), "座位信息获取有误！");
					flag = false;
				} else if (area.equals("")) {
					Util.showToast(getApplicationContext(), "区域信息获取有误！");
					flag = false;
				} else if (sendTypeId.equals("")) {
					Util.showToast(getApplicationContext(), "配送方式获取有误！");
					flag = false;
				} else if (payTypeId.equals("")) {
					Util.showToast(getApplicationContext(), "支付方式获取有误！");
					flag = false;
				}  else {
					flag = true;
				}
			} else {
				flag = false;
				Util.showToast(getApplicationContext(), "您还没有登录！");
			}
		} else if (orderType == Constants.Direct_Ticket) {
			 if(Constants.member==null && Constants.guest==null){
				flag = false;
				Util.showToast(getApplicationContext(), "您还没有登录！");
			} else if (!(Constants.ProId >= 0)) {
				Util.showToast(getApplicationContext(), "项目数据获取有误！");
				flag = false;
			} else if (Constants.sceId < 0 || screen == null
					|| screen.equals("")) {
				Util.showToast(getApplicationContext(), "场次信息获取有误！");
				flag = false;
			} else if (price < 0) {
				Util.showToast(getApplicationContext(), "价格信息获取有误！");
				flag = false;
			} else if (num < 0) {
				Util.showToast(getApplicationContext(), "数量信息获取有误！");
				flag = false;
			} else if (sendTypeId.equals("")) {
				Util.showToast(getApplicationContext(), "配送方式获取有误！");
				flag = false;
			} else if (payTypeId.equals("")) {
				Util.showToast(getApplicationContext(), "支付方式获取有误！");
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	public void changeState() {
		// Empties the static selection state of the pay, delivery, receiver and range screens, so
		// the next order starts without earlier marks.
		PayMethodActivity.state.clear();
		PayMethodActivity.listPosition.clear();
		SendMethodActivity.state.clear();
		SendMethodActivity.listPosition.clear();
		ReceivePersonActivity.state.clear();
		ReceivePersonActivity.listPosition.clear();
		ReceiveRangeActivity.state.clear();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here. Update mode opens the order detail with the full
		// Constants.second10 countdown; create mode clears state and leaves. Other keys get the
		// default handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(createType.equals("UPDATE")){
				Intent intent = new Intent(SubmitOrdersActivity.this,
						OrderDetialActivity.class);
				Constants.payFrom = 2000;
				intent.putExtra("FormNO",up_form.getOrder_no());
				intent.putExtra("PayStatus","未付款");
				intent.putExtra("DownTime", Constants.second10);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				startActivity(intent);
				finish();
			}else if(createType.equals("CREATE")){
				changeState();
				Constants.couponStyle.clear();
				onBackPressed();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				finish();
			}
			flag = false;
			
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	//更新优惠方法
		public void removeCoupon(Coupon coupon){
			// Removes every held promotion with this promotion id. The i-- keeps the index on the
			// element that moved into the removed slot.
			for(int i=0;i<Constants.couponStyle.size();i++){
				if(coupon.getPromotion_id()==Constants.couponStyle.get(i).getPromotion_id()){
					Constants.couponStyle.remove(i);
					i--;
				}
			}
		}
		//按类型删除优惠
		public void removeCouponByType(int type){
			// Same removal, by give type. It clears a whole group of promotions before a fresh
			// list for that group arrives.
			for(int i=0;i<Constants.couponStyle.size();i++){
				if(Constants.couponStyle.get(i).getGiveType()==type){
					Constants.couponStyle.remove(i);
					i--;
				}
			}
		}
		//添加优惠信息
		private boolean CheckDeal(Coupon coupon){
			// A promotion already held with the same id is removed before this one is appended, so
			// the list never holds it twice. Always returns true.
			removeCoupon(coupon);
			Constants.couponStyle.add(coupon);
			return true;
		}
		private void UseCoupon(){
			// Two or more held promotions open CouponStyleActivity, whose pick comes back as
			// request 4000. Exactly one is applied at once, and none changes nothing.
			if (Constants.couponStyle.size() >= 2) {
				startActivityForResult(new Intent(this,
						CouponStyleActivity.class), 4000);
			} else if (Constants.couponStyle.size() == 1) {
				UseDeal(Constants.couponStyle.get(0));
			}
		}
		public float reliefMoney(Coupon couponValue){
			// Works out the promotion amount from the rule type and value, and sets freight to
			// match. Type 53 reads the value as the percent paid: "80" on a price of 200 gives 200
			// − 160 = 40, rounded to one decimal. Type 54 takes the value as the amount. Type 55
			// waives freight and sets ifFree_freight; type 56 gives nothing. Other types give 0
			// and leave freight alone. A non-numeric value throws NumberFormatException.
			float relief_money = 0f;
					int type = couponValue.getRule_type_id();
					String value = couponValue.getRule_value();
					
					if(type == 53){
						// 打折
						relief_money =Float.parseFloat(value);
						relief_money = Math.round((price-price*(relief_money/100.0f)) * 10) / 10.0f;
						resetFreight();
						ifFree_freight = false ;
					}else if(type == 54){
						// 减钱
						relief_money =Float.parseFloat(value);
						resetFreight();
						ifFree_freight = false ;
					}else if(type == 55){
						// 免运费
						relief_money = 0f;
						ifFree_freight = true ;
						freight = 0f;
					}else if(type == 56){
						// 承诺
						relief_money = 0f;
						resetFreight();
						ifFree_freight = false ;
					}
			
			return relief_money;
			
		}
		
		public void resetFreight(){
			
			try{
			
				
				// Puts the range's freight back after free freight is replaced. This happens only
				// when sendTypeId is "103" and a positive fee was kept. A null sendTypeId throws,
				// and the exception is ignored.
				if(sendTypeId.equals("103")){
					
			        if(temp_freight>0){
			        	freight=temp_freight;
				    											
					}

			    }
			}catch (Exception e) {
			}
			
			
		}
		private void UseDeal(Coupon coupon) {
			// Shows the promotion name, then, if CanUseThisCoupon allows it, makes it the applied
			// promotion. A give type other than 1 or 3 clears the chosen coupon, so CoupId goes
			// out empty. The total is rebuilt from price, points and the new relief, and refresh()
			// adds freight.
			Util.showToast(this, coupon.getPromotion_name());
			if(CanUseThisCoupon(coupon)){
				try{
					if(coupon.getGiveType()!=1 && coupon.getGiveType()!=3){
						coupon_value = "";
						CouponId="";
						tv_Coupon_value.setText(coupon_value);
					
					}
				}catch(Exception e){
					
				}
				promotionId=coupon.getPromotion_id();
				float money = reliefMoney(coupon);
				coupon_relief=money;
				rly_heart_money.setVisibility(View.VISIBLE);
				tv_preferential_value.setText("¥"+money+"/"+coupon.getPromotion_name());
				
				total_price = calculate_total_price();
				refresh();
			}
			
			

		}
		
	public boolean CanUseThisCoupon(Coupon coup ){
			
			// A project with status 2 or 3 takes no promotion. Otherwise, a limit_buy of -1 means
			// no ticket limit, and the goods amount must reach limit_amount. Example: limit_buy 4
			// with limit_amount 100 refuses 5 tickets, and also refuses 2 tickets costing 80. A
			// null coupon gives false with no message.
			boolean ifcanCoupon=false;
			
			
			if (project != null
					&& (project.getStatusID() == 2 || project.getStatusID() == 3)) {
				Util.showToast(this,
						"当前项目处于预定状态，您不能使用优惠！");
			} else{
				if (coup != null) {
					int limit_buy = coup.getLimit_buy();
					float overPrice = coup.getLimit_amount();
					if (limit_buy == -1) {
						if (overPrice <= price) {
							ifcanCoupon=true;
						} else {
							ifcanCoupon=false;
							Util.showToast(this,
									"您最低购买" + overPrice + "可以使用优惠！");
							tv_Coupon_value.setText("");
						}
					} else {
						if (num <= limit_buy) {
							if (overPrice <= price) {
								ifcanCoupon=true;
							} else {
								ifcanCoupon=false;
								Util.showToast(this,
										"您最低购买" + overPrice + "可以使用优惠！");
								tv_Coupon_value.setText("");
							}
						} else {
							Util.showToast(this,
									"您最多只能买" + limit_buy
											+ "张票才能享受此优惠！");
							tv_Coupon_value.setText("");
						}
					}
				}
			}
			return ifcanCoupon;
		}

		public void confirmDisclaimer_order(){
			// Picks the message by project status: status 1 or no project gets disclaimer_1,
			// status 2 or 3 gets disclaimer_2, and any other status gets a dialog with only the
			// title. Only the confirm button creates the order.
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle("免责声明");
			if(project != null){
				if(project.getStatusID() == 1){
					ad.setMessage(getString(R.string.disclaimer_1));
				}else if(project.getStatusID() == 2 || project.getStatusID() == 3){
					ad.setMessage(getString(R.string.disclaimer_2));
				}
			}else{
				ad.setMessage(getString(R.string.disclaimer_1));
			}
			ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i) {
					dialog.dismiss();
					createOrders();
				}
			});
			ad.show();
		}

		public float calculate_total_price() {
			// Goods amount minus points and promotion, rounded to cents and without freight: 160 −
			// 10.5 − 40 = 109.5. A negative result is kept as it is, and refresh() shows it as ¥0.
			float totalMoney = 0;
			totalMoney = price - redits_in -coupon_relief;
			totalMoney = Math.round(totalMoney * 100) / 100.0f;
			return totalMoney;
		}
		/**
		 * The project list fetched along with a new or updated order. A non-empty list sends the
		 * user to OrderPromptActivity with it.
		 */
		private ArrayList<Project> sxpList=new ArrayList<Project>();
		
		/**
		 * Result of the last cancel call, read by the cancleOrder branch in update mode.
		 */
		private boolean cancleFalg=false;
		
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Promotions are shared through Constants, so they are dropped when this screen goes
			// away.
			Constants.couponStyle.clear();
		}
}
