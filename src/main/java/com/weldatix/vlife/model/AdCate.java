package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * A category of classified ads; the post form also holds promotion and event categories in it.
 */
public class AdCate implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int catid;
	@Getter@Setter private String catname;

	/** The post form's category spinner (an ArrayAdapter of AdCate) shows this. */
	@Override
	public String toString() {
		return catname;
	}

	/** result.catype[]{catid, catname} */
	public static ArrayList<AdCate> parse(String json) {
		return parseList(json, "catype", "catid", "catname");
	}

	/** result.pmtype[]{cateid, catename}, the answer PromotionCate.parse reads */
	public static ArrayList<AdCate> parsePromoCate(String json) {
		return parseList(json, "pmtype", "cateid", "catename");
	}

	/** result.evtype[]{cateid, catename}, the answer EventsCate.parse reads */
	public static ArrayList<AdCate> parseEventCate(String json) {
		return parseList(json, "evtype", "cateid", "catename");
	}

	private static ArrayList<AdCate> parseList(String json, String key, String idKey, String nameKey) {
		ArrayList<AdCate> list = new ArrayList<AdCate>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				JSONArray array = jsonObj.optJSONObject("result").optJSONArray(key);
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					AdCate cate = new AdCate();
					cate.setCatid(obj.optInt(idKey));
					cate.setCatname(obj.optString(nameKey));
					list.add(cate);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
