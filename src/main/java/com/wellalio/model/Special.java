/*
 * Serializable summary of a program: id, small picture, short name, begin/end date strings, venue
 * name, price string, status id and brief text. The three filled constructors take growing subsets
 * (five, seven, nine values), and the no-argument one fills nothing. Any field not passed stays 0
 * or null until its setter runs.
 */
package com.wellalio.model;

import java.io.Serializable;

public class Special implements Serializable {
	private int program_id;
	private String program_brief_cn;
	private String program_small_pic;
	private String program_name_brief;
	private String begin_date;
	private String end_date;
	private String venue_name;
	/**
	 * Price is kept as text, not a number; only the nine-argument constructor or setProgram_price
	 * sets it.
	 */
	private String program_price;
	/**
	 * Stays 0 unless the seven- or nine-argument constructor or setProgram_status_id sets it.
	 */
	private int program_status_id;
	
	/**
	 * Every field starts at 0 or null and must be filled through the setters.
	 */
	public Special() {}
	
	/**
	 * Leaves program_price and program_brief_cn null.
	 */
	public Special(int program_id, String program_small_pic, String program_name_brief, String begin_date, String end_date, String venue_name, int program_status_id) {
		this.program_id = program_id;
		this.program_small_pic = program_small_pic;
		this.program_name_brief = program_name_brief;
		this.begin_date = begin_date;
		this.end_date = end_date;
		this.venue_name = venue_name;
		this.program_status_id = program_status_id;
	}

	/**
	 * The only constructor that sets every field.
	 */
	public Special(int program_id, String program_small_pic, String program_name_brief, String begin_date, String end_date, String venue_name, String program_price, int program_status_id, String program_brief_cn) {
		this.program_id = program_id;
		this.program_small_pic = program_small_pic;
		this.program_name_brief = program_name_brief;
		this.begin_date = begin_date;
		this.end_date = end_date;
		this.venue_name = venue_name;
		this.program_price = program_price;
		this.program_status_id = program_status_id;
		this.program_brief_cn = program_brief_cn;
	}
	
	/**
	 * Sets only the first five values; venue, price and brief text stay null and status stays 0.
	 */
	public Special(int program_id, String program_small_pic, String program_name_brief, String begin_date, String end_date) {
		this.program_id = program_id;
		this.program_small_pic = program_small_pic;
		this.program_name_brief = program_name_brief;
		this.begin_date = begin_date;
		this.end_date = end_date;
	}

	public int getProgram_id() {
		return program_id;
	}

	public void setProgram_id(int program_id) {
		this.program_id = program_id;
	}

	public String getProgram_name_brief() {
		return program_name_brief;
	}

	public void setProgram_name_brief(String program_name_brief) {
		this.program_name_brief = program_name_brief;
	}

	public String getProgram_small_pic() {
		return program_small_pic;
	}

	public void setProgram_small_pic(String program_small_pic) {
		this.program_small_pic = program_small_pic;
	}

	public String getBegin_date() {
		return begin_date;
	}

	public void setBegin_date(String begin_date) {
		this.begin_date = begin_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getVenue_name() {
		return venue_name;
	}

	public void setVenue_name(String venue_name) {
		this.venue_name = venue_name;
	}

	public String getProgram_price() {
		return program_price;
	}

	public void setProgram_price(String program_price) {
		this.program_price = program_price;
	}

	public int getProgram_status_id() {
		return program_status_id;
	}

	public void setProgram_status_id(int program_status_id) {
		this.program_status_id = program_status_id;
	}

	public String getProgram_brief_cn() {
		return program_brief_cn;
	}

	public void setProgram_brief_cn(String program_brief_cn) {
		this.program_brief_cn = program_brief_cn;
	}
}
