/*
 * Models one home-page section: its Chinese and English titles, a type code, a category id and the
 * items shown in it. parse walks result.first and builds each section with parseJSONOBJECT. That
 * method reads the name and type sub-objects and then passes the result array to setDataArray,
 * which turns each element into a HomeSectionItem. The Item interface methods return fixed values:
 * isSection gives false and getId gives null.
 */
package com.weldatix.vlife.model;

import com.weldatix.vlife.model.card.Item;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSectionData implements Item,Serializable{
	
	private String sectionName ,sectionEname ,cateid;
	private int sectionType ;
	private ArrayList<HomeSectionItem> dataArray ;
	
	public String getSectionName() {
		return sectionName;
	}
	public void setSectionName(String name) {
		this.sectionName = name;
	}
	public String getSectionEname() {
		return sectionEname;
	}
	public void setSectionEname(String ename) {
		this.sectionEname = ename;
	}
	public int getSectionType() {
		return sectionType;
	}
	public void setSectionType(int type) {
		this.sectionType = type;
	}
	public String getCateid() {
		return cateid;
	}
	public void setCateid(String cateid) {
		this.cateid = cateid;
	}
	public ArrayList<HomeSectionItem> getDataArray() {
		return dataArray;
	}
	/**
	 * The new list is built in full before it is assigned, so a JSONException midway leaves
	 * dataArray at its previous value, which is null for a fresh object.
	 */
	public void setDataArray(JSONArray dataarray) {
		try {
			ArrayList<HomeSectionItem> array = new ArrayList<HomeSectionItem>();
			for (int i = 0; i < dataarray.length(); i++) {
				JSONObject jsonObject = dataarray.getJSONObject(i);
				HomeSectionItem item = HomeSectionItem.parseJSONOBJECT(jsonObject) ;
				array.add(item);
			}
			this.dataArray = array;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sections are added in array order. parseJSONOBJECT handles its own errors, so only a missing
	 * result.first or a non-object element stops the loop early.
	 */
	public static ArrayList<HomeSectionData> parse(JSONObject str){
		ArrayList<HomeSectionData> sections = new ArrayList<HomeSectionData>();
		HomeSectionData data = null;
		try {
			JSONArray jsonArray = str.getJSONObject("result").getJSONArray("first");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				data = HomeSectionData.parseJSONOBJECT(jsonObject);
				sections.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return sections ;
	}
	
	/**
	 * Fields are set in order, and the partly filled section is still returned after an exception.
	 * For example, a missing name object leaves both names, cateid and dataArray null and the type
	 * 0.
	 */
	public static HomeSectionData parseJSONOBJECT(JSONObject jsonObject){
		HomeSectionData data = new HomeSectionData();
		try {
			data.setSectionName(jsonObject.getJSONObject("name").optString("name"));
			data.setSectionEname(jsonObject.getJSONObject("name").optString("ename"));
			data.setSectionType(jsonObject.getJSONObject("type").optInt("type"));
			// cateid defaults to "0" when the type object lacks it.
			data.setCateid(jsonObject.getJSONObject("type").optString("cateid","0"));
			data.setDataArray(jsonObject.getJSONArray("result"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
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
