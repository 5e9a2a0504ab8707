package com.wellalio.utils;

import com.wellalio.model.Coupon;
import com.wellalio.model.Member;
import com.wellalio.model.Promotion;

import java.util.ArrayList;

/** State the older e-ticket app's screens share: the signed-in member, the token and the order being made. */
public class Constants {
	public static String Token = "";
	public static Member member;
	public static Member guest;
	public static int ProId, sceId, AreaId, VenueId, PromotionId, HeartId_pro;
	public static int detialFrom, back_login_type, Eticket_Order, payFrom, ifTwoCheck;
	/** The weibo of the last weibo sign-in (1 Sina, 2 Tencent), which binding a mobile names. */
	public static int weiboType;
	public static final int SelSeat_Ticket = 1;
	public static final int Direct_Ticket = 2;
	public static String priceId = "", FirstNO = "", seatIDs = "", bindSeatIds = "", sine_uid = "";
	public static boolean isFirstStart, ifSxp;
	public static float dzMoney;
	/** How long an unpaid order may be paid: ten minutes. */
	public static long second10 = 10 * 60 * 1000;
	public static Promotion promotionAd;
	public static ArrayList<Coupon> couponStyle = new ArrayList<Coupon>();
}
