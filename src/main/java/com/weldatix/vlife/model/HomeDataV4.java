/*
 * Holds one home-screen category entry and offers one static parser per home section: coupons,
 * food, ads, life and yellow-page root categories. Each parser maps that section's own key names
 * onto the shared fields (id, name, ename, img, ctype, crcid, parentId), and none of them sets
 * content or bdate. Each returns a new list, and a JSONException ends its loop, so the entries
 * added so far are returned. parseFoodJSON alone reads a wrapping object, whose crcid and ctype
 * are copied into every entry.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataV4 implements Serializable {
	
	private String id ;			// 二级分类id
	private int parentId ;		// 父类ID
	private int ctype ;			// 二级分类类型
	private int crcid;			// 二级分类父结点 
	private String name ;			// 中文 二级分类
	private String ename ;		// 英文 二级分类
	private String img ;
	private String content ;
	private String bdate ;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public int getCrcid() {
		return crcid;
	}

	public void setCrcid(int crcid) {
		this.crcid = crcid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBdate() {
		return bdate;
	}

	public void setBdate(String bdate) {
		this.bdate = bdate;
	}
	



	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	/*		Coupon		*/	
	public static ArrayList<HomeDataV4> parseCouponJSON(JSONArray jsonArray2) {
		// Each element needs coupon_cateid, coupon_catename, coupon_cateoname and img. getString
		// throws if one is missing, so that element and every later one are dropped.
		ArrayList<HomeDataV4> array = new ArrayList<HomeDataV4>();
		HomeDataV4 data = null;
		try {
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject json = jsonArray2.getJSONObject(i);
				data = new HomeDataV4();
				data.id = json.getString("coupon_cateid");
				data.name = json.getString("coupon_catename");
				data.ename = json.getString("coupon_cateoname");
				data.img = json.getString("img");
				array.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/*		FOOD		*/
	public static ArrayList<HomeDataV4> parseFoodJSON(JSONObject jsonArray2) {
		ArrayList<HomeDataV4> array = new ArrayList<HomeDataV4>();
		HomeDataV4 data = null;
		// These are read once from the wrapper and shared by every entry, and optInt gives 0 when
		// a key is absent. For example, {"crcid":5,"ctype":2,"result":[...]} gives each entry
		// crcid 5 and ctype 2.
		int crcid = jsonArray2.optInt("crcid");
		int ctype = jsonArray2.optInt("ctype");
		// optJSONArray returns null when "result" is absent, and an empty list is returned then.
		JSONArray jsonArray = jsonArray2.optJSONArray("result");
		if (jsonArray == null) {
			return array;
		}
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				data = new HomeDataV4();
				data.id = json.getString("id");
				data.name = json.getString("name");
				data.img = json.getString("img");
				data.crcid = crcid;
				data.ctype = ctype;
				array.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/*		ADS		*/
	public static ArrayList<HomeDataV4> parseAdsJSON(JSONArray jsonArray2) {
		// Has the same shape as the coupon parser but uses the keys catid, catname, ecatname and
		// img.
		ArrayList<HomeDataV4> array = new ArrayList<HomeDataV4>();
		HomeDataV4 data = null;
		try {
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject json = jsonArray2.getJSONObject(i);
				data = new HomeDataV4();
				data.id = json.getString("catid");
				data.name = json.getString("catname");
				data.ename = json.getString("ecatname");
				data.img = json.getString("img");
				array.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	
	/*		LIFE		*/
	public static ArrayList<HomeDataV4> parseLifeJSON(JSONArray jsonArray2) {
		// The id is stored twice: as text in id and, through getInt, as ctype. For example,
		// "id":"14" gives id "14" and ctype 14. A non-numeric id throws and ends the loop, and
		// crcid is fixed at 0.
		ArrayList<HomeDataV4> array = new ArrayList<HomeDataV4>();
		HomeDataV4 data = null;
		try {
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject json = jsonArray2.getJSONObject(i);
				data = new HomeDataV4();
				data.id = json.getString("id");
				data.name = json.getString("name");
				data.img = json.getString("img");
				data.ctype = json.getInt("id");
				data.crcid = 0;
				array.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}	
	
	/**
	 * Uses only opt getters for the fields, so missing keys give empty strings or a parentId of 0
	 * instead of ending the loop. ename comes from ename_s and img from icon.
	 */
	public static ArrayList<HomeDataV4> parseYellowRootJSON(JSONArray jsonArray2) {
		ArrayList<HomeDataV4> array = new ArrayList<HomeDataV4>();
		HomeDataV4 data = null;
		try {
			for (int i = 0; i < jsonArray2.length(); i++) {
				JSONObject json = jsonArray2.getJSONObject(i);
				data = new HomeDataV4();
				data.id = json.optString("cateid");
			    data.name = json.optString("name");
			    data.img = json.optString("icon");
			    data.ename = json.optString("ename_s");
			    data.parentId = json.optInt("parentid");
				array.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	
}
