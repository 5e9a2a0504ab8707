/*
 * Holds a summary of one coupon offer: its ID, total count, remaining count, title, content,
 * activity text and time string. The single seven-argument constructor sets all of them, and each
 * has a getter and setter. It is Serializable, so instances can be passed in serialized form.
 */
package com.wellalio.model;

import java.io.Serializable;

public class CouponInfo implements Serializable {
	
	private int ID;         				// 优惠券ID
	private int totalCoupons;				// 优惠券总量
	/**
	 * Nothing here ties lastCounts to totalCoupons; a relation such as lastCounts never exceeding
	 * totalCoupons holds only if whoever sets the two values keeps it.
	 */
	private int lastCounts;
	private String title;   				// 优惠券名称
	private String couponInfo;   			// 优惠券内容
	private String activityInfo;
	/**
	 * The time is stored as one string, with no begin and end split and no parsing done here.
	 */
	private String couponTimeStr;
	
	/**
	 * Parameters map to the fields in declaration order: iD, totalCoupons, lastCounts, title,
	 * couponInfo, activityInfo, couponTimeStr.
	 */
	public CouponInfo(int iD, int totalCoupons, int lastCounts, String title, String couponInfo,String activityInfo,String couponTimeStr) {
		ID = iD;
		this.totalCoupons = totalCoupons;
		this.lastCounts = lastCounts;
		this.title = title;
		this.couponInfo = couponInfo;
		this.activityInfo = activityInfo;
		this.couponTimeStr = couponTimeStr;
	}
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getTotalCoupons() {
		return totalCoupons;
	}
	public void setTotalCoupons(int totalCoupons) {
		this.totalCoupons = totalCoupons;
	}
	public int getLastCounts() {
		return lastCounts;
	}
	public void setLastCounts(int lastCounts) {
		this.lastCounts = lastCounts;
	}
	public String getCouponInfo() {
		return couponInfo;
	}
	public void setCouponInfo(String couponInfo) {
		this.couponInfo = couponInfo;
	}
	public String getActivityInfo() {
		return activityInfo;
	}
	public void setActivityInfo(String activityInfo) {
		this.activityInfo = activityInfo;
	}
	public String getCouponTimeStr() {
		return couponTimeStr;
	}

	public void setCouponTimeStr(String couponTimeStr) {
		this.couponTimeStr = couponTimeStr;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
