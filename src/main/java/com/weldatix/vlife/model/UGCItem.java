package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * A user-made entry (picture and title) in the global search results.
 */
public class UGCItem implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private String title;
	@Getter@Setter private String imgurl;

	/** {code, result:{ugc:[{title, imgurl}]}}; empty when the list is missing */
	public static ArrayList<UGCItem> parse(JSONObject response) {
		ArrayList<UGCItem> list = new ArrayList<UGCItem>();
		JSONObject result = response.optJSONObject("result");
		JSONArray array = result == null ? null : result.optJSONArray("ugc");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			UGCItem item = new UGCItem();
			item.setTitle(obj.optString("title"));
			item.setImgurl(obj.optString("imgurl"));
			list.add(item);
		}
		return list;
	}
}
