/*
 * Reads the vail array of a code-200 server response into CityImage objects, one picture string
 * per element, and stores the response's total in a static field. Other codes give an empty list
 * and keep the earlier total.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityImage implements Serializable {

	private static final long serialVersionUID = 3273650432565658743L;
	private String cityimage;

	public String getCityimage() {
		return cityimage;
	}

	public void setCityimage(String cityimage) {
		this.cityimage = cityimage;
	}

	/**
	 * Shared by all instances and rewritten by each code-200 parse.
	 */
	public static int total = 0;//总个数
	
	/**
	 * 解析城市图片数据
	 */
	public static ArrayList<CityImage> parseList(String json){
		ArrayList<CityImage> list = new ArrayList<CityImage>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				// A missing, empty or non-numeric total reads as 0.
				total = jsonResult.optInt("total");
				
				// A missing vail array or a non-object element raises a NullPointerException out
				// of parseList.
				JSONArray jsonArray = jsonResult.optJSONArray("vail");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					CityImage city = new CityImage();
					city.setCityimage(jsonObject.optString("cityimage"));
					list.add(city);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
