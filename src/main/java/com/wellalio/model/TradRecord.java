/*
 * Immutable serializable row of createDate, amount and remark, all kept as strings exactly as
 * passed to the constructor.
 */
package com.wellalio.model;

import java.io.Serializable;

/** TradRecord of the older app, as its server sends it. */
public class TradRecord implements Serializable {
	private String createDate;
	/**
	 * Text, so any sum or comparison must parse it first.
	 */
	private String amount;
	private String remark;

	public TradRecord(String createDate, String amount, String remark) {
		this.createDate = createDate;
		this.amount = amount;
		this.remark = remark;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getAmount() {
		return amount;
	}

	public String getRemark() {
		return remark;
	}
}
