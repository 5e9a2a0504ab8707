/*
 * Immutable serializable record of ID, member_id, headIcon, nickName, create_time, content and
 * rpyCount, set once in the constructor and read through getters.
 */
package com.wellalio.model;

import java.io.Serializable;

/** Talk of the older app, as its server sends it. */
public class Talk implements Serializable {
	private int ID;
	private int member_id;
	private String headIcon;
	private String nickName;
	/**
	 * Kept as text and never parsed here.
	 */
	private String create_time;
	private String content;
	/**
	 * A stored count, not derived from any list here.
	 */
	private int rpyCount;

	public Talk(int ID, int member_id, String headIcon, String nickName, String create_time, String content, int rpyCount) {
		this.ID = ID;
		this.member_id = member_id;
		this.headIcon = headIcon;
		this.nickName = nickName;
		this.create_time = create_time;
		this.content = content;
		this.rpyCount = rpyCount;
	}

	public int getID() {
		return ID;
	}

	public int getMember_id() {
		return member_id;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public String getNickName() {
		return nickName;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getContent() {
		return content;
	}

	public int getRpyCount() {
		return rpyCount;
	}
}
