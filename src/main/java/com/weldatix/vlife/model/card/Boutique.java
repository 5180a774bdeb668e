/*
 * Parses a server response listing elite entries into Boutique objects and records two
 * response-wide values, total and cityimage, in static fields. Nothing is filled unless the
 * top-level code is 200. Any other code returns an empty list and keeps both statics from the
 * previous call. A malformed response is printed and also gives an empty list.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Boutique implements Serializable {

	private static final long serialVersionUID = 3273650432565658743L;
	private int eid;
	private String elogo;
	private String ename;
	private String ememo; 
	private int rnum;
	private int merid;
	private String name;
	
	public int getEid() {
		return eid;
	}
	public void setEid(int eid) {
		this.eid = eid;
	}
	public String getElogo() {
		return elogo;
	}
	public void setElogo(String elogo) {
		this.elogo = elogo;
	}
	public String getEname() {
		return ename;
	}
	public void setEname(String ename) {
		this.ename = ename;
	}
	public String getEmemo() {
		return ememo;
	}
	public void setEmemo(String ememo) {
		this.ememo = ememo;
	}
	public int getRnum() {
		return rnum;
	}
	public void setRnum(int rnum) {
		this.rnum = rnum;
	}
	public int getMerid() {
		return merid;
	}
	public void setMerid(int merid) {
		this.merid = merid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Shared by every Boutique and overwritten by each code-200 parseList, so it reflects only the
	 * latest response.
	 */
	public static int total = 0;//总个数
	/**
	 * Follows the same sharing rule as total. A missing cityimage key stores an empty string.
	 */
	public static String cityimage = "";//城市背景 大图
	/**
	 * 解析精品数据
	 */
	public static ArrayList<Boutique> parseList(String json){
		ArrayList<Boutique> list = new ArrayList<Boutique>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				// When code is 200, result must be an object, because its fields are read without
				// a null check.
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				// An empty, missing or non-numeric total counts as 0.
				if (!"".equals(jsonResult.optString("total"))) {
					total = jsonResult.optInt("total");
				} else {
				    total = 0;
				}
				
				cityimage = jsonResult.optString("cityimage");
				
				// The elite array must be present and each element must be an object. Otherwise a
				// NullPointerException leaves parseList.
				JSONArray jsonArray = jsonResult.optJSONArray("elite");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					Boutique city = new Boutique();
					city.setEid(jsonObject.optInt("eid"));
					city.setElogo(jsonObject.optString("elogo"));
					city.setEname(jsonObject.optString("ename"));
					city.setEmemo(jsonObject.optString("ememo"));
					city.setRnum(jsonObject.optInt("rnum"));
					city.setMerid(jsonObject.optInt("merid"));
					city.setName(jsonObject.optString("name"));
					
					// Entries keep the order of the JSON array.
					list.add(city);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
