/*
 * Parses a JSON search response into a serializable holder of a total count and a list of YelpShop
 * entries. parse reads the top-level object and hands its businesses array to parseArray, which
 * builds one shop per element from its location, its first deal and that deal's first option.
 * Parse failures are reported to the user with a short Toast through the given Context rather than
 * thrown, so callers get an object back even when it is empty.
 */
package com.weldatix.vlife.model;

import android.content.Context;
import android.widget.Toast;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YelpShopList implements Serializable {
	private static final long serialVersionUID = 3696002567916433324L;
	private int total;
	/**
	 * Starts empty, so a holder from a failed parse still returns a usable list.
	 */
	private ArrayList<YelpShop> list = new ArrayList<YelpShop>();

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<YelpShop> getList() {
		return list;
	}

	public void setList(ArrayList<YelpShop> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "YelpShopList [total=" + total + ", list=" + list + "]";
	}

	/**
	 * Returns a new holder in every case: on an error response or malformed JSON, total stays 0
	 * and the list stays empty.
	 */
	public static YelpShopList parse(Context context, String json) {
		YelpShopList ysl = new YelpShopList();
		try {
			JSONObject jsonObj = new JSONObject(json);
			// The test looks for a top-level "error" key in the response.
			if (jsonObj.has("error")) {
				// A clock error is matched on the raw text, and its Toast asks the user to set the
				// phone's time correctly; other error responses show no message.
				if (json.contains("Expired timestamp")) {
					Toast.makeText(context, "手机上时间不正确，请设置正确的时间，保证获得准确的信息！", Toast.LENGTH_SHORT).show();
				} else {
					jsonObj.getJSONObject("error");
				}
			} else {
				// optInt yields 0 when total is missing, whereas getJSONArray throws if businesses
				// is absent, which lands in the catch below.
				ysl.setTotal(jsonObj.optInt("total"));
				JSONArray jsonArray = jsonObj.getJSONArray("businesses");
				ysl.setList(parseArray(context,jsonArray));
			}
		} catch (JSONException e) {
			Toast.makeText(context, "json解析出错了" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return ysl;
	}

	/**
	 * Builds the shops in array order; a JSONException stops the loop, and the shops parsed before
	 * it are still returned.
	 */
	public static ArrayList<YelpShop> parseArray(Context context,JSONArray jsonArray) {
		
		ArrayList<YelpShop> list = new ArrayList<YelpShop>();
		JSONObject jsonPer =null;
		YelpShop ys =null;
		JSONObject locationObj =null;
		JSONArray display_addressArray =null;
		StringBuilder builder=null;
		JSONObject coordinateObj =null;
		JSONArray dealsArray =null;
		JSONObject dealsObj =null;
		JSONArray optionsArray =null;
		JSONObject optionsObj =null;
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonPer = jsonArray.getJSONObject(i);
				ys = new YelpShop();
				ys.setDistance(jsonPer.optDouble("distance"));
				ys.setName(jsonPer.optString("name"));
				ys.setRating_img_url_small(jsonPer.optString("rating_img_url_large"));
				ys.setDisplay_phone(jsonPer.optString("display_phone"));

				// 获得地址
				locationObj = jsonPer.optJSONObject("location");
				display_addressArray = locationObj.optJSONArray("display_address");
				// Address lines are joined with single spaces and trim drops the trailing one, so
				// ["1 Main St", "Springfield"] becomes "1 Main St Springfield".
				builder = new StringBuilder();
				for (int j = 0; j < display_addressArray.length(); j++) {
					builder.append(display_addressArray.optString(j) + " ");
				}
				ys.setDisplay_address(builder.toString().trim());

				// 获得坐标
				coordinateObj = locationObj.optJSONObject("coordinate");
				ys.setLatitude(coordinateObj.optDouble("latitude"));
				ys.setLongitude(coordinateObj.optDouble("longitude"));

				// 获得deals
				dealsArray = jsonPer.optJSONArray("deals");
				// Only the first deal is used, and below it only that deal's first option.
				dealsObj = dealsArray.optJSONObject(0);
				ys.setTitle(dealsObj.optString("title"));
				ys.setWhat_you_get(dealsObj.optString("what_you_get"));
				ys.setImportant_restrictions(dealsObj.optString("important_restrictions"));
				ys.setImage_url(dealsObj.optString("image_url"));

				// 获得options
				optionsArray = dealsObj.optJSONArray("options");
				optionsObj = optionsArray.optJSONObject(0);
				// optInt truncates both prices to whole numbers before they are widened to double.
				double price = optionsObj.optInt("price");
				double original_price = optionsObj.optInt("original_price");
				// Locale.US fixes '.' as the decimal separator, and the NaN and Infinity symbols
				// match what Double.valueOf accepts, so the text round trip works even when
				// original price is 0, which gives Infinity, or NaN when price is 0 too.
				DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
				symbols.setNaN("NaN");
				symbols.setInfinity("Infinity");
				DecimalFormat df = new DecimalFormat("0.0", symbols);
				// The price ratio becomes a score out of ten rounded to one decimal and stored
				// with setRanting: price 80 and original price 100 give 0.8 * 10 = "8.0".
				String str = df.format((price / original_price) * 10);
				ys.setRanting(Double.valueOf(str));
				ys.setPurchase_url(optionsObj.optString("purchase_url"));

				list.add(ys);
			}
		} catch (JSONException e) {
			Toast.makeText(context, "json解析出错了" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return list;
	}

}
