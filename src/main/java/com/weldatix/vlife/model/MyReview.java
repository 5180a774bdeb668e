/*
 * Turns a JSON response into MyReview objects, each carrying a reviewed merchant, the reviewing
 * User, pictures, a star rating and a list of Product entries. parseList reads only responses
 * whose "code" is 200 and walks "result.review", filling each object through its setters. Nested
 * "user" and "product" data become a User and a Product list built inline. Most reads use org.json
 * opt methods, so absent keys fall back to defaults and a review is still produced from a sparse
 * entry.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain holder filled by parseList; every field keeps its Java default until a setter runs.
 */
public class MyReview implements Serializable {
	private static final long serialVersionUID = 2447482645307115421L;
	
	private int revid;
	private int merid;
	private String mername;
	private User user;
	private String pic;
	private String pic_s;
	private float star;
	private String favorite;
	/**
	 * Built fresh by parseList for each review, and left empty when the entry has no "product"
	 * array.
	 */
	private ArrayList<Product> productList;
	private String averageprice;
	private String content;
	private int source;
	private String addtime;
	private int country;
	
	
	
	public int getRevid() {
		return revid;
	}

	public void setRevid(int revid) {
		this.revid = revid;
	}

	public int getMerid() {
		return merid;
	}

	public void setMerid(int merid) {
		this.merid = merid;
	}

	public String getMername() {
		return mername;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic_s() {
		return pic_s;
	}

	public void setPic_s(String pic_s) {
		this.pic_s = pic_s;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public ArrayList<Product> getProductList() {
		return productList;
	}

	public void setProductList(ArrayList<Product> productList) {
		this.productList = productList;
	}

	public String getAverageprice() {
		return averageprice;
	}

	public void setAverageprice(String averageprice) {
		this.averageprice = averageprice;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}
	
	@Override
	public String toString() {
		return "MyReview [revid=" + revid + ", merid=" + merid + ", mername="
				+ mername + ", user=" + user + ", pic=" + pic + ", pic_s="
				+ pic_s + ", star=" + star + ", favorite=" + favorite
				+ ", productList=" + productList + ", averageprice="
				+ averageprice + ", content=" + content + ", source=" + source
				+ ", addtime=" + addtime + "]";
	}
	
	/**
	 * Returns an empty list when the JSON cannot be parsed, when "code" is missing or not 200, or
	 * when "review" is absent or empty. A JSONException thrown mid-loop ends parsing and returns
	 * the reviews already added.
	 */
	public static ArrayList<MyReview> parseList(String json) {
		ArrayList<MyReview> list = new ArrayList<MyReview>();

		try {
			JSONObject jsonObj = new JSONObject(json);
			// optInt yields 0 for a missing "code", which fails the check below.
			int code = jsonObj.optInt("code"); 
			if (code == 200) {
				JSONObject jsonResult = jsonObj.optJSONObject("result");
				JSONArray jsonArray = jsonResult.optJSONArray("review");
				if(jsonArray == null || jsonArray.length()<=0){
					return list;
				}
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					MyReview review = new MyReview();
					review.setRevid(jsonObject.optInt("revid"));
					review.setMerid(jsonObject.optInt("merid"));
					review.setMername(jsonObject.optString("mername"));	
					JSONObject userObj = jsonObject.optJSONObject("user");
					// Substituting an empty object means every review still gets a User, with
					// userid 0 and empty name and picture strings when "user" is missing.
					if (userObj == null) userObj = new JSONObject();
					User user = new User();
					user.setUserid(userObj.optInt("userid"));
					user.setUsername(userObj.optString("username"));
					user.setUserpic(userObj.optString("userpic"));
					review.setUser(user);
					review.setPic(jsonObject.optString("pic"));
					review.setPic_s(jsonObject.optString("pic_s"));
					// optDouble returns NaN for a missing or non-numeric "star", and the cast
					// keeps it as Float.NaN; a value of 4.5 becomes 4.5f.
					review.setStar((float)jsonObject.optDouble("star"));
					review.setFavorite(jsonObject.optString("favorite"));
					JSONArray productArray = jsonObject.optJSONArray("product");
					if (productArray == null) productArray = new JSONArray();
					ArrayList<Product> productList = new ArrayList<Product>();
					for(int j=0;j<productArray.length();j++){
						// Unlike the opt calls around it, getJSONObject throws when an entry is
						// not an object, which ends the whole parse through the catch below.
						JSONObject oo = productArray.getJSONObject(j);
						Product product = new Product();
						product.setPdid(oo.optInt("pdid"));
						product.setName(oo.optString("name"));
						productList.add(product);
					}
					review.setProductList(productList);
					review.setAverageprice(jsonObject.optString("averageprice"));
					review.setContent(jsonObject.optString("content"));
					review.setSource(jsonObject.optInt("source"));
					review.setAddtime(jsonObject.optString("addtime"));
					review.setCountry(jsonObject.optInt("country"));
					// Added only after all its fields are set, so a review whose products fail to
					// parse never reaches the list.
					list.add(review);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	
}
