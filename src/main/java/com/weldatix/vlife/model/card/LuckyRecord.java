/*
 * Holds one record with merchant, user, memo, time and amount details, all kept as strings, and
 * parses JSON arrays of such records. paseByArray reads the merchant logo, while paseByArraySent
 * reads type, quantity and quantity_remained instead. Each parser builds a new list, stores it in
 * the static records field and returns it, so the field points at the list from the most recent
 * call. A non-object element stops the loop; the error is printed and the records read before it
 * are returned.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuckyRecord implements Serializable{
	/**
	 * Replaced, not cleared, by each parse call, so lists returned by earlier calls are not
	 * changed by later ones.
	 */
	private static ArrayList<LuckyRecord> records;
	private String merName;
	private String merId;
	private String merLogo;
	private String memo;
	private String userId;
	private String userName;
	private String addTime;
	private String amount;
	
	private String type;

	private String qty;
	private String qty_remain;
	public void setMerName(String mername){
		merName=mername;
	}
	public String getMerName(){
		return merName;
	}
	public void setMerId(String merid){
		merId=merid;
	}
	public String getMerId(){
		return merId;
	}
	public void setMerLogo(String merlogo){
		merLogo=merlogo;
	}
	public String getMerLogo(){
		return merLogo;
	}
	public void setUserId(String userid){
		userId = userid;
	}
	public String getUserId(){
		return userId;
	}
	public void setUserName(String username){
		userName=username;
	}
	public String getUserName(){
		return userName;
	}
	public void setMemo(String memo){
		this.memo = memo;
	}
	public String getMemo(){
		return memo;
	}
	public void setAddTime(String addtime){
		addTime = addtime;
	}
	public String getAddTime(){
		return addTime;
	}
	public void setAmount(String amount){
		this.amount = amount;
	}
	public String getAmount(){
		return amount;
	}
	
	public void setType(String type){
		this.type = type;
	}
	public String getType(){
		return type;
	}
	public void setQty(String qty){
		this.qty = qty;
	}
	public String getQty(){
		return qty;
	}
	public void setQty_remain(String qtyremain){
		this.qty_remain = qtyremain;
	}
	public String getQty_remain(){
		return qty_remain;
	}
	
	
	
	public static ArrayList<LuckyRecord> paseByArray(JSONArray jsonArray){
		
		try {
			// The list is created inside the try before any element is read, so a failing call
			// still returns this call's list, holding the elements read before the failure.
			records = new ArrayList<LuckyRecord>();
			for(int i=0;i<jsonArray.length();i++){
				// getJSONObject throws a JSONException for a non-object element. The catch sits
				// outside the loop, so this ends parsing of all remaining elements.
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				LuckyRecord record = new LuckyRecord();
				record.setMerId(jsonObject.optString("merid"));
				record.setMerName(jsonObject.optString("mername"));
				record.setMerLogo(jsonObject.optString("merlogo"));
				record.setMemo(jsonObject.optString("memo"));
				record.setUserId(jsonObject.optString("userid"));
				record.setUserName(jsonObject.optString("username"));
				record.setAddTime(jsonObject.optString("addtime"));
				// optString stores numbers as their text, e.g. an amount of 5 becomes "5", and a
				// missing key becomes "".
				record.setAmount(jsonObject.optString("amount"));
				records.add(record);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	 
		return records;
	}
	public static ArrayList<LuckyRecord> paseByArraySent(JSONArray jsonArray){
		
		try {
			// Works the same way as paseByArray, so calling either parser replaces the list the
			// other one stored.
			records = new ArrayList<LuckyRecord>();
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				LuckyRecord record = new LuckyRecord();
				record.setMerId(jsonObject.optString("merid"));
				record.setMerName(jsonObject.optString("mername"));
				record.setMemo(jsonObject.optString("memo"));
				record.setUserId(jsonObject.optString("userid"));
				record.setUserName(jsonObject.optString("username"));
				record.setAddTime(jsonObject.optString("addtime"));
				record.setAmount(jsonObject.optString("amount"));
				// The key "quantity" goes to qty and "quantity_remained" goes to qty_remain.
				// merlogo is not read here, so merLogo stays null.
				record.setQty(jsonObject.optString("quantity"));
				record.setQty_remain(jsonObject.optString("quantity_remained"));
				record.setType(jsonObject.optString("type"));
				records.add(record);
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	 
		return records;
	}
}
