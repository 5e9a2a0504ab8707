/*
 * Holds one comment on a program: the poster's avatar, name, text and date, plus an optional reply
 * text and reply date. The seven-argument constructor fills the reply too. The five-argument one
 * leaves re_content and re_date null until setRe_content and setRe_date run. All dates are plain
 * strings with no parsing here.
 */
package com.wellalio.model;

public class Comments {

	private int program_id;
	/**
	 * Held as a string; nothing here loads or checks what it refers to.
	 */
	private String member_head;//头像
	private String name;//名字
	private String send_content;	//发表内容
	private String send_date;//发表时间
	
	private String re_content;//回复内容
	private String re_date;//回复时间
	
	/**
	 * Leaves program_id at 0 and every string null, so that the object can be filled through its
	 * setters.
	 */
	public Comments(){}
	
	public Comments(int program_id, String member_head, String name,
			String send_content, String send_date, String re_content,
			String re_date) {
		// Parameters map to the fields in the same order, ending with the reply text and reply
		// date.
		this.program_id = program_id;
		this.member_head = member_head;
		this.name = name;
		this.send_content = send_content;
		this.send_date = send_date;
		this.re_content = re_content;
		this.re_date = re_date;
	}


	public Comments(int program_id, String member_head, String name,
			String send_content, String send_date) {
		// The reply fields are not touched here, so they stay null.
		super();
		this.program_id = program_id;
		this.member_head = member_head;
		this.name = name;
		this.send_content = send_content;
		this.send_date = send_date;
	}

	public int getProgram_id() {
		return program_id;
	}

	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}

	public String getMember_head() {
		return member_head;
	}

	public void setMember_head(String member_head) {
		this.member_head = member_head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSend_content() {
		return send_content;
	}

	public void setSend_content(String send_content) {
		this.send_content = send_content;
	}

	public String getSend_date() {
		return send_date;
	}

	public void setSend_date(String send_date) {
		this.send_date = send_date;
	}

	public String getRe_content() {
		return re_content;
	}

	public void setRe_content(String re_content) {
		this.re_content = re_content;
	}

	public String getRe_date() {
		return re_date;
	}

	public void setRe_date(String re_date) {
		this.re_date = re_date;
	}

}
