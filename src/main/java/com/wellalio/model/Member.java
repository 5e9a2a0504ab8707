/*
 * Serializable member profile built by one of three constructors, each filling a different subset
 * of fields: login data, a short id, nickname and mobile form, or birthDay, sex and funny_name.
 * Fields a constructor skips keep Java defaults (null, or 0 for ints) until a setter fills them.
 * member_id, password, usertype and funny_name have no setter.
 */
package com.wellalio.model;

import java.io.Serializable;

/** Member of the older app, as its server sends it. */
public class Member implements Serializable {
	private int member_id;
	private String nickName;
	private String mobile;
	/**
	 * password is held as given and, as a non-transient field, goes into any serialized copy of
	 * the object.
	 */
	private String password;
	private int usertype;
	private String funny_name;
	private String birthDay;
	private int sex;
	private String member_head;
	private String card_code;
	private String email;
	private String sign;

	public Member(int member_id, String nickName, String mobile, String password, int usertype, String funny_name) {
		this.member_id = member_id;
		this.nickName = nickName;
		this.mobile = mobile;
		this.password = password;
		this.usertype = usertype;
		this.funny_name = funny_name;
	}

	/**
	 * Leaves password, funny_name and the other strings null and usertype and sex at 0.
	 */
	public Member(int member_id, String nickName, String mobile) {
		this.member_id = member_id;
		this.nickName = nickName;
		this.mobile = mobile;
	}

	/**
	 * Leaves member_id at 0 and nickName, mobile and password null.
	 */
	public Member(String birthDay, int sex, String funny_name) {
		this.birthDay = birthDay;
		this.sex = sex;
		this.funny_name = funny_name;
	}

	public int getMember_id() {
		return member_id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public String getMember_head() {
		return member_head;
	}

	public String getCard_code() {
		return card_code;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public String getSign() {
		return sign;
	}

	public int getSex() {
		return sex;
	}

	public String getPassword() {
		return password;
	}

	public int getUsertype() {
		return usertype;
	}

	public String getFunny_name() {
		return funny_name;
	}

	public String getEmail() {
		return email;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public void setCard_code(String card_code) {
		this.card_code = card_code;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMember_head(String member_head) {
		this.member_head = member_head;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
