/*
 * Serializable record of one post and its reply: the constructor fixes the post's fields, and
 * replyContent and replyTime start null and are the only fields a setter can change. bbs_id,
 * program_id and name are stored but have no getter.
 */
package com.wellalio.model;

import java.io.Serializable;

/** MyVoice of the older app, as its server sends it. */
public class MyVoice implements Serializable {
	private int bbs_id;
	private int program_id;
	private String name;
	private String title;
	private String program_name;
	private String time;
	private String content;
	/**
	 * Null until setReplyContent is called, and likewise replyTime until setReplyTime.
	 */
	private String replyContent;
	private String replyTime;

	public MyVoice(int bbs_id, int program_id, String name, String title, String program_name, String time, String content) {
		this.bbs_id = bbs_id;
		this.program_id = program_id;
		this.name = name;
		this.title = title;
		this.program_name = program_name;
		this.time = time;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getProgram_name() {
		return program_name;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
}
