/*
 * Holds the details of one ticket being checked: order and voucher numbers, plus program, session,
 * venue, zone, seat and price text. Every field is a String filled by the single eight-argument
 * constructor, whose parameters follow the field order, and each field also has a setter. It is
 * Serializable, so instances can be passed around in serialized form.
 */
package com.wellalio.model;

import java.io.Serializable;

public class CheckTicket implements Serializable {
	private String order_no;
	private String voucherNo;
	private String program_name;//节目名称
	private String program_scene_name;//场次名称
	private String venuName;//场馆名称
	private String zone_name;//座位分区
	private String seat;//座位号
	private String price_desc;//票价描述
	
	/**
	 * There is no no-argument constructor, so every instance must be given all eight values at
	 * once. Nothing here checks the values, so null or empty strings are stored as given.
	 */
	public CheckTicket(String order_no,String voucherNo,String program_name,String program_scene_name,String venuName,String zone_name,String seat,String price_desc){
		this.order_no=order_no;
		this.voucherNo=voucherNo;
		this.program_name=program_name;
		this.program_scene_name=program_scene_name;
		this.venuName=venuName;
		this.zone_name=zone_name;
		this.seat=seat;
		this.price_desc=price_desc;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getVoucherNo() {
		return voucherNo;
	}
	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}
	public String getProgram_name() {
		return program_name;
	}
	public void setProgram_name(String program_name) {
		this.program_name = program_name;
	}
	public String getProgram_scene_name() {
		return program_scene_name;
	}
	public void setProgram_scene_name(String program_scene_name) {
		this.program_scene_name = program_scene_name;
	}
	public String getVenuName() {
		return venuName;
	}
	public void setVenuName(String venuName) {
		this.venuName = venuName;
	}
	public String getZone_name() {
		return zone_name;
	}
	public void setZone_name(String zone_name) {
		this.zone_name = zone_name;
	}
	public String getSeat() {
		return seat;
	}
	public void setSeat(String seat) {
		this.seat = seat;
	}
	public String getPrice_desc() {
		return price_desc;
	}
	public void setPrice_desc(String price_desc) {
		this.price_desc = price_desc;
	}
	
}
