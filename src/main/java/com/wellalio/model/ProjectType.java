/*
 * Immutable, serializable category entry: id, display name and a program count, all set by the
 * constructor and read through getters.
 */
package com.wellalio.model;

import java.io.Serializable;

/** ProjectType of the older app, as its server sends it. */
public class ProjectType implements Serializable {
	private int categoryId;
	private String categoryName;
	/**
	 * Stored as given; nothing here keeps it in step with any list.
	 */
	private int programCount;

	public ProjectType(int categoryId, String categoryName, int programCount) {
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.programCount = programCount;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public int getProgramCount() {
		return programCount;
	}
}
