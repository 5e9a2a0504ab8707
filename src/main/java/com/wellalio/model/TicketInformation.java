/*
 * Serializable listing entry for a program. It holds an id, name, icon string, begin/end date
 * strings, venue, integer min and max prices, a status id and an Android Bitmap. It is built only
 * through the default constructor and setters, so every field starts at 0 or null.
 */
package com.wellalio.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class TicketInformation implements Serializable {
	private int ProgramID;
	private String ProgramName;
	/**
	 * The icon is kept as text, and the Bitmap in image is held separately; nothing here links the
	 * two.
	 */
	private String ImgIcon;
	private Bitmap image;
	private String BeginDateStr;
	private String EndDateStr;
	private String VenueName;
	/**
	 * Min and max are set independently, and nothing keeps MinPrice at or below MaxPrice.
	 */
	private int MinPrice;
	private int MaxPrice;
	private int StatusID;

	public int getProgramID() {
		return ProgramID;
	}

	public void setProgramID(int programID) {
		ProgramID = programID;
	}

	public String getProgramName() {
		return ProgramName;
	}

	public void setProgramName(String programName) {
		ProgramName = programName;
	}

	public String getImgIcon() {
		return ImgIcon;
	}

	public void setImgIcon(String imgIcon) {
		ImgIcon = imgIcon;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public String getBeginDateStr() {
		return BeginDateStr;
	}

	public void setBeginDateStr(String beginDateStr) {
		BeginDateStr = beginDateStr;
	}

	public String getEndDateStr() {
		return EndDateStr;
	}

	public void setEndDateStr(String endDateStr) {
		EndDateStr = endDateStr;
	}

	public String getVenueName() {
		return VenueName;
	}

	public void setVenueName(String venueName) {
		VenueName = venueName;
	}

	public int getMinPrice() {
		return MinPrice;
	}

	public void setMinPrice(int minPrice) {
		MinPrice = minPrice;
	}

	public int getMaxPrice() {
		return MaxPrice;
	}

	public void setMaxPrice(int maxPrice) {
		MaxPrice = maxPrice;
	}

	public int getStatusID() {
		return StatusID;
	}

	public void setStatusID(int statusID) {
		StatusID = statusID;
	}

}
