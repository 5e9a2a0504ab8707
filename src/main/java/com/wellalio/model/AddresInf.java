/*
 * Immutable record of one saved address entry: all nine fields are set once by the constructor and
 * only read through getters, with no setters.
 */
package com.wellalio.model;

import java.io.Serializable;

/** AddresInf of the older app, as its server sends it. */
public class AddresInf implements Serializable {
	private int id;
	private int member_id;
	private String nikeName;
	private String tel;
	private String phoneNum;
	private String email;
	private String address;
	private String post_code;
	/**
	 * if_default is kept as text, not as a boolean.
	 */
	private String if_default;

	/**
	 * Arguments map one-to-one, in order, onto the fields; no value is checked, so nulls pass
	 * straight through to the getters.
	 */
	public AddresInf(int id, int member_id, String nikeName, String tel, String phoneNum, String email, String address, String post_code, String if_default) {
		this.id = id;
		this.member_id = member_id;
		this.nikeName = nikeName;
		this.tel = tel;
		this.phoneNum = phoneNum;
		this.email = email;
		this.address = address;
		this.post_code = post_code;
		this.if_default = if_default;
	}

	public int getId() {
		return id;
	}

	public int getMember_id() {
		return member_id;
	}

	public String getNikeName() {
		return nikeName;
	}

	public String getTel() {
		return tel;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getPost_code() {
		return post_code;
	}

	public String getIf_default() {
		return if_default;
	}
}
