/*
 * Serializable venue article record: id, title, a keyword string, brief introduction, latitude and
 * longitude strings, and two lists of image strings. One constructor sets only id and title; the
 * other also sets the text and coordinate fields. The image lists are filled only by their
 * setters.
 */
package com.wellalio.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Venue implements Serializable {
	private int article_id;
	private String title_cn;
	private String keyword2_cn;
	private String brief_introduction;
	/**
	 * Coordinates stay as strings; nothing parses them or checks their range.
	 */
	private String longitude;
	private String latitude;
	
	/**
	 * Both lists are null until their setters run. The setters store the list passed in and the
	 * getters return that same object, so later changes by a caller show through here.
	 */
	private ArrayList<String> relation_img;
	private ArrayList<String> relation_small_img;

	/**
	 * Keyword, introduction and coordinates stay null.
	 */
	public Venue(int article_id, String title_cn) {
		this.article_id = article_id;
		this.title_cn = title_cn;
	}
	
	/**
	 * Takes latitude before longitude, the reverse of the field order, so arguments must follow
	 * this parameter order.
	 */
	public Venue(int article_id, String title_cn, String keyword2_cn, String brief_introduction, String latitude, String longitude) {
		this.article_id = article_id;
		this.title_cn = title_cn;
		this.keyword2_cn = keyword2_cn;
		this.brief_introduction = brief_introduction;
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public int getArticle_id() {
		return article_id;
	}

	public void setArticle_id(int article_id) {
		this.article_id = article_id;
	}

	public String getTitle_cn() {
		return title_cn;
	}

	public void setTitle_cn(String title_cn) {
		this.title_cn = title_cn;
	}

	public String getKeyword2_cn() {
		return keyword2_cn;
	}

	public void setKeyword2_cn(String keyword2_cn) {
		this.keyword2_cn = keyword2_cn;
	}

	public String getBrief_introduction() {
		return brief_introduction;
	}

	public void setBrief_introduction(String brief_introduction) {
		this.brief_introduction = brief_introduction;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public ArrayList<String> getRelation_img() {
		return relation_img;
	}

	public void setRelation_img(ArrayList<String> relation_img) {
		this.relation_img = relation_img;
	}
	
	public ArrayList<String> getRelation_small_img() {
		return relation_small_img;
	}

	public void setRelation_small_img(ArrayList<String> relation_small_img) {
		this.relation_small_img = relation_small_img;
	}
}
