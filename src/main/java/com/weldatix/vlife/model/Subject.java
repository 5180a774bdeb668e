/*
 * Holds one subject entry with its id, category id, name, content, picture, add time, merchant and
 * click count, and builds lists of them from three response shapes. parseList and parseCSDTList
 * take raw response text, proceed only when code is 200, and read result.subject or result.csdt;
 * parseList also stores result.total in the static total. parseJsonArray reads an array the caller
 * has already extracted. All three map each field with opt lookups, so missing keys become 0 or
 * "".
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Subject implements Serializable {
	private static final long serialVersionUID = 3273650432565658743L;
	private int csid;// 活动ID
	private int crcid;// 活动分类ID
	private String csname; // 活动名
	private String cscontent;// 活动内容
	private String cspic; // 图片
	private String addtime; // 添加时间
	private String csmerid; // 所属商家
	private int clicknum; // 浏览量
	/**
	 * Shared by every caller, not per instance; only parseList writes it, so it holds the total
	 * from the latest parseList response with code 200, and parseCSDTList leaves it unchanged.
	 */
	public static int total = 0;

	public int getCsid() {
		return csid;
	}

	public int getCrcid() {
		return crcid;
	}

	public void setCrcid(int crcid) {
		this.crcid = crcid;
	}

	public String getCsmerid() {
		return csmerid;
	}

	public void setCsmerid(String csmerid) {
		this.csmerid = csmerid;
	}

	public void setCsid(int csid) {
		this.csid = csid;
	}

	public String getCsname() {
		return csname;
	}

	public void setCsname(String csname) {
		this.csname = csname;
	}

	public String getCscontent() {
		return cscontent;
	}

	public void setCscontent(String cscontent) {
		this.cscontent = cscontent;
	}

	public String getCspic() {
		return cspic;
	}

	public void setCspic(String cspic) {
		this.cspic = cspic;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getClicknum() {
		return clicknum;
	}

	public void setClicknum(int clicknum) {
		this.clicknum = clicknum;
	}

	@Override
	public String toString() {
		return "Subject [csid=" + csid + ", crcid=" + crcid + ", csname="
				+ csname + ", cscontent=" + cscontent + ", cspic=" + cspic
				+ ", addtime=" + addtime + ", csmerid=" + csmerid
				+ ", clicknum=" + clicknum + "]";
	}

	/**
	 * Text that is not JSON is caught and gives an empty list; a code other than 200, or a missing
	 * code read as 0, also gives an empty list and leaves total as it was.
	 */
	public static ArrayList<Subject> parseList(String json) {
		ArrayList<Subject> list = new ArrayList<Subject>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				// total arrives as a string and is set before the items are read, so it is updated
				// even when the item array is empty. A missing or non-numeric total reads as 0.
				total = jsonResult.optInt("total");
				JSONArray jsonArray = jsonResult.optJSONArray("subject");
				// Each entry becomes one Subject in server order; missing numeric keys read 0 and
				// missing string keys read "".
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					Subject subject = new Subject();
					subject.setCsid(jsonObject.optInt("csid"));
					subject.setCrcid(jsonObject.optInt("crcid"));
					subject.setCsname(jsonObject.optString("csname"));
					subject.setCscontent(jsonObject.optString("cscontent"));
					subject.setCspic(jsonObject.optString("cspic"));
					subject.setAddtime(jsonObject.optString("addtime"));
					subject.setCsmerid(jsonObject.optString("csmerid"));
					subject.setClicknum(jsonObject.optInt("clicknum"));
					list.add(subject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads result.csdt and maps entries exactly as parseList does, but never touches total.
	 */
	public static ArrayList<Subject> parseCSDTList(String json) {
		ArrayList<Subject> list = new ArrayList<Subject>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				JSONArray jsonArray = jsonObj.optJSONObject("result")
						.optJSONArray("csdt");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					Subject subject = new Subject();
					subject.setCsid(jsonObject.optInt("csid"));
					subject.setCrcid(jsonObject.optInt("crcid"));
					subject.setCsname(jsonObject.optString("csname"));
					subject.setCscontent(jsonObject.optString("cscontent"));
					subject.setCspic(jsonObject.optString("cspic"));
					subject.setAddtime(jsonObject.optString("addtime"));
					subject.setCsmerid(jsonObject.optString("csmerid"));
					subject.setClicknum(jsonObject.optInt("clicknum"));
					list.add(subject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The single try surrounds the loop, so a non-object element makes getJSONObject throw and
	 * stops parsing; earlier entries are still returned. For example, [obj, 5, obj] yields one
	 * Subject.
	 */
	public static ArrayList<Subject> parseJsonArray(JSONArray json) {
		ArrayList<Subject> list = new ArrayList<Subject>();
		try {
			for (int i = 0; i < json.length(); i++) {
				JSONObject jsonObject = json.getJSONObject(i);
				Subject data = new Subject();
				// Assigns fields directly instead of through the setters; the explicit defaults
				// match what parseList gets from opt lookups without defaults.
				data.csid = jsonObject.optInt("csid", 0);
				data.csname = jsonObject.optString("csname", "");
				data.cscontent = jsonObject.optString("cscontent", "");
				data.csmerid = jsonObject.optString("csmerid", "");
				data.addtime = jsonObject.optString("addtime", "");
				data.clicknum = jsonObject.optInt("clicknum", 0);
				data.crcid = jsonObject.optInt("crcid", 0);
				data.cspic = jsonObject.optString("cspic", "");
				list.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
