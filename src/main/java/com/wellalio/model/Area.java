/*
 * Holds one winning area of a game: its record ID, area number, winning rate, win cap and
 * description, all set by the single constructor. It is Serializable, so it can be carried inside
 * a serialized GameInfo area list.
 */
package com.wellalio.model;

import java.io.Serializable;

public class Area implements Serializable {
	private int ID;
	private int mAreaID;
	private int mWinningRate;			// 中奖概率
	private int mMaxNumber;
	private String mWinningDesc;
	
	public Area(int ID,int areaID, int winRate, int winCount,	String winDesc) {
		this.ID = ID;
		mAreaID = areaID;
		mWinningRate = winRate;
		// The winCount argument is stored as the cap that getMaxWinningNumber returns.
		mMaxNumber = winCount;
		mWinningDesc = winDesc;
	}
	
	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public int getAreaID() {
		return mAreaID;
	}

	public void setAreaID(int areaID) {
		mAreaID = areaID;
	}

	public int getWinningRate() {
		return mWinningRate;
	}

	public void setWinningRate(int winRate) {
		mWinningRate = winRate;
	}

	public int getMaxWinningNumber() {
		return mMaxNumber;
	}

	public void setMaxWinningNumber(int maxWinNumber) {
		mMaxNumber = maxWinNumber;
	}

	public String getWinningDesc() {
		return mWinningDesc;
	}

	public void setWinningDesc(String winDesc) {
		mWinningDesc = winDesc;
	}
}
