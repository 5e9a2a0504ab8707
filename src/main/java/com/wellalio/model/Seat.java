/*
 * Static helpers that send seat requests for a scene and zone through HttpUtil.queryStringForPost
 * and read the "content" field of the JSON reply. A non-positive id skips the request.
 */
package com.wellalio.model;

import com.wellalio.utils.HttpUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class Seat {
	/**
	 * Sends the request only for a positive id and ignores the reply; network errors are printed
	 * rather than thrown.
	 */
	public static void getRawSeatMapPrices(int scenueID) {
		if(scenueID > 0) {
			String param = "getRawSeatMapPrices&SceId=" + scenueID + "&Token=YOUR_API_TOKEN";
			try {
				HttpUtil.queryStringForPost(param);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the reply's "content" string. It returns "" when an id is not positive or the reply
	 * is null, and a reply without "content" throws JSONException.
	 */
	public static String GetAllSeats(int scenueID, int zoneID) throws ClientProtocolException, IOException, JSONException {
		String content = "";
		if(scenueID > 0 && zoneID > 0) {
			String param = "getseatsforandroid&SceId=" + scenueID + "&ZoneId=" + zoneID + "&Token=YOUR_API_TOKEN";
			String JsonStr = HttpUtil.queryStringForPost(param);
			if(JsonStr != null) {
				JSONObject jsonObject = new JSONObject(JsonStr);
				content = jsonObject.getString("content");
			}
		}
		return content;
	}

	/**
	 * Returns the integer "content" of the reply, or -1 when an id is not positive, the reply is
	 * null, or parsing fails for any reason.
	 */
	public static int PrepareAllSeats(int scenueID, int zoneID) throws ClientProtocolException, IOException, JSONException {
		int result = -1; 
		if(scenueID > 0 && zoneID > 0) {
			String param = "prepareseatsforandroid&SceId=" + scenueID + "&ZoneId=" + zoneID + "&Token=YOUR_API_TOKEN";
			String JsonStr = HttpUtil.queryStringForPost(param);
			if(JsonStr != null) {
				try {
					JSONObject jsonObject = new JSONObject(JsonStr);
					result = jsonObject.getInt("content");
				} catch (Exception e) {
					// no content
				}
			}
		}
		return result;
	}
}
