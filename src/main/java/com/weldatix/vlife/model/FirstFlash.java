/*
 * Models a home-page slide and turns server JSON into lists of them. parse takes raw text and
 * parseJSON takes an already parsed object; both read result.flash with the same field mapping.
 * parseJSONV4 takes a bare array that uses different key names and fills only the id, type, link
 * id, title and picture. Every parser catches JSONException, prints it and returns the slides
 * built before the failure.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstFlash implements Serializable {

	private static final long serialVersionUID = -7830978938276554824L;
	
	private int flashid;		// 首页幻灯片ID
	private int ftype;			// 类型
	private int flinkid;		// 跳转ID
	private String title;		// 标题
	private String pic;			// 图片路径
	private int cityid;        	// 城市ID
	/**
	 * Kept as the text received; parseJSONV4 leaves it null.
	 */
	private String addtime;
	
	public int getFlashid() {
		return flashid;
	}
	public void setFlashid(int flashid) {
		this.flashid = flashid;
	}
	public int getFtype() {
		return ftype;
	}
	public void setFtype(int ftype) {
		this.ftype = ftype;
	}
	public int getFlinkid() {
		return flinkid;
	}
	public void setFlinkid(int flinkid) {
		this.flinkid = flinkid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getCityid() {
		return cityid;
	}
	public void setCityid(int cityid) {
		this.cityid = cityid;
	}
	
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}



	public FirstFlash() {
	}

	/**
	 * Integer fields use getInt, so a missing or non-numeric flashid, ftype, flinkid or cityid
	 * throws and ends the loop. Text fields use optString, which yields an empty string when the
	 * key is absent. A text that is not JSON or lacks result.flash gives an empty list.
	 */
	public static ArrayList<FirstFlash> parse(String str) {
		ArrayList<FirstFlash> firstflashs = new ArrayList<FirstFlash>();
		FirstFlash firstflash = null;
		try {
			JSONObject jsonObject = new JSONObject(str);
			JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("flash");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				firstflash = new FirstFlash();
				firstflash.setFlashid(jsonObject1.getInt("flashid"));
				firstflash.setFtype(jsonObject1.getInt("ftype"));
				firstflash.setFlinkid(jsonObject1.getInt("flinkid"));
				firstflash.setTitle(jsonObject1.optString("title"));
				firstflash.setPic(jsonObject1.optString("pic"));
				firstflash.setAddtime(jsonObject1.optString("addtime"));
				// cityid is read after the text fields, so a missing cityid drops this whole slide
				// before it is added.
				firstflash.setCityid(jsonObject1.getInt("cityid"));
				firstflashs.add(firstflash);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return firstflashs;
	}
	
	/**
	 * Uses the same mapping as parse but skips text parsing, so the caller must pass the whole
	 * response object that contains result.
	 */
	public static ArrayList<FirstFlash> parseJSON(JSONObject str) {
		ArrayList<FirstFlash> firstflashs = new ArrayList<FirstFlash>();
		FirstFlash firstflash = null;
		try {
			JSONArray jsonArray = str.getJSONObject("result").getJSONArray("flash");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				firstflash = new FirstFlash();
				firstflash.setFlashid(jsonObject1.getInt("flashid"));
				firstflash.setFtype(jsonObject1.getInt("ftype"));
				firstflash.setFlinkid(jsonObject1.getInt("flinkid"));
				firstflash.setTitle(jsonObject1.optString("title"));
				firstflash.setPic(jsonObject1.optString("pic"));
				firstflash.setAddtime(jsonObject1.optString("addtime"));
				firstflash.setCityid(jsonObject1.getInt("cityid"));
				firstflashs.add(firstflash);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return firstflashs;
	}
	
	/**
	 * Maps adid to flashid, refer_type to ftype, refer_id to flinkid, adtitle to title and img to
	 * pic. cityid stays 0 and addtime stays null.
	 */
	public static ArrayList<FirstFlash> parseJSONV4(JSONArray str) {
		ArrayList<FirstFlash> firstflashs = new ArrayList<FirstFlash>();
		FirstFlash firstflash = null;
		try {
			for (int i = 0; i < str.length(); i++) {
				JSONObject jsonObject1 = str.getJSONObject(i);
				firstflash = new FirstFlash();
				firstflash.setFlashid(jsonObject1.getInt("adid"));
				firstflash.setFtype(jsonObject1.getInt("refer_type"));
				firstflash.setFlinkid(jsonObject1.getInt("refer_id"));
				firstflash.setTitle(jsonObject1.optString("adtitle"));
				firstflash.setPic(jsonObject1.optString("img"));
				firstflashs.add(firstflash);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return firstflashs;
	}

}
