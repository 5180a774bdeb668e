/*
 * Holds one merchant record and turns JSON into lists of them. parse and parses start from a full
 * JSON text, read result.total into the static total, and hand result.merchant to parseByArray.
 * parses then adds detail fields to each entry by array index. parseByArray and parseMerchantV4
 * read different key sets, and each replaces the static merchants list with a fresh one, so the
 * latest parse wins. praseForCpc builds a separate list and leaves both statics alone. vipSort
 * reorders any list in place, and the Item methods expose merid as the id.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * 商家
 */
public class Merchant implements Item, Serializable {
	private static final long serialVersionUID = -6057019628116051308L;
	/**
	 * Shared by every instance. parse and parses overwrite it, so it reflects only the most recent
	 * call, and it keeps that value even if the merchant array that follows fails to parse.
	 */
	public static int total = 0;// 总数量(条件查询商家数量)
	/**
	 * 商户ID
	 */
	private String merid;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 原始名称
	 */
	private String oname;
	/**
	 * 简介
	 */
	public String slogan;
	/**
	 * 商户logo URL smallpic
	 */
	private String logo_s;
	/**
	 * 人均消费
	 */
	private String averageprice;
	/**
	 * 区域ID
	 */
	private int region;
	/**
	 * 会员红兰黄绿vip1,2,3,4
	 */
	private int viptype;

	/**
	 * 商家所属大类
	 */
	private int cateid;
	/**
	 * 商家所属小类
	 */
	private int classid;

	/*
	 * 商户经度
	 */
	private double lng;
	/*
	 * 商户纬度
	 */
	private double lat;

	/*
	 * 商户gps经度
	 */
	private double lng_google;
	/*
	 * 商户gps纬度
	 */
	private double lat_google;

	/*
	 * 星级
	 */
	private float star;
	/*
	 * 距离
	 */
	private float distance;

	/**
	 * 是否签约 0为否，1为是
	 */
	private int ifsigned;

	private String tag;

	private String reviewNum;

	/**
	 * Starts as the empty string rather than null, so unless it is set to null, callers can
	 * compare it with "1" without a null check.
	 */
	private String ifLucky = "";//"1"为本店第一单免单
	
	//粮票用
	private int qiang_qty = 1;//点击量 
	/**
	 * Only parseMerchantV4 fills this and qiang_already from JSON. A value of exactly 1 marks the
	 * merchant unavailable there, while any other number, such as 2, does not.
	 */
	private int qiang_max = 0;//达到点击上限
	private int qiang_already = 0;//已领过
	
	//默认可用
	private boolean ifAvaliable = true;

	// filled by parses (the merchant tab screen and its introduction)
	@Getter@Setter private String address;
	@Getter@Setter private String phone;
	@Getter@Setter private String email;
	@Getter@Setter private String url;
	@Getter@Setter private int area;
	@Getter@Setter private int city;
	@Getter@Setter private String country;
	@Getter@Setter private String experience;
	@Getter@Setter private String environment;
	@Getter@Setter private String service;
	@Getter@Setter private String bussiness;
	@Getter@Setter private String traffic;
	@Getter@Setter private String landmark;
	@Getter@Setter private String feature;
	@Getter@Setter private String ambient;
	@Getter@Setter private String introduce;

	// filled by praseForCpc (the merchant's pay-per-click account)
	@Getter@Setter private String ifcpc;
	@Getter@Setter private String cpc_amount;
	@Getter@Setter private String cpc_unit;
	@Getter@Setter private String cpc_total_click;
	
	/**
	 * A single list shared by the whole class and rebuilt by parse, parseByArray, parseMerchantV4
	 * and parses. Holding a reference from an earlier call is fine, because later calls assign a
	 * new list rather than clearing the old one.
	 */
	private static ArrayList<Merchant> merchants;
	
	/*
	 * 获取商户名
	 */
	public String getName() {
		return name;
	}

	public String getOname() {
		return oname;
	}

	public void setOname(String oname) {
		this.oname = oname;
	}

	public void setName(String name) {
		this.name = name;
	}

	/*
	 * 获取区域ID
	 */
	public int getRegion() {
		return region;
	}

	public void setRegion(int region) {
		this.region = region;
	}

	/*
	 * 商户ID
	 */
	public String getMerid() {
		return merid;
	}

	public void setMerid(String merid) {
		this.merid = merid;
	}

	/*
	 * 商户经度
	 */
	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	/*
	 * 商户纬度
	 */
	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng_google() {
		return lng_google;
	}

	public void setLng_google(double lng_google) {
		this.lng_google = lng_google;
	}

	public double getLat_google() {
		return lat_google;
	}

	public void setLat_google(double lat_google) {
		this.lat_google = lat_google;
	}

	/*
	 * 距离
	 */
	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	/*
	 * 人均消费
	 */
	public String getAverageprice() {
		return averageprice;
	}

	public void setAverageprice(String averageprice) {
		this.averageprice = averageprice;
	}

	/*
	 * 简介
	 */
	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	/*
	 * 商户图像URL
	 */
	public String getLogo_s() {
		return logo_s;
	}

	public void setLogo_s(String logo_s) {
		this.logo_s = logo_s;
	}

	/*
	 * 0：非会员 vip0 1：黄金会员 vip3 2：铂金会员 vip1 3：钻石会员 vip2
	 */
	public int getViptype() {
		return viptype;
	}

	public void setViptype(int viptype) {
		this.viptype = viptype;
	}

	/**
	 * @return the merchants
	 */
	public static ArrayList<Merchant> getMerchants() {
		return merchants;
	}

	/**
	 * @param merchants
	 *            the merchants to set
	 */
	public static void setMerchants(ArrayList<Merchant> merchants) {
		Merchant.merchants = merchants;
	}

	/**
	 * 所属大类
	 * @return
	 */
	public int getCateid() {
		return cateid;
	}

	public void setCateid(int cateid) {
		this.cateid = cateid;
	}

	/**
	 * 所属小类
	 * @return
	 */
	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public int getIfsigned() {
		return ifsigned;
	}

	public void setIfsigned(int ifsigned) {
		this.ifsigned = ifsigned;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getReviewNum() {
		return reviewNum;
	}

	
	public void setReviewNum(String reviewNum) {
		this.reviewNum = reviewNum;
	}

	public String getIfLucky() {
		return ifLucky;
	}
	
	public void setIfLucky(String ifLucky) {
		this.ifLucky = ifLucky;
	}
	
	public int getQiang_qty() {
		return qiang_qty;
	}
	
	public void setQiang_qty(int qiang_qty) {
		this.qiang_qty = qiang_qty;
	}

	public int getQiang_max() {
		return qiang_max;
	}

	public void setQiang_max(int qiang_max) {
		this.qiang_max = qiang_max;
	}

	public int getQiang_already() {
		return qiang_already;
	}

	public void setQiang_already(int qiang_already) {
		this.qiang_already = qiang_already;
	}

	public boolean getIfAvaliable() {
		return ifAvaliable;
	}

	public void setIfAvaliable(boolean ifAvaliable) {
		this.ifAvaliable = ifAvaliable;
	}

	/**
	 * 解析MerChant.class
	 * @param json
	 */
	public static ArrayList<Merchant> parse(String json) {
		merchants = new ArrayList<Merchant>();
		try {
			// A missing or non-object "result" throws here. The catch then returns the empty list
			// created above, and total keeps its previous value.
			JSONObject jsonResult = new JSONObject(json).getJSONObject("result");

			// A missing or non-numeric "total" reads as 0.
			total = jsonResult.optInt("total");
			// Reached only after total is set, so a missing "merchant" array leaves total updated
			// but returns an empty list.
			JSONArray jsonArray = jsonResult.getJSONArray("merchant");
			merchants = parseByArray(jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchants;
	}

	public static ArrayList<Merchant> parseByArray(JSONArray jsonArray) {
		try {
			merchants = new ArrayList<Merchant>();
			// The list is assigned before the loop and filled one element at a time. If a later
			// element is not an object, the catch returns the merchants parsed so far, not an
			// empty list.
			for (int i = 0; i < jsonArray.length(); i++) {
				Merchant merchant = new Merchant();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// optString yields "" for an absent key and optInt yields 0, so string fields are
				// never null and numeric codes default to 0.
				merchant.setMerid(jsonObject.optString("merid"));
				merchant.setName(jsonObject.optString("name"));
				merchant.setSlogan(jsonObject.optString("slogan"));
				merchant.setLogo_s(jsonObject.optString("logo_s"));
				merchant.setAverageprice(jsonObject.optString("averageprice"));
				merchant.setRegion(jsonObject.optInt("region"));
				merchant.setViptype(jsonObject.optInt("viptype"));
				// optDouble yields NaN for an absent or non-numeric key. A merchant without
				// coordinates therefore carries NaN here and in the Google pair, not 0.
				merchant.setLng(jsonObject.optDouble("lng"));
				merchant.setLat(jsonObject.optDouble("lat"));
				merchant.setLng_google(jsonObject.optDouble("lng_google"));
				merchant.setLat_google(jsonObject.optDouble("lat_google"));
				merchant.setDistance((float) jsonObject.optDouble("distance"));
				merchant.setCateid(jsonObject.optInt("cateid"));
				merchant.setClassid(jsonObject.optInt("classid"));
				merchant.setStar((float) jsonObject.optDouble("star"));
				merchant.setIfsigned(jsonObject.optInt("ifsigned"));
				merchant.setTag(jsonObject.optString("tag"));
				merchant.setOname(jsonObject.optString("oname"));

				merchants.add(merchant);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchants;
	}
	
	public static ArrayList<Merchant> parseMerchantV4(JSONArray jsonArray) {
		// Reads a narrower key set than parseByArray. It leaves viptype at 0 and the Google
		// coordinates at 0.0, and adds reviewnum, iflucky and the qiang fields, from which it
		// derives availability.
		merchants = new ArrayList<Merchant>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Merchant merchant = new Merchant();
				merchant.setMerid(jsonObject.optString("merid"));
				merchant.setName(jsonObject.optString("name"));
				merchant.setSlogan(jsonObject.optString("slogan"));
				merchant.setLogo_s(jsonObject.optString("logo_s"));
				merchant.setAverageprice(jsonObject
						.optString("averageprice"));
				merchant.setRegion(jsonObject.optInt("region"));
				merchant.setLng(jsonObject.optDouble("lng"));
				merchant.setLat(jsonObject.optDouble("lat"));
				merchant.setDistance((float) jsonObject
						.optDouble("distance"));
				merchant.setCateid(jsonObject.optInt("cateid"));
				merchant.setClassid(jsonObject.optInt("classid"));

				merchant.setStar((float) jsonObject
						.optDouble("star"));
				// The signed flag comes from the key "ifad" in this format, not "ifsigned".
				merchant.setIfsigned(jsonObject.optInt("ifad"));
				merchant.setTag(jsonObject.optString("tag"));
				merchant.setOname(jsonObject.optString("oname"));
				

				merchant.setReviewNum(jsonObject.optString("reviewnum"));
				merchant.setIfLucky(jsonObject.optString("iflucky", ""));
				merchant.setQiang_max(jsonObject.optInt("qiang_max"));
				merchant.setQiang_already(jsonObject.optInt("qiang_already"));
				// Uses -1 to mean the key is absent, so the field default of 1 is kept. A literal
				// -1 in the JSON is therefore treated as absent too.
				int qty = jsonObject.optInt("qiang_qty", -1); 
				if (qty != -1) {
					merchant.setQiang_qty(qty);
				}
				
				//可用判断
				if (merchant.getQiang_already() == 1 || merchant.getQiang_max() == 1 || merchant.getQiang_qty() <= 0) {
					merchant.setIfAvaliable(false);
				} else {
					merchant.setIfAvaliable(true);
				}
				
				merchants.add(merchant);
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return merchants;
	}
	
	/**
	 * Like parse, with the detail fields of c=merchant&m=lists / m=nearby: address, phone,
	 * email, url, area, city, country, experience, environment, service, business, traffic,
	 * landmark, feature, ambient, introduce. Sets total; empty on malformed text.
	 */
	public static ArrayList<Merchant> parses(String json) {
		// Local so that malformed text returns an empty list. Note that parseByArray still
		// replaces the static merchants list as a side effect.
		ArrayList<Merchant> list = new ArrayList<Merchant>();
		try {
			JSONObject jsonResult = new JSONObject(json).getJSONObject("result");
			total = jsonResult.optInt("total");
			JSONArray jsonArray = jsonResult.getJSONArray("merchant");
			// parseByArray adds elements in array order and may stop early on a bad element.
			// Bounding the loop by list.size() keeps list index i paired with array element i.
			list = parseByArray(jsonArray);
			for (int i = 0; i < list.size(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Merchant merchant = list.get(i);
				merchant.setAddress(jsonObject.optString("address"));
				merchant.setPhone(jsonObject.optString("phone"));
				merchant.setEmail(jsonObject.optString("email"));
				merchant.setUrl(jsonObject.optString("url"));
				merchant.setArea(jsonObject.optInt("area"));
				merchant.setCity(jsonObject.optInt("city"));
				merchant.setCountry(jsonObject.optString("country"));
				merchant.setExperience(jsonObject.optString("experience"));
				merchant.setEnvironment(jsonObject.optString("environment"));
				merchant.setService(jsonObject.optString("service"));
				// The JSON key is spelled "business", but it is stored through the bussiness
				// accessor.
				merchant.setBussiness(jsonObject.optString("business"));
				merchant.setTraffic(jsonObject.optString("traffic"));
				merchant.setLandmark(jsonObject.optString("landmark"));
				merchant.setFeature(jsonObject.optString("feature"));
				merchant.setAmbient(jsonObject.optString("ambient"));
				merchant.setIntroduce(jsonObject.optString("introduce"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The user's merchants with their click-ad account: result.cpc[]{merid, name, logo_s, ifcpc,
	 * cpc_amount, cpc_unit, cpc_total_click}.
	 */
	public static ArrayList<Merchant> praseForCpc(JSONArray jsonArray) {
		// Builds its own list with no try block. It changes neither the static merchants nor
		// total, so those still reflect the last merchant-list parse.
		ArrayList<Merchant> list = new ArrayList<Merchant>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			Merchant merchant = new Merchant();
			merchant.setMerid(jsonObject.optString("merid"));
			merchant.setName(jsonObject.optString("name"));
			merchant.setLogo_s(jsonObject.optString("logo_s"));
			merchant.setIfcpc(jsonObject.optString("ifcpc"));
			// An absent amount reads as "0", while the other cpc fields fall back to "".
			merchant.setCpc_amount(jsonObject.optString("cpc_amount", "0"));
			merchant.setCpc_unit(jsonObject.optString("cpc_unit"));
			merchant.setCpc_total_click(jsonObject.optString("cpc_total_click"));
			list.add(merchant);
		}
		return list;
	}

	/**
	 * 根据vip等级进行降序排序
	 * @param merchants
	 * @return
	 */
	public static ArrayList<Merchant> vipSort(ArrayList<Merchant> merchants) {
		// Sorts the caller's list in place and returns that same reference, highest viptype first.
		// For example, viptypes 1, 3, 0 become 3, 1, 0. Collections.sort is stable, so merchants
		// with equal viptype keep their incoming order.
		Collections.sort(merchants, new Comparator<Merchant>() {
			@Override
			public int compare(Merchant lhs, Merchant rhs) {
				return rhs.getViptype()-lhs.getViptype();
			} 
		});
		return merchants;
	}
	
	@Override
	public boolean isSection() {
		// Always reports itself as an ordinary entry, never a section entry.
		return false;
	}

	@Override
	public String getId() {
		// The Item id is the merchant id itself, so setId and setMerid write the same field.
		return this.merid;
	}

	@Override
	public void setId(String id) {
		this.merid=id;
	}

}
