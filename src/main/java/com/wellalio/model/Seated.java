/*
 * Immutable serializable seat record: seat_id, price, row and column labels, three ints r, g and
 * b, and an info text, all set in the constructor.
 */
package com.wellalio.model;

import java.io.Serializable;

/** Seated of the older app, as its server sends it. */
public class Seated implements Serializable {
	private int seat_id;
	private double price;
	/**
	 * row and col are strings, so labels need not be numeric.
	 */
	private String row;
	private String col;
	private int r;
	private int g;
	private int b;
	private String seatInfo;

	public Seated(int seat_id, double price, String row, String col, int r, int g, int b, String seatInfo) {
		this.seat_id = seat_id;
		this.price = price;
		this.row = row;
		this.col = col;
		this.r = r;
		this.g = g;
		this.b = b;
		this.seatInfo = seatInfo;
	}

	/**
	 * getId and getSeat_id both return seat_id, so callers may use either name.
	 */
	public int getId() {
		return seat_id;
	}

	public int getSeat_id() {
		return seat_id;
	}

	public double getPrice() {
		return price;
	}

	public String getRow() {
		return row;
	}

	public String getCol() {
		return col;
	}

	public int getR() {
		return r;
	}

	public int getG() {
		return g;
	}

	public int getB() {
		return b;
	}

	public String getSeatInfo() {
		return seatInfo;
	}
}
