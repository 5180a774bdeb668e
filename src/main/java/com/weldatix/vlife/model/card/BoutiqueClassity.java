/*
 * Parses a JSON reply into a list of category entries, each an id and a name, and records the
 * reported total in a static field.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoutiqueClassity implements Serializable {

	private static final long serialVersionUID = 3273650432565658743L;
	private int etid;
	private String etname;
	/**
	 * Shared by every instance and overwritten by each parseList call whose reply has code 200;
	 * other replies leave it unchanged.
	 */
	public static int total = 0;

	public int getEtid() {
		return etid;
	}

	public void setEtid(int etid) {
		this.etid = etid;
	}

	public String getEtname() {
		return etname;
	}

	public void setEtname(String etname) {
		this.etname = etname;
	}

	/**
	 * Returns an empty list unless code is 200; on a JSONException the stack trace is printed and
	 * the entries read so far are returned.
	 */
	public static ArrayList<BoutiqueClassity> parseList(String json) {
		ArrayList<BoutiqueClassity> list = new ArrayList<BoutiqueClassity>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				// A missing or non-numeric total yields 0.
				total = jsonResult.optInt("total");
				JSONArray jsonArray = jsonResult.optJSONArray("etype");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					BoutiqueClassity city = new BoutiqueClassity();
					city.setEtid(jsonObject.optInt("etid"));
					city.setEtname(jsonObject.optString("etname"));
					list.add(city);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
