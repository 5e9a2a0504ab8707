package com.wellalio.model;

import java.io.Serializable;

/** TalkCategory of the older app, as its server sends it. */
public class TalkCategory implements Serializable {
	private int id;
	private String categoryName;

	public TalkCategory(int id, String categoryName) {
		this.id = id;
		this.categoryName = categoryName;
	}

	public int getId() {
		return id;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
