package com.wellalio.model;

import java.io.Serializable;

/** Address of the older app, as its server sends it. */
public class Address implements Serializable {
	private String name;
	private String pcode;

	public Address() {
	}

	public String getName() {
		return name;
	}

	public String getPcode() {
		return pcode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
