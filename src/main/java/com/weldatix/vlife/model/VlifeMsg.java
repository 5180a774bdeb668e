/*
 * Parses the unread-message response: on code 200 it reads "total" and the "offical" array from
 * the "result" object into Official entries, copying six string keys each. Any other code leaves
 * total at 0 and official null.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VlifeMsg implements Serializable {
	private int total;//未读信息数
	private ArrayList<Official> official;
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<Official> getOfficial() {
		return official;
	}

	public void setOfficial(ArrayList<Official> official) {
		this.official = official;
	}

	/**
	 * 解析官方信息
	 * @param msgJson
	 */
	public static VlifeMsg parsers(String msgJson) {
		VlifeMsg msg = new VlifeMsg();
		try {
			// Only this constructor can throw JSONException, since the later reads use opt
			// methods; malformed input is printed and the default VlifeMsg returned.
			JSONObject jsonObject = new JSONObject(msgJson);
			// optInt gives 0 when "code" is absent, which falls outside the success branch.
			int code = jsonObject.optInt("code");
			if(code == 200 ) {
				JSONObject jsonResult = jsonObject.optJSONObject("result");
				msg.setTotal(jsonResult.optInt("total"));
				JSONArray jsonArray = jsonResult.optJSONArray("offical");
				ArrayList<Official> list = new ArrayList<Official>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);
					Official off = new Official();
					off.setOid(obj.optString("oid"));
					off.setOtitle(obj.optString("otitle"));
					off.setOpic(obj.optString("opic"));
					off.setOmemo(obj.optString("omemo"));
					off.setSenddate(obj.optString("senddate"));
					off.setMerid(obj.optString("merid"));
					list.add(off);
				}
				msg.setOfficial(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
