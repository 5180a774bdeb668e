/*
 * Represents a product with its price, type, recommendation data and pictures, and parses them
 * from JSON. praseProduct pulls the "result.product" array out of a full response and hands it to
 * praseProductByArray, which builds one Product per element along with its Pic list. Unlike the
 * opt-based parsers of the other models, it reads with get methods, so a missing or mistyped key
 * throws instead of defaulting.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Product implements Serializable {

	private static final long serialVersionUID = -2258545125809116738L;
	private String name;// 名称
	private int pdid;
	/**
	 * Stored already formatted by praseProductByArray, for example "12.50 " with a trailing space.
	 */
	private String price;// 价格
	private int producttype;
	private int ifrecommend;// 是否推荐
	private int recommendnum;// 推荐值
	private ArrayList<Pic> picList;
	private String detail; // 内容
	/**
	 * Never set by the parsers here, so it stays false unless setCheckFavorit is called.
	 */
	private boolean isCheckFavorit;// 是否已经点赞
	private int recommend;// 點讚數
	private String introduce;//產品簡介
	
	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public boolean isCheckFavorit() {
		return isCheckFavorit;
	}

	public void setCheckFavorit(boolean isCheckFavorit) {
		this.isCheckFavorit = isCheckFavorit;
	}

	public Product(){
		
	}
	
	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Sets neither isCheckFavorit, recommend nor introduce, which keep false, 0 and null.
	 */
	public Product(String name, int pdid, String price, int producttype,
			int ifrecommend, int recommendnum, ArrayList<Pic> picList,
			String detail) {
		super();
		this.name = name;
		this.pdid = pdid;
		this.price = price;
		this.producttype = producttype;
		this.ifrecommend = ifrecommend;
		this.recommendnum = recommendnum;
		this.picList = picList;
		this.detail = detail;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPdid() {
		return pdid;
	}

	public void setPdid(int pdid) {
		this.pdid = pdid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getProducttype() {
		return producttype;
	}

	public void setProducttype(int producttype) {
		this.producttype = producttype;
	}

	public int getIfrecommend() {
		return ifrecommend;
	}

	public void setIfrecommend(int ifrecommend) {
		this.ifrecommend = ifrecommend;
	}

	public int getRecommendnum() {
		return recommendnum;
	}

	public void setRecommendnum(int recommendnum) {
		this.recommendnum = recommendnum;
	}

	public ArrayList<Pic> getPicList() {
		return picList;
	}

	public void setPicList(ArrayList<Pic> picList) {
		this.picList = picList;
	}

	/**
	 * Does not check "code"; a missing "result" or "product" throws JSONException, caught here,
	 * and an empty list is returned.
	 */
	public static ArrayList<Product> praseProduct(String json) {
		ArrayList<Product> list = new ArrayList<Product>();
		try {
			JSONObject jsonOb = new JSONObject(json);
			JSONObject resultObj = jsonOb.getJSONObject("result");
			JSONArray productArray = resultObj.getJSONArray("product");

			list = praseProductByArray(productArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<Product> praseProductByArray(JSONArray productArray) {
		ArrayList<Product> list = new ArrayList<Product>();
		try {
			for (int i = 0; i < productArray.length(); i++) {
				// The cast throws ClassCastException if an element is not an object; that is not a
				// JSONException, so the catch below does not handle it.
				JSONObject productObj = (JSONObject) productArray.get(i);
				Product product = new Product();
				product.setName(productObj.getString("name"));
				// "pdid" is read as a string and converted; Integer.parseInt throws
				// NumberFormatException on non-numeric text, which also passes the JSONException
				// catch and reaches the caller, as do the later parseInt calls.
				product.setPdid(Integer.parseInt(productObj.getString("pdid")));

				// The pattern keeps exactly two decimals plus a literal trailing space, using the
				// default locale's symbols; 12.5 becomes "12.50 " and 3 becomes "3.00 ".
				DecimalFormat df = new DecimalFormat("0.00 ");
				product.setPrice(df.format(productObj.getDouble("price")));
				product.setProducttype(Integer.parseInt(productObj
						.getString("pt_id")));
				product.setIfrecommend(Integer.parseInt(productObj
						.getString("ifrecommend")));
				product.setRecommendnum(productObj.getInt("recommendnum"));
				product.setDetail(productObj.getString("detail"));
				product.setIntroduce(productObj.getString("introduce"));			
				// Every product must carry an "img" array; an empty one gives an empty picList.
				JSONArray picArray = productObj.getJSONArray("img");
				ArrayList<Pic> picList = new ArrayList<Pic>();
				for (int j = 0; j < picArray.length(); j++) {
					JSONObject picObj = (JSONObject) picArray.get(j);
					Pic pic = new Pic();
					pic.setPicurl(picObj.getString("picurl"));
					pic.setPicurlS(picObj.getString("picurl_s"));
					picList.add(pic);
				}
				product.setPicList(picList);
				product.setRecommend(Integer.parseInt(productObj
						.getString("recommend")));				
				// Added only once every field, recommend included, is set; a failure partway keeps
				// earlier products in the list and drops this one.
				list.add(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public String toString() {
		return "Product [name=" + name + ", pdid=" + pdid + ", price=" + price
				+ ", producttype=" + producttype + ", ifrecommend="
				+ ifrecommend + ", recommendnum=" + recommendnum + ", picList="
				+ picList + ", detail=" + detail + ", isCheckFavorit="
				+ isCheckFavorit + ", recommend=" + recommend + ", introduce="
				+ introduce + "]";
	}
	

}
