/*
 * Holds one page of shop search results: the response status, total row and page counts, and the
 * parsed Shop entries. parseListJson fills it from the server's JSON envelope and, like
 * Shop.parseDetail, reports JSON errors with a Toast and returns an object instead of throwing.
 */
package com.weldatix.vlife.model;

import android.content.Context;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopList implements Serializable{

	private static final long serialVersionUID = -2617903391376108443L;
	/**
	 * Only parseListJson's success branch sets this, so it holds either "success" or null.
	 */
	private String result; // success
	private int rowcount; // 一共有多少条数据
	private int pagecount; // 一共有多少页
	/**
	 * Stays null unless the whole dataSets array was parsed; an empty array gives an empty list
	 * instead.
	 */
	private ArrayList<Shop> shops;
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getRowcount() {
		return rowcount;
	}

	public void setRowcount(int rowcount) {
		this.rowcount = rowcount;
	}

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public ArrayList<Shop> getShops() {
		return shops;
	}

	public void setShops(ArrayList<Shop> shops) {
		this.shops = shops;
	}

	@Override
	public String toString() {
		return "ShopList [result=" + result + ", rowcount=" + rowcount
				+ ", pagecount=" + pagecount + ", shops=" + shops + "]";
	}

	
	/**
	 * A non-success result returns an empty ShopList silently, with no Toast. If a JSONException
	 * occurs after the counts were set, such as a missing dataSets key, those counts remain while
	 * shops stays null, since setShops runs only after the loop.
	 */
	public static ShopList parseListJson(String json, Context context) {
		ShopList shopList = new ShopList();
				try {
			JSONObject jsonObj = new JSONObject(json);
			String result = jsonObj.optString("result");
			if ("success".equals(result)) {
				shopList.setResult(jsonObj.optString("result"));
				shopList.setRowcount(jsonObj.optInt("rowcount"));
				shopList.setPagecount(jsonObj.optInt("pagecount"));
				JSONArray jsonArray = jsonObj.getJSONArray("dataSets");
				ArrayList<Shop> shops = new ArrayList<Shop>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// getJSONObject throws on a non-object element, which aborts the whole list
					// rather than skipping that entry.
					JSONObject jsonPer = jsonArray.getJSONObject(i);
					Shop shop = new Shop();
					// Copies the same keys as Shop.parseDetail except introduce, isparkspace and
					// parkSpaceRemark, which remain null on list entries; missing keys take
					// org.json's opt defaults.
					shop.setAddress(jsonPer.optString("address"));
					shop.setAtmosphere(jsonPer.optString("atmosphere"));
					shop.setAvgprice(jsonPer.optDouble("avgprice"));
					shop.setBigShopImage(jsonPer.optString("bigShopImage"));
					shop.setCity(jsonPer.optString("city"));
					shop.setContacts(jsonPer.optString("contacts"));
					shop.setDiscountContent(jsonPer.optString("discountContent"));
					shop.setDiscountRate(jsonPer.optDouble("discountRate"));
					shop.setDistance(jsonPer.optString("distance"));
					shop.setFeature(jsonPer.optString("feature"));
					shop.setLatitude(jsonPer.optString("latitude"));
					shop.setLatitude_amap(jsonPer.optString("latitude_amap"));
					shop.setLatitude_baidu(jsonPer.optString("latitude_baidu"));
					shop.setLatitude_mapbar(jsonPer.optString("latitude_mapbar"));
					shop.setLatitude_sogou(jsonPer.optString("latitude_sogou"));
					shop.setLatitude_soso(jsonPer.optString("latitude_soso"));
					shop.setLongitude(jsonPer.optString("longitude"));
					shop.setLongitude_amap(jsonPer.optString("longitude_amap"));
					shop.setLongitude_baidu(jsonPer.optString("longitude_baidu"));
					shop.setLongitude_mapbar(jsonPer.optString("longitude_mapbar"));
					shop.setLongitude_sogou(jsonPer.optString("longitude_sogou"));
					shop.setLongitude_soso(jsonPer.optString("longitude_soso"));
					shop.setMiddleShopImage(jsonPer.optString("middleShopImage"));
					shop.setMobilePhone(jsonPer.optString("mobilePhone"));
					shop.setShopHours(jsonPer.optString("shopHours"));
					shop.setShopID(jsonPer.optInt("shopID"));
					shop.setShopName(jsonPer.optString("shopName"));
					shop.setSmallShopImage(jsonPer.optString("smallShopImage"));
					shop.setSortName(jsonPer.optString("sortName"));
					shop.setSortNumber(jsonPer.optString("sortNumber"));
					shop.setState(jsonPer.optString("state"));
					shop.setTakeCount(jsonPer.optInt("takeCount"));
					shop.setTelephone(jsonPer.optString("telephone"));
					shop.setTransit(jsonPer.optString("transit"));
					shops.add(shop);
				}
				shopList.setShops(shops);
			} 
		} catch (JSONException e) {
			Toast.makeText(context, "熊猫打折json解析出错了" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return shopList;
	}

}
