/*
 * Pairs a comment count with the Cscomment entries parsed from the same server reply. parseJson
 * reads result.total and then calls parseList on the same text, so the JSON is parsed twice; both
 * require code 200. With any other code, parseJson returns an object whose total is 0 and whose
 * list is null, while parseList alone returns an empty list.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CscommentList implements Serializable {
	private static final long serialVersionUID = -2349613404132021602L;
	
	/**
	 * The server's count, which can exceed the size of cscommentList when the reply holds only
	 * part of the comments.
	 */
	private int total;
	private ArrayList<Cscomment> cscommentList;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public ArrayList<Cscomment> getCscommentList() {
		return cscommentList;
	}
	public void setCscommentList(ArrayList<Cscomment> cscommentList) {
		this.cscommentList = cscommentList;
	}
	
	@Override
	public String toString() {
		return "CscommentList [total=" + total + ", cscommentList="
				+ cscommentList + "]";
	}
	/**
	 * 解析总数和评论list
	 * @param json
	 * @return
	 */
	public static CscommentList parseJson(String json) {
		CscommentList commentList = new CscommentList();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if ( jsonObj.optInt("code") == 200) {
				commentList.setTotal(jsonObj.optJSONObject("result").optInt("total"));
				// Passes the raw text rather than jsonObj, so parseList builds its own JSONObject
				// and repeats the code check.
				commentList.setCscommentList(parseList(json));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return commentList;
	}
	
	/**
	 * 解析list
	 * @param json
	 * @return
	 */
	public static ArrayList<Cscomment> parseList(String json) {
		ArrayList<Cscomment> list = new ArrayList<Cscomment>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			if (jsonObj.optInt("code") == 200) {
				JSONArray  jsonArray = jsonObj.optJSONObject("result").optJSONArray("cscomment");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					Cscomment cscomment = new Cscomment();
					cscomment.setCcid(jsonObject.optInt("ccid"));
					cscomment.setCsid(jsonObject.optInt("csid"));
					User user = new User();
					JSONObject userObj = jsonObject.optJSONObject("user");
					user.setUserid(userObj.optInt("ccid"));
					user.setUsername(userObj.optString("username"));
					user.setUserpic(userObj.optString("userpic"));
					cscomment.setUser(user);
					cscomment.setCccontent(jsonObject.optString("cccontent"));
					cscomment.setCctime(jsonObject.optString("cctime"));
					list.add(cscomment);
				}
				
			}
		}catch (JSONException e) {
			// Only the JSONObject constructor throws here, since the loop uses opt getters, so
			// malformed text gives an empty list.
			e.printStackTrace();
		}
		
		return list ;
	}
}
