/*
 * Wraps a page of favorites together with its total count, built from a JSON reply whose "code"
 * must equal 200. Each element of result.favorite becomes a MyFavorite. Absent fields fall back
 * through optInt, optString and optDouble, reading as 0, empty strings or NaN respectively.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteList implements Serializable {

	private static final long serialVersionUID = 7155324162018947604L;
	private int total;
	/**
	 * Stays null unless the whole "favorite" array parses, because setList runs only after the
	 * loop finishes.
	 */
	private ArrayList<MyFavorite> list;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<MyFavorite> getList() {
		return list;
	}

	public void setList(ArrayList<MyFavorite> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "MyFavoriteList [total=" + total + ", list=" + list + "]";
	}

	public static MyFavoriteList parseList(String json) {
		MyFavoriteList myList = new MyFavoriteList();
		try {
			JSONObject jsonObj = new JSONObject(json);
			// A missing code throws JSONException, and any code other than 200 skips parsing; in
			// both cases the result has total 0 and a null list.
			if (jsonObj.getInt("code") == 200) {
				JSONObject result = jsonObj.getJSONObject("result");
				// Set before the array is read, so a missing "favorite" array leaves this total in
				// place next to a null list.
				myList.setTotal(result.getInt("total"));
				JSONArray favorite = result.getJSONArray("favorite");
				ArrayList<MyFavorite> list = new ArrayList<MyFavorite>();
				for (int i = 0; i < favorite.length(); i++) {
					MyFavorite myFavorite = new MyFavorite();
					JSONObject jsonPer = favorite.getJSONObject(i);

					myFavorite.setFavid(jsonPer.optInt("favid"));
					myFavorite.setMerid(jsonPer.optInt("merid"));
					myFavorite.setName(jsonPer.optString("name"));
					myFavorite.setAddtime(jsonPer.optString("addtime"));
					myFavorite.setSlogan(jsonPer.optString("slogan"));
					myFavorite.setLogo(jsonPer.optString("logo"));
					myFavorite.setTag(jsonPer.optString("tag"));
					myFavorite.setStar((float)jsonPer.optDouble("star"));
					myFavorite.setAverageprice(jsonPer.optString("averageprice"));
					myFavorite.setCountry(jsonPer.optString("country"));
					list.add(myFavorite);
				}
				myList.setList(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return myList;
	}
}
