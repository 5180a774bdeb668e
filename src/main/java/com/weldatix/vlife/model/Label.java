/*
 * Holds a total and a list of merchants, each with its own labels, parsed from a response whose
 * code is 200. getLabel builds Labellabelul entries from result.labelul and, inside each entry,
 * MerchantLabel objects from that entry's label array.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.weldatix.vlife.model.card.MerchantLabel;

public class Label implements Serializable {
	
	private int total;
	private ArrayList<Labellabelul> labelul;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public ArrayList<Labellabelul> getLabelul() {
		return labelul;
	}
	public void setLabelul(ArrayList<Labellabelul> labelul) {
		this.labelul = labelul;
	}

	
	/**
	 * Returns null when code is not 200 or on any exception. This includes a missing result,
	 * labelul or label array, because optJSONArray then gives null and length() throws. A Label is
	 * returned only after both loops finish, so it is never partly filled.
	 */
	public static Label getLabel(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.optInt("code");
			// optInt gives 0 when code is missing, so such a response also returns null.
			if (code == 200) {
				Label label = new Label();
				JSONObject jObject = jsonObject.getJSONObject("result");
				label.setTotal(jObject.optInt("total"));
				JSONArray jsonArray = jObject.optJSONArray("labelul");
				ArrayList<Labellabelul> labelul = new ArrayList<Labellabelul>();
				for (int i = 0; i < jsonArray.length(); i++) {
					Labellabelul labeluls = new Labellabelul();
					JSONObject object = jsonArray.optJSONObject(i);
					labeluls.setMerid(object.optInt("merid"));
					labeluls.setMername(object.optString("mername"));
					labeluls.setAddtime(object.optString("addtime"));
					JSONArray jArray = object.optJSONArray("label");
					ArrayList<MerchantLabel> labels = new ArrayList<MerchantLabel>();
					for (int j = 0; j < jArray.length(); j++) {
						MerchantLabel labe = new MerchantLabel();
						JSONObject obj = jArray.optJSONObject(j);
						labe.setLid(obj.optInt("lid"));
						labe.setLname(obj.optString("lname"));
						labels.add(labe);
					}
					labeluls.setLabel(labels);
					labelul.add(labeluls);
				}
				label.setLabelul(labelul);
				return label;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}

	}
	
}
