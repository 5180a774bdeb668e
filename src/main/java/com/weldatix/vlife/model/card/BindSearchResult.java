/*
 * A merchant from a bind search, with its bind state kept as a string. parseByArray maps each
 * entry of a JSON array to one result, in the same order.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * A merchant found by the bind search, with its bind state: "0" not bound, "1" pending, "2" bound.
 */
public class BindSearchResult implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private String merId;
	@Getter@Setter private String merName;
	@Getter@Setter private String address;
	@Getter@Setter private String email;
	@Getter@Setter private String bindStatus;

	/** result.merchant_bind_list[]{merid, mername, address, email, status} */
	public static ArrayList<BindSearchResult> parseByArray(JSONArray array) {
		ArrayList<BindSearchResult> list = new ArrayList<BindSearchResult>();
		// The array must be non-null, since length() is called on it without a check.
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			BindSearchResult result = new BindSearchResult();
			result.setMerId(obj.optString("merid"));
			result.setMerName(obj.optString("mername"));
			result.setAddress(obj.optString("address"));
			result.setEmail(obj.optString("email"));
			// An entry without status reads as "0", the not-bound state.
			result.setBindStatus(obj.optString("status", "0"));
			list.add(result);
		}
		return list;
	}
}
