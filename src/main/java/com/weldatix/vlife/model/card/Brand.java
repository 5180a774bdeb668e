/*
 * Parses a server response listing brands into Brand objects, each with its own list of name and
 * memo pairs, and stores the response's total count in a static field. Only a top-level code of
 * 200 produces entries. Other codes return an empty list and leave total unchanged. Each brand's
 * bmemo array is read, in array order, into a new CardMemo list.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Brand implements Serializable {

	private static final long serialVersionUID = 3273650432565658743L;
	
	private int bid;
	private String bname;
	private String bpic;
	private ArrayList<CardMemo> bmemo;
	private String branch;
	
	public int getBid() {
		return bid;
	}
	public void setBid(int bid) {
		this.bid = bid;
	}
	public String getBname() {
		return bname;
	}
	public void setBname(String bname) {
		this.bname = bname;
	}
	public String getBpic() {
		return bpic;
	}
	public void setBpic(String bpic) {
		this.bpic = bpic;
	}
	public ArrayList<CardMemo> getBmemo() {
		return bmemo;
	}
	public void setBmemo(ArrayList<CardMemo> bmemo) {
		this.bmemo = bmemo;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	/**
	 * Shared across all Brand objects and replaced by every code-200 parse, so it holds the latest
	 * count.
	 */
	public static int total = 0;//总个数
	/**
	 * 解析品牌数据
	 */
	public static ArrayList<Brand> parseList(String json){
		ArrayList<Brand> list = new ArrayList<Brand>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.optInt("code") == 200) {
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				// A missing, empty or non-numeric total reads as 0. "0" gives 0.
				total = jsonResult.optInt("total");
				
				// result and its brand array must be present when code is 200, or a
				// NullPointerException leaves parseList.
				JSONArray jsonArray = jsonResult.optJSONArray("brand");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					Brand city = new Brand();
					city.setBid(jsonObject.optInt("bid"));
					city.setBname(jsonObject.optString("bname"));
					city.setBpic(jsonObject.optString("bpic"));
					// Every brand must carry a bmemo array whose elements are objects. Otherwise a
					// NullPointerException leaves parseList.
					JSONArray memoarray = jsonObject.optJSONArray("bmemo");
					ArrayList<CardMemo> listMemo = new ArrayList<CardMemo>();
					for (int j = 0; j < memoarray.length(); j ++) {
						JSONObject jsonObjectMemo = memoarray.optJSONObject(j);
						CardMemo memo = new CardMemo();
						memo.setName(jsonObjectMemo.optString("name"));
						memo.setMemo(jsonObjectMemo.optString("memo"));
						listMemo.add(memo);
					}
					
					// Each brand gets the list built in its own loop pass, so no two brands share
					// a memo list.
					city.setBmemo(listMemo);
					city.setBranch(jsonObject.optString("branch"));
					list.add(city);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
