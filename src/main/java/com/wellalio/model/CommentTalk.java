/*
 * Holds one reply within a discussion theme: its record ID, theme ID, replier ID and nickname,
 * reply text, and reply time as a string. Unlike several other model classes, it is not
 * Serializable.
 */
package com.wellalio.model;

public class CommentTalk {
	private int ID		;
	private int theme_id	;	   //主题ID
	private int member_id;//消息回复人ID
	private String NickName	;			//消息回复人名称
	private String  comment_on_content;
	/**
	 * The time is kept as text and nothing here parses it, so any sorting by time is left to the
	 * caller.
	 */
	private String comment_on_time	;
	
	/**
	 * Leaves both IDs at 0 and every string null until the setters run.
	 */
	public CommentTalk(){}
	
	/**
	 * Fills only the replier and the reply itself; ID and theme_id stay 0, so callers that need
	 * them must call setID and setTheme_id afterwards.
	 */
	public CommentTalk(int member_id, String nickName,
			String comment_on_content, String comment_on_time) {
		super();
		this.member_id = member_id;
		NickName = nickName;
		this.comment_on_content = comment_on_content;
		this.comment_on_time = comment_on_time;
	}

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	
	public int getMember_id() {
		return member_id;
	}
	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getComment_on_content() {
		return comment_on_content;
	}
	public void setComment_on_content(String comment_on_content) {
		this.comment_on_content = comment_on_content;
	}
	public String getComment_on_time() {
		return comment_on_time;
	}
	public void setComment_on_time(String comment_on_time) {
		this.comment_on_time = comment_on_time;
	}

	public int getTheme_id() {
		return theme_id;
	}
	public void setTheme_id(int theme_id) {
		this.theme_id = theme_id;
	}
	
	
}
