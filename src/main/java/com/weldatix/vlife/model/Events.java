package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weldatix.vlife.model.card.Item;

import lombok.Getter;
import lombok.Setter;

/**
 * An event: a list entry, a detail page and one of the user's own posts (status).
 */
public class Events implements Item, Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private String id;
	@Getter@Setter private String title;
	@Getter@Setter private String pcontent;
	@Getter@Setter private String pimage;
	@Getter@Setter private String addtime;
	@Getter@Setter private String bdate;
	@Getter@Setter private String edate;
	@Getter@Setter private String merid;
	@Getter@Setter private String mername;
	@Getter@Setter private String phone;
	@Getter@Setter private String email;
	@Getter@Setter private String address;
	@Getter@Setter private int cateid;
	/** 0 to 3, the index of the section header in the user's post list */
	@Getter@Setter private int status;

	@Override
	public boolean isSection() {
		return false;
	}

	/**
	 * Reads {code, result:{total, events:[...]}}; empty unless code is 200.
	 */
	public static ArrayList<Events> parse(String json) {
		ArrayList<Events> list = new ArrayList<Events>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				JSONArray array = jsonObj.optJSONObject("result").optJSONArray("events");
				for (int i = 0; array != null && i < array.length(); i++) {
					list.add(parseJSONOBJECT(array.optJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static Events parseJSONOBJECT(JSONObject obj) {
		Events item = new Events();
		item.setId(obj.optString("id"));
		item.setTitle(obj.optString("title"));
		item.setPcontent(obj.optString("pcontent"));
		item.setPimage(obj.optString("pimage"));
		item.setAddtime(obj.optString("addtime"));
		item.setBdate(obj.optString("bdate"));
		item.setEdate(obj.optString("edate"));
		item.setMerid(obj.optString("merid", "0"));
		item.setMername(obj.optString("mername"));
		item.setPhone(obj.optString("phone"));
		item.setEmail(obj.optString("email"));
		item.setAddress(obj.optString("address"));
		item.setCateid(obj.optInt("cateid"));
		item.setStatus(obj.optInt("status"));
		return item;
	}

	/** An entry of the user's own posts (c=thirdapi&m=new_ls): same keys, status included. */
	public static Events parseJSONOBJECTforPost(JSONObject obj) {
		return parseJSONOBJECT(obj);
	}
}
