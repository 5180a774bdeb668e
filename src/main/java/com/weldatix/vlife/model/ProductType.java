/*
 * Holds product tags and parses them from the "result.producttag" array of a response.
 * praseProductType extracts the array and delegates to praseProductTypeByArray, which always puts
 * an extra entry named "全部" first and then adds one entry per tag in array order.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductType implements Serializable {
	private static final long serialVersionUID = 5051424757059599770L;
	private int tagid;// id
	private String tagname;// 名称
	private int cateid;
	private int classid;

	public int getTagid() {
		return tagid;
	}

	public void setTagid(int tagid) {
		this.tagid = tagid;
	}


	public String getTagname() {
		return tagname;
	}

	public void setTagname(String tagname) {
		this.tagname = tagname;
	}

	public int getCateid() {
		return cateid;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public ProductType(int tagid, String tagname, int cateid, int classid) {
		super();
		this.tagid = tagid;
		this.tagname = tagname;
		this.cateid = cateid;
		this.classid = classid;
	}
	
	public ProductType() {
		super();
	}

	@Override
	public String toString() {
		return "ProductType [tagid=" + tagid + ", tagname=" + tagname
				+ ", cateid=" + cateid + ", classid=" + classid + "]";
	}

	/**
	 * A missing "result" or "producttag" is caught here and gives an empty list without the
	 * leading entry, since praseProductTypeByArray never runs.
	 */
	public static ArrayList<ProductType> praseProductType(String json) {
		ArrayList<ProductType> list = new ArrayList<ProductType>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			JSONObject resultObj = jsonOb.getJSONObject("result");
			JSONArray producttypeArray = resultObj.getJSONArray("producttag");

			list = praseProductTypeByArray(producttypeArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<ProductType> praseProductTypeByArray(
			JSONArray producttypeArray) {
		ArrayList<ProductType> list = new ArrayList<ProductType>();
		try {

			// leading "all" entry placed before the parsed tags
			ProductType productTypeAll = new ProductType();
			// This entry keeps 0 for tagid, cateid and classid; because it is added before the
			// loop, the list always has at least one element and index i+1 holds tag i of the
			// array.
			productTypeAll.setTagname("全部");
			list.add(productTypeAll);

			// getInt and getString throw on missing keys; the catch then returns the leading entry
			// plus the tags parsed before the failure.
			for (int i = 0; i < producttypeArray.length(); i++) {
				JSONObject producttypeObj = (JSONObject) producttypeArray.get(i);
				ProductType productType = new ProductType();
				productType.setTagid(producttypeObj.getInt("tagid"));
				productType.setTagname(producttypeObj.getString("tagname"));
				productType.setCateid(producttypeObj.getInt("cateid"));
				productType.setClassid(producttypeObj.getInt("classid"));
				list.add(productType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
