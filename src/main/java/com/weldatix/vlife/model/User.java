/*
 * Holds one user's profile and activity counters and builds instances from server JSON. parseUser
 * reads one object nested under result.user. parseUserArray reads an array whose elements each
 * wrap a user object. Both fill the object through the setters, so the setters' defaults for empty
 * names and pictures apply, and the email must be set before the name. JSON errors are printed,
 * and the partly filled user or list is still returned.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable{

	/**
	 * A fixed serialization id, so stored User objects still deserialize as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 5945548512079011684L;
	int userid;
	String username;
	String userpic;
	private String tel;
	private String name_pinyin;
	private String name_first;
	private int favoritenum;
	private int reviewnum;
	private int checkinnum;
	private int uploadnum;
	private int messagenum;
	private int follownum;
	private int likenum;
	private String gender;
	private int ifreg;
	private int labelnum;
	private int credits;
	private int ifShared;
	
	String usertpye;
	
	/**
	 * The setter stores this map by reference and the getter returns that same map, so changes
	 * made through either show up in this user.
	 */
	HashMap<String, Object> merChantClickTimeDic;
	
	String meruserid;
	String email;
	
	public int getLabelnum() {
		return labelnum;
	}
	public void setLabelnum(int labelnum) {
		this.labelnum = labelnum;
	}
	public int getIfreg() {
		return ifreg;
	}
	public void setIfreg(int ifreg) {
		this.ifreg = ifreg;
	}
	public int getFollownum() {
		return follownum;
	}
	public void setFollownum(int follownum) {
		this.follownum = follownum;
	}
	public int getLikenum() {
		return likenum;
	}
	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public int getMessagenum() {
		return messagenum;
	}
	public void setMessagenum(int messagenum) {
		this.messagenum = messagenum;
	}
	public int getFavoritenum() {
		return favoritenum;
	}
	public void setFavoritenum(int favoritenum) {
		this.favoritenum = favoritenum;
	}
	public int getReviewnum() {
		return reviewnum;
	}
	public void setReviewnum(int reviewnum) {
		this.reviewnum = reviewnum;
	}
	public int getCheckinnum() {
		return checkinnum;
	}
	public void setCheckinnum(int checkinnum) {
		this.checkinnum = checkinnum;
	}
	public int getUploadnum() {
		return uploadnum;
	}
	public void setUploadnum(int uploadnum) {
		this.uploadnum = uploadnum;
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
		// An empty name is replaced by the part of the email before the first "@", e.g.
		// "demo@host" gives "demo". An email without "@" is used whole. The email must already be
		// set and the name must not be null, or a NullPointerException is thrown.
		this.username = username.equals("") ? getEmail().split("@")[0]: username;
	}
	public String getUserpic() {
		return userpic;
	}
	public void setUserpic(String userpic) {
		// An empty value is replaced by a fixed default picture address. A null value throws a
		// NullPointerException.
		this.userpic =userpic.equals("")?"http://img.vlifeapp.com/vlife_icon_120.png":userpic;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getName_pinyin() {
		return name_pinyin;
	}
	public void setName_pinyin(String name_pinyin) {
		this.name_pinyin = name_pinyin;
	}
	public String getName_first() {
		return name_first;
	}
	public void setName_first(String name_first) {
		this.name_first = name_first;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email;
	}
	public void setUsertpye(String usertpye) {
		this.usertpye = usertpye;
	}
	public String getUsertpye() {
		return usertpye;
	}
	public void setMerChantClickTimeDic(HashMap<String, Object> dic) 
	{
		merChantClickTimeDic = dic;
	}
	public HashMap<String, Object> getMerChantClickTimeDic() {
		return merChantClickTimeDic;
	}
	public void setMeruserid(String meruserid) {
		this.meruserid = meruserid;
	}
	public String getMeruserid() {
		return meruserid;
	}
	public void setCredits(int credits) {
		this.credits = credits;
	}
	public int getCredits() {
		return credits;
	}
    
	
	
	 public int getIfShared() {
		return ifShared;
	}
	 public void setIfShared(int ifShared) {
		this.ifShared = ifShared;
	}
	/**
	 * Assigns the fields directly, so the setters' replacements for an empty name or picture are
	 * not applied here.
	 */
	public User(int userid, String username, String userpic){
		this.userid = userid;
		this.username = username;
		this.userpic = userpic;
	}
	public User(){
		
	}
	@Override
	public String toString() {
		// Covers only the id, name, picture, the counters from favoritenum to likenum, gender and
		// ifreg. Tel, pinyin, labelnum, credits, email and the other fields are left out.
		return "User [userid=" + userid + ", username=" + username
				+ ", userpic=" + userpic + ", favoritenum=" + favoritenum
				+ ", reviewnum=" + reviewnum + ", checkinnum=" + checkinnum
				+ ", uploadnum=" + uploadnum + ", messagenum=" + messagenum
				+ ", follownum=" + follownum + ", likenum=" + likenum
				+ ", gender=" + gender + ", ifreg=" + ifreg + "]";
	}

	/**
	 * 根据API接口解析json用户信息
	 * @param json
	 * @return
	 */
	public static User parseUser(String json){
		// Created before parsing so that a failure still returns an object. Fields not reached
		// keep 0 or null.
		User user = new User();
		try {
			JSONObject jsonObj = new JSONObject(json);
			// A missing result or user object throws here, and the method then returns the empty
			// User.
			JSONObject jsonResult = jsonObj.getJSONObject("result");
			JSONObject userObj = jsonResult.getJSONObject("user");
			// optInt gives 0 for a missing or non-numeric userid.
			user.setUserid(userObj.optInt("userid"));
			//email
			user.setEmail(userObj.optString("email").toString());
			user.setUsername(userObj.optString("username").toString());
			user.setUserpic(userObj.optString("userpic").toString());
			user.setFavoritenum(userObj.optInt("favoritenum"));
			user.setReviewnum(userObj.optInt("reviewnum"));
			user.setCheckinnum(userObj.optInt("checkinnum"));
			user.setUploadnum(userObj.optInt("uploadnum"));
			// Unlike the other counters, this uses getInt, so a missing or non-numeric messagenum
			// throws. The user then keeps the id, email, name, picture and the first four
			// counters, while messagenum through credits stay 0 or null.
			user.setMessagenum(userObj.getInt("messagenum"));
			user.setFollownum(userObj.optInt("follownum"));
			user.setLikenum(userObj.optInt("likenum"));
			user.setIfreg(userObj.optInt("ifreg"));
			user.setLabelnum(userObj.optInt("labelnum"));
	        user.setUsertpye(userObj.optString("usertype"));
            user.setMeruserid(userObj.optString("meruserid"));
            user.setCredits(userObj.optInt("credits"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 根据API接口解析json用户信息列表
	 * @param json
	 * @return
	 */
	public static ArrayList<User> parseUserArray(JSONArray json){
		// Each element must be an object holding a "user" object. Only the id, email, name and
		// picture are read.
		ArrayList<User> userList = new ArrayList<User>();
		// Each element has its own try block, so a JSONException on one element skips only that
		// element and the loop goes on.
		for (int i = 0; i < json.length(); i++) {
			JSONObject jsonObj;
			try {
				jsonObj = (JSONObject) json.get(i);
				User user = new User();
				JSONObject userObj = jsonObj.optJSONObject("user");
				user.setUserid(userObj.optInt("userid"));
				user.setEmail(userObj.optString("email"));
				user.setUsername(userObj.optString("username"));
				user.setUserpic(userObj.optString("userpic"));
				userList.add(user);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userList;
	}
}
