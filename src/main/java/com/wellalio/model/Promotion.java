/*
 * Serializable data holder used for two kinds of record: a promotion with id, name, slogan, brief
 * text and begin/end date strings, and an advert with its own ID, type and picture string. Each
 * constructor fills only one of these groups. The fields of the other group stay at 0 or null
 * until a setter is called.
 */
package com.wellalio.model;

import java.io.Serializable;

public class Promotion implements Serializable {
	/**
	 * No constructor sets this, so it stays 0 until setPromotion_type_id is called.
	 */
	private int promotion_type_id;
	/**
	 * Advert fields, filled only by the three-argument constructor; ID is kept apart from
	 * promotion_id.
	 */
	private int ID;
	private String AdType;
	private String AdPic;
	
	private int promotion_id;
	private String promotion_name;
	private String promotion_slogan;
	private String brief_content;
	/**
	 * Dates stay as the strings passed in; nothing here parses them or checks that begin comes
	 * before end.
	 */
	private String begin_date;
	private String end_date;
	
	public Promotion(int promotion_id, String promotion_name, String promotion_slogan, String brief_content, String begin_date, String end_date) {
		this.promotion_id = promotion_id;
		this.promotion_name = promotion_name;
		this.promotion_slogan = promotion_slogan;
		this.brief_content = brief_content;
		this.begin_date = begin_date;
		this.end_date = end_date;
	}
	
	/**
	 * Advert form: promotion_id stays 0 and the promotion text and date fields stay null.
	 */
	public Promotion(int iD, String adType, String adPic) {
		this.ID = iD;
		this.AdType = adType;
		this.AdPic = adPic;
	}

	public int getPromotion_id() {
		return promotion_id;
	}
	public void setPromotion_id(int promotion_id) {
		this.promotion_id = promotion_id;
	}
	public String getPromotion_slogan() {
		return promotion_slogan;
	}
	public void setPromotion_slogan(String promotion_slogan) {
		this.promotion_slogan = promotion_slogan;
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
	public int getPromotion_type_id() {
		return promotion_type_id;
	}
	public void setPromotion_type_id(int promotion_type_id) {
		this.promotion_type_id = promotion_type_id;
	}
	public String getPromotion_name() {
		return promotion_name;
	}
	public void setPromotion_name(String promotion_name) {
		this.promotion_name = promotion_name;
	}
	public String getBrief_content() {
		return brief_content;
	}
	public void setBrief_content(String brief_content) {
		this.brief_content = brief_content;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getAdType() {
		return AdType;
	}

	public void setAdType(String adType) {
		AdType = adType;
	}

	public String getAdPic() {
		return AdPic;
	}

	public void setAdPic(String adPic) {
		AdPic = adPic;
	}
}
