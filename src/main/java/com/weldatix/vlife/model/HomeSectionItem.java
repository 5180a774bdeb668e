/*
 * Models one entry inside a home-page section and keeps every field as text. parseJSONOBJECT fills
 * all ten fields from one JSON object and is the converter HomeSectionData.setDataArray applies to
 * each element. parse reads the same result.first path as HomeSectionData.parse but treats each
 * element as an item instead of a section. As an Item it reports isSection false and has no id of
 * its own: getId returns null and setId ignores its argument.
 */
package com.weldatix.vlife.model;

import com.weldatix.vlife.model.card.Item;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSectionItem implements Item ,Serializable{
	
	private String contentid ,ctitle ,etitle,imageurl,coupontype,merid,mername,introduction,bdate,edate ;

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String id) {
		this.contentid = id;
	}

	public String getCtitle() {
		return ctitle;
	}

	public void setCtitle(String title) {
		this.ctitle = title;
	}

	public String getEtitle() {
		return etitle;
	}

	public void setEtitle(String etitle) {
		this.etitle = etitle;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String img) {
		this.imageurl = img;
	}

	public String getCoupontype() {
		return coupontype;
	}

	public void setCoupontype(String type) {
		this.coupontype = type;
	}

	public String getMerid() {
		return merid;
	}

	public void setMerid(String merid) {
		this.merid = merid;
	}

	public String getMername() {
		return mername;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String intro) {
		this.introduction = intro;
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
	
	/**
	 * parseJSONOBJECT cannot throw, so only a missing result.first or a non-object element ends
	 * the loop early.
	 */
	public static ArrayList<HomeSectionItem> parse(JSONObject str){
		ArrayList<HomeSectionItem> sections = new ArrayList<HomeSectionItem>();
		HomeSectionItem data = null;
		try {
			JSONArray jsonArray = str.getJSONObject("result").getJSONArray("first");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				data = HomeSectionItem.parseJSONOBJECT(jsonObject);
				sections.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return sections ;
	}
	
	/**
	 * Uses only optString, so it never throws. Absent keys become empty strings, and numbers are
	 * turned into text, so "merid":12 gives "12".
	 */
	public static HomeSectionItem parseJSONOBJECT(JSONObject jsonObject){
		HomeSectionItem data = new HomeSectionItem();
		// The JSON key id goes to contentid, not to the Item id, which stays null.
		data.setContentid(jsonObject.optString("id"));
		data.setCtitle(jsonObject.optString("title"));
		data.setEtitle(jsonObject.optString("etitle"));
		data.setImageurl(jsonObject.optString("image"));
		// The JSON key type is stored as coupontype.
		data.setCoupontype(jsonObject.optString("type"));
		data.setMerid(jsonObject.optString("merid"));
		data.setMername(jsonObject.optString("mername"));
		data.setIntroduction(jsonObject.optString("introduction"));
		data.setBdate(jsonObject.optString("bdate"));
		data.setEdate(jsonObject.optString("edate"));
		
		return data ;
	}

	@Override
	public boolean isSection() {
		return false;
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public void setId(String id) {

	}
}
