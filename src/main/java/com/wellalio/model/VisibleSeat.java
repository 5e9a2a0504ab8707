/*
 * Seat entry holding seat, zone and price ids, with a static fetch that builds a list of them from
 * a server reply.
 */
package com.wellalio.model;

import com.wellalio.utils.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class VisibleSeat {
	public int Seat_ID;
	public int Zone_ID;
	public int PRICE_ID;

	/**
	 * The "content" field is itself a JSON string, which Gson maps onto the list by matching the
	 * public field names. Null is returned when an id is not positive or the reply is null.
	 */
	public static List<VisibleSeat> getVisibleSeats(int scenueID, int zoneID) throws ClientProtocolException, IOException, JSONException {
		List<VisibleSeat> list = null;
		if(scenueID > 0 && zoneID > 0) {
			String param = "getCurrentSeatMap&SceId=" + scenueID + "&ZoneId=" + zoneID + "&Token=YOUR_API_TOKEN";
			String JsonStr = HttpUtil.queryStringForPost(param);
			if(JsonStr != null) {
				JSONObject jsonObject = new JSONObject(JsonStr);
				Gson gson = new Gson();
				Type type = new TypeToken<List<VisibleSeat>>(){}.getType();
				list = gson.fromJson(jsonObject.getString("content"), type);
			}
		}
		return list;
	}
}
