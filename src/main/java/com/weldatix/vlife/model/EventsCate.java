/*
 * An event category with an id and a display name, built by parse from a server answer. parse
 * keeps the order of result.evtype and returns an empty list when code is not 200, the text is not
 * JSON or the array is absent.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * A category of events.
 */
public class EventsCate implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int cateid;
	@Getter@Setter private String catename;

	/** result.evtype[]{cateid, catename}; empty unless code is 200 */
	public static ArrayList<EventsCate> parse(String json) {
		ArrayList<EventsCate> list = new ArrayList<EventsCate>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				JSONArray array = jsonObj.optJSONObject("result").optJSONArray("evtype");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					EventsCate cate = new EventsCate();
					cate.setCateid(obj.optInt("cateid"));
					cate.setCatename(obj.optString("catename"));
					list.add(cate);
				}
			}
		} catch (JSONException e) {
			// Only new JSONObject can throw here, since every later read uses opt methods, so the
			// list returned is still empty.
			e.printStackTrace();
		}
		return list;
	}
}
