/*
 * Holds one shop record as a Serializable bean and turns server JSON into Shop objects.
 * parseDetail(String, Context) checks the envelope's "result" field, takes the first element of
 * its "dataSets" array and hands it to parseDetail(JSONObject, Context), which copies each key
 * into the matching setter. The string parser reports JSON errors and non-success results with a
 * Toast instead of throwing, so its caller gets a Shop back, possibly with every field at its
 * default. The three static sort helpers reorder a caller's list in place by distance, take count
 * or discount rate, and return that same list.
 */
package com.weldatix.vlife.model;

import android.content.Context;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class Shop implements Serializable {

	/**
	 * Fixed stream version: Java serialization rejects a stored Shop whose value differs, so
	 * changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 5621451082860225755L;
	private String address;
	private String atmosphere;
	/**
	 * Filled by optDouble, so a response without this key leaves NaN here rather than 0;
	 * discountRate below follows the same rule.
	 */
	private double avgprice;
	private String bigShopImage;
	private String city;
	private String contacts;// 联系人
	private String discountContent;
	private double discountRate;
	/**
	 * Kept as text: distanceSort treats the literal "未知" as unknown and otherwise parses the value
	 * as a decimal number such as "1.25".
	 */
	private String distance;
	private String feature;
	/**
	 * Coordinates are stored as the raw strings from the response; the suffixed latitude_ and
	 * longitude_ fields each hold their own key's value and are never converted or cross-checked
	 * here.
	 */
	private String latitude;
	private String latitude_amap;
	private String latitude_baidu;
	private String latitude_mapbar;
	private String latitude_sogou;
	private String latitude_soso;
	private String longitude;
	private String longitude_amap;
	private String longitude_baidu;
	private String longitude_mapbar;
	private String longitude_sogou;
	private String longitude_soso;
	private String middleShopImage;
	private String mobilePhone;
	private String shopHours;// 营业时间
	private int shopID;// 后台数据库的店铺id
	private String shopName;// 商户名
	private String smallShopImage;
	private String sortName;// 分类名
	private String sortNumber;// 分类编码
	private String state;
	/**
	 * Parsed with optInt, so a missing key gives 0; getCountSort orders shops by this value,
	 * highest first.
	 */
	private int takeCount;
	private String telephone;
	private String transit;// 交通
	private String introduce;// 商家介绍
	/**
	 * Kept as the raw string flag from the response; nothing in this class interprets its values.
	 */
	private String isparkspace;//是否带停车位标志
	private String parkSpaceRemark;//停车位描述
	
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAtmosphere() {
		return atmosphere;
	}

	public void setAtmosphere(String atmosphere) {
		this.atmosphere = atmosphere;
	}

	public double getAvgprice() {
		return avgprice;
	}

	public void setAvgprice(double avgprice) {
		this.avgprice = avgprice;
	}

	public String getBigShopImage() {
		return bigShopImage;
	}

	public void setBigShopImage(String bigShopImage) {
		this.bigShopImage = bigShopImage;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getDiscountContent() {
		return discountContent;
	}

	public void setDiscountContent(String discountContent) {
		this.discountContent = discountContent;
	}

	public double getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitude_amap() {
		return latitude_amap;
	}

	public void setLatitude_amap(String latitude_amap) {
		this.latitude_amap = latitude_amap;
	}

	public String getLatitude_baidu() {
		return latitude_baidu;
	}

	public void setLatitude_baidu(String latitude_baidu) {
		this.latitude_baidu = latitude_baidu;
	}

	public String getLatitude_mapbar() {
		return latitude_mapbar;
	}

	public void setLatitude_mapbar(String latitude_mapbar) {
		this.latitude_mapbar = latitude_mapbar;
	}

	public String getLatitude_sogou() {
		return latitude_sogou;
	}

	public void setLatitude_sogou(String latitude_sogou) {
		this.latitude_sogou = latitude_sogou;
	}

	public String getLatitude_soso() {
		return latitude_soso;
	}

	public void setLatitude_soso(String latitude_soso) {
		this.latitude_soso = latitude_soso;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitude_amap() {
		return longitude_amap;
	}

	public void setLongitude_amap(String longitude_amap) {
		this.longitude_amap = longitude_amap;
	}

	public String getLongitude_baidu() {
		return longitude_baidu;
	}

	public void setLongitude_baidu(String longitude_baidu) {
		this.longitude_baidu = longitude_baidu;
	}

	public String getLongitude_mapbar() {
		return longitude_mapbar;
	}

	public void setLongitude_mapbar(String longitude_mapbar) {
		this.longitude_mapbar = longitude_mapbar;
	}

	public String getLongitude_sogou() {
		return longitude_sogou;
	}

	public void setLongitude_sogou(String longitude_sogou) {
		this.longitude_sogou = longitude_sogou;
	}

	public String getLongitude_soso() {
		return longitude_soso;
	}

	public void setLongitude_soso(String longitude_soso) {
		this.longitude_soso = longitude_soso;
	}

	public String getMiddleShopImage() {
		return middleShopImage;
	}

	public void setMiddleShopImage(String middleShopImage) {
		this.middleShopImage = middleShopImage;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getShopHours() {
		return shopHours;
	}

	public void setShopHours(String shopHours) {
		this.shopHours = shopHours;
	}

	public int getShopID() {
		return shopID;
	}

	public void setShopID(int shopID) {
		this.shopID = shopID;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getSmallShopImage() {
		return smallShopImage;
	}

	public void setSmallShopImage(String smallShopImage) {
		this.smallShopImage = smallShopImage;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSortNumber() {
		return sortNumber;
	}

	public void setSortNumber(String sortNumber) {
		this.sortNumber = sortNumber;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getTakeCount() {
		return takeCount;
	}

	public void setTakeCount(int takeCount) {
		this.takeCount = takeCount;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTransit() {
		return transit;
	}

	public void setTransit(String transit) {
		this.transit = transit;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getIsparkspace() {
		return isparkspace;
	}

	public void setIsparkspace(String isparkspace) {
		this.isparkspace = isparkspace;
	}

	public String getParkSpaceRemark() {
		return parkSpaceRemark;
	}

	public void setParkSpaceRemark(String parkSpaceRemark) {
		this.parkSpaceRemark = parkSpaceRemark;
	}

	@Override
	public String toString() {
		// Concatenates every field, with null strings printed as "null"; ShopList.toString embeds
		// this output for each shop in its list.
		return "Shop [address=" + address + ", atmosphere=" + atmosphere
				+ ", avgprice=" + avgprice + ", bigShopImage=" + bigShopImage
				+ ", city=" + city + ", contacts=" + contacts
				+ ", discountContent=" + discountContent + ", discountRate="
				+ discountRate + ", distance=" + distance + ", feature="
				+ feature + ", latitude=" + latitude + ", latitude_amap="
				+ latitude_amap + ", latitude_baidu=" + latitude_baidu
				+ ", latitude_mapbar=" + latitude_mapbar + ", latitude_sogou="
				+ latitude_sogou + ", latitude_soso=" + latitude_soso
				+ ", longitude=" + longitude + ", longitude_amap="
				+ longitude_amap + ", longitude_baidu=" + longitude_baidu
				+ ", longitude_mapbar=" + longitude_mapbar + ", longitude_sogou="
				+ longitude_sogou + ", longitude_soso=" + longitude_soso
				+ ", middleShopImage=" + middleShopImage + ", mobilePhone="
				+ mobilePhone + ", shopHours=" + shopHours + ", shopID="
				+ shopID + ", shopName=" + shopName + ", smallShopImage="
				+ smallShopImage + ", sortName=" + sortName + ", sortNumber="
				+ sortNumber + ", state=" + state + ", takeCount=" + takeCount
				+ ", telephone=" + telephone + ", transit=" + transit
				+ ", introduce=" + introduce + ", isparkspace=" + isparkspace
				+ ", parkSpaceRemark=" + parkSpaceRemark + "]";
	}

	/**
	 * Does not return null: on a non-success result or a JSONException it shows a short Toast and
	 * returns the blank Shop created below, whose strings are null and numbers 0. An empty
	 * "dataSets" array also lands in the catch, because getJSONObject(0) throws JSONException.
	 */
	public static Shop parseDetail(String shopJson, Context context) {
		Shop shop = new Shop();
		try {
			JSONObject jsonObj = new JSONObject(shopJson);
			// optString gives "" for a missing key, so a response without "result" takes the error
			// branch.
			String result = jsonObj.optString("result");
			if ("success".equals(result)) {
				// Only the first element is read; any further entries in dataSets are ignored.
				JSONObject obj = jsonObj.getJSONArray("dataSets")
						.getJSONObject(0);
				// Delegating keeps the field mapping in one place, so the envelope parser and the
				// single-object parser fill fields identically.
				shop = parseDetail(obj, context);
			} else {
				Toast.makeText(context, "抱歉，服务器返回error", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			// The exception message is appended so the Toast shows which part of the JSON failed.
			Toast.makeText(context, "熊猫打折json解析出错了" + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
		return shop;
	}
	
	/**
	 * Copies each key into the matching setter without validation. Missing keys follow org.json's
	 * opt defaults: "" for strings, 0 for ints and NaN for doubles.
	 */
	public static Shop parseDetail(JSONObject obj,	Context context) {
		Shop shop = new Shop();
		shop.setAddress(obj.optString("address"));
		shop.setAtmosphere(obj.optString("atmosphere"));
		shop.setAvgprice(obj.optDouble("avgprice"));
		shop.setBigShopImage(obj.optString("bigShopImage"));
		shop.setCity(obj.optString("city"));
		shop.setContacts(obj.optString("contacts"));
		shop.setDiscountContent(obj.optString("discountContent"));
		shop.setDiscountRate(obj.optDouble("discountRate"));
		shop.setDistance(obj.optString("distance"));
		shop.setFeature(obj.optString("feature"));
		shop.setLatitude(obj.optString("latitude"));
		shop.setLatitude_amap(obj.optString("latitude_amap"));
		shop.setLatitude_baidu(obj.optString("latitude_baidu"));
		shop.setLatitude_mapbar(obj.optString("latitude_mapbar"));
		shop.setLatitude_sogou(obj.optString("latitude_sogou"));
		shop.setLatitude_soso(obj.optString("latitude_soso"));
		shop.setLongitude(obj.optString("longitude"));
		shop.setLongitude_amap(obj.optString("longitude_amap"));
		shop.setLongitude_baidu(obj.optString("longitude_baidu"));
		shop.setLongitude_mapbar(obj.optString("longitude_mapbar"));
		shop.setLongitude_sogou(obj.optString("longitude_sogou"));
		shop.setLongitude_soso(obj.optString("longitude_soso"));
		shop.setMiddleShopImage(obj.optString("middleShopImage"));
		shop.setMobilePhone(obj.optString("mobilePhone"));
		shop.setShopHours(obj.optString("shopHours"));
		shop.setShopID(obj.optInt("shopID"));
		shop.setShopName(obj.optString("shopName"));
		shop.setSmallShopImage(obj.optString("smallShopImage"));
		shop.setSortName(obj.optString("sortName"));
		shop.setSortNumber(obj.optString("sortNumber"));
		shop.setState(obj.optString("state"));
		shop.setTakeCount(obj.optInt("takeCount"));
		shop.setTelephone(obj.optString("telephone"));
		shop.setTransit(obj.optString("transit"));
		shop.setIntroduce(obj.optString("introduce"));
		shop.setIsparkspace(obj.optString("isparkspace"));
		shop.setParkSpaceRemark(obj.optString("parkSpaceRemark"));
		return shop;
	}
	
	/**
	 * Sorts the given list in place, nearest first, and returns the same list object. Shops whose
	 * distance is "未知" go after all known distances; two unknowns compare equal, and since
	 * Collections.sort is stable they keep their input order. Every other distance must parse as a
	 * double, or parseDouble throws NumberFormatException out of the sort.
	 */
	public static ArrayList<Shop> distanceSort(ArrayList<Shop> shops) {
		Collections.sort(shops, new Comparator<Shop>() {
			@Override
			public int compare(Shop lhs, Shop rhs) {
				int result = 0;
				if ("未知".equals(lhs.getDistance())
						&& !"未知".equals(rhs.getDistance())) {
					result = 1;
				} else if (!"未知".equals(lhs.getDistance())
						&& "未知".equals(rhs.getDistance())) {
					result = -1;
				} else if ("未知".equals(lhs.getDistance())
						&& "未知".equals(rhs.getDistance())) {
					// 距离都未知时视为相等
				} else {
					// Scales to thousandths and truncates before subtracting: "1.2345" against
					// "0.5" gives 1234 - 500 = 734, so the 0.5 shop comes first, while "0.0014"
					// and "0.0019" both become 1 and compare equal.
					int distanceLhs = (int) (Double.parseDouble(lhs
							.getDistance()) * 1000);
					int distanceRhs = (int) (Double.parseDouble(rhs
							.getDistance()) * 1000);
					result = distanceLhs - distanceRhs;
				}
				return result;
			}
		});
		return shops;
	}

	/**
	 * Sorts in place by takeCount descending and returns the same list: with counts 5 and 12,
	 * compare returns 12 - 5 = 7, so the shop with 12 is placed first.
	 */
	public static ArrayList<Shop> getCountSort(ArrayList<Shop> shops) {
		Collections.sort(shops, new Comparator<Shop>() {
			@Override
			public int compare(Shop lhs, Shop rhs) {
				return rhs.getTakeCount() - lhs.getTakeCount();
			}
		});
		return shops;
	}

	/**
	 * Sorts in place by discountRate ascending and returns the same list; rates are compared in
	 * whole hundredths, so 0.85 and 0.9 become 85 and 90, while rates within the same hundredth
	 * compare equal.
	 */
	public static ArrayList<Shop> discountRateSort(ArrayList<Shop> shops) {
		Collections.sort(shops, new Comparator<Shop>() {
			@Override
			public int compare(Shop lhs, Shop rhs) {
				int result = 0;
				// A rate left as NaN by optDouble casts to 0, so shops without the key sort ahead
				// of every rate of 0.01 or more.
				int discountRateLhs = (int) (lhs.getDiscountRate() * 100);
				int discountRateRhs = (int) (rhs.getDiscountRate() * 100);
				result = discountRateLhs - discountRateRhs;
				return result;
			}
		});
		return shops;
	}
}
