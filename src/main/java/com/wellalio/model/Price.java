/*
 * Describes one price level of a program and fetches a scene's levels from a remote service.
 * getPrice asks HttpUtil for the reply, takes its "content" string and lets Gson turn it into
 * Price objects by matching JSON keys to field names.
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

public class Price {
	public int program_id;
	public int price_id;
	/**
	 * Gson fills this from a JSON key spelled exactly "Price", so renaming the field changes which
	 * key is read.
	 */
	public float Price;
	public int int_r;
	public int int_g;
	public int int_b;
	
	/**
	 * Returns null without a request when scenueID is zero or negative, and null when HttpUtil
	 * returns null; a reply lacking "content" throws JSONException.
	 */
	public  static List<Price> getPrice(int scenueID) throws ClientProtocolException, IOException, JSONException{
		List<Price> prices =null;
		String JsonStr =null;
		if (scenueID > 0) {
			JsonStr = HttpUtil
					.queryStringForPost("getPriceInfoBySceId&SceId="+scenueID+"&Token=YOUR_API_TOKEN");
			if(JsonStr!=null){
				JSONObject jsonObject = new JSONObject(JsonStr);//转换成JSON对象
                Gson gson = new Gson();
				// The TypeToken keeps the List<Price> element type that erasure would lose.
				Type type = new TypeToken<List<Price>>(){}.getType();
				prices =  gson.fromJson(jsonObject.getString("content"), type);
			}
		}
		return prices;
		
	}

	public Price(int program_id, int price_id, float price2, int int_r,
			int int_g, int int_b) {
		super();
		this.program_id = program_id;
		this.price_id = price_id;
		this.Price = price2;
		this.int_r = int_r;
		this.int_g = int_g;
		this.int_b = int_b;
	}

	public int getProgram_id() {
		return program_id;
	}

	public int getPrice_id() {
		return price_id;
	}

	public float getPrice() {
		return Price;
	}

	public int getInt_r() {
		return int_r;
	}

	public int getInt_g() {
		return int_g;
	}

	public int getInt_b() {
		return int_b;
	}
	
	

}
