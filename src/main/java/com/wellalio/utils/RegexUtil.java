package com.wellalio.utils;

import java.text.SimpleDateFormat;

/** Date formats and checks of the older app. */
public class RegexUtil {
	public static SimpleDateFormat daySdf = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat daymins = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** The day part of a server date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-ddTHH:mm:ss"). */
	public static String getTime(String date) {
		if (date == null) return "";
		return date.split("[ T]")[0];
	}

	/** A mainland mobile number: 11 digits starting with 13-19. */
	public static boolean regexTelNum(String tel) {
		return tel != null && tel.matches("1[3-9]\\d{9}");
	}
}
