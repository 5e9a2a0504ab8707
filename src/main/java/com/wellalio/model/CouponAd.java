/*
 * Holds one coupon ad entry with an ID, an ad type string and a picture string, and is
 * Serializable. grapID is not set by the constructor and stays 0 until setGrapID runs.
 */
package com.wellalio.model;

import java.io.Serializable;

public class CouponAd implements Serializable{
	private int grapID;
	private int ID;
	private String AdType;
	private String AdPic;
	
	public CouponAd(int iD, String adType, String adPic) {
		ID = iD;
		AdType = adType;
		AdPic = adPic;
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

	public int getGrapID() {
		return grapID;
	}

	public void setGrapID(int grapID) {
		this.grapID = grapID;
	}
}
