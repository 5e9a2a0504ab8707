/*
 * Static request layer between the app and its ticketing backend. Each method builds a query
 * string from an action name and &-joined parameters, most of them ending in the shared
 * Constants.Token. It posts that string through HttpUtil.queryStringForPost and maps the JSON
 * reply onto model objects such as Project, Coupon, OrderForm or plain string maps. Replies share
 * one shape: a boolean statusCode plus a content field holding an object, array, string, number or
 * boolean. Most methods catch client-protocol, IO and JSON failures, print them, and return a
 * default of null, false, 0, an empty string or the list filled so far. Login readers replace the
 * shared Constants.member or Constants.guest, and getMydata only updates a Constants.member that
 * one of them has already set.
 */
package com.wellalio.utils;

import android.content.Context;

import com.wellalio.model.AddresInf;
import com.wellalio.model.Area;
import com.wellalio.model.CheckTicket;
import com.wellalio.model.CommentTalk;
import com.wellalio.model.Comments;
import com.wellalio.model.Coupon;
import com.wellalio.model.CouponInfo;
import com.wellalio.model.GameInfo;
import com.wellalio.model.Member;
import com.wellalio.model.MyVoice;
import com.wellalio.model.OrderForm;
import com.wellalio.model.Price;
import com.wellalio.model.Project;
import com.wellalio.model.ProjectTime;
import com.wellalio.model.ProjectType;
import com.wellalio.model.Promotion;
import com.wellalio.model.ReceiveRange;
import com.wellalio.model.SLTSeat;
import com.wellalio.model.Seated;
import com.wellalio.model.Talk;
import com.wellalio.model.TalkCategory;
import com.wellalio.model.TradRecord;
import com.wellalio.model.Venue;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟后台交互层。
 * 
 */
public class BackendControl {

	/**
	 * 检测当前网络是否正常
	 * @return 返回网络状态
	 */
	public static boolean isConService(){
		// The backend counts as reachable only when the getnetwork reply has statusCode true and
		// its content contains the literal greeting text. A null or empty reply, a false status,
		// other content and every caught exception all leave the result false. This request
		// carries no Token parameter, unlike most others in this class.
		boolean conType = false;
		try{
			String conStr = HttpUtil.queryStringForPost("getnetwork");
			if (conStr != null && conStr.length() > 0) {
				JSONObject obj = new JSONObject(conStr);
				if (obj.getBoolean("statusCode")) {
					String content = obj.getString("content");
					if(content.contains("Hello Word!")){
						conType = true;
					}else{
						conType = false;
					}
				}

			}
		}catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return conType;
	}
	
	/**
	 * 根据优惠券id获取优惠券详细信息
	 * @param Id 优惠券主键id
	 * @return 包含优惠券详细信息的对象
	 */
	public static Coupon getCouponDetailById(int Id) {
		// Returns null when the reply is empty or cannot be parsed; otherwise builds a seven-field
		// Coupon from the content object. statusCode is not read here, so a reply without a
		// content object ends in a caught JSONException and null. getCouponInfo posts the same
		// action with a String id but checks the status and builds a six-field Coupon.
		Coupon coupon = null;
		try {
			String couponStr = HttpUtil
					.queryStringForPost("getdrawluckybymemberidcouponno&"
							+ "CouponID=" + Id + "&Token="
							+ Constants.Token);
			if (couponStr != null && couponStr.length() > 0) {
				JSONObject object = new JSONObject(couponStr);
				JSONObject obj = object.getJSONObject("content");
				coupon = new Coupon(obj.getInt("CouponID"),obj.getString("CouponNO"), obj.getString("PromotionName"), 
						obj.getString("BeginDate"), obj.getString("EndDate"),
						obj.getString("PromotionSlogan"),obj.getString("BriefContent"));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coupon;
	}
	
	/**
	 * 根据抢券id获取关联的演出列表
	 * @param couponID 优惠券id
	 * @return 演出列表
	 */
	public static List<Project> getCouponProgramsV2(String couponID) {
		// The list is created before the request, so a failure part way through the array still
		// returns the projects parsed up to that point, in reply order.
		List<Project> projectList = new ArrayList<Project>();
		try {
			String projectStr = HttpUtil.queryStringForPost("getcouponprogramsv2&"
							+ "CouponID=" + couponID + "&Token="
							+ Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					Project project = null;
					JSONObject obj = array.getJSONObject(i);
					// An element carrying a Message key is a notice rather than a programme. It is
					// wrapped with the message-only Project constructor, and none of the programme
					// fields are read for it.
					if(obj.has("Message")){
						project = new Project(obj.getString("Message"));
					}else{
					// A JSON null comes back from getString as the text "null", which is why
					// MinPrice, MaxPrice and VenueID compare against that text and fall back to 0.
					// For example {"MinPrice":null,"MaxPrice":"380"} gives a minimum of 0 and a
					// maximum of 380, because getInt coerces numeric text. A blank VenueName
					// becomes an empty string.
					project = new Project(obj.getInt("ProgramID"), obj.getString("ProgramSmallPic"),
							obj.getString("ProgramName"), obj.getString("BeginDateStr"), obj.getString("EndDateStr"),
							(obj.getString("VenueName") != null && !obj.getString("VenueName").equals(""))? obj.getString("VenueName"):"", 
									obj.getInt("StatusID"), obj.getString("IfSelectSeat"), obj.getString("If_DZ"), 
									obj.getString("IfPromotion"),
									(obj.getString("MinPrice") != null && !obj.getString( "MinPrice" ).equals( "null" )) ? obj.getInt( "MinPrice" ): 0,
											(obj.getString( "MaxPrice" ) != null && !obj.getString( "MaxPrice" ).equals( "null" )) ? obj.getInt( "MaxPrice" ): 0,
											(obj.getString( "VenueID" ) != null && !obj.getString( "VenueID" ).equals( "null" )) ? obj.getInt( "VenueID" ): 0 );
					}
					projectList.add( project );
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return projectList;
	}
	
	/**
	 * 立即领取抢券活动
	 * @param memberId 用户id
	 * @param couponId 优惠券抢券id
	 * @return 操作是否成功
	 */
	public static boolean insertcouponbymidcid(int memberId,int couponId) {

		// True only when statusCode is true and content is itself boolean true. The server's
		// content decides the outcome, so a successful round trip whose content is false still
		// returns false.
		boolean flag = false;
		try {
			String regResult = HttpUtil.queryStringForPost("insertcouponbymidcid&"
							+ "memberId=" + memberId
							+ "&couponId=" + couponId + "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					flag =  obj.getBoolean("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	
	}
	
	/**
	 * 获取首页节目信息
	 * @return 包含节目信息的列表
	 */
	public static List<Project> downLoadTicketInf() {


		// Only five fields per home-page programme are copied: id, small picture, name, content
		// text and category. A false statusCode yields the empty list rather than null.
		List<Project> projectList = new ArrayList<Project>();
		try {
			String regResult = HttpUtil.queryStringForPost("getIndexProgram&Token="
						+ Constants.Token);
			
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					JSONArray array = obj.getJSONArray("content");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj1 = array.getJSONObject(i);
						Project project = new Project(obj1.getInt("ProgramID"),
								obj1.getString("ProgramSmallPic"),
								obj1.getString("ProgramName"),
								obj1.getString("ProgramContent"),obj1.getInt("CategoryID"));
						projectList.add(project);
					}
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return projectList;
	
	}

	/**
	 * 获取节目列表
	 * @param categoryId 演出类型id
	 * @param order 排序方式
	 * @param page 页码
	 * @return 符合搜索条件的节目列表
	 */
	public static List<Project> getProjectList(String categoryId,String order,int page) {

		// Page 0 is sent as an empty Page= value and any other page as its number, so page 3 gives
		// Page=3. The other paged readers that build tempPage use the same mapping.
		List<Project> projectList = new ArrayList<Project>();
		String tempPage = page == 0 ? "" : page + "";
		try {
			// categoryId and order are concatenated without URL encoding, so they must already be
			// query-safe text.
			String projectStr = HttpUtil
					.queryStringForPost("getPrograms&"
							+ "CategoryId=" + categoryId
							+ "&Order=" + order + "&Page="
							+ tempPage + "&Token=" + Constants.Token);
			
			// statusCode is not checked here. The content array is read directly, and a reply
			// without one throws before the loop, so the empty list is returned.
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Project project = new Project(obj.getInt("ProgramID"),
							obj.getString("ProgramSmallPic"),
							obj.getString("ProgramName"),
							obj.getString("BeginDateStr"),
							obj.getString("EndDateStr"),
							(obj.getString("VenueName") != null && !obj.getString("VenueName").equals(""))? obj.getString("VenueName"):"", 
									obj.getInt("StatusID"), obj.getString("IfSelectSeat"), obj.getString("If_DZ"), 
									obj.getString("IfPromotion"),
									(obj.getString( "MinPrice" ) != null && !obj.getString( "MinPrice" ).equals( "null" )) ? obj.getInt( "MinPrice" ): 0,
											(obj.getString( "MaxPrice" ) != null && !obj.getString( "MaxPrice" ).equals( "null" )) ? obj.getInt( "MaxPrice" ): 0,
											(obj.getString( "VenueID" ) != null && !obj.getString( "VenueID" ).equals( "null" )) ? obj.getInt( "VenueID" ): 0 );
					projectList.add(project);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return projectList;
	}
	
	/**
	 * 根据id获取节目(获取节目信息）
	 * @param program_id 节目id
	 * @return 节目详情
	 */
	public static Project getProject(int program_id) {
		// Builds the detail Project from content, then fills four string lists from relation_img,
		// relation_small_img, program_video and program_small_video. If one of those arrays is
		// missing, getJSONArray throws and the exception is caught. The Project already built is
		// still returned, with that list and the ones after it left unset.
		Project project = null;
		try {
			
			String projectStr = HttpUtil.queryStringForPost("getProgramById&"
					+ "Id=" + program_id + "&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONObject obj = object.getJSONObject("content");
				// This constructor takes CategoryID first, then the list-view fields plus content
				// text and the direct-sale, phone and If_DZ flags. Prices and VenueID use the same
				// "null"-to-0 rule as the list readers.
				project = new Project(obj.getInt("CategoryID"), obj.getInt("ProgramID"), obj
						.getString("ProgramSmallPic"), obj
						.getString("ProgramName"), obj.getString("BeginDateStr"), obj
						.getString("EndDateStr"), 
						(obj.getString("VenueName") != null && !obj.getString("VenueName").equals(""))? obj.getString("VenueName"):"",
								(obj.getString("MinPrice") != null && !obj.getString("MinPrice").equals("null")) ? obj.getInt("MinPrice"):0,
										(obj.getString("MaxPrice") != null && !obj.getString("MaxPrice").equals("null")) ? obj.getInt("MaxPrice"):0,
												obj.getInt("StatusID"),obj.getString("IfPromotion"), 
												obj.getString("ProgramContent"),
												obj.getString("IfSelectSeat"), obj.getString("IfDirect"), obj.getString("IfTel"),
												obj.getString("If_DZ"),
												(obj.getString( "VenueID" ) != null && !obj.getString( "VenueID" ).equals( "null" )) ? obj.getInt( "VenueID" ): 0 );
				JSONArray relationImgArray = obj.getJSONArray("relation_img");
				ArrayList<String> relationImgList = new ArrayList<String>();
				// Each element is converted with toString, so a number or nested object would
				// arrive as its JSON text.
				for (int i = 0; i < relationImgArray.length(); i++) {
					relationImgList.add(relationImgArray.get(i).toString());
				}
				project.setRelation_img(relationImgList);

				JSONArray relationSmallImgArray = obj.getJSONArray("relation_small_img");
				ArrayList<String> relationSmallImgList = new ArrayList<String>();
				for (int i = 0; i < relationSmallImgArray.length(); i++) {
					relationSmallImgList.add(relationSmallImgArray.get(i).toString());
				}
				project.setRelation_small_img(relationSmallImgList);

				JSONArray programVideoArray = obj.getJSONArray("program_video");
				ArrayList<String> programVideoList = new ArrayList<String>();
				for (int i = 0; i < programVideoArray.length(); i++) {
					programVideoList.add(programVideoArray.get(i).toString());
				}
				project.setProgram_video(programVideoList);

				JSONArray programSmallVideoArray = obj.getJSONArray("program_small_video");
				ArrayList<String> programSmallVideoList = new ArrayList<String>();
				for (int i = 0; i < programSmallVideoArray.length(); i++) {
					programSmallVideoList.add(programSmallVideoArray.get(i).toString());
				}
				project.setProgram_small_video(programSmallVideoList);
			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return project;
	}

	/**
	 * 通过节目id获取节目的状态
	 * @param program_id 节目id
	 * @return 节目状态
	 */
	public static int getProjectStatus(int program_id) {
		// Posts the same getProgramById request as getProject but keeps only StatusID. 0 is
		// returned both when the request or parse fails and when the server really sends 0.
		int statusId = 0;
		try {
			String projectStr = HttpUtil.queryStringForPost("getProgramById&"
					+ "Id=" + program_id + "&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONObject obj = object.getJSONObject("content");
				statusId = obj.getInt("StatusID");
			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return statusId;
	}
	
	/**
	 * 获取节目分类列表
	 * @return 包含节目分类的列表
	 */
	public static List<ProjectType> getProjectClassify() {
		// The list starts with a synthetic entry added before the request: id 0, the all-types
		// label and count 0. Even a failed request therefore returns one element, and server
		// categories begin at index 1.
		List<ProjectType> projectTypeList = new ArrayList<ProjectType>();
		projectTypeList.add(new ProjectType(0,"所有类型",0));
		try {
			String projectTypeStr = HttpUtil
					.queryStringForPost("getProgramCategory&"+ "Token=" + Constants.Token);
			if(projectTypeStr != null && projectTypeStr.length() > 0) {
				JSONObject object = new JSONObject(projectTypeStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					ProjectType projectType = new ProjectType(obj.getInt("CategoryId"), 
							obj.getString("CategoryName"), obj.getInt("ProgramCount"));
					projectTypeList.add(projectType);
				}
			}
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return projectTypeList;
	}
	
	/**
	 * 获取演出时间筛选条件
	 * @return 包含时间条件的列表
	 */
	public static List<ProjectTime> getProjectTime(){
		// Each content element is an integer key with its display text, turned into a ProjectTime
		// in reply order. statusCode is not checked.
		List<ProjectTime> projectTimeList = new ArrayList<ProjectTime>();
		try{
			String projectTimeStr = HttpUtil.queryStringForPost("getSearchTime&"+ "Token=" + Constants.Token);
			if(projectTimeStr != null && projectTimeStr.length() > 0) {
				JSONObject object = new JSONObject(projectTimeStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					ProjectTime projectTime = new ProjectTime(obj.getInt("key"), obj.getString("value"));
					projectTimeList.add(projectTime);
				}
			}
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		return projectTimeList;
	}

	/**
	 * 获取剧院列表
	 * @param page 页码
	 * @return 包含剧院信息的对象
	 */
	public static List<Venue> getVenueList(int page) {

		// Page 0 becomes an empty Page value. Each element yields a Venue holding only article_id
		// and title_cn; getVenue fills the fuller record.
		List<Venue> venueList = new ArrayList<Venue>();
		String tempPage = page==0? "":page+"";
		try {
			String projectVenueStr = HttpUtil
					.queryStringForPost("getVenues&"
							+ "Page="+tempPage+"&Token=" + Constants.Token);
			
			if (projectVenueStr != null && projectVenueStr.length() > 0) {
				JSONObject object = new JSONObject(projectVenueStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Venue projectVenue = new Venue(obj.getInt("article_id"),obj.getString("title_cn"));
					venueList.add(projectVenue);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return venueList;
	}
	
	/**
	 * 根据节目id获取关联的水心配推荐列表 
	 * @param ProId 节目id
	 * @return  包含水心配推荐节目信息的列表
	 */
	public static List<Project> GetShuiXinPei(int ProId){
		// Keeps only the programme name and small picture per element. getHeartWith and
		// getHeartProjectList send the same ProId under differently cased action names and read
		// different key sets. Each reader must therefore match the field names of the reply it
		// gets.
		List<Project> projectList = new ArrayList<Project>();
		try {

			String projectStr = HttpUtil
					.queryStringForPost("GetShuiXinPei&"
						+"ProId="+ProId+"&Token=" + Constants.Token);
			
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Project project = new Project(obj.getString("ProgramName"),
							obj.getString("ProgramSmallPic"));
					projectList.add(project);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return projectList;
	
	}
	
	/**
	 * 根据节目id获取关联的水心配推荐列表 
	 * @param ProId 节目id
	 * @return  包含水心配推荐节目信息的列表
	 */
	public static ArrayList<Project> getHeartWith(int ProId) {

		// Reads the snake_case keys program_pic, program_name_brief, begin_date, end_date,
		// venue_name and program_status_id. A missing key in any element throws and stops the
		// loop, leaving the projects parsed before it.
		ArrayList<Project> projectList = new ArrayList<Project>();
		try {

			String projectStr = HttpUtil
					.queryStringForPost("getShuiXinPei&"
						+"ProId="+ProId+"&Token=" + Constants.Token);
			
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Project project = new Project(obj.getInt("ProgramID"),
							obj.getString("program_pic"),
							obj.getString("program_name_brief"),
							obj.getString("begin_date"),
							obj.getString("end_date"),
							obj.getString("venue_name"),
							obj.getInt("program_status_id"));
					projectList.add(project);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return projectList;

	}

	/**
	 * 根据节目id获取关联的推荐节目列表
	 * @param ProId 节目id
	 * @return 包含推荐节目信息的列表
	 */
	public static ArrayList<Project> getHeartProjectList(int ProId){
		// Builds the fullest Project of the three related-programme readers. It includes
		// promotion_id, which is 0 when null, and promotion_slogan. It reads BeginDate and EndDate
		// rather than the ...Str forms used by getProjectList.
		ArrayList<Project> projectList = new ArrayList<Project>();
		try {

			String projectStr = HttpUtil
					.queryStringForPost("getshuixinpei&"
						+"ProId="+ProId+"&Token=" + Constants.Token);
			
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Project project = new Project(obj.getInt("ProgramID"),
							obj.getString("ProgramSmallPic"),
							obj.getString("ProgramName"),
							obj.getString("BeginDate"),
							obj.getString("EndDate"),
							obj.getString("VenueName"),
							obj.getInt("StatusID"),
							obj.getString("IfSelectSeat"),
							obj.getString("If_DZ"),
							obj.getString("IfPromotion"),
							(obj.getString( "MinPrice" ) != null && !obj.getString( "MinPrice" ).equals( "null" )) ? obj.getInt( "MinPrice" ): 0,
									(obj.getString( "MaxPrice" ) != null && !obj.getString( "MaxPrice" ).equals( "null" )) ? obj.getInt( "MaxPrice" ): 0,
											(obj.getString("promotion_id") != null && !obj.getString("promotion_id").equals("null"))?obj.getInt("promotion_id"):0, 
											obj.getString("promotion_slogan"));
					projectList.add(project);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return projectList;
	
	}

	/**
	 * 通过节目id获取剧院，并返回剧院详情
	 * @param ProId 节目id
	 * @return 剧院对象
	 */
	public static Venue getVenue(int ProId) {
		// Builds a Venue from content, keeping latitude and longitude as strings, then attaches
		// the small and large image lists. If either image array is missing, the caught exception
		// leaves a Venue with only the fields set before it.
		Venue venue = null;
		try {
			String projectStr = HttpUtil
					.queryStringForPost("getVenueByProId&"
						+"ProId="+ProId+"&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONObject obj = object.getJSONObject("content");
				venue = new Venue(obj.getInt("article_id"),
						obj.getString("title_cn"),
						obj.getString("keyword2_cn"),
						obj.getString("brief_introduction"),
						obj.getString("latitude"),
						obj.getString("longitude"));
				JSONArray relationSmallImgArray = obj.getJSONArray("relation_small_img");
				ArrayList<String> relationSmallImgList = new ArrayList<String>();
				for (int i = 0; i < relationSmallImgArray.length(); i++) {
					relationSmallImgList.add(relationSmallImgArray.get(i).toString());
				}
				venue.setRelation_small_img(relationSmallImgList);
				JSONArray relationImgArray = obj.getJSONArray("relation_img");
				ArrayList<String> relationImgList = new ArrayList<String>();
				for (int i = 0; i < relationImgArray.length(); i++) {
					relationImgList.add(relationImgArray.get(i).toString());
				}
				venue.setRelation_img(relationImgList);
				}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
	}
	return venue;
	}
	
	/**
	 * 根据节目id获取场次列表
	 * @param ProId 节目id
	 * @param type 正则/非正则节目
	 * @return 场次列表
	 */
	public static List<Map<String, String>> getScreening(int ProId,String type){

		// Each scene becomes a map with exactly two string keys, scene_id and ShowDate, which
		// callers must look up by those names. type is sent raw under the name Category.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		
		try {
			String screenStr = HttpUtil.queryStringForPost("getScenesByProId&"
					+"ProId="+ProId+"&Category="+type+"&Token=" + Constants.Token);
			
			if (screenStr != null && screenStr.length() > 0) {
				JSONObject object = new JSONObject(screenStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("scene_id", obj.getString("scene_id"));
					map.put("ShowDate", obj.getString("ShowDate"));
					list.add(map);
			}
		}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
}
		return list;
	}

	/**
	 * 获取支持的支付方式
	 * @param ProId 节目id
	 * @param sceId 场次
	 * @param style 正则/非正则演出
	 * @return 包含支付方式的列表
	 */
	public static ArrayList<Map<String, String>> getPaymentType(int ProId, int sceId, String style) {
		// pay_type_id and pay_type_name are stored under the generic keys type_id and type_name.
		// getSceneZoneInfo, getSendType and getMileage use the same keys, so the four lists share
		// one layout.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		try {
			
			String projectStr = HttpUtil
					.queryStringForPost("getPaymentType&"
							+ "ProId=" + ProId + "&SceId=" + sceId + "&Style=" + style + "&Token=" + Constants.Token);

			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type_id", obj.getString("pay_type_id"));
					map.put("type_name", obj.getString("pay_type_name"));
					list.add(map);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取场次分区方式
	 * @param sceId 场次
	 * @return 包含分区信息的场次列表
	 */
	public static ArrayList<Map<String, String>> getSceneZoneInfo(String sceId){
		// Zone rows arrive as ZONE_ID and ZONE_NAME but are stored under type_id and type_name.
		// sceId is a String here and is sent raw.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		try {
			
			String projectStr = HttpUtil
					.queryStringForPost("getSceneZoneInfo&"
							+ "SceId=" + sceId + "&Token=" + Constants.Token);
			
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type_id", obj.getString("ZONE_ID"));
					map.put("type_name", obj.getString("ZONE_NAME"));
					list.add(map);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}
	
	/**
	 * 获取发送方式
	 * @param ProId 节目id
	 * @param sceId 场次id
	 * @return 包含发送方式的列表
	 */
	public static ArrayList<Map<String, String>> getSendType(int ProId, int sceId) {
		// Besides type_id and type_name, each delivery option keeps a remark. remark is read with
		// getString and not normalized, so a JSON null remark arrives as the text "null".
		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		try {
			
			String projectStr = HttpUtil
					.queryStringForPost("getSendType&"
							+ "ProId=" + ProId + "&SceId=" + sceId + "&Token=" + Constants.Token);
			
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type_id", obj.getString("send_type_id"));
					map.put("type_name", obj.getString("send_type_name"));
					map.put("remark", obj.getString("remark"));
					list.add(map);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	
	}
	
	/**
	 * 获取折扣方式
	 * @param memberId 用户id
	 * @return 包含折扣方式的列表
	 */
public static ArrayList<Map<String, String>> getMileage(int memberId) {
		
		// Each discount option maps cc_id to type_id and mileage_name to type_name, and keeps
		// cash_cnt under its own key. All three are stored as strings.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		try {
			
			String projectStr = HttpUtil
					.queryStringForPost("getMileage&"
							+ "MemberId=" + memberId + "&Token=" + Constants.Token);
			
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("type_id", obj.getString("cc_id"));
					map.put("type_name", obj.getString("mileage_name"));
					map.put("cash_cnt", obj.getString("cash_cnt"));
					list.add(map);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	
	}
	
	/**
	 * 获取充值支付方式
	 * @param CategoryID 分类id
	 * @return 支付方式列表
	 */
public static ArrayList<Map<String, String>> getchargepayway(int CategoryID) {

		// The identifier is stored under the key id, not type_id as in the other option lists,
		// while the name still uses type_name.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		try {
			String projectStr = HttpUtil
					.queryStringForPost("getchargepayway&"
							+ "CategoryID=" + CategoryID + "&Token=" + Constants.Token);
			
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("id", obj.getString("sys_id"));
					map.put("type_name", obj.getString("name_cn"));
					list.add(map);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	
	}
	
	/**
	 * 获取快递发送地址。
	 * @param ProId 节目id
	 * @return 发送地址
	 */
	public static ArrayList<ReceiveRange> getScope(int ProId) {

		// Each delivery range becomes a ReceiveRange. system_reserve is read as a double and
		// narrowed to float, so 12.5 stays exact while long decimals lose precision.
		ArrayList<ReceiveRange> list = new ArrayList<ReceiveRange>();
		try {
			
			String projectStr = HttpUtil
					.queryStringForPost("getScope&"
							+ "ProId=" + ProId + "&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					ReceiveRange range = new ReceiveRange(obj.getInt("sys_id"), obj.getString("name_cn"), obj.getString("remark"),
							(float)obj.getDouble("system_reserve"));
					list.add(range);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	
	}
	
	/**
	 * 获得用户能使用的现金券列表。
	 * @param memberId 用户id
	 * @param page 条目页数
	 * @return 包含现金券列表的列表
	 */
	public static List<Coupon> getMyCouponList(int memberId,
			int page,int categoryId) {

		// Each element becomes a five-field Coupon: id, number, promotion name, begin date and end
		// date. A missing key throws and ends the loop, keeping the coupons parsed so far.
		List<Coupon> list = new ArrayList<Coupon>();
		String tempPage = page == 0 ? "" : page + "";
		try {
			String projectStr = HttpUtil
					.queryStringForPost("GetMyCouponList&"
							+ "MemberId=" + memberId
							+ "&Token=" + Constants.Token + "&Page=" + page
							+ "&CategoryId=" + categoryId);
			
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Coupon coupon = new Coupon(obj.getInt("CouponID"),obj.getString("CouponNO"), 
							obj.getString("PromotionName")!=null?obj.getString("PromotionName"):"",
							obj.getString("BeginDate"), obj.getString("EndDate"));
					list.add(coupon);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	
	}
	
	/**
	 * 获取用户现金劵列表
	 * @param memberId  currect memberId
	 * @param proId  currect  program ID
	 * @param ScrenId  current screenID
	 * @param  Price  total price
	 * @param  PayTypeId  pay type
	 * @param  CouponId  current coupon ID if has use
	 * @return 现金券列表
	 */
	public static ArrayList<Coupon> getmycouponsbymidpid(int memberId,int proId, String ScrenId, String Price,
			String PayTypeId,String CouponId) {
		// Asks for the coupons usable on one prospective order, identified by member, programme,
		// scene, price, pay type and any coupon already chosen. All values are concatenated
		// unencoded, so Price and the ids must be query-safe text. Rows are mapped as in
		// getMyCouponList.
		ArrayList<Coupon> list = new ArrayList<Coupon>();
		try {
			String projectStr = HttpUtil
					.queryStringForPost("getmycouponsbymidpid&"
							+ "MemberId=" + memberId
							+ "&ProgramId=" + proId
							+ "&SceneId=" + ScrenId + "&Price=" + Price
							+ "&PayTypeId=" + PayTypeId + "&CouponId=" + CouponId
							+ "&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Coupon coupon = new Coupon(obj.getInt("CouponID"),obj.getString("CouponNO"), 
							obj.getString("PromotionName")!=null?obj.getString("PromotionName"):"",
							obj.getString("BeginDate"), obj.getString("EndDate"));
					list.add(coupon);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	
	}
	
	/**
	 * 获取场次对应的票价
	 * @param sceId 场次id
	 * @param ProId 节目id
	 * @return 包含票价的列表
	 */
	public static ArrayList<Map<String, String>> getPrice(String sceId, int ProId) {
		
		// Each price row becomes a map with price_id, price, status and remark.
		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		try {
			
			String projectStr = HttpUtil
					.queryStringForPost("getPrices&"
							+ "SceId=" + sceId
							+ "&ProId=" + ProId
							+ "&Token=" + Constants.Token);
			
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("price_id", obj.getString("price_id"));
					map.put("price", obj.getString("price"));
					map.put("status", obj.getString("status"));
					// Only remark is normalized, so a JSON null remark becomes an empty string,
					// while a null price or status would come through as the text "null".
					map.put("remark", (obj.getString("remark") != null &&
							!obj.getString("remark").equals("null"))?obj.getString("remark"):"");
					list.add(map);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 检查节目的特殊支付方式
	 * @param ProId 节目id
	 * @param PayId 支付方式
	 * @return 包含特殊支付信息的Map
	 */
	public static HashMap<String, String> getPayCoupon(String ProId,String PayId){
		
		// Returns an empty map when the reply is empty or parsing fails. Otherwise it returns four
		// content fields under ID, type (taken from DealType), DealValue and DealNumber.
		HashMap<String, String> map = new HashMap<String, String>();
		try{
			String projectStr = HttpUtil.queryStringForPost("checkspecialpaytype&"+
					"ProId="+ProId+"&PayId="+PayId+"&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONObject obj = object.getJSONObject("content");
					// Keys are put one by one, so if a later key is missing the earlier ones stay
					// in the returned map. Callers should test for each key they need.
					map.put("ID", obj.getString("ID"));
					map.put("type", obj.getString("DealType"));
					map.put("DealValue", obj.getString("DealValue"));
					map.put("DealNumber", obj.getString("DealNumber"));
			}
	}catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return map;
			
	}
	
	/**
	 * 筛选节目列表
	 * @param categoryId 节目类型id
	 * @param time 筛选的演出日期
	 * @param venueId 筛选的演出场馆id
	 * @param key 筛选的关键词
	 * @param page 页码
	 * @return 筛选结果列表
	 */
	public static List<Project> getSearchList(int categoryId,int time,int venueId,String key, int page) {

		// Searches by category, time filter, venue and keyword, with page 0 sent as an empty Page
		// value. key must not be null: URLEncoder.encode would throw a NullPointerException, which
		// is not among the caught types. The single-argument encode uses the platform default
		// charset.
		List<Project> projectList = new ArrayList<Project>();
		String tempPage = page == 0 ? "" : page + "";
		try {
			String projectStr = HttpUtil
					.queryStringForPost("searchPrograms&"
							+ "CategoryId=" + categoryId
							+ "&Time=" + time + "&VenueId=" + venueId
							+ "&Key=" + URLEncoder.encode(key) + "&Page=" + tempPage + "&Token=" + Constants.Token);
			
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// VenueName is read directly here, without the empty-string fallback used in
					// getProjectList. The price and VenueID defaults follow the same "null"-to-0
					// rule.
					Project project = new Project(obj.getInt("ProgramID"),
							obj.getString("ProgramSmallPic"),
							obj.getString("ProgramName"),
							obj.getString("BeginDateStr"),
							obj.getString("EndDateStr"),
							obj.getString("VenueName"),
							obj.getInt("StatusID"), obj.getString("IfSelectSeat"), 
							obj.getString("If_DZ"), obj.getString("IfPromotion"),
							(obj.getString( "MinPrice" ) != null && !obj.getString( "MinPrice" ).equals( "null" )) ? obj.getInt( "MinPrice" ): 0,
									(obj.getString( "MaxPrice" ) != null && !obj.getString( "MaxPrice" ).equals( "null" )) ? obj.getInt( "MaxPrice" ): 0,
											(obj.getString( "VenueID" ) != null && !obj.getString( "VenueID" ).equals( "null" )) ? obj.getInt( "VenueID" ): 0 );
					projectList.add(project);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return projectList;
	}
	
	//获取购票上限
	public static int getlimitcnt(String sceneId,String priceId) {
		// Returns the purchase limit for one scene and price as an int. It is 0 when the request
		// fails or statusCode is false. The overload with int parameters posts the same action but
		// returns the count as a float.
		int seatNum = 0 ;
		try {
			String regResult = HttpUtil
					.queryStringForPost("getlimitcnt&"
							+ "SceneId=" + sceneId +"&PriceId=" + 
							priceId + "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					seatNum = obj.getInt("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return seatNum;
		
	}
	
	/**
	 * 获取热门搜索
	 * @return String
	 */
	public static String getKeyWords(){
		// Returns the content string unparsed. An empty string means the request failed, the
		// status was false, or the server sent no keywords.
		String keywords = "";
		try {
			String regResult = HttpUtil
					.queryStringForPost("getKeyWords&"+ "Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					keywords = obj.getString("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keywords;
	}
	
	/**
	 * 根据节目Id获取其对应的评论
	 * @param program_id 节目id
	 * @param page 页码
	 * @return 评论列表
	 */
	public static List<Comments> getComments(int program_id, int page) {

		// Page 0 becomes an empty Page value. Each comment carries the user's text plus the reply
		// fields re_content and re_date; a JSON null reply arrives as the text "null".
		List<Comments> commentsList = new ArrayList<Comments>();
		String tempPage = page == 0 ? "" : page + "";
		try {
			String commentsStr = HttpUtil
					.queryStringForPost("getCommentByProId&"
							+ "ProId=" + program_id + "&Page=" + tempPage + "&Token=" + Constants.Token);
			if (commentsStr != null && commentsStr.length() > 0) {
				JSONObject object = new JSONObject(commentsStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Comments comments = new Comments(obj.getInt("program_id"),
							obj.getString("member_head"), obj.getString("name"),
							obj.getString("send_content"), obj.getString("send_date"),
							obj.getString("re_content"), obj.getString("re_date"));
					commentsList.add(comments);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return commentsList;
	
	}
	
	/**
	 * 发表评论
	 * @param MemberId 用户id
	 * @param ProId 节目id
	 * @param SendContent 评论
	 * @return 操作是否成功
	 */
	public static boolean sendComment(int MemberId ,int ProId ,String SendContent) {

		// SendContent is URL-encoded because free text may contain & or =, which would otherwise
		// split the query. Success needs statusCode true and content true.
		boolean flag = false;
		try {
			String regResult = HttpUtil.queryStringForPost("sendComment&"
							+ "MemberId=" + MemberId + "&ProId=" + ProId + "&SendContent=" + 
							URLEncoder.encode(SendContent) + "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					flag =  obj.getBoolean("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	
	}
	
	/**
	 * 获取专题频道列表
	 * @param page 页码
	 * @return 专题信息列表
	 */
	public static List<Project> getSpecialList(int page){

		// Special topics are held in Project objects. TopicID, TopicImage, TopicName and
		// TopicContent fill the id, picture, name and content slots, followed by the date strings,
		// CategoryID and an empty trailing string.
		List<Project> projectList = new ArrayList<Project>();
		String tempPage = page == 0 ? "" : page + "";
		try {
			String projectStr = HttpUtil
					.queryStringForPost("GetSpecialSubjects&"
							+ "Page=" + tempPage + "&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Project special = new Project(obj.getInt("TopicID"), obj.getString("TopicImage"),
							obj.getString("TopicName"), obj.getString("TopicContent"), obj.getString("BeginDateStr"),
							obj.getString("EndDateStr"), obj.getInt("CategoryID"), "");
					projectList.add(special);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return projectList;
	
	}
	
	/**
	 * 获取专题对应的节目列表
	 * @param SubId 专题id
	 * @param page 页码
	 * @return 节目列表
	 */
	public static List<Project> getSpecialProject (int SubId,int page) {

		// Lists the programmes inside topic SubId, using the same five fields as the home-page
		// list. Page 0 is sent as an empty value.
		List<Project> projectList = new ArrayList<Project>();
		String tempPage = page == 0 ? "" : page + "";
		try {
			String projectStr = HttpUtil
					.queryStringForPost("GetSubjectPrograms&"
							+ "SubId=" + SubId + "&Page=" + tempPage + "&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Project special = new Project(obj.getInt("ProgramID"), obj.getString("ProgramSmallPic"),
							obj.getString("ProgramName"), obj.getString("ProgramContent"), obj.getInt("CategoryID"));
					projectList.add(special);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return projectList;
	
	}
	
	/**
	 * 用户登录
	 * @param  Account 用户登录使用的手机号
	 * @param  Password 用户登录使用的密码
	 * @return 是否登录成功
	 */
	public static boolean userLogin(String Account, String Password, String VersionNo) {
		// Account, Password and Token are URL-encoded, and VersionNo is appended raw. On
		// statusCode true, content is taken as text and parsed again as an object, which works
		// whether the server sends an object or a JSON string.
		boolean flag = false;
		try {
			String regResult = HttpUtil
					.queryStringForPost("login&" + "Account="
							+ URLEncoder.encode(Account) + "&Password="
							+ URLEncoder.encode(Password) + "&Token="
							+ URLEncoder.encode(Constants.Token) +"&VersionNo="+ VersionNo);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					JSONObject memberObj = new JSONObject(
							obj.getString("content"));
					// A new Member replaces the shared Constants.member. nickname and funny_name
					// fall back to empty and usertype to 1 when the server sends null. memberid,
					// mobile and password have no fallback, so a missing key there returns false
					// and leaves Constants.member unchanged.
					Constants.member = new Member(
						memberObj.getInt("memberid"), 
						(memberObj.getString("nickname") != null && !memberObj.getString("nickname").equals("null"))?memberObj.getString("nickname"):"",
						memberObj.getString("mobile"), 
						memberObj.getString("password"),
						(memberObj.getString("usertype") != null && !memberObj.getString("usertype").equals("null"))?memberObj.getInt("usertype"):1,
						(memberObj.getString("funny_name") != null && !memberObj.getString("funny_name").equals("null"))?memberObj.getString("funny_name"):"");	
					flag = true;
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return flag;

	}
	
	
	/**
	 * 获取用户数据
	 * @param  memberID 用户id
	 * @return 是否获取成功
	 */
	public static boolean getMydata(int memberID) {
		// Refreshes profile fields on the existing Constants.member. When no member is set, the
		// reply is parsed but ignored, and the method still returns true on statusCode true.
		boolean flag = false;
		try {
			String regResult = HttpUtil
					.queryStringForPost("getmemberbyid&"+"member_id=" + memberID + "&Token="
							+  URLEncoder.encode(Constants.Token));
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					JSONObject memberObj = new JSONObject(
							obj.getString("content"));
					
					if(Constants.member != null){
						Constants.member.setNickName( (memberObj.getString("nickname") != null && !memberObj.getString("nickname").equals("null"))?memberObj.getString("nickname"):"");
						// sex becomes 0 when null or blank. Otherwise getInt parses it, so
						// non-numeric text throws, skips the setters after it and makes the method
						// return false.
						Constants.member.setSex((memberObj.getString("sex") != null && !memberObj.getString("sex").equals("null") && !memberObj.getString("sex").equals(""))?memberObj.getInt("sex"):0);
						Constants.member.setBirthDay((memberObj.getString("birthStr") != null && !memberObj.getString("birthStr").equals("null"))?memberObj.getString("birthStr"):"");
						Constants.member.setCard_code((memberObj.getString("cardno") != null && !memberObj.getString("cardno").equals("null"))?memberObj.getString("cardno"):"");
						Constants.member.setEmail((memberObj.getString("email") != null && !memberObj.getString("email").equals("null"))?memberObj.getString("email"):"");
						Constants.member.setMember_head((memberObj.getString("member_head") != null && !memberObj.getString("member_head").equals("null"))?memberObj.getString("member_head"):"");
						Constants.member.setSign((memberObj.getString("funny_name") != null && !memberObj.getString("funny_name").equals("null"))?memberObj.getString("funny_name"):"");
					}
					
					flag = true;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
		  
	}
	
	/**
	 * 提供给第三方登录使用，作用同用户正常登录。
	 * @param nickName  用户昵称
	 * @param Account   唯一编号标识（第三方以此登录）
	 * @param WeiboType   
	 * @param VersionNo   
	 * @return  是否注册成功
	 */
	public static boolean sineMemberRegeist(String nickName,String Account,String WeiboType,String VersionNo){
		// Third-party login, with Account, NickName and WeiboType URL-encoded. On statusCode true,
		// a new Member replaces Constants.member.
		boolean flag = false;
		try {
			String regResult = HttpUtil
					.queryStringForPost("thirdLogin&"+"Account="+URLEncoder.encode(Account)+"&NickName="
							+URLEncoder.encode(nickName)+"&WeiboType="+URLEncoder.encode(WeiboType)+"&Token=" + Constants.Token+"&VersionNo="+VersionNo);

			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					JSONObject memberObj = new JSONObject(
							obj.getString("content"));
					// memberid falls back to -1 when blank or null. The mobile slot starts empty
					// and is filled just below only when the reply carries a non-empty, non-null
					// mobile.
					Constants.member = new Member((memberObj.getString("memberid") != null && !memberObj.getString("memberid").equals("") && !memberObj.getString("memberid").equals("null"))?memberObj.getInt("memberid"):-1, 
							(memberObj.getString("nickname") != null && !memberObj.getString("nickname").equals("null"))?memberObj.getString("nickname") :"", 
									"", 
									(memberObj.getString("password") != null && !memberObj.getString("password").equals("null"))?memberObj.getString("password"):"", 
									(memberObj.getString("usertype") != null && !memberObj.getString("usertype").equals("null"))?memberObj.getInt("usertype"):1, 
									(memberObj.getString("funny_name") != null && !memberObj.getString("funny_name").equals("null"))?memberObj.getString("funny_name"):"");
					String mobile = memberObj.getString("mobile");
					if( mobile!= null && !mobile.equals("null") && mobile.length() > 0 ) {
							Constants.member.setMobile(mobile);
					}
					flag = true;
					}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return flag;
		
	}
	
	
	/**
	 * 注册用户
	 * @param  regeistINFO 包含所有用户注册时填的LIST
	 * @return 服务器返回信息
	 */
	public static String userRegister(String regeistINFO) {
		// regeistINFO must already be a full query, action name plus parameters, with values
		// encoded by the caller; only the Token is appended. The content string is returned, or
		// empty on failure or false status.
		String flag = "";
		try {
			String regResult = HttpUtil
					.queryStringForPost(regeistINFO + "&Token="
							+ Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					flag = obj.getString("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;

	}
	
	/**
	 * 游客注册
	 * @param regeistINFO 包含所有用户注册时填的LIST
	 * @return 是否注册成功
	 */
	public static boolean guestRegister(String regeistINFO){
		// Like userRegister, the caller supplies the whole query. On success a three-field guest
		// Member (id, nickname, mobile) is stored in Constants.guest, separate from
		// Constants.member.
		boolean flag = false;
		try {
			String regResult = HttpUtil
					.queryStringForPost(regeistINFO + "&Token="
							+ Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					JSONObject object = obj.getJSONObject("content");
					Constants.guest = new Member(object.getInt("member_id"), 
							object.getString("nickname"), object.getString("mobile"));
					
					// A freshly constructed Member is never null, so reaching this test means the
					// guest record parsed and the result is true.
					if(Constants.guest != null){
						flag = true;
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	
	}
	
	/**
	 * 核对账号（手机号）是否已被注册
	 * @param  mobile 用户输入的手机号
	 * @return 是否检测成功
	 */
	public static boolean userCheck(String mobile) {
		// Returns content as a boolean whose meaning the server defines. false also covers request
		// failures and a false status.
		boolean flag = false;
		try {
			String regResult = HttpUtil
					.queryStringForPost("checkmobile&" + "Mobile="
							+ URLEncoder.encode(mobile) + "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					flag = obj.getBoolean("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;

	}
	
	/**
	 * 核对抵用券券号是否已经存在
	 * @param  couponNo 用户填写的抵用券券号
	 * @return  返回抵用券对象
	 */
	public static Coupon couponCheck(String couponNo){
		// The coupon number is URL-encoded. Returns null unless statusCode is true. The six-field
		// Coupon built here has no numeric id, unlike the one from getCouponDetailById.
		Coupon coupon = null;
		try {
			String regResult = HttpUtil
					.queryStringForPost("checkcouponno&coupon_no="+URLEncoder.encode(couponNo)+"&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject objStatus = new JSONObject(regResult);
				if(objStatus.getBoolean("statusCode")) {
					JSONObject obj = objStatus.getJSONObject( "content" );
					coupon = new Coupon(obj.getString("CouponNO"), obj.getString("PromotionName"),
							obj.getString("BeginDate"),obj.getString("EndDate"),
							obj.getString("PromotionSlogan"), obj.getString("BriefContent"));
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coupon;
	
	}
	
	/**
	 * 发送验证码
	 * @param  mobilePhone 用户输入的手机号
	 * @param  SendType 发送验证码的类别
	 * @return 返回验证码
	 */
	public static String getCheckCode(String mobilePhone, int SendType) {
		// Mobile is encoded and SendType is sent as its number. The content text is returned, or
		// an empty string on failure or false status.
		String checkCode = "";
		try {
			String regResult = HttpUtil
					.queryStringForPost("getCheckCode&"  + "Mobile="
							+ URLEncoder.encode(mobilePhone) + "&SendType=" + SendType + "&Token="
							+ Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					checkCode = obj.getString("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return checkCode;
	
	}
	
	/**
	 * 通过验证码进行密码找回操作
	 * @param mobilePhone 用户手机号
	 * @param code  用户接收到的验证码
	 * @param password 用户设置的新密码
	 * @return 服务器返回信息
	 */
	public static String getPassByCheckCode(String mobilePhone, String code, String password) {
		// The mobile, check code and new password are all URL-encoded. The server's content text
		// is returned as is, and an empty string signals failure or a false status.
		String checkCode = "";
		try {
			String regResult = HttpUtil
					.queryStringForPost("backPassword&" 
							+ "Mobile=" + URLEncoder.encode(mobilePhone) + "&CheckCode=" + URLEncoder.encode(code) + "&Password="
							+ URLEncoder.encode(password) + "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					checkCode = obj.getString("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return checkCode;
	}
	
	/**
	 * 将手机号与第三方帐号绑定
	 * @param account 唯一编号标识
	 * @param mobile  用户手机号
	 * @param checkCode  验证码
	 * @param password  用户密码
	 * @param weiboType  微博类型
	 * @return 服务器返回信息
	 */
	public static String bindMobile(String account,String mobile,String checkCode,String password,String weiboType){
		// Every user-supplied value, including the weibo type, is URL-encoded; the Token alone is
		// appended raw. Returns the content text, or empty.
		String bindStr ="";
		try{
		String regResult = HttpUtil
				.queryStringForPost("bindMobile&"
						+"Account="+URLEncoder.encode(account)+"&Mobile="+URLEncoder.encode(mobile)+"&CheckCode="
						+URLEncoder.encode(checkCode)+"&Password="+URLEncoder.encode(password)+"&WeiboType="+URLEncoder.encode(weiboType)
						+ "&Token="+Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				bindStr = obj.getString("content");
			}
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return bindStr;

	}
	
	/**
	 * 会员签到
	 * @param  memberID 用户id
	 * @return 服务器返回信息
	 */
	public static String memberSign(int memberID){
		// Sign-in goes through the memberLog action. The server's content text is returned, or an
		// empty string on failure.
		String sign = "";
		try {
			String regResult = HttpUtil
					.queryStringForPost("memberLog&MemberId=" + memberID + "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					sign = obj.getString("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sign;
	
	}
	
	/**
	 * 抢抵用券
	 * @param memberID 用户的ID
	 * @param adId 广告图的ID
	 * @return 抢券信息
	 */
	public static String getgroucouponbyid(int memberID,int adId){
		// Claims the coupon linked to advertisement adId for the member. The content text is
		// passed back unchanged.
		String result = "";
		try {
			String regResult = HttpUtil
					.queryStringForPost("getgroucouponbyid&"
							+"memberId="+memberID+"&Id="+adId + "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					result = obj.getString("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	
	}
	
	/**
	 * 根据新浪微博uid请求相应用户昵称
	 * @param context
	 * @param id
	 * @return 用户昵称
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws WeiboException
	 */
	public static String showUser(Context context,String id) throws MalformedURLException, IOException, WeiboException {
		
		// Calls the Weibo users/show.json endpoint with the app key, the current access token and
		// the uid, and returns screen_name. The single catch takes every Exception, so failures
		// surface as an empty nickname rather than as the declared exceptions.
		String nickName =  "";
		try {
			Weibo mWeibo = Weibo.getInstance();
			String url = Weibo.SERVER + "users/show.json";
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("source", Weibo.getAppKey());
			String token = Weibo.getInstance().getAccessToken().getToken();
			bundle.add("access_token", token);
			bundle.add("uid", id);
			String rlt = mWeibo.request(context, url, bundle, "GET", mWeibo.getAccessToken());
			if (rlt != null) {
				JSONObject object = new JSONObject(rlt);
				nickName = object.getString("screen_name");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nickName;
	
	}

	/**
	 * 获取用户积分
	 * @param memberId 用户id
	 * @return 用户积分
	 */
	public static int getMemberCore(int memberId){
		// Reads the points balance from content as an int. 0 is returned on failure, the same
		// value as a real zero balance.
		int core = 0;
		try {
			String regResult = HttpUtil
					.queryStringForPost("getMyMileage&"
							+ "MemberId=" + memberId + "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					core = obj.getInt("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return core;
	
	}
	
	/**
	 * 获取手机赠送的抵用券额度
	 * @param memberId 用户id
	 * @return 赠送的手机抵用券额度
	 */
	public static float getpaymentbymemberid(int memberId){
		// content is read as text and parsed with Float.parseFloat, so "12.50" gives 12.5.
		// Non-numeric text throws NumberFormatException, which is not among the caught types.
		float balance = 0 ;
		try {
			String regResult = HttpUtil
					.queryStringForPost("getpaymentbymemberid&"
							+ "MemberId=" + memberId + "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					balance = Float.parseFloat(obj.getString("content"));
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return balance;
	
	}
	
	/**
	 * 根据场次ID和价格ID获取用户单次最大购票量
	 * @param sceneId 场次id
	 * @param priceId 价格id
	 * @return 最大购票量
	 */
	public static float getlimitcnt(int sceneId,int priceId) {
		// Same request as the String overload. The int count is widened to float on return, so a
		// limit of 6 comes back as 6.0.
		int seatNum = 0;
		try {
			String regResult = HttpUtil
					.queryStringForPost("getlimitcnt&"
							+ "SceneId=" + sceneId +"&PriceId="
							+ priceId + "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					seatNum = obj.getInt("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return seatNum;
	
	}
	
	/**
	 * 获取抢券活动信息
	 * @return 抢券活动
	 */
	public static Promotion getGrabCouponV2(){
		
		// Builds a Promotion from ID, AdType and AdPic. PromotionID is optional: it is set only
		// when it is present and neither blank nor the text "null", otherwise the Promotion keeps
		// its own default.
		Promotion promotion = null;
		try {
			String regResult = HttpUtil
					.queryStringForPost("getgrabcouponv2&"
							+ "Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					JSONObject content = obj.getJSONObject("content");
					promotion = new Promotion(content.getInt("ID"), content.getString("AdType"), 
							content.getString("AdPic"));
					if(content.getString("PromotionID") != null && !content.getString("PromotionID").equals("") && !content.getString("PromotionID").equals("null")){
						promotion.setPromotion_id(content.getInt("PromotionID"));
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return promotion;
	
	}


	/**
	 * 获取抢券详情
	 * @param id 抢券id
	 * @param adType 广告类型
	 * @return 抢券详情
	 */
	public static CouponInfo getrabCouponDetail(int id, String adType){
		
		// totalCoupons and lastCounts become 0 when the server sends null. The other fields are
		// read as they stand, so a missing key aborts the parse and the method returns null.
		CouponInfo couInfo = null;
		try {
			String regResult = HttpUtil
					.queryStringForPost("getgrabcoupondetail&"
							+ "Id=" + id + "&AdType=" + adType + "&Token=" + Constants.Token);
			
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					JSONObject content = obj.getJSONObject("content");
					couInfo = new CouponInfo( (content.getString("ID") == null)?-1:content.getInt("ID"), 
									(content.getString("totalCoupons") != null && !content.getString("totalCoupons").equals("null")) ? content.getInt("totalCoupons"):0,
											(content.getString("lastCounts") != null && !content.getString("lastCounts").equals("null")) ? content.getInt("lastCounts"):0,  
											content.getString("grabName"), content.getString("CouponInfo"),
											(content.getString("activityInfo") == null)? "" : content.getString("activityInfo"),
													content.getString("CouponTimeStr"));
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return couInfo;
	
	}
	
	/**
	 * 订单列表。
	 * @param memberId 用户id
	 * @param status 订单状态
	 * @param page 页码
	 * @return 订单列表
	 */
	public static ArrayList<OrderForm> getMyOrdersList(int memberId ,String status,int page) {
		
		// status and page are sent raw. Each order is built with a zero total and added to the
		// list before final_amount is read.
		ArrayList<OrderForm> orderList = new ArrayList<OrderForm>();
		try {
			String projectStr = HttpUtil
					.queryStringForPost("getMyOrderList&"
							+ "MemberId=" + memberId +"&Status=" + status + "&Page=" + page + 
							"&Token=" + Constants.Token);
			
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					OrderForm orderForm = new OrderForm( obj.getInt("order_id"), obj.getString("order_no"),
							(float)0, obj.getString("create_date"),
							obj.getString("OrderStatusValue"), obj.getString("PayStatusValue"),obj.getString("if_start_time"));
					orderList.add( orderForm );
					// A positive final_amount overwrites the total, so an amount of 0 or less
					// keeps 0. If final_amount is missing, the order is already listed when the
					// exception stops the loop.
					float amount = (float)obj.getDouble("final_amount");
					if( amount > 0 ) {
						orderForm.setOrder_total(amount);
					}
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderList;
		
	}
	
	/**
	 * 消费记录
	 * @param memberId  用户id
	 * @param page  页码
	 * @return 消费记录列表
	 */
	public static ArrayList<TradRecord> getMyTradList(int memberId ,int page) {
			
		// Each record keeps the creation date, the prepayment amount as text and the remark, in
		// reply order.
		ArrayList<TradRecord> tradList = new ArrayList<TradRecord>();
		try {
			String projectStr = HttpUtil
					.queryStringForPost("getrecordsbymemberid&"
							+ "MemberId=" + memberId + "&Page=" + page +
							"&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					TradRecord tradRecord = new TradRecord(obj.getString("CreateDateStr"), obj.getString("PrePaymentAmt"),
							obj.getString("Remark"));
					tradList.add(tradRecord);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tradList;
		
	}
	
	/**
	 * 通过座位ID获取座位信息
	 * @param seatId 座位id
	 * @return 座位信息
	 */
	public static Seated getseatinfobyid(String seatId){
		
		// Returns null unless statusCode is true and content is a non-empty object.
		Seated seated = null;
		try {
			String projectStr = HttpUtil
					.queryStringForPost("getseatinfobyid&"
							+ "SeatId=" + seatId +
							"&Token=" + Constants.Token);
			
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				if(object.getBoolean("statusCode")) {
					JSONObject seat = object.getJSONObject("content");
					if(seat != null && seat.length() > 0){
					// The label joins row and column with the row and seat characters, so row 5,
					// column 12 gives "5排12座". int_r, int_g and int_b are passed through as read.
					seated = new Seated(seat.getInt("SEAT_ID"), seat.getDouble("RemotePrice"), seat.getString("VC_ROW"), 
							seat.getString("VC_COL"), seat.getInt("int_r"), seat.getInt("int_g"), seat.getInt("int_b"), 
							seat.getString("VC_ROW") + "排" + seat.getString("VC_COL") + "座");
					}
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return seated;
	}
	
	/**
	 * 订单明细。
	 * @param orderNo 订单号
	 * @param type 订单类型
	 * @return 订单明细
	 */
	public static ArrayList<OrderForm> getMyOrdersDetial(String orderNo,int type) {
		// An empty content array yields an empty list. Otherwise each element is mapped in full,
		// with its optional coupon and seat list attached, before it is added.
		ArrayList<OrderForm> orderList = new ArrayList<OrderForm>();
		try {
			String projectStr = HttpUtil
					.queryStringForPost("GetMyOrderDetail&"
							+ "OrderNo=" + orderNo + "&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				if(array.length() > 0){
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						// Most optional fields fall back when blank: strings to empty, numbers to
						// 0, and if_start_time to "Y". The later string fields also treat the text
						// "null" as blank. delivery_fee, mileage_amount, coupon_amount and
						// actual_amount have no fallback, so a bad value there ends the loop with
						// only the earlier orders.
						OrderForm orderForm = new OrderForm( obj.getString("program_name"),
								obj.getString("program_scene_name"), obj.getString("venue_name"), 
								(obj.getString("zone_name") != null && !obj.getString("zone_name").equals("")) ?obj.getString("zone_name"):"", 
										obj.getString("order_no"), 
										obj.getString("total_quantity"),
										(obj.getString("total_amount") != null && !obj.getString("total_amount").equals("")) ? (float)obj.getDouble("total_amount"):0, 
												(float)obj.getDouble("delivery_fee"), (float)obj.getDouble("mileage_amount"),
												(float)obj.getDouble("coupon_amount"),(float)obj.getDouble("actual_amount"), 
												obj.getString("tspname"), obj.getString("stsname"),
												(obj.getString("remark") != null && !obj.getString("remark").equals("")) ? obj.getString("remark"):"", 
														(obj.getString("pay_type_id") != null && !obj.getString("pay_type_id").equals("")) ? obj.getString("pay_type_id"):"", 
																(obj.getString("send_type_id") != null && !obj.getString("send_type_id").equals("")) ? obj.getString("send_type_id"):"",
																		(obj.getString("address_id") != null && !obj.getString("address_id").equals("")) ? obj.getString("address_id"):"",
																				(obj.getString("scope_id") != null && !obj.getString("scope_id").equals("")) ? obj.getString("scope_id"):"",
																						(obj.getString("coupon_id") != null && !obj.getString("coupon_id").equals("")) ? obj.getString("coupon_id"):"",
																								(obj.getString("cc_ids") != null && !obj.getString("cc_ids").equals("")) ? obj.getString("cc_ids"):"",
																										(obj.getString("member_id") != null && !obj.getString("member_id").equals("")) ? obj.getString("member_id"):"",
																												(obj.getString("order_image") != null && !obj.getString("order_image").equals("")) ? obj.getString("order_image"):"",
																														((obj.getString("if_start_time") != null && !obj.getString("if_start_time").equals("")) ? obj.getString("if_start_time"):"Y"), 
																														(obj.getString("heart_amount") != null && !obj.getString("heart_amount").equals("")) ? obj.getInt("heart_amount"):0,
																																(obj.getString("delivery_name") != null && !obj.getString("delivery_name").equals("null") && !obj.getString("delivery_name").equals("")) ? obj.getString("delivery_name"):"",
																																		(obj.getString("scope_name") != null && !obj.getString("scope_name").equals("null") && !obj.getString("scope_name").equals("")) ? obj.getString("scope_name"):"",
																																				(obj.getString("coupon_name") != null && !obj.getString("coupon_name").equals("null") && !obj.getString("coupon_name").equals("")) ? obj.getString("coupon_name"):"",
																																						(obj.getString("cc_name") != null && !obj.getString("cc_name").equals("null") && !obj.getString("cc_name").equals(""))? obj.getString("cc_name"):"",
																																								(obj.getString("lockIds") != null && !obj.getString("lockIds").equals("null") && !obj.getString("lockIds").equals(""))? obj.getString("lockIds") : "",
																																										(obj.getString("program_id") != null && !obj.getString("program_id").equals(""))? obj.getInt("program_id") : 0,
																																												(obj.getString("create_date") != null && !obj.getString("create_date").equals("null") && !obj.getString("create_date").equals(""))? obj.getString("create_date") : "",
																																														(obj.getString("pay_status_id") != null && !obj.getString("pay_status_id").equals(""))? obj.getInt("pay_status_id") : 0,
																																																(obj.getString("discount_amount") != null && !obj.getString("discount_amount").equals(""))? (float)obj.getDouble("discount_amount") : 0,
																																																		(obj.getString("other_promotion_amount") != null && !obj.getString("other_promotion_amount").equals(""))? (float)obj.getDouble("other_promotion_amount"): 0,
																																																				(obj.getString("scene_id") != null && !obj.getString("scene_id").equals(""))? obj.getInt("scene_id"):0);
						// A coupon is attached only when rule_type_id and rule_value are both
						// present. Its end date goes on the order, limit_buy defaults to -1, and
						// the last constructor argument is 3. The rule-coupon readers further down
						// pass 0, 1 or 2 there.
						if((obj.getString("rule_type_id") != null && !obj.getString("rule_type_id").equals("")) && (obj.getString("rule_value") != null && !obj.getString("rule_value").equals("null") && !obj.getString("rule_value").equals(""))){
							orderForm.setCoupon_endTime( (obj.getString("end_date") != null && !obj.getString("end_date").equals("null") && !obj.getString("end_date").equals("")) ? obj.getString("end_date") : "");
							Coupon coupon = new Coupon((obj.getString("rule_type_id") != null && !obj.getString("rule_type_id").equals(""))? obj.getInt("rule_type_id"):0, (obj.getString("rule_value") != null && !obj.getString("rule_value").equals("null") && !obj.getString("rule_value").equals("")) ? obj.getString("rule_value"):"",
									(obj.getString("limit_amount") != null && !obj.getString("limit_amount").equals("")) ? (float)obj.getDouble("limit_amount"):0,
											(obj.getString("promotion_id") != null && !obj.getString("promotion_id").equals("")) ?obj.getInt("promotion_id"):0, 
													(obj.getString("promotion_name") != null && !obj.getString("promotion_name").equals("null") && !obj.getString("promotion_name").equals("")) ? obj.getString("promotion_name"):"",  
															(obj.getString("Rule_Type_Name") != null && !obj.getString("Rule_Type_Name").equals("null") && !obj.getString("Rule_Type_Name").equals("")) ? obj.getString("Rule_Type_Name"):"",
																	( (obj.getString("limit_buy") != null && !obj.getString("limit_buy").equals("") )? obj.getInt("limit_buy"): 
																		-1), 3);
							orderForm.setUsercoupon( coupon );
						}
						// list is first read as text to test for blank, then read as an array.
						// Each seat gets its image path, ticket number and seat code only when
						// those strings are non-empty.
						if( (obj.getString("list") != null && !obj.getString("list").equals(""))) {
							JSONArray list = obj.getJSONArray( "list" );
							if( list != null && list.length() > 0 ) {
								ArrayList<SLTSeat> arrayList = new ArrayList<SLTSeat>(); 
								for( int j = 0; j < list.length(); j++ ) {
									JSONObject seatoObj = list.getJSONObject( j );
									SLTSeat seat = new SLTSeat( seatoObj.getInt( "Seat_id" ),
											seatoObj.getString( "Price" ), seatoObj.getString( "Row" ), seatoObj.getString( "Col" ) );
									if((seatoObj.getString( "ImagePath" )!=null && !seatoObj.getString( "ImagePath" ).equals("") ) ) {
										seat.setImg_code( seatoObj.getString( "ImagePath" ) );
									}
									if((seatoObj.getString( "TicketNo" )!=null && !seatoObj.getString( "TicketNo" ).equals("") ) ) {
										seat.setVoucherNo( seatoObj.getString( "TicketNo" ) );
									}
									if((seatoObj.getString( "SeatCode" )!=null && !seatoObj.getString( "SeatCode" ).equals("") ) ) {
										seat.setSeatCode( seatoObj.getString( "SeatCode" ) );
									}
									arrayList.add( seat );
								}
								orderForm.setsLTSeat( arrayList );
							}
						}
					// The order is added only after its coupon and seats, so a failure inside the
					// seat loop leaves this order out of the list.
					orderList.add(orderForm);
				}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderList;
	}
	
	/**
	 * 生成即时票。
	 * @param orderNo 订单号
	 * @return 是否成功
	 */
	public static boolean createTicket(String orderNo){
		// Asks the server to create tickets for the order, with orderNo sent unencoded. true needs
		// both statusCode and content to be true.
		boolean flag =  false;
		
		try {
			String regResult = HttpUtil
					.queryStringForPost("createTicket&"
							+"OrderNo="+orderNo
							+ "&Token="	+ Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					flag =  obj.getBoolean("content");
				}
	
}
} catch (ClientProtocolException e) {
	e.printStackTrace();
} catch (IOException e) {
	e.printStackTrace();
} catch (JSONException e) {
	e.printStackTrace();
}

return flag;
	}
	
	/**
	 * 订单取消。
	 * @param orderNo 订单号
	 * @return 是否成功取消
	 */
	public static boolean cancelorder(String orderNo){
		
		// Same reply contract as createTicket: statusCode true and content true mean the
		// cancellation went through.
		boolean flag =  false;
		
			try {
				String regResult = HttpUtil
						.queryStringForPost("cancelorder&"
								+"OrderNo="+orderNo
								+ "&Token="	+ Constants.Token);
				if (regResult != null && regResult.length() > 0) {
					JSONObject obj = new JSONObject(regResult);
					if (obj.getBoolean("statusCode")) {
						flag =  obj.getBoolean("content");
					}
		
	}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}

	return flag;
		
	}
	
	/**
	 * 获取地址列表。
	 * @param memberId 用户id
	 * @param page 页码
	 * @return 地址列表
	 */
	public static List<AddresInf> getMyAddressList(int memberId ,int page) {

		// Each row becomes an AddresInf. Only the postcode has a fallback, to empty, and
		// if_default is passed through as the server's text.
		List<AddresInf> addresInfList = new ArrayList<AddresInf>();
		try {
			String projectStr = HttpUtil
					.queryStringForPost("getMyAddress&"
							+ "MemberId=" + memberId +"&Page=" + page +
							"&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					AddresInf addresInf = new AddresInf(obj.getInt("ID"), obj.getInt("member_id"), 
							obj.getString("delivery_name"), obj.getString("delivery_tel"), obj.getString("delivery_mp"), 
							obj.getString("delivery_email"), obj.getString("delivery_address"), 
							(obj.getString("delivery_postcode") != null &&
							!obj.getString("delivery_postcode").equals(""))?obj.getString("delivery_postcode"):"", 
									obj.getString("if_default")); 
					addresInfList.add(addresInf);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addresInfList;
		
	}
	
	/**
	 * 获得场次各价位座位
	 * @param sceId 场次id
	 * @return 价位列表
	 */
	public static ArrayList<Price> getPrices(int sceId){
		// Returns one Price per price level of the scene, with programme id, price id, the Price
		// amount narrowed to float, and the int_r, int_g and int_b values.
		ArrayList<Price> priceList = new ArrayList<Price>();
		try {
			String projectStr = HttpUtil
					.queryStringForPost("getPriceInfoBySceId&"
							+ "SceId=" + sceId +
							"&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Price price = new Price( obj.getInt( "program_id" ), obj.getInt( "price_id" ) , (float) obj.getDouble( "Price" ),
							obj.getInt( "int_r" ) , obj.getInt( "int_g" ), obj.getInt( "int_b" ));
					priceList.add( price );
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return priceList;   
	}
	
	/**
	 * 我的声音列表
	 * @param memberID 用户id
	 * @param page 页码
	 * @return 包含声音的列表
	 */
	public static List<MyVoice> getMyVoiceList(int memberID, int page){
		// Each message becomes a MyVoice in reply order.
		List<MyVoice> voiceList = new ArrayList<MyVoice>();
		try {
			String projectStr = HttpUtil.queryStringForPost("getMyMessage&"
					+ "MemberId=" + memberID +"&Page=" + page +
					"&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					MyVoice voice = new MyVoice( obj.getInt("bbs_id"), obj.getInt("program_id"),
							obj.getString("name"), obj.getString("title"), obj.getString("program_name"),
							obj.getString("send_date"), obj.getString("send_content") );
					// The reply text and time are set only when re_content is present and not the
					// text "null", so unanswered items keep the MyVoice defaults.
					if( (obj.getString("re_content") != null && !obj.getString("re_content").equals("null"))) {
						voice.setReplyContent( obj.getString("re_content") );
						voice.setReplyTime( obj.getString("re_date") );
					}
					voiceList.add(voice);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return voiceList;
	}
	
	/**
	 * 我的评论列表
	 * @param memberID 用户id
	 * @param page 页码
	 * @return 包含评论列表的对象
	 */
	public static List<MyVoice> getMyCommentList(int memberID, int page){
		// Uses the same row mapping as getMyVoiceList, fed from the getMyComments action.
		List<MyVoice> voiceList = new ArrayList<MyVoice>();
		try {
			String projectStr = HttpUtil.queryStringForPost("getMyComments&"
					+ "MemberId=" + memberID +"&Page=" + page +
					"&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					MyVoice voice = new MyVoice( obj.getInt("bbs_id"), obj.getInt("program_id"),
							obj.getString("name"), obj.getString("title"), obj.getString("program_name"),
							obj.getString("send_date"), obj.getString("send_content") );
					if( (obj.getString("re_content") != null && !obj.getString("re_content").equals("null"))) {
						voice.setReplyContent( obj.getString("re_content") );
						voice.setReplyTime( obj.getString("re_date") );
					}
					voiceList.add(voice);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return voiceList;
	}
	
	/**
	 * 根据抵用券id获取抵用券信息
	 * @param couponID 抵用券id
	 * @return 抵用券信息
	 */
	public static Coupon getCouponInfo(String couponID) {
		// Posts the same action as getCouponDetailById with a String id. It checks statusCode
		// first and builds the six-field Coupon without a numeric id.
		Coupon coupon = null;
		try {
			String projectStr = HttpUtil
					.queryStringForPost("getdrawluckybymemberidcouponno&"
							+ "CouponID=" + couponID +
							"&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {

				JSONObject objStatus = new JSONObject( projectStr );
				if(objStatus.getBoolean("statusCode")) {
					JSONObject obj = objStatus.getJSONObject( "content" );
					coupon = new Coupon( obj.getString("CouponNO"), obj.getString("PromotionName"),
							obj.getString("BeginDate"), obj.getString("EndDate"), 
							obj.getString("PromotionSlogan"), obj.getString("BriefContent"));
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return coupon;
	}
	
	/**
	 * 获得优惠信息
	 * @param memberId 用户id
	 * @param promotionID 活动id
	 * @return 服务器返回的提示信息
	 */
	public static String getPromotion(int memberId,String promotionID) {

		// Returns content.Message without testing statusCode. A reply lacking a content object or
		// a Message key yields an empty string.
		String info = "";
		try {
			String resultStr = HttpUtil
					.queryStringForPost("getpromotion&"
							+ "MemberId=" + memberId + "&PromotionID=" + promotionID +
							"&Token=" + Constants.Token);
			if (resultStr != null && resultStr.length() > 0) {
				JSONObject obj = new JSONObject(resultStr);
				info = obj.getJSONObject("content").getString("Message");
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * 根据订单Id获取订单
	 * @param OrderID 订单id
	 * @return 订单对象
	 */
	public static ArrayList<OrderForm> getOrderInfo(int OrderID) {
		// Reads the top-level orderItemList array rather than content. It keeps only the summary
		// fields, with the total left at 0.
		ArrayList<OrderForm> orderList = new ArrayList<OrderForm>();
		try {
			String projectStr = HttpUtil
					.queryStringForPost("getorderitembyorderid&"
							+ "OrderID=" + OrderID +
							"&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				JSONArray array = object.getJSONArray("orderItemList");
				
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					OrderForm orderForm = new OrderForm( obj.getInt("order_id"), obj.getString("order_no"),
							(float)0, obj.getString("create_date"),
							obj.getString("OrderStatusValue"), obj.getString("PayStatusValue"),obj.getString("if_start_time"));
					orderList.add( orderForm );
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderList;
	}

	/**
	 * 核对扫描后的二维码
	 * @param type  请求接口前缀
	 * @param QR    二维码值
	 * @return  返回的对象值
	 */
	public static CheckTicket getOrderInfoByQR(String type,String QR) {
		// type is the request prefix, ending with a parameter name and "=", because the encoded QR
		// value is appended directly after it. For example, a prefix of the form action&Param=
		// followed by abc gives action&Param=abc&Token=…. Returns null unless statusCode is true.
		CheckTicket ticket = null;
		try {
			String projectStr = HttpUtil
					.queryStringForPost(type
							+ URLEncoder.encode(QR) +
							"&Token=" + Constants.Token);
			if (projectStr != null && projectStr.length() > 0) {
				JSONObject object = new JSONObject(projectStr);
				if(object.getBoolean("statusCode")) {
					JSONObject obj = object.getJSONObject("content");
					ticket = new CheckTicket( obj.getString("order_no"),
							obj.getString("voucherNo"), obj.getString("program_name"),
							obj.getString("program_scene_name"), obj.getString("venueName"),
							obj.getString("Zone_Name"), obj.getString("seat"),
							obj.getString("price_desc") );					
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ticket;
	}
	
	/**
	 * 判断用户竞猜答案是否未生成抵用券
	 * @param memberId 用户id
	 * @return 是否操作成功
	 */
	public static boolean checkCompet(int memberId) {
		// true only when statusCode and the boolean content are both true. Every failure reads as
		// false.
		boolean flag =  false;
		try {
			String regResult = HttpUtil
					.queryStringForPost("isCheckCode&"
							+"MemberId="+memberId
							+ "&Token="+ Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					if( obj.getBoolean("content") ) {
						flag = true;
					}
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return flag;
	}
	
	/**
	 * 设置默认地址
	 * @param ID 默认地址id
	 * @param member_id 用户id
	 * @return 是否操作成功
	 */
	public static boolean setDefaultAddress(String ID,int member_id) {

		// ID is a String sent raw next to member_id. The boolean content is the result when
		// statusCode is true.
		boolean flag = false;
		try {
			String regResult = HttpUtil
					.queryStringForPost("setdefaultaddress&"
							+"ID="+ID+"&member_id="+member_id
							+ "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					flag = obj.getBoolean("content");
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return flag;
	
	}
	
	/**
	 * 新增或修改地址
	 * @param editInfo 修改后的地址
	 * @return 是否操作成功
	 */
	public static boolean edit(String editInfo) {

		// editInfo must be a complete action-and-parameters query built by the caller, with values
		// already encoded; this method adds only the Token.
		boolean flag = false;
		try {
			String regResult = HttpUtil.queryStringForPost( editInfo
							+ "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					flag =  obj.getBoolean("content");
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	
		
	}
	
	/**
	 * 删除地址
	 * @param id 地址id
	 * @return 是否操作成功
	 */
	public static boolean deleteAddress(String id) {
		// Success comes from a top-level boolean Message field, not from content as in the other
		// writers. A reply without it throws and yields false.
		boolean flag = false;
		try {
			String regResult = HttpUtil.queryStringForPost("deleteaddress&"
							+"ID="+id
							+ "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					flag =  obj.getBoolean("Message");
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return flag;
	
	}

	/**
	 * 新增咨询信息
	 * @param memberId 用户id
	 * @param title 标题
	 * @param content 内容
	 * @return 是否操作成功
	 */
	public static boolean addConsulting(int memberId, String title, String content) {
		// Title and content are URL-encoded as free text. The result is the boolean content when
		// statusCode is true.
		boolean flag = false;
		try {
			String regResult = HttpUtil.queryStringForPost("addMessage&"
					+"MemberId="+memberId + "&Title=" + URLEncoder.encode( title ) + "&Content=" + 
							URLEncoder.encode( content ) + 
							"&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					flag =  obj.getBoolean("content");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return flag;
	}
	
	/**
	 * 	设置订单状态
	 * @param OrderNo 订单号
	 * @param PayStatusId 支付状态
	 * @return 是否操作成功
	 */
	public static boolean SetOrderStatus(String OrderNo, int PayStatusId) {
		// PayStatusId is sent as its number, and the server defines what each value means. true
		// needs statusCode and content both true.
		boolean flag = false;
		try {
			String regResult = HttpUtil
					.queryStringForPost("SetOrderStatus&"
							+"OrderNo="+OrderNo+"&PayStatusId="+PayStatusId
							+ "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					flag =  obj.getBoolean( "content" );
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return flag;
	}

	/**
	 * 设置支付信息
	 * @param OrderNo 订单号
	 * @param CategoryID 支付方式
	 * @return 是否操作成功
	 */
	public static boolean setPayInfo(String OrderNo,int CategoryID){
		// Records the payment category for the order. true needs statusCode and content both true.
		boolean flag = false;
		try {
			String regResult = HttpUtil
					.queryStringForPost("SetPayInfo&"
							+"OrderNo="+OrderNo+"&CategoryID="+CategoryID
							+ "&Token=" + Constants.Token);
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					flag =  obj.getBoolean( "content" );
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return flag;
	
	}
	
	/**
	 * 获取订单号和其它信息
	 * @param formStr 请求信息
	 * @param type 1 返回PayNo 2 返回content原文
	 * @return 订单号和其它信息
	 */
public static String getFormNo(String formStr,int type){
	
	// type chooses how content is read. 1 parses it as JSON and returns PayNo, 2 returns the
	// content text unchanged, and any other value returns an empty string even after a successful
	// request.
	String orderNO = "";
		try {
			String regResult = HttpUtil
					.queryStringForPost(formStr
							+ "&Token=" +Constants.Token);
			
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					String content = obj.getString("content");
					if(type == 1){
						JSONObject object = new JSONObject(content);
						orderNO = object.getString("PayNo");
					}else if(type == 2){
						orderNO = content;
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderNO;
		
	}

/**
 * 根据请求信息获取本系统订单号
 * @param formStr 请求信息
 * @return 本系统订单号
 */
public static String getOtherNo(String formStr){
	
	// On statusCode true, content is parsed as JSON and its OrderNo field is returned. getFormNo
	// with type 1 does the same but reads PayNo.
	String orderNO = "";
		try {
			String regResult = HttpUtil
					.queryStringForPost(formStr
							+ "&Token=" +Constants.Token);
			
			if (regResult != null && regResult.length() > 0) {
				JSONObject obj = new JSONObject(regResult);
				if (obj.getBoolean("statusCode")) {
					String content = obj.getString("content");
					JSONObject object = new JSONObject(content);
					orderNO = object.getString("OrderNo");
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orderNO;
		
	}
	
/**
 * 判断订单是否可以进行编辑
 * @param formNO 订单号
 * @return 是否可以进行编辑
 */
public static boolean checkOrderEdit(String formNO){
	// true only when statusCode and content are both true. Failures read as not editable.
	boolean if_edit = false;
	try {			
		String regResult = HttpUtil
				.queryStringForPost("checkorderstatus&"
						+ "OrderNo=" + formNO
						+ "&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				if_edit =  obj.getBoolean("content");
			}
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return if_edit;
}

/**
 * 锁定用户选择的座位
 * @param sceId 场次id
 * @param seatIDs 座位id列表
 * @return 服务器返回的锁定信息
 */
public static String bindingSeat(int sceId,String seatIDs){
	// seatIDs goes out as one raw string, so the caller must join the ids in the form the server
	// accepts. Returns the content text of a successful LockSeats reply, or an empty string.
	String bindingIDs = "";
	try {			
		String regResult = HttpUtil.queryStringForPost("LockSeats&"
							+ "SceId=" + sceId +"&SeatIds=" + seatIDs + "&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				bindingIDs =  obj.getString("content");
			}
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return bindingIDs;
	
}

/**
 * 释放选中的座位
 * @param lockIds 已锁定的座位id
 * @param seatIDs 座位id
 * @return 服务器返回信息
 */
public static String unBindingSeat(String lockIds,String seatIDs){
	// Posts UnLockSeats with the lowercase keys lockIds and seatIds; LockSeats uses the
	// capitalized SeatIds. Both values are sent raw.
	String bindingIDs = "";
	try {			
		String regResult = HttpUtil.queryStringForPost("UnLockSeats&"
							+ "lockIds=" + lockIds +"&seatIds=" + seatIDs + "&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				bindingIDs =  obj.getString("content");
			}
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return bindingIDs;
	
}

/**
 * 获取游戏信息。
 * @return GameInfo 游戏信息
 */
public static GameInfo getGameInfo() {
	// Builds GameInfo from content. IfUsePointPlay becomes a boolean that is true only for the
	// exact text Y.
	GameInfo gameInfo = null;
	try {	
		String gameInfoStr = HttpUtil.queryStringForPost("getGameInfo&"
							+ "Token=" + Constants.Token);
		if (gameInfoStr != null && gameInfoStr.length() > 0) {
			JSONObject object = new JSONObject(gameInfoStr);
			JSONObject obj = object.getJSONObject("content");
			gameInfo = new GameInfo(obj.getInt("ID"), obj.getString("GameTitle"), obj.getString("GamePic"), 
					obj.getInt("FreePlayCnt"), obj.getInt("TotalPlayCnt"), obj.getString("IfUsePointPlay").equals("Y"), 
							obj.getInt("PlaySpendPoint"), obj.getString("GameDesc"));
			// Area is first read as text to test for blank, then read as an array. An empty array
			// leaves GameInfo without areas or a max-rate id.
			if( obj.getString("Area") != null && !obj.getString("Area").equals("")){
				JSONArray list = obj.getJSONArray("Area");
				int maxRateAreaID = 0;
				int rate = 0;
				if( list != null && list.length() > 0 ) {
					ArrayList<Area> arrayList = new ArrayList<Area>(); 
					for( int j = 0; j < list.length(); j++ ) {
						JSONObject areaObj = list.getJSONObject(j);
						// DrawPercent, AreaID, ID and DrawCount each fall back to 0 when the
						// server sends null.
						int currectRate = (areaObj.getString( "DrawPercent" ) != null && !areaObj.getString( "DrawPercent" ).equals("null")) ? areaObj.getInt("DrawPercent") : 0;
						int currectAreaID = (areaObj.getString( "AreaID" ) != null && !areaObj.getString( "AreaID" ).equals("null")) ? areaObj.getInt("AreaID") : 0;
						Area area = new Area(
								(areaObj.getString( "ID" ) != null && !areaObj.getString( "ID" ).equals("null")) ? areaObj.getInt("ID") : 0, 
								currectAreaID, currectRate, (areaObj.getString( "DrawCount" ) != null && !areaObj.getString( "DrawCount" ).equals("null")) ? areaObj.getInt("DrawCount") : 0,
										areaObj.getString( "AreaDesc" ));
						// 记录中奖概率最高的区域
						if( currectRate > rate  ) {
							// The strict greater-than keeps the first area on ties, so rates 30,
							// 50, 50 record the AreaID of the second entry. If every rate is 0 or
							// negative, maxRateAreaID stays 0.
							maxRateAreaID = currectAreaID;
							rate = currectRate;
						}
						arrayList.add( area );
					}
					gameInfo.setMaxRateAreaID( maxRateAreaID );
					gameInfo.setArea( arrayList );
				}
			}
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return gameInfo;
	}

/**
 * 根据用户id获取用户的游戏机会。
 * @param memberId 用户id
 * @param GameId 游戏id
 * @return 用户可以游戏的机会
 */
public static int getLucksyByMemberid(int memberId, int GameId){
	// Reads content as an int without checking statusCode. A reply whose content is not numeric
	// throws and yields 0.
	int playCount = 0;
	try {	
		String listStr = HttpUtil.queryStringForPost("getLucksyByMemberid&"
							+ "MemberId=" + memberId + "&GameId=" + GameId + "&Token=" + Constants.Token);
		if (listStr != null && listStr.length() > 0) {
			JSONObject object = new JSONObject(listStr);
			playCount = object.getInt("content");
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return playCount;

}

/**
 * 获取游戏对应的奖品，并返回不同的文字提示给用户
 * @param MemberId  用户id
 * @param GameAreaId  区域id
 * @param id  获取活动id
 * @return 文字提示
 */
public static String setDrawMember(int MemberId,int GameAreaId,int id){
	// Sends the member, the area and id as GameHeadId. Returns content.Message, or an empty string
	// on failure or false status.
	String value="";
	
	try {
		String regResult = HttpUtil.queryStringForPost("getgamepromotionv2&"
				+"MemberId="+MemberId+"&GameAreaId="+GameAreaId + "&GameHeadId=" + id + "&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				JSONObject content = obj.getJSONObject( "content" );
				value = content.getString( "Message" );
			}

		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return value;
	
}


/**
 * 获取分类信息
 * @param ParentId 父分类id
 * @param page 页码
 * @return 列表
 */
public static List<TalkCategory> getcategorybyparentid(String ParentId,int page){

	// page is lowercase in this query and sent raw, including 0. Each category keeps only ID and
	// CategoryName.
	List<TalkCategory> talkCategoryList = new ArrayList<TalkCategory>();
	try {

		String talkCategoryStr = HttpUtil
				.queryStringForPost("getcategorybyparentid&"+"ParentId="+ParentId+"&page="+page+
						"&Token=" + Constants.Token);
		if (talkCategoryStr != null && talkCategoryStr.length() > 0) {
			JSONObject object = new JSONObject(talkCategoryStr);
			JSONArray array = object.getJSONArray("content");
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				TalkCategory talkCategory = new TalkCategory(obj.getInt("ID"),
						obj.getString("CategoryName"));

				talkCategoryList.add(talkCategory);
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return talkCategoryList;

}


/**
 * 分类下的话题列表。
 * @param page 页数
 * @param categoryId 分类id
 * @param MemberId 用户id
 * @return talkList列表
 */
public static List<Talk> getThemListCategoryId(int page,int categoryId,int MemberId){

	// Page 0 becomes an empty Page value. member_head falls back to empty when blank and nickName
	// when it is the text "null"; rpycount is read as an int.
	List<Talk> talkList = new ArrayList<Talk>();
	String tempPage = page == 0 ? "" : page + "";
	try {
		String talkStr = HttpUtil
				.queryStringForPost("GetThemListCategoryId&" + "Page=" + tempPage + "&CategoryId=" + 
						categoryId + "&MemberId=" + MemberId + "&Token=" + Constants.Token);
		if (talkStr != null && talkStr.length() > 0) {
			JSONObject object = new JSONObject(talkStr);
			JSONArray array = object.getJSONArray("content");
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				
				Talk talk = new Talk( obj.getInt("ID"),obj.getInt("member_id"),
						(obj.getString("member_head") != null && !obj.getString("member_head").equals("")
								)?obj.getString("member_head"):"",
						(obj.getString("nickName") != null && !obj.getString("nickName").equals("null")
								)?obj.getString("nickName"):"",obj.getString("create_timeStr"),
						obj.getString("content"), obj.getInt("rpycount") );

				talkList.add(talk);
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return talkList;

}

/**
 * 创建话题。
 * @param MemberId 用户id
 * @param Content 话题内容
 * @param id 分类id
 * @return 是否成功
 */
public static boolean addThem(int MemberId,String Content,int id){
	// Content is URL-encoded, and the category goes out as CategoryId taken from parameter id.
	// true needs statusCode and content both true.
	boolean flag =  false;
	
	try {
		String regResult = HttpUtil
				.queryStringForPost("addThem&"
						+"MemberId="+MemberId+"&Content="+URLEncoder.encode(Content)+
						"&CategoryId="+id+
						"&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				flag =  obj.getBoolean("content");
			}


		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	return flag;
	
}

/**
 * 添加话题评论。
 * @param MemberId 用户id
 * @param ThemId 话题id
 * @param Content 评论内容
 * @return 是否操作成功
 */
public static boolean commentThem(int MemberId,int ThemId,String Content){
	// Adds a reply to topic ThemId with the text URL-encoded. Success requires statusCode and
	// content both true.
	boolean flag =  false;
	
	try {
		String regResult = HttpUtil
				.queryStringForPost("commentThem&"
						+"MemberId="+MemberId+"&ThemId="+ThemId+"&Content="+URLEncoder.encode(Content)+
						"&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				flag =  obj.getBoolean("content");
			}


		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return flag;
	
}


/**
 * 话题评论列表。
 * @param ThemId 话题Id
 * @param Page 页数
 * @param MemberId 用户id
 * @return 评论列表
 */
public static List<CommentTalk> getCommentsByThemId(int ThemId,int Page,int MemberId){

	// Page 0 becomes an empty Page value. Each reply keeps member id, nickname (empty when
	// "null"), text and time.
	List<CommentTalk> commentTalkList = new ArrayList<CommentTalk>();
	String tempPage = Page == 0 ? "" : Page + "";
	try {
		String commentTalkStr = HttpUtil
				.queryStringForPost("getCommentsByThemId&"
						+ "ThemId=" + ThemId + "&Page=" + tempPage + "&MemberId=" + MemberId + 
						"&Token=" + Constants.Token);
		if (commentTalkStr != null && commentTalkStr.length() > 0) {
			JSONObject object = new JSONObject(commentTalkStr);
			JSONArray array = object.getJSONArray("content");
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				
				CommentTalk commentTalk = new CommentTalk(obj.getInt("member_id")
						,(obj.getString("NickName") != null && !obj.getString("NickName").equals("null")
								)?obj.getString("NickName"):"",obj.getString("comment_on_content"),
						obj.getString("comment_on_time"));

				commentTalkList.add(commentTalk);
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return commentTalkList;
	
}


/**
 * 用户创建的话题列表。
 * @param MemberId 用户id
 * @param Page 页数
 * @return talkList 列表
 */
public static List<Talk> getThemesByMemberId(int MemberId,int Page){

	// Uses the same Talk mapping as getThemListCategoryId, except that member_head has no blank
	// fallback here.
	List<Talk> talkList = new ArrayList<Talk>();
	String tempPage = Page == 0 ? "" : Page + "";
	try {
		String talkStr = HttpUtil
				.queryStringForPost("getThemesByMemberId&"
						+"MemberId="+MemberId+"&Page="+tempPage + 
						"&Token=" + Constants.Token);
		if (talkStr != null && talkStr.length() > 0) {
			JSONObject object = new JSONObject(talkStr);
			JSONArray array = object.getJSONArray("content");
			
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				
				Talk talk = new Talk( obj.getInt("ID"),obj.getInt("member_id"),
						obj.getString("member_head"),
						(obj.getString("nickName") != null && !obj.getString("nickName").equals("null")
								)?obj.getString("nickName"):"",obj.getString("create_timeStr"),
						obj.getString("content"), obj.getInt("rpycount") );

				talkList.add(talk);
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return talkList;
	
}

/**
 * 根据用户id获取用户信息
 * @param member_id 用户id
 * @return member对象
 */
public static Member getmemberbyid(int member_id){
	// Posts the same action as getMydata but returns a new three-field Member built from birthStr,
	// sex and funny_name, and leaves Constants.member alone. sex is -1 when blank, and statusCode
	// is not checked.
	Member member = null;
	try {
		String memberStr = HttpUtil
				.queryStringForPost("getmemberbyid&"
						+"member_id="+member_id + 
						"&Token=" + Constants.Token);
		if (memberStr != null && memberStr.length() > 0) {
			JSONObject object = new JSONObject(memberStr);
			JSONObject obj = object.getJSONObject("content");
			member = new Member(
					(obj.getString("birthStr") != null && !obj.getString("birthStr").equals("null")
					)?obj.getString("birthStr"):"", 
					(obj.getString("sex") != null && !obj.getString("sex").equals(""))?obj.getInt("sex"):-1,
					(obj.getString("funny_name") != null && !obj.getString("funny_name").equals("null")
					)?obj.getString("funny_name"):"");
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	return member;
}

/**
 *  上传文件，失败时改用HttpUtil提交请求
 * @param file 要上传的文件
 * @param RequestURL 请求地址
 * @return 是否上传成功
 */
public static boolean uploadMyData(File file,String RequestURL){
    
    // Streams the file as the raw POST body in 1024-byte chunks, with a 20-second connect and
    // 12-second read timeout. Success is reported only for HTTP 200.
    boolean flag = false;
    
    byte[] buf = new byte[1024];
    InputStream in = null;
    HttpURLConnection con = null;
    try {
    	 in = new FileInputStream(file);
		 URL url = new URL(RequestURL);
		 con = (HttpURLConnection) url.openConnection();
		 con.setConnectTimeout(20000);
		 con.setReadTimeout(12000);
		 con.setRequestMethod("POST");
		 con.setDoOutput(true);
		 con.setDoInput(true);
		 OutputStream osw = con.getOutputStream();
		 int len;
		 // read returns -1 at end of file. Each write sends only the len bytes just read, so the
		 // last partial chunk carries no leftover bytes.
		 while((len = in.read(buf)) != -1){
			 osw.write(buf, 0, len);
		 }
		 osw.flush();
		 osw.close();
		 in.close();
		 // The response code is read after the body is flushed and closed, because getResponseCode
		 // is what sends the request and waits for the reply.
		 int responseCode = con.getResponseCode();
		 con.disconnect();
		 if(responseCode == 200){
			 flag = true;
		 }
	} catch (Exception e) {
		// Cleanup is repeated here because the exception may have skipped the close and disconnect
		// in the try block.
		if (in != null) {
			try {
				in.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		if (con != null) {
			con.disconnect();
		}
		// Fallback path: a new HttpPost for the same URL, built here with no entity, is passed to
		// HttpUtil, and success comes from the reply's statusCode. Only JSONException is caught on
		// this path.
		try {
			HttpPost httpPost = new HttpPost(RequestURL);
			String regResult = HttpUtil.queryStringForPost(httpPost);
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				flag =  true;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}  
    
   return flag;
	
}

/**
 * 充值消费接口。
 * @param consumeStr 请求信息
 * @return 是否操作成功
 */
public static boolean chargeConsume(String consumeStr){
	
	// consumeStr is a caller-built action query, and only the Token is appended. The boolean
	// content decides success when statusCode is true.
	boolean flag = false;
	
	try {
		String regResult = HttpUtil
				.queryStringForPost(consumeStr
						+ "&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				flag = obj.getBoolean( "content" );
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return flag;
	
	
}

/**
 * 商品相关请求
 * @param consumeStr 请求信息
 * @return 是否操作成功
 */
public static boolean generalgoods(String consumeStr){

	// Same contract as chargeConsume for goods requests: a caller-built query plus the Token, with
	// the result taken from the boolean content.
	boolean flag = false;
	
	try {
		String regResult = HttpUtil
				.queryStringForPost(consumeStr
						+ "&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				flag = obj.getBoolean( "content" );
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return flag;
	
}

/**
 * 优惠活动列表。
 * @param page 列表的页数
 * @return  优惠活动列表
 */
public static List<Promotion> getpromotionlist(int page){
    	
		// Posts getpromotionlist2 with Page empty for page 0. Each row maps to a six-field
		// Promotion: id, name, slogan, brief, begin date and end date.
		List<Promotion> promotionList = new ArrayList<Promotion>();
		String tempPage = page == 0 ? "" : page + "";
		try {
			String promotionStr = HttpUtil.queryStringForPost("getpromotionlist2&"
					+ "Page=" + tempPage + "&Token=" + Constants.Token);
			if (promotionStr != null && promotionStr.length() > 0) {
				JSONObject object = new JSONObject(promotionStr);
				JSONArray array = object.getJSONArray("content");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Promotion promotion = new Promotion(obj.getInt("promotion_id"),obj.getString("promotion_name"),
							obj.getString("promotion_slogan"), obj.getString("brief_content"),
							obj.getString("begin_date"), obj.getString("end_date"));
					
					promotionList.add(promotion);
				}
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return promotionList;
	
}

/**
 * 根据活动id获取对应的活动信息
 * @param promotionID 活动id
 * @return 活动信息
 */
public static Promotion getPromotionDetailV2(String promotionID){

	// Reads content as a single promotion with the same six fields as the list rows. statusCode is
	// not checked.
	Promotion promotion = null;
	try{
		String promotionStr = HttpUtil.queryStringForPost("getpromotiondetailv2&"
				+ "PromotionID=" + promotionID + "&Token=" + Constants.Token);
		if (promotionStr != null && promotionStr.length() > 0) {
			JSONObject object = new JSONObject(promotionStr);
			JSONObject obj = object.getJSONObject("content");
			promotion = new Promotion(obj.getInt("promotion_id"), obj.getString("promotion_name"),
					obj.getString("promotion_slogan"), obj.getString("brief_content"),
					obj.getString("begin_date"), obj.getString("end_date"));
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return promotion;
	
}

/**
 * 获取推送状态
 * @param Alias 注册码
 * @return 逗号分隔的推送状态
 */
public static String getPushStatus(String Alias){
	
	// Joins alias, hot_push, promotion_push and time_push with commas in that order, so "a1", "Y",
	// "N", "Y" becomes "a1,Y,N,Y". A comma inside any value would add an extra field.
	String pushStr = "";
	try {
		String regResult = HttpUtil
				.queryStringForPost("getjpushstatus&"
						+ "Alias=" + Alias + "&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				JSONObject pushObj = obj.getJSONObject("content");
				pushStr += pushObj.getString("alias") + ",";
				pushStr += pushObj.getString("hot_push") + ",";
				pushStr += pushObj.getString("promotion_push") + ",";
				pushStr += pushObj.getString("time_push") + ",";
				// Removes only the last character, which is the comma appended just above.
				pushStr = pushStr.substring(0, pushStr.length() - 1);
				
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return pushStr;
	
}

/**
 * 保存推送状态
 * @param Alias 注册码
 * @param Hot 是否关注推送系统信息
 * @param Promotion 是否关注推送优惠信息
 * @param Time  是否关注推送节目开票信息
 * @return 逗号分隔的推送状态
 */
public static String setjpushstatus(String Alias,String Hot,String Promotion,String Time){
	
	// The three switches are sent raw. The saved state comes back in the same four-field comma
	// format as getPushStatus.
	String pushStr = "";
	try {
		String regResult = HttpUtil
				.queryStringForPost("Setjpushstatus&"
						+ "Alias=" + Alias + "&Hot=" + Hot + "&Promotion=" + 
						Promotion + "&Time=" + Time
						+ "&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				JSONObject pushObj = obj.getJSONObject("content");
				pushStr += pushObj.getString("alias") + ",";
				pushStr += pushObj.getString("hot_push") + ",";
				pushStr += pushObj.getString("promotion_push") + ",";
				pushStr += pushObj.getString("time_push") + ",";
				pushStr = pushStr.substring(0, pushStr.length() - 1);
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return pushStr;
	
}

/**
 * 检测新版本
 * @return 逗号分隔的版本信息
 */
public static String getVersionStr(){
	// Joins ID, VersionNo, URL and UpdateContent with commas. If a key is missing part way, the
	// exception skips the trim, and the fields read so far come back with a trailing comma.
	String versionStr = "";
	try {
		String regResult = HttpUtil
				.queryStringForPost("getnewversion&"+ "Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				JSONObject vObj = obj.getJSONObject("content");
				versionStr += vObj.getString("ID") + ",";
				versionStr += vObj.getString("VersionNo") + ",";
				versionStr += vObj.getString("URL") + ",";
				versionStr += vObj.getString("UpdateContent") + ",";	
			}
		}
		// The length test guards substring: on an empty string, length minus one would be -1 and
		// throw. A failed check therefore returns an empty string.
		versionStr = versionStr.length() > 0 ?
				versionStr.substring(0, versionStr.length() - 1) : versionStr;

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return versionStr;
	
}

/**
 * 获取银行支付序列号
 * @param orderNo 订单号
 * @param categoryID 支付方式
 * @param bankID 银行id
 * @return 支付序列号
 */
public static String getBankNo(String orderNo,String categoryID,String bankID){
	// Returns the content text from GetPayNo, appended to an empty string. Failure or a false
	// status gives an empty string.
	String bankNO = "";
	try {
		String regResult = HttpUtil
				.queryStringForPost("GetPayNo&"+"OrderNo="+orderNo
						+"&CategoryID="+categoryID+"&BankID="+bankID+
						"&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				bankNO += obj.getString("content");
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return bankNO;
}

/**
 * 获取随心配信息
 * @param ProgramID 节目id
 * @return 随心配提示信息
 */
public static String getHeartInfo(String ProgramID){
	// Concatenates each row's Messge field followed by a semicolon. Two rows "A" and "B" give the
	// notice followed by "A;B;", and an empty array gives an empty string.
	String heartInfo = "";
	try {
		String regResult = HttpUtil
				.queryStringForPost("getheartbyprogramID&"
						+ "ProgramID=" + ProgramID + "&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				JSONArray array = obj.getJSONArray("content");
				if( array.length() > 0 ) {
					// Only the first row decides whether the notice prefix is added. Later rows
					// with blank messages still add a bare semicolon.
					if( !array.getJSONObject(0).getString("Messge").equals("") ) {
						heartInfo += "您购买以下场次价格，将获取随心配优惠:";
					}
				}
				for(int i = 0; i < array.length(); i++) {
					JSONObject msgObj = array.getJSONObject(i);
					heartInfo += msgObj.getString("Messge");
					heartInfo += ";";
				}
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return heartInfo;
}

/**
 * 获取随心配信息 （新接口）
 * @param ProgramID 节目id
 * @param HeadID 活动id
 * @return 随心配提示信息
 */
public static String getsecondheartmsgv2(String ProgramID,String HeadID){
	// Builds the message the same way as getHeartInfo. HeadID is sent under the name PromotionID.
	String heartInfo = "";
	try {
		String regResult = HttpUtil
				.queryStringForPost("getsecondheartmsgv2&"
						+ "PromotionID=" + HeadID + "&ProgramID=" + ProgramID + "&Token=" + Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				JSONArray array = obj.getJSONArray("content");
				if( array.length() > 0 ) {
					if( !array.getJSONObject(0).getString("Messge").equals("") ) {
						heartInfo += "您购买以下场次价格，将获取随心配优惠:";
					}
				}
				for(int i = 0; i < array.length(); i++) {
					JSONObject msgObj = array.getJSONObject(i);
					heartInfo += msgObj.getString("Messge");
					heartInfo += ";";
				}
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return heartInfo;
}

/**
 * 根据随心配信息获取优惠折扣
 * @param ProgramID  节目id
 * @param HeadID 随心配抵用券id
 * @return 折扣
 */
public static float getHeartPro(int ProgramID,int HeadID){
	// Discount is read from the top level of the reply, not from content, and narrowed to float.
	// It is 0 on failure or false status.
	float discount = 0;
	try {
		String regResult = HttpUtil
				.queryStringForPost("getheartbyprogramIDandheadID&"
						+ "ProgramID=" + ProgramID + "&HeadID=" + HeadID+"&Token="+Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				discount = (float)obj.getDouble("Discount");
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return discount;
	
}

/**
 * 电子票邮寄费用
 * @return 费用
 */
public static float getdianzipostage(){
	
	// Returns content as a float fee. A fee of 0 and a failure give the same value.
	float content = 0;
	try {
		String regResult = HttpUtil
				.queryStringForPost("getdianzipostage&"+"Token="+Constants.Token);
		
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				content = (float)obj.getDouble("content");
			}
		}
		
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	return content;
	
}

/**
 * 快递邮费
 * @param sendId
 * @param scopeId
 * @param finalAmount
 * @return 邮费
 */
public static float getpostfeebyscopid(String sendId,String scopeId,String finalAmount){
	
	// Delivery type, scope and order amount are sent raw. content is returned as a float fee, or
	// 0.
	float content = 0;
	try {
		String regResult = HttpUtil
				.queryStringForPost("getpostfeebyscopid&"+"sendId="
						+sendId+"&scopeId="+scopeId+"&finalAmount="
						+finalAmount+"&Token="+Constants.Token);
		
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				content = (float)obj.getDouble("content");
			}
		}
		
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	return content;
	
}

/**
 * 根据随心配信息获取优惠折扣并返回抵用券
 * @param ProgramID  节目id
 * @param HeadID 随心配抵用券id
 * @return 抵用券
 */
public static Coupon getCoupon(String ProgramID,String HeadID){
	// Posts the same action as getHeartPro but builds a four-field Coupon from the top-level
	// content, scenceid, price and Discount. Each falls back to empty or 0 when it is "null" or
	// blank, and f supplies the 0 for Discount.
	float f = 0;
	Coupon coupon = null;
	try {
		String regResult = HttpUtil
				.queryStringForPost("getheartbyprogramIDandheadID&"
						+ "ProgramID=" + ProgramID + "&HeadID=" + HeadID+"&Token="+Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				coupon = new Coupon(
						(obj.getString("content")!=null && !obj.getString("content").equals("null") && !obj.getString("content").equals(""))?obj.getString("content"):"",
								(obj.getString("scenceid")!=null && !obj.getString("scenceid").equals("null") && !obj.getString( "scenceid" ).equals( "" ))?obj.getInt("scenceid"):0,					
										(obj.getString("price")!=null && !obj.getString("price").equals("null") && !obj.getString( "price" ).equals( "" ))?(float)obj.getDouble("price"):0,
												(obj.getString("Discount")!=null && !obj.getString("Discount").equals("null") && !obj.getString( "Discount" ).equals( "" ))?(float)obj.getDouble("Discount"):f);
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return coupon;
	
}

/**
 * 获取随心配活动信息（新接口）
 * @param programID 节目id
 * @param sceneID 场次id
 * @param priceIDs 票价id
 * @param PromotionID 活动id
 * @return 抵用券列表
 */
public static ArrayList<Coupon> getsecondheartv2(int programID,String sceneID,String priceIDs,String PromotionID){
	
	// statusCode is not checked. Each content row becomes a rule Coupon with limit_buy fixed at -1
	// and last argument 0, as in getHeartIndividual.
	ArrayList<Coupon> promotionList = new ArrayList<Coupon>();
	try {
		String regResult = HttpUtil
				.queryStringForPost("getsecondheartv2&"+"ProgramID="+programID+"&SceneID="
						+sceneID+"&PriceID="+priceIDs+"&PromotionID="+PromotionID+"&Token="+Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			JSONArray array = obj.getJSONArray("content");
			for ( int i = 0 ; i < array.length(); i++ ) {
				JSONObject object = array.getJSONObject( i );
				Coupon coupon = new Coupon( object.getInt( "rule_type_id" ),
						object.getString( "rule_value" ), (float)object.getDouble( "limit_amount" ),
						object.getInt( "promotion_id" ), object.getString( "promotion_name" ),
						object.getString( "Rule_Type_Name" ), -1, 0 );
				promotionList.add( coupon );
			}
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return promotionList;
	
}


/**
 * 获取随心配活动信息
 * @param programID 节目id
 * @param sceneID 场次id
 * @param priceIDs 票价id
 * @param num 数量
 * @return 抵用券列表
 */
public static ArrayList<Coupon> getHeartIndividual(int programID,String sceneID,String priceIDs, int num ){
	
	// Like getsecondheartv2, but sends a ticket count as NumberCount instead of a promotion id.
	ArrayList<Coupon> promotionList = new ArrayList<Coupon>();
	try {
		String regResult = HttpUtil
				.queryStringForPost("GetHeartIndividual&"+"ProgramID="+programID+"&SceneID="
						+sceneID+"&PriceID="+priceIDs+"&NumberCount="+num+"&Token="+Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			JSONArray array = obj.getJSONArray("content");
			for ( int i = 0 ; i < array.length(); i++ ) {
				JSONObject object = array.getJSONObject( i );
				Coupon coupon = new Coupon( object.getInt( "rule_type_id" ),
						object.getString( "rule_value" ), (float)object.getDouble( "limit_amount" ),
						object.getInt( "promotion_id" ), object.getString( "promotion_name" ),
						object.getString( "Rule_Type_Name" ), -1, 0 );
				promotionList.add( coupon );
			}
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return promotionList;
	
}

/**
 * 获取抵用券的面值及活动信息
 * @param CouponId 抵用券id
 * @return 抵用券列表
 */
public static ArrayList<Coupon> getCouponValue(String CouponId){
	
	// Rule coupons for one coupon id, built with limit -1 and last argument 1.
	ArrayList<Coupon> promotionList = new ArrayList<Coupon>();
	try {
		String regResult = HttpUtil
				.queryStringForPost("getpromotioncouponv2&"+"CouponId="
						+CouponId+"&Token="+Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			JSONArray array = obj.getJSONArray("content");
			for ( int i = 0 ; i < array.length(); i++ ) {
				JSONObject object = array.getJSONObject( i );
				Coupon coupon = new Coupon( object.getInt( "rule_type_id" ),
						object.getString( "rule_value" ), (float)object.getDouble( "limit_amount" ),
						object.getInt( "promotion_id" ), object.getString( "promotion_name" ),
						object.getString( "Rule_Type_Name" ), -1, 1 );
				promotionList.add( coupon );
			}
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	return promotionList;
	
}

/**
 * 获取本单优惠的活动
 * @param ProId
 * @param SceneID
 * @param Price
 * @param MemberID
 * @param PatTypeID
 * @return 活动列表
 */
public static ArrayList<Coupon> getPromotionList(String ProId,String SceneID,String Price, int MemberID,String PatTypeID){
	// Rule coupons for an order in progress, with Price and the ids sent raw. limit_buy is read
	// per row and is -1 when blank; the last argument is 2.
	ArrayList<Coupon> promotionList = new ArrayList<Coupon>();
	try {
		String projectTypeStr = HttpUtil.queryStringForPost("getpromotionv3&" + "ProID=" + ProId +
				"&SceneID=" + SceneID + "&Price=" + Price + "&MemberID=" + MemberID + "&PayTypeID=" + 
				PatTypeID + "&Token=" + Constants.Token);
		if (projectTypeStr != null && projectTypeStr.length() > 0) {

			JSONObject obj = new JSONObject(projectTypeStr);
			JSONArray array = obj.getJSONArray("content");
			for ( int i = 0 ; i < array.length(); i++ ) {
				JSONObject object = array.getJSONObject( i );
				Coupon coupon = new Coupon( object.getInt( "rule_type_id" ),
						object.getString( "rule_value" ), (float)object.getDouble( "limit_amount" ),
						object.getInt( "promotion_id" ), object.getString( "promotion_name" ),
						object.getString( "Rule_Type_Name" ), (object.getString("limit_buy") != null &&
						!object.getString("limit_buy").equals(""))? object.getInt("limit_buy"): 
							-1, 2 );
				promotionList.add( coupon );
			}
		}
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}

	return promotionList;

}
/**
 * 获取满足条件的其它优惠活动，返回最后一条对应的抵用券
 */
public static Coupon GetOtherPromotion(int memberId ,int proId, int ScrenId, String Price,
		String PayTypeId,String PromotionId) {
	// Each content row overwrites coupon, so only the last row is returned, and an empty array
	// returns null. ScrenId is an int here, whereas getmycouponsbymidpid takes the scene id as a
	// String.
	Coupon coupon = null;
	try {
		String projectStr = HttpUtil
				.queryStringForPost("GetOtherPromotion&"
						+ "MemberId=" + memberId
						+"&ProgramId=" + proId
						+ "&SceneId=" + ScrenId + "&Price=" + Price
						+ "&PayTypeId=" + PayTypeId + "&PromotionId=" + PromotionId
						+ "&Token=" + Constants.Token);
		if (projectStr != null && projectStr.length() > 0) {
			JSONObject object = new JSONObject(projectStr);
			JSONArray array = object.getJSONArray("content");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				coupon = new Coupon(obj.getInt("CouponID"),obj.getString("CouponNO"), 
						obj.getString("PromotionName")!=null?obj.getString("PromotionName"):"",
						obj.getString("BeginDate"), obj.getString("EndDate"));
			}
			return coupon;
		}
		
	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return coupon;

}

/**
 * 获取剧院推荐图片的名字
 * @param venuesId  剧院id
 * @return picName  推荐图片名称
 */
public static String getVenuebyid(String venuesId){
	// Returns the content text naming the venue's recommended picture. An empty string means
	// failure or a false status.
	String content = "";
	try {
		String regResult = HttpUtil.queryStringForPost("getvenuepicbyid&" 
				+"VenueId="+venuesId+"&Token="+Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				content = obj.getString("content");
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return content;
	
}

/**
 * 更新抵用券状态
 * @param CouponID 抵用券id
 * @return 是否操作成功
 */
public static boolean UpdateCouponStatus(String CouponID){
	// CouponID is sent raw. Success requires statusCode and content both true.
	boolean flag = false;
	
	try {
		String regResult = HttpUtil
				.queryStringForPost("UpdateCouponStatus&" 
					+"CouponID="+CouponID+"&Token="+Constants.Token);
		if (regResult != null && regResult.length() > 0) {
			JSONObject obj = new JSONObject(regResult);
			if (obj.getBoolean("statusCode")) {
				flag = obj.getBoolean("content");
			}
		}

	} catch (ClientProtocolException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return flag;
	
}

}
