/*
 * Models a circle entry and parses a server reply listing them. parseList requires code 200 and a
 * result object. It then stores result.total in the static total field shared by all callers and
 * copies each element of result.circles into a new Circle through its setters. Malformed JSON or a
 * non-numeric total is logged and yields an empty list.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Circle implements Serializable {
	/**
	 * Static, so each successful parseList call overwrites it for every user of the class.
	 */
	public static int total = 0;
	private static final long serialVersionUID = 3273650432565658743L;

	private int csid;
	private String csname;
	private String cscontent;
	private String cspic;
	private int ctype;
	/**
	 * csmerid and crcmerid are kept as text, unlike the numeric id fields.
	 */
	private String csmerid;
	private String addtime;
	private int clicknum;
	
	private int crcid;
	private String crclogo;
	private String crcname;
	private int cityid;
	private String crcmerid;
	private String cstypestr;
	private int ifhot;
	public int getCrcid() {
		return crcid;
	}
	public void setCrcid(int crcid) {
		this.crcid = crcid;
	}
	public String getCrclogo() {
		return crclogo;
	}
	public void setCrclogo(String crclogo) {
		this.crclogo = crclogo;
	}
	
	public int getIfhot() {
		return ifhot;
	}
	public void setIfhot(int ifhot) {
		this.ifhot = ifhot;
	}
	public String getCsname() {
		return csname;
	}
	public void setCsname(String csname) {
		this.csname = csname;
	}
	public String getCspic() {
		return cspic;
	}
	public void setCspic(String cspic) {
		this.cspic = cspic;
	}
	public String getCrcmerid() {
		return crcmerid;
	}
	public void setCrcmerid(String crcmerid) {
		this.crcmerid = crcmerid;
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
	
	public int getCsid() {
		return csid;
	}
	public void setCsid(int csid) {
		this.csid = csid;
	}
	public String getCscontent() {
		return cscontent;
	}
	public void setCscontent(String descrs) {
		this.cscontent = descrs;
	}
	public String getCsmerid() {
		return csmerid;
	}
	public void setCsmerid(String csmerid) {
		this.csmerid = csmerid;
	}
	public String getCrcname() {
		return crcname;
	}
	public void setCrcname(String crcname) {
		this.crcname = crcname;
	}
	public int getCityid() {
		return cityid;
	}
	public void setCityid(int cityid) {
		this.cityid = cityid;
	}
	public String getCstypestr() {
		return cstypestr;
	}
	public void setCstypestr(String cstypestr) {
		this.cstypestr = cstypestr;
	}
	public int getCtype() {
		return ctype;
	}
	public void setCtype(int ctype) {
		this.ctype = ctype;
	}
	@Override
	public String toString() {
		return "Circle [crcid=" + crcid + ", crclogo=" + crclogo + ", ifhot="
				+ ifhot + ", csname=" + csname + ", cspic=" + cspic
				+ ", crcmerid=" + crcmerid + ", addtime=" + addtime
				+ ", clicknum=" + clicknum + "]";
	}
	
	/**
	 * Example: {"code":200,"result":{"total":"12","circles":[{"csid":5}]}} sets total to 12. It
	 * returns one Circle with csid 5 and every other field 0 or an empty string, since opt getters
	 * supply those for missing keys.
	 */
	public static ArrayList<Circle> parseList(String json){
		ArrayList<Circle> list = new ArrayList<Circle>();
		JSONObject jsonObj = null;
	       try {
			jsonObj = new JSONObject(json);
			if(jsonObj.optInt("code") == 200){
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				// Returns the empty list early without touching total.
				if (jsonResult == null) {
					return list;
				}
				// total is read as text and converted. A missing or non-numeric value ("" for a
				// missing key) throws NumberFormatException, which is caught below and leaves the
				// list empty.
				total= Integer.valueOf(jsonResult.optString("total"));
				// optJSONArray gives null when circles is missing or not an array. In that case
				// the list stays empty, although total has already been updated.
				JSONArray jsonArray = jsonResult.optJSONArray("circles");  
				if(!"".equals(jsonArray)  && jsonArray != null){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject =  jsonArray.optJSONObject(i);
						Circle circle = new Circle();
						circle.setCsid(jsonObject.optInt("csid"));
						circle.setCsname(jsonObject.optString("csname"));
						circle.setCscontent(jsonObject.optString("cscontent"));
						circle.setCspic(jsonObject.optString("cspic"));
						circle.setCtype(jsonObject.optInt("ctype"));
						circle.setCsmerid(jsonObject.optString("csmerid"));
						circle.setAddtime(jsonObject.optString("addtime"));
						circle.setClicknum(jsonObject.optInt("clicknum"));
						circle.setCrcid(jsonObject.optInt("crcid"));
						circle.setCrclogo(jsonObject.optString("crclogo"));
						circle.setCrcname(jsonObject.optString("crcname"));
						circle.setCityid(jsonObject.optInt("cityid"));
						circle.setCrcmerid(jsonObject.optString("crcmerid"));
						circle.setCstypestr(jsonObject.optString("cstypestr"));
						circle.setIfhot(jsonObject.optInt("ifhot"));
						list.add(circle);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	
}
