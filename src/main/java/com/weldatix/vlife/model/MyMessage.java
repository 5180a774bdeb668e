/*
 * Models a promotion message and parses a JSON reply into a list of these messages.
 * praseMessageType takes the "prmtmsg" array under "result" and passes it to
 * praseMessageTypeByArray. That method maps each element's fields onto one MyMessage. Every field
 * is read with optInt or optString, so missing keys become 0 or empty strings instead of errors.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 * 
 *
 */
public class MyMessage implements Serializable {

	private static final long serialVersionUID = 5146334890045347826L;

	/**
	 * Neither parser sets this field; it stays 0 unless a caller uses setTotal.
	 */
	private int total;

	private int id;
	private int merid;
	private String mername;
	private String title;
	private String pcontent;
	private String pimage;
	/**
	 * Filled from the JSON key "addtime" despite the field's spelling.
	 */
	private String addttime;
	private String bdate;
	private String edate;
	private String merlogo;

	public String getMerlogo() {
		return merlogo;
	}

	public void setMerlogo(String merlogo) {
		this.merlogo = merlogo;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMerid() {
		return merid;
	}

	public void setMerid(int merid) {
		this.merid = merid;
	}

	public String getMername() {
		return mername;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPcontent() {
		return pcontent;
	}

	public void setPcontent(String pcontent) {
		this.pcontent = pcontent;
	}

	public String getPimage() {
		return pimage;
	}

	public void setPimage(String pimage) {
		this.pimage = pimage;
	}

	public String getAddttime() {
		return addttime;
	}

	public void setAddttime(String addttime) {
		this.addttime = addttime;
	}

	public String getBdate() {
		return bdate;
	}

	public void setBdate(String bdate) {
		this.bdate = bdate;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	@Override
	public String toString() {
		// Leaves out total and merlogo.
		return "Message [id=" + id + ", merid=" + merid + ", mername="
				+ mername + ", title=" + title + ", pcontent=" + pcontent
				+ ", pimage=" + pimage + ", addttime=" + addttime + ", bdate="
				+ bdate + ", edate=" + edate + "]";
	}

	/**
	 * 解析List
	 * 
	 * @param str
	 * @return
	 */
	public static ArrayList<MyMessage> praseMessageType(String str) {
		// Returns empty when "result" or "prmtmsg" is missing, because the JSONException is
		// caught.
		ArrayList<MyMessage> list = new ArrayList<MyMessage>();
		try {
			JSONObject jsonObj = new JSONObject(str);
			JSONObject result = jsonObj.getJSONObject("result");
			JSONArray messageArray = result.getJSONArray("prmtmsg");
			list = praseMessageTypeByArray(messageArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<MyMessage> praseMessageTypeByArray(
			JSONArray messageArray) {
		// Every field read uses an opt method, so a non-object element is the main failure; it
		// throws ClassCastException from the cast, which this catch does not handle.
		ArrayList<MyMessage> list = new ArrayList<MyMessage>();
		try {
			for (int i = 0; i < messageArray.length(); i++) {
				JSONObject messageObj = (JSONObject) messageArray.get(i);
				MyMessage message = new MyMessage();
				
				// 赋值
				message.setId(messageObj.optInt("prmtid"));
				message.setMerid(messageObj.optInt("merid"));
				message.setMername(messageObj.optString("mername"));
				message.setMerlogo(messageObj.optString("merlogo"));
				message.setTitle(messageObj.optString("title"));
				message.setPcontent(messageObj.optString("pcontent"));
				message.setPimage(messageObj.optString("pimage"));
				message.setAddttime(messageObj.optString("addtime"));
				message.setBdate(messageObj.optString("bdate"));
				message.setEdate(messageObj.optString("edate"));
				list.add(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
