/*
 * Holds one favorite record (favid, name, userid, merid) and builds lists of them from JSON.
 * praseProductType parses the raw text, descends into result.favorite and hands that array to
 * praseFavoriteTypeByArray, which builds one Favorite per element. A JSONException is printed and
 * swallowed, so callers get whatever list was built up to that point, possibly empty.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Favorite implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int favid;
	private String name;
	private int userid;
	private int merid;
	
	public Favorite(int favid, String name, int userid, int merid) {
		super();
		this.favid = favid;
		this.name = name;
		this.userid = userid;
		this.merid = merid;
	}
	
	public Favorite() {
		super();
	}

	public int getFavid() {
		return favid;
	}
	public void setFavid(int favid) {
		this.favid = favid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getMerid() {
		return merid;
	}
	public void setMerid(int merid) {
		this.merid = merid;
	}

	@Override
	public String toString() {
		return "Favorite [favid=" + favid + ", name=" + name + ", userid="
				+ userid + ", merid=" + merid + "]";
	}
	

	/**
	 * Returns an empty list when the text is not JSON or lacks result.favorite; otherwise it
	 * returns the list built by praseFavoriteTypeByArray.
	 */
	public static ArrayList<Favorite> praseProductType(String arg) {
		ArrayList<Favorite> array = new ArrayList<Favorite>() ;
		
		try {
			JSONObject jsonObject = new JSONObject(arg);
			JSONObject json = jsonObject.getJSONObject("result") ;
			JSONArray productArray = json.getJSONArray("favorite") ;
			array = praseFavoriteTypeByArray(productArray);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return array;
	}
	
	/**
	 * Elements are read in order, and a JSONException at element i ends the loop, returning
	 * elements 0 to i-1. Ids arrive as strings, so "favid":"12" becomes 12; a non-numeric string
	 * throws NumberFormatException, which is not caught here.
	 */
	public static ArrayList<Favorite> praseFavoriteTypeByArray(JSONArray productArray){
		ArrayList<Favorite> array = new ArrayList<Favorite>() ;
		
		try {
			for(int i=0 ;i< productArray.length();i++){
				JSONObject productJson = (JSONObject) productArray.get(i);
				Favorite favor = new Favorite();
				favor.setFavid(Integer.parseInt(productJson.getString("favid"))) ;
				favor.setName(productJson.getString("name"));
				favor.setMerid(Integer.parseInt(productJson.getString("merid")));
				// userid is read from a nested user object, so {"user":{"userid":"7"}} gives 7.
				favor.setUserid(Integer.parseInt(productJson.getJSONObject("user").getString("userid")));
				array.add(favor);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	
}
