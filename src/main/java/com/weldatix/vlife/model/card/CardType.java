/*
 * Builds the card-type list for a filter from a server reply. parseList reads the reply object
 * and, only when its code is 200, turns each entry of result's ctype array into a CardType holding
 * an id and a name; a missing field becomes 0 or an empty string.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * A card type, the filter of the type popup.
 */
public class CardType implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int ctid;
	@Getter@Setter private String ctname;

	/** result.ctype[]{ctid, ctname}; empty unless code is 200 */
	public static ArrayList<CardType> parseList(String json) {
		ArrayList<CardType> list = new ArrayList<CardType>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				JSONArray array = jsonObj.optJSONObject("result").optJSONArray("ctype");
				// A result that has no ctype array fails the null check, so the list stays empty.
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					CardType type = new CardType();
					type.setCtid(obj.optInt("ctid"));
					type.setCtname(obj.optString("ctname"));
					list.add(type);
				}
			}
		} catch (JSONException e) {
			// Only the JSONObject constructor throws here, so malformed JSON is just logged and an
			// empty list is returned.
			e.printStackTrace();
		}
		return list;
	}
}
