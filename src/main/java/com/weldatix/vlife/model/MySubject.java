/*
 * Holds subject entries and converts JSON responses into lists of them. Both parsers accept only a
 * "code" of 200 and read an array under "result": parseList reads "ulike" and fills all nine
 * fields, while parseCSDTList reads "csdt" and fills only csid, csname, cscontent, cspic, addtime
 * and clicknum. In objects from parseCSDTList the other fields keep their defaults, 0 or null, so
 * callers cannot rely on them there.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySubject implements Serializable {
	private static final long serialVersionUID = 3273650432565658743L;
	
	private int csid;
	private int crcid;
	private String csname;
	private String cscontent;
	private String cspic;
	private String addtime;
	/**
	 * Kept as a string, unlike the int ids, and read with optString, so a missing key gives an
	 * empty string rather than 0.
	 */
	private String csmerid;
	private int clicknum;
	private int cityid;
	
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

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	@Override
	public String toString() {
		return "Subject [csid=" + csid + ", crcid=" + crcid + ", csname="
				+ csname + ", cscontent=" + cscontent + ", cspic=" + cspic
				+ ", addtime=" + addtime + ", csmerid=" + csmerid
				+ ", clicknum=" + clicknum + "]";
	}


	/**
	 * Returns an empty list if the JSON cannot be parsed, "code" is not 200, or "ulike" is
	 * missing; the null check in the loop condition covers the missing-array case.
	 */
	public static ArrayList<MySubject> parseList(String json) {
		ArrayList<MySubject> list = new ArrayList<MySubject>();

		try {
			// The only step here that throws JSONException; every later read uses an opt method
			// that returns a default instead of throwing.
			JSONObject jsonObj = new JSONObject(json);
			int code = jsonObj.optInt("code"); 
			if (code == 200) {
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				JSONArray jsonArray = jsonResult.optJSONArray("ulike");
				for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					MySubject subject = new MySubject();
					subject.setCsid(jsonObject.optInt("csid"));
					subject.setCrcid(jsonObject.optInt("crcid"));
					subject.setCsname(jsonObject.optString("csname"));
					subject.setCscontent(jsonObject.optString("cscontent"));
					subject.setCspic(jsonObject.optString("cspic"));
					subject.setAddtime(jsonObject.optString("addtime"));
					subject.setCsmerid(jsonObject.optString("csmerid"));
					subject.setClicknum(jsonObject.optInt("clicknum"));
					subject.setCityid(jsonObject.optInt("cityid"));
					list.add(subject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same flow as parseList but over "csdt"; crcid, csmerid and cityid are never set, leaving 0,
	 * null and 0.
	 */
	public static ArrayList<MySubject> parseCSDTList(String json){
		ArrayList<MySubject> list = new ArrayList<MySubject>();

		try {
			JSONObject jsonObj = new JSONObject(json);
			int code = jsonObj.optInt("code"); 
			if (code == 200) {
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				JSONArray jsonArray = jsonResult.optJSONArray("csdt");
				for(int i = 0; jsonArray != null && i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					MySubject subject = new MySubject();
					subject.setCsid(jsonObject.optInt("csid"));
					subject.setCsname(jsonObject.optString("csname"));
					subject.setCscontent(jsonObject.optString("cscontent"));
					subject.setCspic(jsonObject.optString("cspic"));
					subject.setAddtime(jsonObject.optString("addtime"));
					subject.setClicknum(jsonObject.optInt("clicknum"));
					list.add(subject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
