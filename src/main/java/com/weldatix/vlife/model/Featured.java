/*
 * Holds one featured entry and parses lists of them from JSON. Each entry carries ids for itself,
 * its city, journal and column, plus issue text, name, cover image URL, description and like
 * count. praseFeaturedType reads result.featured and delegates to prasefeaturedTypeByArray, which
 * maps each element's keys onto a new instance. Errors are printed, and the list built so far is
 * returned.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Featured implements Serializable {
	private static final long serialVersionUID = 2306239305740117762L;
	
	/**
	 * Filled from like_cnt during parsing; toString leaves it out.
	 */
	private int like;// 点赞数
	
	private int id;// 生活号id
	private int cityId;// 所属城市
	private int journalId;//  所属文集
	private int columnId;//  所属栏目
	
	private String issue;//生活号本期的主题
	private String featuredName;// 生活号名字
	private String coverpageAndr;// 生活号封面图片url
	private String description;// 生活号描述

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	/**
	 * The argument order differs from the field order: like comes last.
	 */
	public Featured(int id, int cityId, int journalId, int columnId,
			String issue, String featuredName, String coverpageAndr,
			String description, int like) {
		super();
		this.id = id;
		this.cityId = cityId;
		this.journalId = journalId;
		this.columnId = columnId;
		this.issue = issue;
		this.featuredName = featuredName;
		this.coverpageAndr = coverpageAndr;
		this.description = description;
		this.like = like;
	}
	
	public Featured() {
		super();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getJournalId() {
		return journalId;
	}

	public void setJournalId(int journalId) {
		this.journalId = journalId;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getFeaturedName() {
		return featuredName;
	}

	public void setFeaturedName(String featuredName) {
		this.featuredName = featuredName;
	}

	public String getCoverpageAndr() {
		return coverpageAndr;
	}

	public void setCoverpageAndr(String coverpageAndr) {
		this.coverpageAndr = coverpageAndr;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "Featured [id=" + id + ", cityId=" + cityId + ", journalId="
				+ journalId + ", columnId=" + columnId + ", issue=" + issue
				+ ", featuredName=" + featuredName + ", coverpageAndr="
				+ coverpageAndr + ", description=" + description + "]";
	}

	/**
	 * 解析生活号列表
	 * 
	 * @param json
	 */
	public static ArrayList<Featured> praseFeaturedType(String json) {
		ArrayList<Featured> featuredlist = new ArrayList<Featured>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			// A reply lacking result or result.featured returns the empty list created above.
			JSONObject jsonObject = jsonObj.getJSONObject("result");
			JSONArray jsonarray = jsonObject.getJSONArray("featured");
			featuredlist = prasefeaturedTypeByArray(jsonarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return featuredlist;
	}
	/**
	 * 根据数组解析生活号
	 * 
	 * @param array
	 */
	public static ArrayList<Featured> prasefeaturedTypeByArray(JSONArray array) {
		Featured featured;
		ArrayList<Featured> featuredlist = new ArrayList<Featured>();
		try {
			JSONObject jsonObj = null;
			for (int i = 0; i < array.length(); i++) {
				jsonObj = (JSONObject) array.get(i);
				featured = new Featured();
				// JSON keys differ from field names: featured_id, cityid, coverpage_andr,
				// featured_description and like_cnt map to id, cityId, coverpageAndr, description
				// and like. Absent keys give 0 or an empty string.
				featured.setId(jsonObj.optInt("featured_id"));
				featured.setCityId(jsonObj.optInt("cityid"));
				featured.setJournalId(jsonObj.optInt("journal_id"));
				featured.setColumnId(jsonObj.optInt("column_id"));
				featured.setIssue(jsonObj.optString("issue"));
				featured.setFeaturedName(jsonObj.optString("featured_name"));
				featured.setCoverpageAndr(jsonObj.optString("coverpage_andr"));
				featured.setDescription(jsonObj.optString("featured_description"));
				featured.setLike(jsonObj.optInt("like_cnt"));
				featuredlist.add(featured);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Partial results stand: elements parsed before a failing one remain in the list.
		return featuredlist;
	}
}
