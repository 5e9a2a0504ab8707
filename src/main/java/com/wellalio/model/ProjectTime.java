package com.wellalio.model;

import java.io.Serializable;

/** ProjectTime of the older app, as its server sends it. */
public class ProjectTime implements Serializable {
	private int key;
	private String value;

	public ProjectTime(int key, String value) {
		this.key = key;
		this.value = value;
	}

	public int getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
