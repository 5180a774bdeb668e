/*
 * Holds one column record with its id, owning journal id, name and description, and turns a server
 * JSON reply into a list of them. praseLifeType descends to result.column and hands that array to
 * praseProductTypeByArray, which builds one Column per element. Parse failures are printed and
 * then swallowed, so a returned list is never null, though it may be empty.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Column implements Serializable{
	private static final long serialVersionUID = 2201569027173553600L;
	
	private int id;//栏目id
	private int journalId;//归属的文集id
	private String name;//栏目名称  
	private String description;//栏目描述
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getJournalId() {
		return journalId;
	}
	public void setJournalId(int journalId) {
		this.journalId = journalId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Column(int id, int journalId, String name, String description) {
		super();
		this.id = id;
		this.journalId = journalId;
		this.name = name;
		this.description = description;
	}
	public Column() {
		super();
	}
	
	@Override
	public String toString() {
		return "Column [id=" + id + ", journalId=" + journalId + ", name="
				+ name + ", description=" + description + "]";
	}
	
	/**
	 * 	解析栏目列表
	 */
	public static ArrayList<Column> praseLifeType(String json) {
		ArrayList<Column> columnlist = new ArrayList<Column>();
		try {
			// If result or result.column is missing, getJSONObject or getJSONArray throws, and the
			// empty list created above is returned.
			JSONObject jsonObj = new JSONObject(json);
			JSONObject jsonObject = jsonObj.getJSONObject("result");
			JSONArray jsonarray = jsonObject.getJSONArray("column");
			columnlist = praseProductTypeByArray(jsonarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return columnlist;
	}
	/**
	 * 根据数组解析栏目列表
	 * 
	 * @param array
	 */
	public static ArrayList<Column> praseProductTypeByArray(JSONArray array) {
		Column column = null;
		ArrayList<Column> columnlist = new ArrayList<Column>();
		try {
			JSONObject jsonObj = null;
			// A JSONException partway through stops the loop; columns added before it are kept and
			// returned.
			for (int i = 0; i < array.length(); i++) {
				jsonObj = (JSONObject) array.get(i);
				column = new Column();
				// optInt and optString give 0 and an empty string for absent keys, so a sparse
				// element still produces a Column rather than an error.
				column.setId(jsonObj.optInt("column_id"));
				column.setJournalId(jsonObj.optInt("journal_id"));
				column.setName(jsonObj.optString("column_name"));
				column.setDescription(jsonObj.optString("column_description"));
				
				columnlist.add(column);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return columnlist;
	}
	
}
