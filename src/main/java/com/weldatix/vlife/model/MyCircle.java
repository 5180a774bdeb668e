package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of a followed circle. Fields prefixed crc and cs are both read from the same flat JSON
 * object of each entry.
 */
public class MyCircle implements Serializable {

	private static final long serialVersionUID = 3273650432565658743L;
	/**
	 * Static, so it is shared by all instances and overwritten by every call to prase. It holds
	 * the total of the last response parsed.
	 */
	public static int total;

	private int crcid;
	private String crclogo;
	private String crcname;
	private int cityid;
	private String crcmerid;
	private String cstypestr;
	private int ifhot;
	private String addtime;
	private int clicknum;
	private int csid;
	private String cscontent;
	private int ctype;
	private String cspic;
	private String csname;
	private String csmerid;

	/**
	 * @return the crcid
	 */
	public int getCrcid() {
		return crcid;
	}

	/**
	 * @param crcid
	 *            the crcid to set
	 */
	public void setCrcid(int crcid) {
		this.crcid = crcid;
	}

	/**
	 * @return the crclogo
	 */
	public String getCrclogo() {
		return crclogo;
	}

	/**
	 * @param crclogo
	 *            the crclogo to set
	 */
	public void setCrclogo(String crclogo) {
		this.crclogo = crclogo;
	}

	/**
	 * @return the ifhot
	 */
	public int getIfhot() {
		return ifhot;
	}

	/**
	 * @param ifhot
	 *            the ifhot to set
	 */
	public void setIfhot(int ifhot) {
		this.ifhot = ifhot;
	}

	/**
	 * @return the csname
	 */
	public String getCsname() {
		return csname;
	}

	/**
	 * @param csname
	 *            the csname to set
	 */
	public void setCsname(String csname) {
		this.csname = csname;
	}

	/**
	 * @return the cspic
	 */
	public String getCspic() {
		return cspic;
	}

	/**
	 * @param cspic
	 *            the cspic to set
	 */
	public void setCspic(String cspic) {
		this.cspic = cspic;
	}

	/**
	 * @return the crcmerid
	 */
	public String getCrcmerid() {
		return crcmerid;
	}

	/**
	 * @param crcmerid
	 *            the crcmerid to set
	 */
	public void setCrcmerid(String crcmerid) {
		this.crcmerid = crcmerid;
	}

	/**
	 * @return the addtime
	 */
	public String getAddtime() {
		return addtime;
	}

	/**
	 * @param addtime
	 *            the addtime to set
	 */
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * @return the clicknum
	 */
	public int getClicknum() {
		return clicknum;
	}

	/**
	 * @param clicknum
	 *            the clicknum to set
	 */
	public void setClicknum(int clicknum) {
		this.clicknum = clicknum;
	}

	/**
	 * @return the csid
	 */
	public int getCsid() {
		return csid;
	}

	/**
	 * @param csid
	 *            the csid to set
	 */
	public void setCsid(int csid) {
		this.csid = csid;
	}

	/**
	 * @return the cscontent
	 */
	public String getCscontent() {
		return cscontent;
	}

	/**
	 * @param cscontent
	 *            the cscontent to set
	 */
	public void setCscontent(String cscontent) {
		this.cscontent = cscontent;
	}

	/**
	 * @return the csmerid
	 */
	public String getCsmerid() {
		return csmerid;
	}

	/**
	 * @param csmerid
	 *            the csmerid to set
	 */
	public void setCsmerid(String csmerid) {
		this.csmerid = csmerid;
	}

	/**
	 * @return the crcname
	 */
	public String getCrcname() {
		return crcname;
	}

	/**
	 * @param crcname
	 *            the crcname to set
	 */
	public void setCrcname(String crcname) {
		this.crcname = crcname;
	}

	/**
	 * @return the cityid
	 */
	public int getCityid() {
		return cityid;
	}

	/**
	 * @param cityid
	 *            the cityid to set
	 */
	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	/**
	 * @return the cstypestr
	 */
	public String getCstypestr() {
		return cstypestr;
	}

	/**
	 * @param cstypestr
	 *            the cstypestr to set
	 */
	public void setCstypestr(String cstypestr) {
		this.cstypestr = cstypestr;
	}

	/**
	 * @return the ctype
	 */
	public int getCtype() {
		return ctype;
	}

	/**
	 * @param ctype
	 *            the ctype to set
	 */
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
	 * 解析List
	 * 
	 * @param str
	 * @return
	 */
	public static ArrayList<MyCircle> prase(String str) {
		ArrayList<MyCircle> list = new ArrayList<MyCircle>();
		try {
			JSONObject jsonObj = new JSONObject(str);
			JSONObject resultObj = jsonObj.getJSONObject("result");
			// Set before the array is read, so it is updated even when ufollow is missing and the
			// list comes back empty. A missing or non-numeric total throws NumberFormatException,
			// which the JSONException handler does not catch.
			total = Integer.valueOf(resultObj.optString("total"));
			JSONArray messageArray = resultObj.getJSONArray("ufollow");
			list = parseList(messageArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<MyCircle> parseList(JSONArray jsonArray) {
		ArrayList<MyCircle> list = new ArrayList<MyCircle>();

		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject gives null for a non-object element. The resulting
				// NullPointerException is caught below and ends the loop.
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				MyCircle circle = new MyCircle();

				// optInt yields 0 and optString yields "" for missing keys, so absent fields never
				// fail here.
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
		} catch (Exception e) {
			// Catches every Exception, unlike the other parsers, so any failure returns just the
			// entries added so far.
			e.printStackTrace();
		}
		return list;
	}
}
