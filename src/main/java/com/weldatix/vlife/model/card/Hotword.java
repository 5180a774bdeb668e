/*
 * Turns hot-word JSON into Hotword objects that hold a count, a name and a merid. parse walks to
 * result.hotwords and hands the array to parseArray. parseArrayString reads only the names from
 * such an array. Both array readers handle each element in its own try block, so a JSONException
 * skips that element and the rest are still read.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hotword implements Serializable{
	private static final long serialVersionUID = -927821611382592565L;
	private int hwnum;
	private String name;
	private int merid;
	
	public int getHwnum() {
		return hwnum;
	}
	public void setHwnum(int hwnum) {
		this.hwnum = hwnum;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getMerid() {
		return merid;
	}
	public void setMerid(int merid) {
		this.merid = merid;
	}

	public static ArrayList<Hotword> parse(String json){
		ArrayList<Hotword> list = new ArrayList<Hotword>();
		try {
			// A missing result object gives null here and a NullPointerException. A missing
			// hotwords array passes null on to parseArray.
			JSONArray jsonArray = new JSONObject(json).optJSONObject("result").optJSONArray("hotwords");
			// Replaces the empty list. If parsing fails before this line, the empty list is
			// returned.
			list = parseArray(jsonArray);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static ArrayList<Hotword> parseArray(JSONArray jsonArray){
		ArrayList<Hotword> list = new ArrayList<Hotword>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// Each element must be a JSON object, or the cast throws.
				JSONObject hotObj = (JSONObject) jsonArray.get(i);
				Hotword hot = new Hotword();
				// hwnum is read as text and then parsed, so "12" and 12 both give 12. Text that is
				// not a whole number throws a NumberFormatException out of the method.
				hot.setHwnum(Integer.parseInt(hotObj.optString("hwnum")));
				hot.setName(hotObj.optString("name"));
				hot.setMerid(hotObj.optInt("merid"));
				list.add(hot);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	public static ArrayList<String> parseArrayString(JSONArray jsonArray){
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject hotObj = (JSONObject) jsonArray.get(i);
				// A missing name adds "", so the result has one entry per element.
				String str = hotObj.optString("name");
				list.add(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
}
