/*
 * Holds a coupon category's id and names, and builds a list of them from an already parsed reply
 * by reading result.cptype.result. Each field falls back to an empty string when its key is
 * absent, so parsed entries carry no null names.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponCate implements Serializable{
	private String cateid;//优惠卷分类ID
	private String catename;//优惠卷分类中文名
	private String ecatename;//优惠卷分类英文名
	public String getCateid() {
		return cateid;
	}
	public void setCateid(String cateid) {
		this.cateid = cateid;
	}
	public String getCatename() {
		return catename;
	}
	public void setCatename(String name) {
		this.catename = name;
	}
	public String getEcatename() {
		return ecatename;
	}
	public void setEcatename(String name) {
		this.ecatename = name;
	}

	/**
	 * Takes a JSONObject the caller has already built and, unlike the text-based parsers, checks
	 * no response code. Elements keep the array's order.
	 */
	public static ArrayList<CouponCate> parse(JSONObject json){
		ArrayList<CouponCate> list = new ArrayList<CouponCate>();
		
		JSONArray jsonArray = json.optJSONObject("result").optJSONObject("cptype").optJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject =  jsonArray.optJSONObject(i);
				CouponCate subject = new CouponCate();
				subject.setCateid(jsonObject.optString("coupon_cateid", ""));
				subject.setCatename(jsonObject.optString("coupon_catename",""));
				subject.setEcatename(jsonObject.optString("coupon_ecatoname",""));
				list.add(subject);
			}
		return list;
	}
}
