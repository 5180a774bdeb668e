package com.weldatix.vlife.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A merchant's promotion: a list entry, a detail page and one of the user's own posts (status).
 */
public class Promotion extends PostItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads {code, result:{total, prmtmsg:[...]}}; empty unless code is 200.
	 */
	public static ArrayList<Promotion> parse(String json) {
		ArrayList<Promotion> list = new ArrayList<Promotion>();
		JSONArray array = listIn(json, "prmtmsg");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parseJSONOBJECT(array.optJSONObject(i)));
		}
		return list;
	}

	public static Promotion parseJSONOBJECT(JSONObject obj) {
		Promotion item = new Promotion();
		item.fill(obj);
		return item;
	}

	/** An entry of the user's own posts (c=thirdapi&m=new_ls): same keys, status included. */
	public static Promotion parseJSONOBJECTforPost(JSONObject obj) {
		return parseJSONOBJECT(obj);
	}
}
