/*
 * Models a picture entry and turns a JSON reply into a list of these entries. prase reads the
 * "picture" array under the top-level "result" object and passes it to praseMerchantPicByArray.
 * That method builds one MerchantPic per element, each with a nested User. Numeric fields are read
 * as strings through optString and then parsed, so they must be present and well formed. Text
 * fields simply fall back to empty strings when absent.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantPic implements Serializable {
	private static final long serialVersionUID = 3595911577622443937L;

	/**
	 * Holds a status text, but neither parser in this class sets it, so parsed entries leave it
	 * null.
	 */
	private String result;
	private int picid;
	private User user;
	private String pictitle;
	private String picmemo;
	private String picurl;
	private String picurl_s;
	private int recommendnum;
	private float price;
	private String addtime;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getPicid() {
		return picid;
	}

	public void setPicid(int picid) {
		this.picid = picid;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getPictitle() {
		return pictitle;
	}

	public void setPictitle(String pictitle) {
		this.pictitle = pictitle;
	}

	public String getPicmemo() {
		return picmemo;
	}

	public void setPicmemo(String picmemo) {
		this.picmemo = picmemo;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public int getRecommendnum() {
		return recommendnum;
	}

	public void setRecommendnum(int recommendnum) {
		this.recommendnum = recommendnum;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getPicurl_s() {
		return picurl_s;
	}

	public void setPicurl_s(String picurl_s) {
		this.picurl_s = picurl_s;
	}

	@Override
	public String toString() {
		return "MerchantPic [result=" + result + ", picid=" + picid + ", user="
				+ user + ", pictitle=" + pictitle + ", picmemo=" + picmemo
				+ ", picurl=" + picurl + ", picurl_s=" + picurl_s
				+ ", recommendnum=" + recommendnum + ", price=" + price
				+ ", addtime=" + addtime + "]";
	}

	/**
	 * 解析List
	 * 
	 * @param str
	 * @return
	 */
	public static ArrayList<MerchantPic> prase(String str) {
		// Starts empty, so a JSONException from a missing "result" object or "picture" array
		// yields an empty list rather than null.
		ArrayList<MerchantPic> list = new ArrayList<MerchantPic>();
		try {
			JSONObject jsonObj = new JSONObject(str);
			JSONObject result = jsonObj.getJSONObject("result");

			JSONArray merchantPicArray = result.getJSONArray("picture");
			list = praseMerchantPicByArray(merchantPicArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<MerchantPic> praseMerchantPicByArray(
			JSONArray merchantPicArray) {
		// Filled in array order; a JSONException partway through, such as a missing "user" object,
		// stops the loop and returns the entries built so far.
		ArrayList<MerchantPic> list = new ArrayList<MerchantPic>();
		try {
			for (int i = 0; i < merchantPicArray.length(); i++) {
				// The cast throws ClassCastException if an element is not an object, and the catch
				// below does not handle that exception.
				JSONObject merchantPicObj = (JSONObject) merchantPicArray.get(i);
				MerchantPic merchantPic = new MerchantPic();

				// A missing picid reads as an empty string, which Integer.parseInt rejects with
				// NumberFormatException; that is not a JSONException, so it reaches the caller.
				merchantPic.setPicid(Integer.parseInt(merchantPicObj.optString("picid")));

				JSONObject userObj = merchantPicObj.getJSONObject("user");
				User user = new User();
				String userid=userObj.optString("userid");
				// An absent or empty userid is stored as 1; any other value must parse as an int,
				// so "42" gives 42.
				if (userid==null||"".equals(userid)) {
					user.setUserid(1);
				}else {
					user.setUserid(Integer.parseInt(userObj.optString("userid")));
				}
				user.setUsername(userObj.optString("username"));
				user.setUserpic(userObj.optString("userpic"));
				merchantPic.setUser(user);

				merchantPic.setPictitle(merchantPicObj.optString("pictitle"));
				merchantPic.setPicmemo(merchantPicObj.optString("picmemo"));
				merchantPic.setPicurl(merchantPicObj.optString("picurl"));
				merchantPic.setPicurl_s(merchantPicObj.optString("picurl_s"));
				// Like picid, recommendnum and price must be present and numeric, for example "3"
				// and "12.5", or the parse throws past the JSONException catch.
				merchantPic.setRecommendnum(Integer.parseInt(merchantPicObj.optString("recommendnum")));
				merchantPic.setPrice(Float.parseFloat(merchantPicObj.optString("price")));
				merchantPic.setAddtime(merchantPicObj.optString("addtime"));

				list.add(merchantPic);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
