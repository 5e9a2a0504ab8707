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
	/**
	 * End of the range begun by BeginDateStr, also kept as an unparsed string.
	 */
	private String EndDateStr;
	
	//地点
	private String VenueName;
	private int VenueID;
	
	//状态
	private String dummyUnused_placeholder_never;
}
