/*
 * Holds one coupon and fills it from a parsed server reply. parse reads every element of the
 * result.coupon array into a list, while parseItem reads result.coupon as a single object; both
 * apply the same key-to-field mapping. Every field, even price, sold quantity and click count, is
 * kept as a string and becomes empty when its key is missing.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListItem implements Serializable{
	private String title;//名称
	private String couponId;//优惠卷ID
	private String imageurl;//优惠卷图片URI
	private String shortTitle;//shortname
	private String sold;//sold_qty
	private String price;//优惠卷价格
	private String worth;//优惠卷面值
	private String couponType;
	private String mername;
	private String description;//introduction
	/**
	 * Kept apart from couponId; filled from the voucher_id key.
	 */
	private String voucherid;
	private String clickNum;
	/**
	 * addTimeC and addTimeE come from the cn and en keys of the nested ago object.
	 */
	private String addTimeC;
	private String addTimeE;
	
	private String merid;

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String url) {
		this.imageurl = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title1) {
		this.title = title1;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getWorth() {
		return worth;
	}

	public void setWorth(String worth) {
		this.worth = worth;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponid) {
		this.couponId = couponid;
	}

	public String getSold() {
		return sold;
	}

	public void setSold(String sold) {
		this.sold = sold;
	}

	public String getCouponType() {
		return couponType;
	}

	public void setCouponType(String type) {
		this.couponType = type;
	}
	
	public String getMername() {
		return mername;
	}

	public void setMername(String name) {
		this.mername = name;
	}

	public String getMerid() {
		return merid;
	}

	public void setMerid(String merid) {
		this.merid = merid;
	}



	public String getDescription() {
		return description;
	}

	public void setDescription(String des) {
		this.description = des;
	}
	
	public String getVoucherid() {
		return voucherid;
	}

	public void setVoucherid(String voucherid) {
		this.voucherid = voucherid;
	}

	public String getClickNum() {
		return clickNum;
	}

	public void setClickNum(String clickNum) {
		this.clickNum = clickNum;
	}

	public String getAddTimeC() {
		return addTimeC;
	}

	public void setAddTimeC(String addTimeC) {
		this.addTimeC = addTimeC;
	}

	public String getAddTimeE() {
		return addTimeE;
	}

	public void setAddTimeE(String addTimeE) {
		this.addTimeE = addTimeE;
	}

	/**
	 * Expects result.coupon to be an array and each element to carry an ago object, since both are
	 * dereferenced directly; no response code is checked. Example: three coupon objects give a
	 * list of three items in the same order.
	 */
	public static ArrayList<CouponListItem> parse(JSONObject json){
		ArrayList<CouponListItem> list = new ArrayList<CouponListItem>();
		
		JSONArray jsonArray = json.optJSONObject("result").optJSONArray("coupon");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject =  jsonArray.optJSONObject(i);
				CouponListItem subject = new CouponListItem();
				subject.setCouponId(jsonObject.optString("coupon_id",""));
				subject.setImageurl(jsonObject.optString("img",""));
				subject.setPrice(jsonObject.optString("price",""));
				subject.setWorth(jsonObject.optString("worth",""));
				subject.setTitle(jsonObject.optString("name",""));
				subject.setSold(jsonObject.optString("sold_qty",""));
				subject.setCouponType(jsonObject.optString("type",""));
				subject.setMername(jsonObject.optString("mername",""));
				subject.setDescription(jsonObject.optString("introduction",""));
				subject.setVoucherid(jsonObject.optString("voucher_id",""));
				subject.setShortTitle(jsonObject.optString("shortname",""));
				subject.setMerid(jsonObject.optString("merid",""));
				subject.setClickNum(jsonObject.optString("clicknum",""));
				// The relative add time is stored in both languages; e.g. an ago object whose en
				// value is "3 days ago" puts "3 days ago" in addTimeE.
				subject.setAddTimeC(jsonObject.optJSONObject("ago").optString("cn",""));
				subject.setAddTimeE(jsonObject.optJSONObject("ago").optString("en",""));
				list.add(subject);
			}
		return list;
	}
	/**
	 * Same mapping as parse, but for a reply whose result.coupon is one object rather than an
	 * array, returning a single item. When a key changes, keep both methods in step.
	 */
	public static CouponListItem parseItem(JSONObject json){
		CouponListItem item = new CouponListItem();
		
		JSONObject  jsonResult= json.optJSONObject("result").optJSONObject("coupon");
				// Plain alias of jsonResult, so the lines below read the same as those in parse.
				JSONObject jsonObject =  jsonResult;
				item.setCouponId(jsonObject.optString("coupon_id",""));
				item.setImageurl(jsonObject.optString("img",""));
				item.setPrice(jsonObject.optString("price",""));
				item.setWorth(jsonObject.optString("worth",""));
				item.setTitle(jsonObject.optString("name",""));
				item.setSold(jsonObject.optString("sold_qty",""));
				item.setCouponType(jsonObject.optString("type",""));
				item.setMername(jsonObject.optString("mername",""));
				item.setDescription(jsonObject.optString("introduction",""));
				item.setVoucherid(jsonObject.optString("voucher_id",""));
				item.setShortTitle(jsonObject.optString("shortname",""));
				item.setMerid(jsonObject.optString("merid",""));
				item.setClickNum(jsonObject.optString("clicknum",""));
				item.setAddTimeC(jsonObject.optJSONObject("ago").optString("cn",""));
				item.setAddTimeE(jsonObject.optJSONObject("ago").optString("en",""));

		return item;
	}
}
