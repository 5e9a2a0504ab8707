/*
 * Immutable serializable record of id, title, content and cash_cnt, each set once by the
 * constructor.
 */
package com.wellalio.model;

import java.io.Serializable;

/** ReceiveRange of the older app, as its server sends it. */
public class ReceiveRange implements Serializable {
	private int id;
	private String title;
	private String content;
	/**
	 * A float, so amounts such as 0.1 are held only approximately.
	 */
	private float cash_cnt;

	public ReceiveRange(int id, String title, String content, float cash_cnt) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.cash_cnt = cash_cnt;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public float getCash_cnt() {
		return cash_cnt;
	}
}
