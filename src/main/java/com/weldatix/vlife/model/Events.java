package com.weldatix.vlife.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An event: a list entry, a detail page and one of the user's own posts (status).
 */
public class Events extends PostItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads {code, result:{total, events:[...]}}; empty unless code is 200.
	 */
	public static ArrayList<Events> parse(String json) {
		ArrayList<Events> list = new ArrayList<Events>();
		JSONArray array = listIn(json, "events");
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parseJSONOBJECT(array.optJSONObject(i)));
		}
		return list;
	}

	public static Events parseJSONOBJECT(JSONObject obj) {
		Events item = new Events();
		item.fill(obj);
		return item;
	}

	/** An entry of the user's own posts (c=thirdapi&m=new_ls): same keys, status included. */
	public static Events parseJSONOBJECTforPost(JSONObject obj) {
		return parseJSONOBJECT(obj);
	}
}
