/*
 * Describes one game: its ID, title, picture, free and total play counts, whether play costs
 * points and how many, and a description. It also holds a list of Area entries and the area number
 * of the highest-rate area. The constructor fills only the scalar fields, so the area list stays
 * null and mMaxRateAreaID stays 0 until setArea and setMaxRateAreaID run. It is Serializable, and
 * its Area list serializes with it because both Area and ArrayList are Serializable.
 */
package com.wellalio.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GameInfo implements Serializable {
	private int mID;
	private int mMaxRateAreaID;			// 对应Area中的AreaID
	private String mGameTitle;
	private String mGamePic;
	private int mFreePlayCnt;
	private int mTotalPlayCnt;
	private boolean mPalyWithPoint;
	private int mPlaySpendPoint;		// 开玩次数需要花费的点数（次）
	private String mGameDesc;
	private ArrayList<Area> area;
	
	/**
	 * Takes neither the area list nor mMaxRateAreaID; callers set these afterwards.
	 */
	public GameInfo(int iD, String gameTitle,String gamePic, int freePlayCnt, int totalPlayCnt, boolean palyWithPoint, int playSpendPoint,
			String gameDesc) {
		mID = iD;
		mGameTitle = gameTitle;
		mGamePic = gamePic;
		mFreePlayCnt = freePlayCnt;
		mTotalPlayCnt = totalPlayCnt;
		mPalyWithPoint = palyWithPoint;
		mPlaySpendPoint = playSpendPoint;
		mGameDesc = gameDesc;
	}
	
	public int getID() {
		return mID;
	}

	public void setID(int iD) {
		mID = iD;
	}

	public int getMaxRateAreaID() {
		return mMaxRateAreaID;
	}

	public void setMaxRateAreaID(int MaxRateAreaID) {
		mMaxRateAreaID = MaxRateAreaID;
	}

	public String getGameTitle() {
		return mGameTitle;
	}
	
	public void setGameTitle(String gameTitle) {
		mGameTitle = gameTitle;
	}

	public String getGamePic() {
		return mGamePic;
	}

	public void setGamePic(String gamePic) {
		mGamePic = gamePic;
	}
	
	public int getFreePlayCnt() {
		return mFreePlayCnt;
	}
	
	public void setFreePlayCnt(int freePlayCnt) {
		mFreePlayCnt = freePlayCnt;
	}
	
	public int getTotalPlayCnt() {
		return mTotalPlayCnt;
	}

	public void setTotalPlayCnt(int totlalPlayCnt) {
		mTotalPlayCnt = totlalPlayCnt;
	}
	
	public boolean getPalyWithPoint() {
		return mPalyWithPoint;
	}
	
	public void setPalyWithPoint(boolean palyWithPoint) {
		mPalyWithPoint = palyWithPoint;
	}
	public int getPlaySpendPoint() {
		return mPlaySpendPoint;
	}
		
	public void setPlaySpendPoint(int playSpendPoint) {
		mPlaySpendPoint = playSpendPoint;
	}
	
	public String getGameDesc() {
		return mGameDesc;
	}

	public void setGameDesc(String gameDesc) {
		mGameDesc = gameDesc;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes show up in this object; it returns
	 * null if setArea was never called.
	 */
	public ArrayList<Area> getArea() {
		return area;
	}

	/**
	 * Keeps the caller's list by reference, not as a copy.
	 */
	public void setArea(ArrayList<Area> area) {
		this.area = area;
	}
}
