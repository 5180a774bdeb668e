package com.weldatix.vlife.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A classified ad: a list entry, a detail page and one of the user's own posts (status).
 */
public class TypeAd extends PostItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads {code, result:{total, cfad:[...]}}; empty unless code is 200.
	 */
	public static ArrayList<TypeAd> parse(String json) {
		ArrayList<TypeAd> list = new ArrayList<TypeAd>();
		JSONArray array = listIn(json, "cfad");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parseJSONOBJECT(array.optJSONObject(i)));
		}
		return list;
	}

	public static TypeAd parseJSONOBJECT(JSONObject obj) {
		TypeAd item = new TypeAd();
		item.fill(obj);
		return item;
	}
}
