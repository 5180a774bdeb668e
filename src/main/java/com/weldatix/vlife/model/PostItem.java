package com.weldatix.vlife.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weldatix.vlife.model.card.Item;

import lombok.Getter;
import lombok.Setter;

/**
 * What a classified ad, a promotion and an event share: a list entry, a detail page and one of the
 * user's own posts (status), read from the same keys.
 */
public abstract class PostItem implements Item, Serializable {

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

	/** The array under result.key of {code, result:{total, key:[...]}}; null unless code is 200. */
	static JSONArray listIn(String json, String key) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				return jsonObj.optJSONObject("result").optJSONArray(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Fills the item from one entry; a post without a merchant gets merid "0". */
	void fill(JSONObject obj) {
		setId(obj.optString("id"));
		setTitle(obj.optString("title"));
		setPcontent(obj.optString("pcontent"));
		setPimage(obj.optString("pimage"));
		setAddtime(obj.optString("addtime"));
		setBdate(obj.optString("bdate"));
		setEdate(obj.optString("edate"));
		setMerid(obj.optString("merid", "0"));
		setMername(obj.optString("mername"));
		setPhone(obj.optString("phone"));
		setEmail(obj.optString("email"));
		setAddress(obj.optString("address"));
		setCateid(obj.optInt("cateid"));
		setStatus(obj.optInt("status"));
	}
}
