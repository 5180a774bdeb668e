/*
 * Flattens search responses into a single item type shared by merchant, coupon, cfad and subject
 * entries, which are told apart by the type code the parsers assign (2, 3, 4 and 5).
 * parseSearchAll reads a combined response holding four sections, each shaped as {total,
 * result:[...]}, in a fixed order, so the returned list puts merchants first, then coupons, cfad
 * entries and subjects. The four single-section parsers map the same fields but expect total at
 * the top level and the array under the section's own key. Every parser wraps all its work in one
 * try block, so a JSONException ends parsing and returns whatever items were already added.
 */
package com.weldatix.vlife.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAllModel {
	private String name;
	private String ename;
	private String pic;
	/**
	 * Set by the parsers to 2 for merchant, 3 for coupon, 4 for cfad and 5 for subject entries;
	 * stays 0 on an instance built directly.
	 */
	private int type;
	private String id;
	/**
	 * These defaults make fields that a section does not fill read as "" or 0; name, ename, pic
	 * and id have no default and stay null when not set, and ename is set only for merchants.
	 */
	private String couponType = "";
	private double star = 0;
	public String slogan = "";
	/**
	 * The merchant parsers overwrite this with optDouble("distance"), which yields NaN rather than
	 * this 0 when the key is missing.
	 */
	private double distance = 0;
	/**
	 * Kept as the server's string, and read with getString, so a merchant without averageprice
	 * throws instead of defaulting.
	 */
	private String averageprice = "";
	private String subTitle = "";
	private String bDate = "";
	private String eDate = "";
	private String addTime = "";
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
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public double getStar() {
		return star;
	}
	public void setStar(double star) {
		this.star = star;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getAverageprice() {
		return averageprice;
	}
	public void setAverageprice(String averageprice) {
		this.averageprice = averageprice;
	}
	public String getbDate() {
		return bDate;
	}
	public void setbDate(String bDate) {
		this.bDate = bDate;
	}	
	public String geteDate() {
		return eDate;
	}
	public void seteDate(String eDate) {
		this.eDate = eDate;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getCouponType() {
		return couponType;
	}
	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}
	/**
	 * getJSONObject throws when a section key is missing. For example, with no "coupon" key the
	 * merchant items are kept, but the cfad and subject sections are never read.
	 */
	public static ArrayList<SearchAllModel> parseSearchAll(JSONObject jsonObject){
		ArrayList<SearchAllModel> searchData = new ArrayList<SearchAllModel>();
		try {
			// A missing or zero total skips the section even if result holds items; a positive
			// total with no result array throws and ends the parse.
			if(jsonObject.getJSONObject("merchant").optInt("total") > 0){
				JSONArray merArray = jsonObject.getJSONObject("merchant").getJSONArray("result");
				for(int i=0; i<merArray.length(); i++){
					JSONObject merObject = merArray.getJSONObject(i);
					SearchAllModel data = new SearchAllModel();
					data.setName(merObject.optString("name"));
					data.setEname(merObject.optString("oname"));
					data.setPic(merObject.optString("logo_s"));
					data.setId(merObject.optString("merid"));
					data.setDistance(merObject.optDouble("distance"));
					data.setStar(merObject.optDouble("star"));
					// averageprice and slogan use getString, so a merchant lacking either ends the
					// whole parse at that merchant, and later merchants and sections are lost.
					data.setAverageprice(merObject.getString("averageprice"));
					data.setSlogan(merObject.getString("slogan"));
					data.setType(2);
					searchData.add(data);
				}
			}
			
			if(jsonObject.getJSONObject("coupon").optInt("total")>0){
				JSONArray couponArray = jsonObject.getJSONObject("coupon").getJSONArray("result");
				for(int i=0; i<couponArray.length(); i++){
					JSONObject couponObject = couponArray.getJSONObject(i);
					SearchAllModel data = new SearchAllModel();
					data.setName(couponObject.optString("name"));
					data.setPic(couponObject.optString("img"));
					data.setId(couponObject.optString("coupon_id"));
					data.setSubTitle(couponObject.optString("shortname"));
					data.setbDate(couponObject.optString("bdate"));
					data.seteDate(couponObject.optString("edate"));
					data.setType(3);
					// couponType falls back to "2" when the coupon has no type key; the other
					// coupon strings read "" when missing.
					data.setCouponType(couponObject.optString("type", "2"));
					searchData.add(data);
				}
			}
			
			if(jsonObject.getJSONObject("cfad").optInt("total")>0){
				JSONArray adArray = jsonObject.getJSONObject("cfad").getJSONArray("result");
				for(int i=0; i<adArray.length(); i++){
					JSONObject adObject = adArray.getJSONObject(i);
					SearchAllModel data = new SearchAllModel();
					data.setName(adObject.optString("title"));
					// Takes the first element of the img array; a missing or empty img array
					// throws, losing this entry, the remaining cfad entries and the whole subject
					// section.
					data.setPic(adObject.getJSONArray("img").get(0).toString());
					data.setId(adObject.optString("cfadid"));
					data.setbDate(adObject.optString("bdate"));
					data.seteDate(adObject.optString("edate"));
					data.setType(4);
					searchData.add(data);
				}
			} 
			
			if(jsonObject.getJSONObject("subject").optInt("total")>0){
				JSONArray articleArray = jsonObject.getJSONObject("subject").getJSONArray("result");
				for(int i=0; i<articleArray.length(); i++){
					JSONObject articleObject = articleArray.getJSONObject(i);
					SearchAllModel data = new SearchAllModel();
					data.setName(articleObject.optString("csname"));
					data.setPic(articleObject.optString("cspic"));
					data.setId(articleObject.optString("csid"));
					// Subject entries carry an add time instead of begin and end dates.
					data.setAddTime(articleObject.optString("addtime"));
					data.setType(5);
					searchData.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return searchData;
	}
	/**
	 * Expects {total, merchant:[...]} and maps each merchant exactly as parseSearchAll does,
	 * including the getString failures on averageprice and slogan.
	 */
	public static ArrayList<SearchAllModel> parseSearchMer(JSONObject jsonObject){
		ArrayList<SearchAllModel> searchData = new ArrayList<SearchAllModel>();
		try {
			if(jsonObject.optInt("total") > 0){
				JSONArray merArray = jsonObject.getJSONArray("merchant");
				for(int i=0; i<merArray.length(); i++){
					JSONObject merObject = merArray.getJSONObject(i);
					SearchAllModel data = new SearchAllModel();
					data.setName(merObject.optString("name"));
					data.setEname(merObject.optString("oname"));
					data.setPic(merObject.optString("logo_s"));
					data.setId(merObject.optString("merid"));
					data.setDistance(merObject.optDouble("distance"));
					data.setStar(merObject.optDouble("star"));
					data.setAverageprice(merObject.getString("averageprice"));
					data.setSlogan(merObject.getString("slogan"));
					data.setType(2);
					searchData.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return searchData;
	}
	
	/**
	 * Expects {total, coupon:[...]}; mapping and the "2" couponType default match the coupon
	 * section of parseSearchAll.
	 */
	public static ArrayList<SearchAllModel> parseSearchCoupon(JSONObject jsonObject){
		ArrayList<SearchAllModel> searchData = new ArrayList<SearchAllModel>();
		try {
			if(jsonObject.optInt("total")>0){
				JSONArray couponArray = jsonObject.getJSONArray("coupon");
				for(int i=0; i<couponArray.length(); i++){
					JSONObject couponObject = couponArray.getJSONObject(i);
					SearchAllModel data = new SearchAllModel();
					data.setName(couponObject.optString("name"));
					data.setPic(couponObject.optString("img"));
					data.setId(couponObject.optString("coupon_id"));
					data.setSubTitle(couponObject.optString("shortname"));
					data.setbDate(couponObject.optString("bdate"));
					data.seteDate(couponObject.optString("edate"));
					data.setType(3);
					data.setCouponType(couponObject.optString("type", "2"));
					searchData.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return searchData;
	}
	/**
	 * Expects {total, cfad:[...]}; an entry with a missing or empty img array stops the loop and
	 * returns only the earlier entries.
	 */
	public static ArrayList<SearchAllModel> parseSearchClassified(JSONObject jsonObject){
		ArrayList<SearchAllModel> searchData = new ArrayList<SearchAllModel>();
		try {
			if(jsonObject.optInt("total")>0){
				JSONArray adArray = jsonObject.getJSONArray("cfad");
				for(int i=0; i<adArray.length(); i++){
					JSONObject adObject = adArray.getJSONObject(i);
					SearchAllModel data = new SearchAllModel();
					data.setName(adObject.optString("title"));
					data.setPic(adObject.getJSONArray("img").get(0).toString());
					data.setId(adObject.optString("cfadid"));
					data.setbDate(adObject.optString("bdate"));
					data.seteDate(adObject.optString("edate"));
					data.setType(4);
					searchData.add(data);
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return searchData;
	}
	
	/**
	 * Expects {total, subject:[...]}; all lookups per entry are optional, so only a non-object
	 * element or a missing array after a positive total throws.
	 */
	public static ArrayList<SearchAllModel> parseSearchArticle(JSONObject jsonObject){
		ArrayList<SearchAllModel> searchData = new ArrayList<SearchAllModel>();
		try {
			if(jsonObject.optInt("total")>0){
				JSONArray articleArray = jsonObject.getJSONArray("subject");
				for(int i=0; i<articleArray.length(); i++){
					JSONObject articleObject = articleArray.getJSONObject(i);
					SearchAllModel data = new SearchAllModel();
					data.setName(articleObject.optString("csname"));
					data.setPic(articleObject.optString("cspic"));
					data.setId(articleObject.optString("csid"));
					data.setAddTime(articleObject.optString("addtime"));
					data.setType(5);
					searchData.add(data);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return searchData;
	}
}
