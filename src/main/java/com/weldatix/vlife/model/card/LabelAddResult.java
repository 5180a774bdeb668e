/*
 * Wraps the add value of a label response. parserLable returns a filled object for code 200 and
 * null for any other or missing code. It returns an object whose add is still null when the JSON
 * is malformed or has no result.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;

import org.json.JSONObject;

public class LabelAddResult implements Serializable{

	private static final long serialVersionUID = -7855347372595432108L;
	private String add;

	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}
	
	public static LabelAddResult parserLable(String json){
		LabelAddResult label = new LabelAddResult();
		try {
			JSONObject obj = new JSONObject(json);
			if(obj.optInt("code") == 200){
				JSONObject result = obj.getJSONObject("result");
				label.setAdd(result.optString("add"));
			}else{
				label = null;
			}
			
		} catch (Exception e) {
			// malformed response: keep whatever was parsed so far
		}
		
		return label;
	}
	
	
}
