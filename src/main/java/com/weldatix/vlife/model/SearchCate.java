/*
 * Holds one search category (id, name and ename) and builds the category list from a response's
 * result.searchtype array.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCate implements Serializable {
	private String cateid;
	private String catename;
	private String ecatename;

	public String getCateid() {
		return cateid;
	}
	public void setCateid(String cateid) {
		this.cateid = cateid;
	}
	public String getCatename() {
		return catename;
	}
	public void setCatename(String catename) {
		this.catename = catename;
	}
	public String getEcatename() {
		return ecatename;
	}
	public void setEcatename(String ecatename) {
		this.ecatename = ecatename;
	}
	
	/**
	 * Only opt lookups are used, so JSON shape never throws here: a missing result or searchtype
	 * gives an empty list, non-object entries are skipped, and missing keys become "". For
	 * example, three objects and one number in searchtype give three categories in server order.
	 */
	public static ArrayList<SearchCate> parse(
			JSONObject json) {
		ArrayList<SearchCate> list = new ArrayList<SearchCate>();
		JSONObject result = json.optJSONObject("result");
		if (result == null) {
			return list;
		}
		JSONArray jsonArray = result.optJSONArray(
				"searchtype");
		if (jsonArray == null) {
			return list;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			if (jsonObject == null) {
				continue;
			}
			SearchCate subject = new SearchCate();
			subject.setCateid(jsonObject.optString("id", ""));
			subject.setCatename(jsonObject.optString("name", ""));
			subject.setEcatename(jsonObject.optString("ename", ""));
			list.add(subject);
		}
		return list;
	}
}
