/*
 * Models orders and coupon records and turns each element of a JSON array into an Order.
 * parseByArray handles order lists, choosing by "product_type" which keys fill the id, status,
 * picture and subtitle, and for type "1" builds the subtitle from a nested JSON string.
 * parseCouponArray maps coupon records field by field with no branching. Both methods store their
 * result in the shared static orders field before returning it, so each call replaces what that
 * field held.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order implements Serializable{
	
	/**
	 * Filled from "product_type" by parseByArray and from "type" by parseCouponArray; parseByArray
	 * compares it with "1" and "2".
	 */
	private String orderType; //訂單類別
	private String orderId;   //訂單ID
	private String orderStatus;
	private String merName;
	private String orderName;
	private String orderSubtitle;
	private String orderPicUrl;
	private String totalPayment;
	private String totalQuantity;
	private String orderTime;
	private String couponId;
	private String voucherId;
	private String userID;
	private String userName;
	private String merId;
	private String redeemTime;
	
	/**
	 * Shared by both parse methods; each call assigns a new list here and returns it, so a list
	 * handed out earlier is not changed by later calls.
	 */
	private static ArrayList<Order> orders;
	
	public Order(){}

	//getter setter
	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String name) {
		this.orderName = name;
	}

	public String getOrderSubtitle() {
		return orderSubtitle;
	}

	public void setOrderSubtitle(String orderDetail) {
		this.orderSubtitle = orderDetail;
	}

	public String getOrderPicUrl() {
		return orderPicUrl;
	}

	public void setOrderPicUrl(String orderPicUrl) {
		this.orderPicUrl = orderPicUrl;
	}

	public String getTotalPayment() {
		return totalPayment;
	}

	public void setTotalPayment(String totalPayment) {
		this.totalPayment = totalPayment;
	}

	public String getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(String totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getVoucherId() {
		return voucherId;
	}

	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getRedeemTime() {
		return redeemTime;
	}

	public void setRedeemTime(String redeemTime) {
		this.redeemTime = redeemTime;
	}

	
	/**
	 * 幫訂單的JsonArray做解析
	 */
	public static ArrayList<Order> parseByArray(JSONArray jsonArray){
		
		// A JSONException, including one from a malformed product_json, ends the loop, and the
		// method returns the orders added before it.
		try {
			JSONObject jsonObject;
			Order order;
			orders = new ArrayList<Order>();
			//依序讀取Json
			for (int i = 0; i < jsonArray.length() ; i++) {
				jsonObject = jsonArray.getJSONObject(i);
				order = new Order();
				
				// optString never returns null, so the equals checks below never see null; a
				// product_type other than "1" or "2" leaves orderId, orderStatus, orderPicUrl and
				// orderSubtitle null.
				order.setOrderType(jsonObject.optString("product_type"));
				//優惠券
				if (order.orderType.equals("2")) {
					order.setOrderId(jsonObject.optString("voucher_id"));
					order.setOrderStatus(jsonObject.optString("ifredeemed"));
					order.setOrderPicUrl(jsonObject.optString("img"));
					// For type "2", "name" fills both the subtitle here and orderName further
					// down.
					order.setOrderSubtitle(jsonObject.optString("name"));
				}else if (order.orderType.equals("1")) {
					order.setOrderId(jsonObject.optString("order_unique_id"));
					order.setOrderStatus(jsonObject.optString("order_status"));
					// Type "1" orders get an empty picture URL rather than null.
					order.setOrderPicUrl("");
					String jsonString = jsonObject.optString("product_json");
					 // product_json holds a JSON array encoded as a string, so it needs a second
					 // parse.
					 JSONArray foodItemArray = new JSONArray(jsonString);
					 
					 //從foodItemArray中將每個item的資料拉出來後，再從中取別項料，組成訂單上所要顯示的明細
					 String subtitle = "";
					 for (int j = 0; j < foodItemArray.length(); j++) {
						 JSONObject foodItem = foodItemArray.getJSONObject(j);
						 // Each item name is followed by "; ", so [{"item":"Rice"},{"item":"Tea"}]
						 // becomes "Rice; Tea; " with the trailing separator kept.
						 subtitle += foodItem.optString("item") + "; ";
					} 
					 order.setOrderSubtitle(subtitle);
				}
				
				// These common fields are set for every product_type, including unrecognised ones.
				order.setMerName(jsonObject.optString("mername")); //商家名字
				order.setOrderName(jsonObject.optString("name")); //訂單名字
				order.setTotalPayment(jsonObject.optString("total_payment"));
				order.setTotalQuantity(jsonObject.optString("total_quantity"));
				order.setOrderTime(jsonObject.optString("addtime"));
				orders.add(order); //將處理過的資料加入Array中回傳
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return orders;
		
	}
	
	/**
	 * 幫票卷的JsonArray做解析 
	 */
	public static ArrayList<Order> parseCouponArray(JSONArray jsonArray){
		// Each element maps directly onto the fields through optString, so missing keys become
		// empty strings; only getJSONObject on a non-object element throws, and then the coupons
		// collected so far are returned.
		try {
			JSONObject jsonObject;
			Order order;
			orders = new ArrayList<Order>();
			
			//依序讀取Json
			for (int i = 0; i < jsonArray.length() ; i++) {
				jsonObject = jsonArray.getJSONObject(i);
				order = new Order();
				
				order.setCouponId(jsonObject.optString("coupon_id"));
				order.setVoucherId(jsonObject.optString("voucher_id"));
				order.setUserID(jsonObject.optString("userid"));
				order.setUserName(jsonObject.optString("username"));
				order.setOrderStatus(jsonObject.optString("ifredeemed"));
				order.setRedeemTime(jsonObject.optString("redeem_time"));
				// Here the type comes from "type", not from "product_type" as in parseByArray.
				order.setOrderType(jsonObject.optString("type"));
				order.setMerName(jsonObject.optString("mername")); 
				order.setMerId(jsonObject.optString("merid"));
				
				order.setOrderName(jsonObject.optString("name")); 
				
				order.setTotalPayment(jsonObject.optString("total_payment"));
				order.setTotalQuantity(jsonObject.optString("total_quantity"));
				order.setOrderTime(jsonObject.optString("addtime"));
				order.setOrderPicUrl(jsonObject.optString("img"));
				
				orders.add(order); //將處理過的資料加入Array中回傳
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return orders;
	}
}
