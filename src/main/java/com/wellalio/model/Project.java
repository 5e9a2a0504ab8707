/*
 * Carries one program, topic or plain message record as a serializable bean whose fields are set
 * only by its constructors, apart from four image and video lists that have setters. The
 * constructors chain: fuller ones call a shorter one and then add fields, so any field the chosen
 * constructor does not reach stays null or 0. Getters return the fields directly, the lists
 * included, as the same objects that were stored.
 */
package com.wellalio.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Project implements Serializable {
	private int ProgramID;
	
	private String Message;
	
	//节目海报
	private String program_pic;
	
	//节目名
	private String ProgramName;
	
	//节目图片
	private String ProgramSmallPic;
	
	//时间范围
	private String BeginDateStr;
	private String EndDateStr;
	
	//地点
	private String VenueName;
	private int VenueID;
	
	//状态
	private String dummyUnused_placeholder_never;

	private String ProgramContent;
	private int CategoryID;
	private int StatusID;
	private int MinPrice, MaxPrice;
	private String IfSelectSeat, IfDirect, IfTel, If_DZ, IfPromotion;
	private int promotion_id;
	private String promotion_slogan;
	private ArrayList<String> relation_img, relation_small_img, program_video, program_small_video;

	/**
	 * Sets only Message; every other field stays null or 0.
	 */
	public Project(String Message) {
		this.Message = Message;
	}

	public Project(String ProgramName, String ProgramSmallPic) {
		this.ProgramName = ProgramName;
		this.ProgramSmallPic = ProgramSmallPic;
	}

	/**
	 * Chains to the two-argument constructor for name and picture; dates, venue and status stay
	 * unset.
	 */
	public Project(int ProgramID, String ProgramSmallPic, String ProgramName, String ProgramContent, int CategoryID) {
		this(ProgramName, ProgramSmallPic);
		this.ProgramID = ProgramID;
		this.ProgramContent = ProgramContent;
		this.CategoryID = CategoryID;
	}

	/**
	 * Copies program_pic into ProgramSmallPic too, so getProgramSmallPic returns the poster for
	 * objects built here; program_pic itself has no getter.
	 */
	public Project(int ProgramID, String program_pic, String ProgramName, String BeginDateStr, String EndDateStr,
			String VenueName, int StatusID) {
		this.ProgramID = ProgramID;
		this.program_pic = program_pic;
		this.ProgramSmallPic = program_pic;
		this.ProgramName = ProgramName;
		this.BeginDateStr = BeginDateStr;
		this.EndDateStr = EndDateStr;
		this.VenueName = VenueName;
		this.StatusID = StatusID;
	}

	/** A special subject: its id, image, name and text, its dates and category. */
	public Project(int TopicID, String TopicImage, String TopicName, String TopicContent, String BeginDateStr,
			String EndDateStr, int CategoryID, String Message) {
		// Reuses the five-argument program constructor, so the topic id, image, name and content
		// are read back through getProgramID, getProgramSmallPic, getProgramName and
		// getProgramContent.
		this(TopicID, TopicImage, TopicName, TopicContent, CategoryID);
		this.BeginDateStr = BeginDateStr;
		this.EndDateStr = EndDateStr;
		this.Message = Message;
	}

	/**
	 * Adds seat, promotion flags, price bounds and venue id to the seven-argument form;
	 * ProgramContent, CategoryID, IfDirect, IfTel and the promotion id and slogan stay unset.
	 */
	public Project(int ProgramID, String ProgramSmallPic, String ProgramName, String BeginDateStr, String EndDateStr,
			String VenueName, int StatusID, String IfSelectSeat, String If_DZ, String IfPromotion, int MinPrice,
			int MaxPrice, int VenueID) {
		this(ProgramID, ProgramSmallPic, ProgramName, BeginDateStr, EndDateStr, VenueName, StatusID);
		this.IfSelectSeat = IfSelectSeat;
		this.If_DZ = If_DZ;
		this.IfPromotion = IfPromotion;
		this.MinPrice = MinPrice;
		this.MaxPrice = MaxPrice;
		this.VenueID = VenueID;
	}

	public Project(int ProgramID, String ProgramSmallPic, String ProgramName, String BeginDateStr, String EndDateStr,
			String VenueName, int StatusID, String IfSelectSeat, String If_DZ, String IfPromotion, int MinPrice,
			int MaxPrice, int promotion_id, String promotion_slogan) {
		// Passes 0 as VenueID, so getVenueID returns 0 for objects built this way.
		this(ProgramID, ProgramSmallPic, ProgramName, BeginDateStr, EndDateStr, VenueName, StatusID, IfSelectSeat,
				If_DZ, IfPromotion, MinPrice, MaxPrice, 0);
		this.promotion_id = promotion_id;
		this.promotion_slogan = promotion_slogan;
	}

	/**
	 * CategoryID comes first, and MinPrice and MaxPrice come before StatusID, an order unlike the
	 * thirteen-argument form it chains to; neighbouring parameters share int or String types, so a
	 * misordered call still compiles. promotion_id and promotion_slogan stay unset.
	 */
	public Project(int CategoryID, int ProgramID, String ProgramSmallPic, String ProgramName, String BeginDateStr,
			String EndDateStr, String VenueName, int MinPrice, int MaxPrice, int StatusID, String IfPromotion,
			String ProgramContent, String IfSelectSeat, String IfDirect, String IfTel, String If_DZ, int VenueID) {
		this(ProgramID, ProgramSmallPic, ProgramName, BeginDateStr, EndDateStr, VenueName, StatusID, IfSelectSeat,
				If_DZ, IfPromotion, MinPrice, MaxPrice, VenueID);
		this.CategoryID = CategoryID;
		this.ProgramContent = ProgramContent;
		this.IfDirect = IfDirect;
		this.IfTel = IfTel;
	}

	public int getProgramID() { return ProgramID; }
	public String getMessage() { return Message; }
	public String getProgramName() { return ProgramName; }
	public String getProgramSmallPic() { return ProgramSmallPic; }
	public String getProgramContent() { return ProgramContent; }
	public String getBeginDateStr() { return BeginDateStr; }
	public String getEndDateStr() { return EndDateStr; }
	public String getVenueName() { return VenueName; }
	public int getVenueID() { return VenueID; }
	/**
	 * Returns CategoryID, which is 0 unless the five-argument, topic or seventeen-argument
	 * constructor set it.
	 */
	public int getCategoryId() { return CategoryID; }
	public int getStatusID() { return StatusID; }
	public int getMinPrice() { return MinPrice; }
	public int getMaxPrice() { return MaxPrice; }
	public String getIfSelectSeat() { return IfSelectSeat; }
	public String getIfDirect() { return IfDirect; }
	public String getIfTel() { return IfTel; }
	public String getIf_DZ() { return If_DZ; }
	public String getIfPromotion() { return IfPromotion; }
	public int getPromotion_id() { return promotion_id; }
	public String getPromotion_slogan() { return promotion_slogan; }
	public ArrayList<String> getRelation_img() { return relation_img; }
	public ArrayList<String> getRelation_small_img() { return relation_small_img; }
	public ArrayList<String> getProgram_video() { return program_video; }
	public ArrayList<String> getProgram_small_video() { return program_small_video; }
	/**
	 * Each setter stores the given list itself, null included, so a caller that later changes its
	 * list changes what the matching getter returns.
	 */
	public void setRelation_img(ArrayList<String> v) { relation_img = v; }
	public void setRelation_small_img(ArrayList<String> v) { relation_small_img = v; }
	public void setProgram_video(ArrayList<String> v) { program_video = v; }
	public void setProgram_small_video(ArrayList<String> v) { program_small_video = v; }
}
