/*
 * A record of one recommended product: rid, the product id pdid and addtime. parse reads these
 * from result.recommend in server order; a code other than 200, a missing array or text that is
 * not JSON gives an empty list.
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
 * A product the user recommended (liked); kept in t_recommend by RecommendService.
 */
public class Recommend implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int rid;
	@Getter@Setter private int pdid;
	@Getter@Setter private String addtime;

	/** c=recommend&m=lists: result.recommend[]{rid, pdid, addtime}; empty unless code is 200 */
	public static ArrayList<Recommend> parse(String json) {
		ArrayList<Recommend> list = new ArrayList<Recommend>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				JSONArray array = jsonObj.optJSONObject("result").optJSONArray("recommend");
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					Recommend r = new Recommend();
					// optInt gives 0 for a missing or non-numeric id, so such entries still
					// appear, with id 0.
					r.setRid(obj.optInt("rid"));
					r.setPdid(obj.optInt("pdid"));
					r.setAddtime(obj.optString("addtime"));
					list.add(r);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
