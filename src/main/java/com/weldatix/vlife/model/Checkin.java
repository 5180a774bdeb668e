/*
 * Represents a check-in with its author, picture, star rating, text and time, and parses a server
 * reply into a list of them. praseProductType pulls result.checkin out of the raw JSON text and
 * hands it to praseProductTypeByArray, which builds one Checkin per element. These use strict
 * getters, unlike the opt-based parsers, so a missing key ends parsing.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Checkin  implements Serializable{
	private static final long serialVersionUID = 8908546233308979378L;
	 private int checkid;
	 /**
	  * Built during parsing with only username and userid set.
	  */
	 private User user;
	 private String pic;
	 private String pic_s;
	 private float star;
	 private String content;
	 private String time;
	 
	 
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * Takes no argument for pic_s, so it stays null until setPic_s is called.
	 */
	public Checkin(int checkid, User user, String pic,float star, String content,String time) {
		super();
		this.checkid = checkid;
		this.user = user;
		this.pic = pic;
		this.star = star;
		this.content = content;
		this.time = time;
	}
	public Checkin() {
	
	}
	public int getCheckid() {
		return checkid;
	}
	public void setCheckid(int checkid) {
		this.checkid = checkid;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
	
	public String getPic_s() {
		return pic_s;
	}
	public void setPic_s(String pic_s) {
		this.pic_s = pic_s;
	}

	@Override
	public String toString() {
		return "Checkin [checkid=" + checkid + ", user=" + user + ", pic="
				+ pic + ", star=" + star + ", content=" + content + "]";
	}
	
	/**
	 * A JSONException, including a missing result or checkin key, is logged and the empty initial
	 * list is returned. The list from praseProductTypeByArray replaces it only when extraction
	 * succeeds.
	 */
	public static ArrayList<Checkin> praseProductType(String str) {  
        ArrayList<Checkin> list = new ArrayList<Checkin>();  
        JSONObject resultJson;  
        try {  
            resultJson = new JSONObject(str);  
            JSONArray productArray = resultJson.getJSONObject("result").getJSONArray("checkin"); 
            list = Checkin.praseProductTypeByArray(productArray);  
        } catch (JSONException e) {  
            e.printStackTrace();  
        }  

        return list;  
    } 
	
	/**
	 * getString throws on a missing key, and parseInt and parseFloat throw on non-numeric text. A
	 * JSONException stops the loop but keeps the entries already added, e.g. a bad third element
	 * returns the first two. A NumberFormatException is not caught here and propagates to the
	 * caller.
	 */
	public static ArrayList<Checkin> praseProductTypeByArray(JSONArray productArray) {  
        ArrayList<Checkin> list = new ArrayList<Checkin>();  
        try {  
            for (int i = 0; i < productArray.length(); i++) {  
                JSONObject productObj = (JSONObject) productArray.get(i);  
                Checkin checkin = new Checkin();
                User user = new User();
                // username is read from the entry itself, while userid comes from its nested user
                // object.
                user.setUsername(productObj.getString("username"));
                checkin.setCheckid(Integer.parseInt(productObj.getString("checkid")));
                user.setUserid(Integer.parseInt(productObj.getJSONObject("user").getString("userid")));
                checkin.setUser(user);
                checkin.setPic(productObj.getString("pic"));
                checkin.setPic_s(productObj.getString("pic_s"));
                // star arrives as text, e.g. "4.5", and is parsed to 4.5f.
                checkin.setStar(Float.parseFloat(productObj.getString("star")));
                checkin.setContent(productObj.getString("content"));
                checkin.setTime(productObj.getString("addtime"));

                list.add(checkin);
            }  
        } catch (JSONException e) {  
            e.printStackTrace();  
        }  
        return list;  
    }  
	
}
