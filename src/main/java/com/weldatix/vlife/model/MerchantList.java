/*
 * Holds a merchant total and list, filled from a response by parseByArray, which hands
 * result.merchant to Merchant.parseByArray.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weldatix.vlife.model.card.Merchant;

public class MerchantList implements Serializable{
	
	private int total ;
	private ArrayList<Merchant> list ;
	
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public ArrayList<Merchant> getList() {
		return list;
	}
	public void setList(ArrayList<Merchant> list) {
		this.list = list;
	}
	
	@Override
	public String toString() {
		return "MerchantList [total=" + total + ", list=" + list + "]";
	}
	
	/**
	 * When code is not 200, the returned object has total 0 and list null. If result lacks
	 * merchant, the total read just before is kept and the list stays null, so a total of 5 can
	 * come back with no list.
	 */
	public static MerchantList parseByArray(String json){
		MerchantList merchantList = new MerchantList() ;
		try {
			JSONObject jsonObj = new JSONObject(json);
			int code = jsonObj.optInt("code");
			if (code == 200) {
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				merchantList.setTotal(jsonResult.optInt("total"));
				JSONArray jsonArray = jsonResult.getJSONArray("merchant") ;
				merchantList.setList(Merchant.parseByArray(jsonArray));
			}
		} catch (JSONException e) {
				e.printStackTrace();
		}
		return merchantList ; 
	}
}
