/*
 * Holds one ticket order as a serializable bean: show and session details, seat and delivery
 * choices, the ids of the chosen payment, delivery, address, time range, coupon and points, and
 * the money breakdown with its total. Callers build it through one of four constructors, each
 * filling a different subset, then read or change fields through getters and setters; nothing here
 * validates or computes a value. Most String fields start as empty strings, so an untouched getter
 * returns "" rather than null, while lockIds, the two lists and usercoupon start as null. Two
 * getter and setter pairs share a field with another pair, so a write through either is seen by
 * both.
 */
package com.wellalio.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderForm implements Serializable{
	//订单id
	private int id;
	//订单号
	private String order_no = "";
	
	/**
	 * Set only by the long constructor or setProject_id; otherwise it reads 0.
	 */
	private int project_id;
	
	//2维码
	private String two_dimen_code = "";
	//节目名称
	private String showName = "";
	//节目详情
	private String showDetial = "";
	//场次时间
	private String screenings = "";
	//场次id
	private int scene_id = 0;
	//场馆
	private String venues = "";
	//区域
	private String area ="";
	//座位
	private String seat = "";
	//数量
	private String number = "";
	//送货方式	
	private String shipping_Method= "";
	//收货时间范围
	private String receive_rand = "";
	//支付方式
	private String pay_Method= "";
	//积分抵现
	private String points_deduction="";
	//优惠券
	private String coupon= "";
	//创建时间
	private String order_time="";
	//支付方式ID
	private String pay_MethodId="";
	//送货方式ID
	private String send_MethodId="";
	//地址ID
	private String addresseId ="";
	//时间ID
	private String scopeId ="";
	//可用优惠券ID
	private String couponId="";
	//积分ID
	private String integralIds="";
	
	/**
	 * Like the other id fields above it, kept as a String and defaulting to "", not null.
	 */
	private String memberId="";
	//排期
	private ArrayList<Project> sxpList;
	
	/**
	 * Starts null and no constructor fills it; setsLTSeat keeps the caller's list object itself,
	 * so later changes to that list show through getsLTSeat.
	 */
	private ArrayList<SLTSeat> sLTSeat;
	//支付状态
	private String order_pay_state="";
	//订单状态
	private String order_state="";
	//总金额
	private float order_total;
	//商品金额
	private float goods_amount;
	//运费
	private float freight;
	//积分抵现金额
	private float points_deduction_amount;
	
	/**
	 * Held as an int, unlike the float amounts around it; no constructor sets it, so it stays 0
	 * until setSxpDiscount is called.
	 */
	private int sxpDiscount;
	//优惠券金额
	private float coupon_amount;	
	//订单是否下架
	private String ifDown="Y";
	
	/**
	 * Both names are set only by the long constructor or their own setters and otherwise read as
	 * "".
	 */
	private String delivery_name ="";
	private String scope_name ="";
	//用户留言
	private String remark="";
	//用户优惠券
	private Coupon usercoupon;
	//心币
	private int heartmoney;
	//优惠券、礼券名称
	private String coupon_name="";
	//优惠券、礼券结束时间
	private String coupon_endTime="";
	
	/**
	 * Set only by the long constructor or setCc_name; starts as "".
	 */
	private String cc_name = "";
	//锁定的座位编号
	private String lockIds;
	/**
	 * Returns 0 for an order built by the five-argument, long or no-argument constructor, since
	 * none of them sets id.
	 */
	public int getId() {
		return id;
	}
	//票类型
	private int ticket_style;
	
	/**
	 * Numeric status kept apart from the text order_pay_state; only the long constructor and
	 * setPay_status_id set it, and the class does not tie the two together.
	 */
	private int pay_status_id;
	
	//折扣
	private float discount_amount;
	//其他优惠
	private float other_promotion_amount;
	
	
	/**
	 * Sets id and ifDown besides the summary fields; every other field keeps its default, so for
	 * example showName reads "" and sLTSeat reads null.
	 */
	public OrderForm(int id, String order_no, float order_total,
			String order_time, String order_state, String order_pay_state,
			String ifDown) {
		this.id = id;
		this.order_no = order_no;
		this.order_total = order_total;
		this.order_time = order_time;
		this.order_state = order_state;
		this.order_pay_state = order_pay_state;
		// Replaces the default "Y"; passing null here makes getIfDown return null.
		this.ifDown = ifDown;
	}



	/**
	 * Leaves id at 0 and ifDown at "Y". Its trailing String parameters come as pay state, state,
	 * time, while the seven-argument constructor takes time, state, pay state, so positional calls
	 * must follow this signature exactly.
	 */
	public OrderForm(String order_no,float order_total, 
			String order_pay_state, String order_state, String order_time) {
		this.order_no = order_no;
		this.order_total = order_total;
		this.order_pay_state = order_pay_state;
		this.order_state = order_state;
		this.order_time = order_time;
	}

	/**
	 * Fills show, delivery, payment, id and amount fields, but not id, seat, showDetial,
	 * receive_rand, points_deduction, coupon, order_state, order_pay_state, ticket_style,
	 * sxpDiscount, usercoupon, coupon_endTime or the two lists. Many neighbouring parameters share
	 * String or float types, so swapping two still compiles; check each position against this
	 * signature.
	 */
	public OrderForm(String showName, String screenings,
			String venues, String area, String order_no,			
			String number, float goods_amount,
			float freight, float points_deduction_amount, float coupon_amount,
			float order_total,
			String pay_Method, String shipping_Method, String remark,			
			String pay_MethodId, String send_MethodId,
			String addresseId, String scopeId, String	couponId,
			String integralIds, String	memberId, String two_dimen_code,
			String ifDown, int heartmoney, String delivery_name,
			String scope_name, String coupon_name,String cc_name,
			String lockIds,int	project_id,String order_time,
			int	pay_status_id,float discount_amount,float other_promotion_amount,
			int scene_id
			) {
		super();
		// A String argument passed as null replaces the "" default, so the matching getter then
		// returns null.
		this.order_no = order_no;
		this.showName = showName;
		this.screenings = screenings;
		this.venues = venues;
		this.area = area;
		this.number = number;
		this.shipping_Method = shipping_Method;
		this.pay_Method = pay_Method;
		this.goods_amount = goods_amount;
		this.freight = freight;
		this.points_deduction_amount = points_deduction_amount;
		this.coupon_amount = coupon_amount;
		// Stored as passed; it is not derived here from goods_amount, freight,
		// points_deduction_amount, coupon_amount, discount_amount or other_promotion_amount, so
		// the caller must keep them consistent.
		this.order_total = order_total;
		this.remark = remark;		
		this.pay_MethodId = pay_MethodId;
		this.send_MethodId = send_MethodId;
		// These two fields are also what getReceiveId and getReceiveRandId return.
		this.addresseId = addresseId;
		this.scopeId = scopeId;
		this.couponId = couponId;
		// Also returned by getIntegralId.
		this.integralIds = integralIds;
		this.memberId = memberId;
		this.two_dimen_code = two_dimen_code;
		this.ifDown = ifDown;
		this.heartmoney = heartmoney;
		this.delivery_name = delivery_name;
		this.scope_name = scope_name;
		this.coupon_name = coupon_name;
		this.cc_name = cc_name;
		this.lockIds = lockIds;
		this.project_id = project_id;
		this.order_time = order_time;
		this.pay_status_id = pay_status_id;
		this.discount_amount = discount_amount;
		this.other_promotion_amount = other_promotion_amount;
		this.scene_id = scene_id;
	}



	/**
	 * Leaves every field at its declared default: "" for most Strings, "Y" for ifDown, 0 for
	 * numbers, and null for lockIds, both lists and usercoupon.
	 */
	public OrderForm() {
		super();
	}



	public void setId(int id) {
		this.id = id;
	}



	public String getOrder_no() {
		return order_no;
	}



	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}



	public String getShowName() {
		return showName;
	}



	public void setShowName(String showName) {
		this.showName = showName;
	}



	public String getScreenings() {
		return screenings;
	}



	public void setScreenings(String screenings) {
		this.screenings = screenings;
	}



	public String getVenues() {
		return venues;
	}



	public void setVenues(String venues) {
		this.venues = venues;
	}



	public String getArea() {
		return area;
	}



	public void setArea(String area) {
		this.area = area;
	}



	public String getSeat() {
		return seat;
	}



	public void setSeat(String seat) {
		this.seat = seat;
	}



	public String getNumber() {
		return number;
	}



	public void setNumber(String number) {
		this.number = number;
	}



	public String getShipping_Method() {
		return shipping_Method;
	}



	public void setShipping_Method(String shipping_Method) {
		this.shipping_Method = shipping_Method;
	}



	public String getReceive_rand() {
		return receive_rand;
	}



	public void setReceive_rand(String receive_rand) {
		this.receive_rand = receive_rand;
	}



	public String getPay_Method() {
		return pay_Method;
	}



	public void setPay_Method(String pay_Method) {
		this.pay_Method = pay_Method;
	}



	public String getPoints_deduction() {
		return points_deduction;
	}



	public void setPoints_deduction(String points_deduction) {
		this.points_deduction = points_deduction;
	}



	public String getCoupon() {
		return coupon;
	}



	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}



	public float getGoods_amount() {
		return goods_amount;
	}



	public void setGoods_amount(float goods_amount) {
		this.goods_amount = goods_amount;
	}



	public float getFreight() {
		return freight;
	}



	public void setFreight(float freight) {
		this.freight = freight;
	}



	public float getPoints_deduction_amount() {
		return points_deduction_amount;
	}



	public void setPoints_deduction_amount(float points_deduction_amount) {
		this.points_deduction_amount = points_deduction_amount;
	}


	public float getCoupon_amount() {
		return coupon_amount;
	}



	public void setCoupon_amount(float coupon_amount) {
		this.coupon_amount = coupon_amount;
	}



	public float getOrder_total() {
		return order_total;
	}



	public void setOrder_total(float order_total) {
		this.order_total = order_total;
	}



	/**
	 * No constructor sets ticket_style, so it reads 0 until setTicket_style is called.
	 */
	public int getTicket_style() {
		return ticket_style;
	}



	public void setTicket_style(int ticket_style) {
		this.ticket_style = ticket_style;
	}

	public String getOrder_pay_state() {
		return order_pay_state;
	}



	public void setOrder_pay_state(String order_pay_state) {
		this.order_pay_state = order_pay_state;
	}


	public String getOrder_state() {
		return order_state;
	}



	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}



	public String getOrder_time() {
		return order_time;
	}



	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}



	public String getShowDetial() {
		return showDetial;
	}



	public void setShowDetial(String showDetial) {
		this.showDetial = showDetial;
	}


	public int getProject_id() {
		return project_id;
	}



	public void setProject_id(int project_id) {
		this.project_id = project_id;
	}



	/**
	 * Returns the stored list as is, or null if setsLTSeat was never called.
	 */
	public ArrayList<SLTSeat> getsLTSeat() {
		return sLTSeat;
	}



	public void setsLTSeat(ArrayList<SLTSeat> sLTSeat) {
		this.sLTSeat = sLTSeat;
	}



	public String getPay_MethodId() {
		return pay_MethodId;
	}



	public void setPay_MethodId(String pay_MethodId) {
		this.pay_MethodId = pay_MethodId;
	}



	public String getSend_MethodId() {
		return send_MethodId;
	}



	public void setSend_MethodId(String send_MethodId) {
		this.send_MethodId = send_MethodId;
	}



	/**
	 * Reads addresseId, the same field as getAddresseId.
	 */
	public String getReceiveId() {
		return addresseId;
	}



	/**
	 * Writes addresseId, so it overwrites a value set through setAddresseId and the reverse.
	 */
	public void setReceiveId(String receiveId) {
		this.addresseId = receiveId;
	}



	/**
	 * Reads scopeId, the same field as getScopeId.
	 */
	public String getReceiveRandId() {
		return scopeId;
	}



	/**
	 * Writes scopeId; a later setScopeId call replaces this value and the reverse.
	 */
	public void setReceiveRandId(String receiveRandId) {
		this.scopeId = receiveRandId;
	}



	public String getCouponId() {
		return couponId;
	}



	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}



	/**
	 * Reads integralIds, the same field as getIntegralIds.
	 */
	public String getIntegralId() {
		return integralIds;
	}



	/**
	 * Writes integralIds, the same string that setIntegralIds writes.
	 */
	public void setIntegralId(String integralId) {
		this.integralIds = integralId;
	}



	/**
	 * Null until setSxpList runs; the list is returned as stored.
	 */
	public ArrayList<Project> getSxpList() {
		return sxpList;
	}



	public void setSxpList(ArrayList<Project> sxpList) {
		this.sxpList = sxpList;
	}



	public String getRemark() {
		return remark;
	}



	public void setRemark(String remark) {
		this.remark = remark;
	}



	public String getAddresseId() {
		return addresseId;
	}



	public void setAddresseId(String addresseId) {
		this.addresseId = addresseId;
	}



	public String getScopeId() {
		return scopeId;
	}



	public void setScopeId(String scopeId) {
		this.scopeId = scopeId;
	}



	public String getIntegralIds() {
		return integralIds;
	}



	public void setIntegralIds(String integralIds) {
		this.integralIds = integralIds;
	}



	public String getMemberId() {
		return memberId;
	}



	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}



	public String getTwo_dimen_code() {
		return two_dimen_code;
	}



	public void setTwo_dimen_code(String two_dimen_code) {
		this.two_dimen_code = two_dimen_code;
	}



	/**
	 * Returns "Y" for objects from the no-argument or five-argument constructor unless changed.
	 */
	public String getIfDown() {
		return ifDown;
	}



	public void setIfDown(String ifDown) {
		this.ifDown = ifDown;
	}



	public int getSxpDiscount() {
		return sxpDiscount;
	}



	public void setSxpDiscount(int sxpDiscount) {
		this.sxpDiscount = sxpDiscount;
	}



	public int getHeartmoney() {
		return heartmoney;
	}



	public void setHeartmoney(int heartmoney) {
		this.heartmoney = heartmoney;
	}



	public String getDelivery_name() {
		return delivery_name;
	}



	public void setDelivery_name(String delivery_name) {
		this.delivery_name = delivery_name;
	}



	public String getScope_name() {
		return scope_name;
	}



	public void setScope_name(String scope_name) {
		this.scope_name = scope_name;
	}



	public String getCoupon_name() {
		return coupon_name;
	}



	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}



	public String getCc_name() {
		return cc_name;
	}



	public void setCc_name(String cc_name) {
		this.cc_name = cc_name;
	}



	/**
	 * Null, not "", until set, unlike most String fields here.
	 */
	public String getLockIds() {
		return lockIds;
	}



	public void setLockIds(String lockIds) {
		this.lockIds = lockIds;
	}

	public int getPay_status_id() {
		return pay_status_id;
	}



	public void setPay_status_id(int pay_status_id) {
		this.pay_status_id = pay_status_id;
	}

	public float getDiscount_amount() {
		return discount_amount;
	}



	public void setDiscount_amount(float discount_amount) {
		this.discount_amount = discount_amount;
	}


	public float getOther_promotion_amount() {
		return other_promotion_amount;
	}



	public void setOther_promotion_amount(float other_promotion_amount) {
		this.other_promotion_amount = other_promotion_amount;
	}

	/**
	 * Null until setUsercoupon is called; no constructor sets it, and it is stored apart from
	 * couponId and coupon_name.
	 */
	public Coupon getUsercoupon() {
		return usercoupon;
	}



	public void setUsercoupon(Coupon usercoupon) {
		this.usercoupon = usercoupon;
	}


	public int getScene_id() {
		return scene_id;
	}



	public void setScene_id(int scene_id) {
		this.scene_id = scene_id;
	}


	/**
	 * Set only through setCoupon_endTime; starts as "".
	 */
	public String getCoupon_endTime() {
		return coupon_endTime;
	}



	public void setCoupon_endTime(String coupon_endTime) {
		this.coupon_endTime = coupon_endTime;
	}
	
	

}
