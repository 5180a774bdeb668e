/*
 * Models one check-in record and parses a JSON reply into a list of these records.
 * praseMyCheckType takes the "checkin" array under "result" and hands it to praseMyCheckByArray.
 * That method flattens each element's nested "user" object into the userid, username and userpic
 * fields of the record. Ids and the star rating arrive as strings and are parsed, while text
 * fields default to empty strings when absent.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的签到
 * 
 *
 */
public class MyCheckin implements Serializable {

	private static final long serialVersionUID = 7064043564531372978L;
	/**
	 * Neither parser fills this field, so parsed records keep 0 here; only the full constructor
	 * sets it.
	 */
	private int id;
	private String result;
	private int merid;
	private String mername;
	private int userid;
	private String username;
	private String userpic;
	private int checkid;
	private String pic;
	private String picS;
	private float star;
	private String content;
	private String datetime;

	public String getMername() {
		return mername;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getMerid() {
		return merid;
	}

	public void setMerid(int merid) {
		this.merid = merid;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public int getCheckid() {
		return checkid;
	}

	public void setCheckid(int checkid) {
		this.checkid = checkid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPicS() {
		return picS;
	}

	public void setPicS(String picS) {
		this.picS = picS;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * Sets every field except mername, which has to be set afterwards through setMername.
	 */
	public MyCheckin(int id, String result, int merid, int userid,
			String username, String userpic, int checkid, String pic,
			String picS, float star, String content, String datetime) {
		super();
		this.id = id;
		this.result = result;
		this.merid = merid;
		this.userid = userid;
		this.username = username;
		this.userpic = userpic;
		this.checkid = checkid;
		this.pic = pic;
		this.picS = picS;
		this.star = star;
		this.content = content;
		this.datetime = datetime;
	}

	public MyCheckin() {
		super();
	}

	@Override
	public String toString() {
		return "MyCheckin [id=" + id + ", result=" + result + ", merid="
				+ merid + ", mername=" + mername + ", userid=" + userid
				+ ", username=" + username + ", userpic=" + userpic
				+ ", checkid=" + checkid + ", pic=" + pic + ", picS=" + picS
				+ ", star=" + star + ", content=" + content + ", datetime="
				+ datetime + "]";
	}

	/**
	 * 解析List
	 * 
	 * @param str
	 * @return
	 */
	public static ArrayList<MyCheckin> praseMyCheckType(String str) {
		// Stays empty when the top-level "result" object or its "checkin" array is missing,
		// because the JSONException is caught below.
		ArrayList<MyCheckin> list = new ArrayList<MyCheckin>();
		try {
			JSONObject jsonObj = new JSONObject(str);
			JSONObject result = jsonObj.getJSONObject("result");
			JSONArray checkArray = result.getJSONArray("checkin");
			list = praseMyCheckByArray(checkArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<MyCheckin> praseMyCheckByArray(JSONArray checkArray) {
		// Collects records in array order; a JSONException inside the loop ends it and returns the
		// records completed before the failing element.
		ArrayList<MyCheckin> list = new ArrayList<MyCheckin>();
		try {
			for (int i = 0; i < checkArray.length(); i++) {
				JSONObject checkObj = (JSONObject) checkArray.get(i);
				MyCheckin myCheckin = new MyCheckin();
				
				// 赋值
				myCheckin.setCheckid(Integer.parseInt(checkObj.optString("checkid")));
				// checkid and merid must be present integer strings. An absent key gives "", and
				// Integer.parseInt then throws NumberFormatException, which escapes the
				// JSONException catch.
				myCheckin.setMerid(Integer.parseInt(checkObj.optString("merid")));
				myCheckin.setMername(checkObj.optString("mername"));
				
				// optJSONObject returns null for a missing or non-object "user", and the next line
				// would then throw NullPointerException out of this method.
				JSONObject userObj = checkObj.optJSONObject("user");
				myCheckin.setUserid(Integer.parseInt(userObj.optString("userid")));
				myCheckin.setUsername(userObj.optString("username"));
				myCheckin.setUserpic(userObj.optString("userpic"));
				
				myCheckin.setPic(checkObj.optString("pic"));
				myCheckin.setPicS(checkObj.optString("pic_s"));
				// The star value is parsed as a float, so "4.5" gives 4.5f; an absent star throws
				// NumberFormatException, just like the ids.
				myCheckin.setStar(Float.parseFloat(checkObj.optString("star")));
				myCheckin.setContent(checkObj.optString("content"));
				// Unlike the other fields this uses getString, so a missing "addtime" raises
				// JSONException and ends the loop with the records parsed so far.
				myCheckin.setDatetime(checkObj.getString("addtime"));
				list.add(myCheckin);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
