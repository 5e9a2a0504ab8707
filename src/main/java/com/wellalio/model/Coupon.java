/*
 * Holds one coupon or promotion record with rule, threshold, promotion, validity and price fields.
 * Six constructors with arguments each fill a different subset, and every other field keeps its
 * default of 0, 0f or null. couponName, grabName, ketWord, pay_type_ids and time are set by no
 * constructor, only by their setters. It is Serializable with a fixed version number, and it does
 * no parsing or validation of the stored values.
 */
package com.wellalio.model;

import java.io.Serializable;

public class Coupon implements Serializable{
	/**
	 * Fixed at 1L, so serialized coupons written earlier can still be read after class changes, as
	 * long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String couponName; // 优惠券名称
	private String grabName;// 领取端名称
	private String ketWord;// 领取关键词
	private int id;
	private int rule_type_id;
	private String rule_value;//规则内容
	private String couponNo;//优惠券号
	private float limit_amount;
	private String bind_program_id;
	/**
	 * Several IDs packed into one string; nothing in this class splits or checks it.
	 */
	private String pay_type_ids;//支付方式配置Id字符串
	private int promotion_id;//优惠策略Id
	private String promotion_name;//优惠策略名称
	private String promotionSlogan;
	private String rule_type_name;
	/**
	 * The time fields are plain strings; nothing here parses or compares them, so making sure
	 * beginTime comes before endTime is up to the caller.
	 */
	private String time;
	private String beginTime;
	private String endTime;
	private String brief_content;
	private String coutent;
	private int scenceid;
	private float price;
	/**
	 * Read and written through getDiscount and setDiscount; the setter's lowercase parameter does
	 * not shadow this capitalized field, so it assigns without this.
	 */
	private float Discount;
	private int limit_buy;
	private int giveType;
	/**
	 * Every field stays at its default: 0 for ints, 0f for floats and null for strings.
	 */
	public Coupon(){}
	//规则优惠
	public Coupon(int rule_type_id,String rule_value,float limit_amount,int promotion_id,String promotion_name,String rule_type_name,
			int limit_buy,int giveType) {
		// The rule constructor fills the rule type and value, the threshold amount, the promotion
		// ID and name, the rule type name, the purchase limit and the give type. id, couponNo and
		// all time fields stay unset.
		super();
		this.rule_type_id = rule_type_id;
		this.rule_value=rule_value;
		this.limit_amount=limit_amount;
		this.promotion_id=promotion_id;
		this.promotion_name=promotion_name;
		this.rule_type_name=rule_type_name;
		this.limit_buy=limit_buy;
		this.giveType=giveType;
	}
	public Coupon(String coutent, int scenceid, float price,
			float Discount) {
		// Fills only coutent, scenceid, price and Discount; all rule, promotion and time fields
		// stay unset.
		super();
		this.coutent = coutent;
		this.scenceid = scenceid;
		this.price=price;
		this.Discount = Discount;
	}
	public Coupon(int id, int couponType, String value, String couponNo,
			float overPrice, String bind_program_id) {
		// couponType goes to rule_type_id, value to rule_value and overPrice to limit_amount, so
		// getRule_type_id, getRule_value and getLimit_amount read these back under different
		// names. bind_program_id is kept as a String.
		super();
		this.id = id;
		this.rule_type_id = couponType;
		this.rule_value = value;
		this.couponNo = couponNo;
		this.limit_amount = overPrice;
		this.bind_program_id = bind_program_id;
	}
	public Coupon(int id, String couponNo,
			String promotion_name, String beginTime, String endTime) {
		// Fills the id, the coupon number, the promotion name and the begin and end times;
		// promotionSlogan and brief_content stay null.
		super();
		this.id=id;
		this.couponNo=couponNo;
		this.promotion_name=promotion_name;
		this.beginTime = beginTime;
		this.endTime = endTime;

	}
	public Coupon(String couponNo, String promotion_name,
			String beginTime, String endTime, String promotionSlogan,String brief_content) {
		// Has no id parameter, so id stays 0; apart from that it matches the seven-argument
		// constructor below.
		super();
		this.couponNo=couponNo;
		this.promotion_name = promotion_name;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.promotionSlogan=promotionSlogan;
		this.brief_content=brief_content;
	}
	public Coupon(int id, String couponNo,
			String promotion_name, String beginTime, String endTime, String promotionSlogan,String brief_content) {
		// Same as the six-argument constructor above, but also fills id.
		super();
		this.id=id;
		this.couponNo=couponNo;
		this.promotion_name=promotion_name;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.promotionSlogan=promotionSlogan;
		this.brief_content=brief_content;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRule_type_id() {
		return rule_type_id;
	}
	public void setRule_type_id(int rule_type_id) {
		this.rule_type_id = rule_type_id;
	}

	
	/**
	 * This setter sits apart from getRule_value further down; the two form one pair.
	 */
	public void setRule_value(String rule_value) {
		this.rule_value = rule_value;
	}
	
	
	public float getLimit_amount() {
		return limit_amount;
	}
	public void setLimit_amount(float limit_amount) {
		this.limit_amount = limit_amount;
	}

	public String getBrief_content() {
		return brief_content;
	}
	public String getPay_type_ids() {
		return pay_type_ids;
	}
	public void setBrief_content(String brief_content) {
		this.brief_content = brief_content;
	}
	public void setPay_type_ids(String pay_type_ids) {
		this.pay_type_ids = pay_type_ids;
	}
	public String getTime() {
		return time;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * A static accessor for the serialization constant, which always returns 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getRule_value() {
		return rule_value;
	}

	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public String getKetWord() {
		return ketWord;
	}
	public void setKetWord(String ketWord) {
		this.ketWord = ketWord;
	}
	public String getCouponNo() {
		return couponNo;
	}
	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}
	public String getGrabName() {
		return grabName;
	}
	public void setGrabName(String grabName) {
		this.grabName = grabName;
	}
	public String getBind_program_id() {
		return bind_program_id;
	}
	public void setBind_program_id(String bind_program_id) {
		this.bind_program_id = bind_program_id;
	}
	public String getCoutent() {
		return coutent;
	}
	public void setCoutent(String coutent) {
		this.coutent = coutent;
	}
	public int getScenceid() {
		return scenceid;
	}
	public void setScenceid(int scenceid) {
		this.scenceid = scenceid;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public float getDiscount() {
		return Discount;
	}
	public void setDiscount(float discount) {
		Discount = discount;
	}
	public int getPromotion_id() {
		return promotion_id;
	}
	public void setPromotion_id(int promotion_id) {
		this.promotion_id = promotion_id;
	}
	public String getPromotion_name() {
		return promotion_name;
	}
	public void setPromotion_name(String promotion_name) {
		this.promotion_name = promotion_name;
	}
	public String getPromotionSlogan() {
		return promotionSlogan;
	}
	public void setPromotionSlogan(String promotionSlogan) {
		this.promotionSlogan = promotionSlogan;
	}
	public String getRule_type_name() {
		return rule_type_name;
	}
	public void setRule_type_name(String rule_type_name) {
		this.rule_type_name = rule_type_name;
	}
	public int getGiveType() {
		return giveType;
	}
	public void setGiveType(int giveType) {
		this.giveType = giveType;
	}
	public int getLimit_buy() {
		return limit_buy;
	}
	public void setLimit_buy(int limit_buy) {
		this.limit_buy = limit_buy;
	}
	
}
