/*
 * Parses a code-200 server response's card array into Card objects with id, name, picture and
 * memo, and stores the response's total in a static field shared by all cards. Any other code
 * returns an empty list and keeps the previous total. Malformed JSON is printed and also gives an
 * empty list.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Card implements Serializable {

	private static final long serialVersionUID = 3273650432565658743L;
	private int cid;
	private String cname;
	private String cpic;
	private String cmemo;
	
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCpic() {
		return cpic;
	}
	public void setCpic(String cpic) {
		this.cpic = cpic;
	}
	public String getCmemo() {
		return cmemo;
	}
	public void setCmemo(String cmemo) {
		this.cmemo = cmemo;
	}
	/**
	 * Replaced on each code-200 parse, so it holds the count from the latest response only.
	 */
	public static int total = 0;//总个数
	/**
	 * 解析卡数据
	 */
	public static ArrayList<Card> parseList(String json){
		ArrayList<Card> list = new ArrayList<Card>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				// An empty, missing or non-numeric total reads as 0.
				total = jsonResult.optInt("total");
				
				// result and its card array must be present and must hold objects. A missing one
				// raises a NullPointerException out of parseList.
				JSONArray jsonArray = jsonResult.optJSONArray("card");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					Card city = new Card();
					city.setCid(jsonObject.optInt("cid"));
					city.setCname(jsonObject.optString("cname"));
					city.setCpic(jsonObject.optString("cpic"));
					city.setCmemo(jsonObject.optString("cmemo"));
					list.add(city);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
