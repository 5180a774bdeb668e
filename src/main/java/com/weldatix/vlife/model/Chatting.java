/*
 * Holds one chat message and turns a server reply into a list of them. prase reads the JSON text
 * and continues only when code is 200. It copies each entry of result.msg into a new Chatting
 * through the setters and stores result.total in the static total field. DateSort then orders such
 * a list in place by message id. Malformed text or another code yields an empty list rather than
 * an exception.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 自定义Chatting参数对象
 */  
public class Chatting implements Serializable{  
	/**
	 * Static, so it is shared by every caller, and each successful prase call overwrites it; it
	 * reflects only the most recent reply.
	 */
	public static int total = 0;
	private static final long serialVersionUID = -4321904914504643215L;
	/**
	 * 1是自己发送的
	 * 0是他人发送的
	 */
	private int isLocal;
	/**
	 * 店铺的id
	 */
	private int userid;
    /**用户时间*/    
    private String chatting_time;    
    /**用户名*/    
    private String chatting_user;    
    /**内容*/    
    private String chatting_content;    
    /**用户头像*/    
    private String chatting_avatar;
    /**消息ID*/      
    private int id;
    /**发送状态*/  
    private int chatting_state;
    
    /**
     * Filled from the reply's num key during parsing.
     */
    private int num;
    
    private int type;
    
    private int ms_userid;
    
    private String username;
    
    private String userpic;
    
    /**
     * Comes from the reply's userid key, whereas the userid field above is filled from the merid
     * key.
     */
    private int ouserid;//MS发信息的userid
    
    private int admined;//信息状态 
    
    private String content1;
    
	public int getIsLocal() {
		return isLocal;
	}
	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getChatting_time() {
		return chatting_time;
	}
	public void setChatting_time(String chatting_time) {
		this.chatting_time = chatting_time;
	}
	public String getChatting_user() {
		return chatting_user;
	}
	public void setChatting_user(String chatting_user) {
		this.chatting_user = chatting_user;
	}
	public String getChatting_content() {
		return chatting_content;
	}
	public void setChatting_content(String chatting_content) {
		this.chatting_content = chatting_content;
	}
	public String getChatting_avatar() {
		return chatting_avatar;
	}
	public void setChatting_avatar(String chatting_avatar) {
		this.chatting_avatar = chatting_avatar;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getChatting_state() {
		return chatting_state;
	}
	public void setChatting_state(int chatting_state) {
		this.chatting_state = chatting_state;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getMs_userid() {
		return ms_userid;
	}
	public void setMs_userid(int ms_userid) {
		this.ms_userid = ms_userid;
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
	public int getOuserid() {
		return ouserid;
	}
	public void setOuserid(int ouserid) {
		this.ouserid = ouserid;
	}
	public int getAdmined() {
		return admined;
	}
	public void setAdmined(int admined) {
		this.admined = admined;
	}
	public String getContent1() {
		return content1;
	}
	public void setContent1(String content1) {
		this.content1 = content1;
	}
	/**
	 * Every key is read with an opt getter, so a missing key gives 0 or an empty string instead of
	 * throwing. Only the JSONObject constructor throws, on malformed text, which is logged, and
	 * the empty list is returned. Example: {"code":200,"result":{"total":3,"msg":[{...},{...}]}}
	 * yields two items and sets total to 3.
	 */
	public static ArrayList<Chatting> prase(String json) {
		   ArrayList<Chatting> list = new ArrayList<Chatting>();   
	       JSONObject jsonObj = null;
	       try {
			jsonObj = new JSONObject(json);
			// Any other code, or a missing code (read as 0), skips parsing and leaves total at its
			// previous value.
			if(jsonObj.optInt("code") == 200){
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				JSONArray jsonArray = jsonResult.optJSONArray("msg");
				// Set before the entries are read, so it carries the server's overall count even
				// when msg holds fewer items, e.g. a page of 20 out of 135.
				total = jsonResult.optInt("total");
				if(!"".equals(jsonArray)  && jsonArray != null){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject =  jsonArray.optJSONObject(i);
						Chatting chatting = new Chatting();
						chatting.setId(jsonObject.optInt("msg_id"));
						chatting.setType(jsonObject.optInt("type"));
						chatting.setChatting_content(jsonObject.optString("content"));
						chatting.setChatting_time(jsonObject.optString("addtime"));
						chatting.setChatting_user(jsonObject.optString("name"));
						chatting.setChatting_avatar(jsonObject.optString("pic"));
						chatting.setUserid(jsonObject.optInt("merid"));
						chatting.setOuserid(jsonObject.optInt("userid"));
						chatting.setIsLocal(jsonObject.optInt("if_send"));
						chatting.setNum(jsonObject.optInt("num"));
						chatting.setAdmined(jsonObject.optInt("admined"));
						chatting.setMs_userid(jsonObject.optInt("ms_userid"));
						chatting.setUsername(jsonObject.optString("username"));
						chatting.setUserpic(jsonObject.optString("userpic"));
						chatting.setContent1(jsonObject.optString("content1"));
						// Items keep the order of the msg array; call DateSort to order them by
						// id.
						list.add(chatting);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;  
	}  
	/**
	 * Sorts the given list itself and returns that same instance, ascending by id; e.g. ids 7, 3,
	 * 5 become 3, 5, 7. Collections.sort is stable, so entries with equal ids keep their relative
	 * order.
	 */
	public static  ArrayList<Chatting> DateSort(ArrayList<Chatting> list)  
	{   
		Collections.sort(list, new Comparator<Chatting>() {   
	    	public int compare(Chatting m1, Chatting m2) {   
	            return m1.getId()-m2.getId();   
	    }  
	});  
    return list;  
	}  
    
  
}
