/*
 * Serializable seat record whose price, row and column are kept as strings. The two constructors
 * cover different cases: one sets a numeric seat id, and the other sets an image code, voucher
 * number and seat code instead.
 */
package com.wellalio.model;

import java.io.Serializable;

public class SLTSeat implements Serializable {
	/**
	 * Stays 0 for seats built with the six-argument constructor; only the four-argument
	 * constructor or setSeat_id gives it a value.
	 */
	private int Seat_id;
	private String img_code;
	private String price;
	private String row;
	private String col;
	private String voucherNo;
	private String seatCode;
	
	public SLTSeat(int seat_id, String price, String row, String col) {
		this.Seat_id = seat_id;
		this.price = price;
		this.row = row;
		this.col = col;
	}
	
	/**
	 * Leaves Seat_id at 0, so seats built this way cannot be told apart by that id.
	 */
	public SLTSeat(String img_code, String price, String row, String col, String voucherNo, String seatCode) {
		this.img_code = img_code;
		this.price = price;
		this.row = row;
		this.col = col;
		this.voucherNo = voucherNo;
		this.seatCode = seatCode;
	}
	
	public String getImg_code() {
		return img_code;
	}
	public void setImg_code(String img_code) {
		this.img_code = img_code;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRow() {
		return row;
	}
	public void setRow(String row) {
		this.row = row;
	}
	public String getCol() {
		return col;
	}
	public void setCol(String col) {
		this.col = col;
	}
	public String getVoucherNo() {
		return voucherNo;
	}
	public void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}
	public String getSeatCode() {
		return seatCode;
	}
	public void setSeatCode(String seatCode) {
		this.seatCode = seatCode;
	}

	public int getSeat_id() {
		return Seat_id;
	}

	public void setSeat_id(int seat_id) {
		Seat_id = seat_id;
	}
}
