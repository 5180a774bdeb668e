/*
 * Holds one user review and turns server JSON into lists of reviews. praseProduct takes the raw
 * response text, steps into result.review and hands that array to praseReviewByArray_v4. That
 * reader tolerates missing keys, takes the user's id, name and picture from a nested user object,
 * and keeps every image URL while copying the first one into pic. praseReviewByArray reads a
 * layout where pic and pic_s are plain strings and username sits beside revid, and it requires
 * every key except recommendnum. Both array readers catch JSONException inside the loop, so a
 * failing element is dropped and the rest are still returned.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Review implements Serializable {

	private static final long serialVersionUID = -487360082039336733L;
	private int id;
	private int userid;
	private String userName;
	private String pic;
	private double star;
	/**
	 * Neither parser fills this list, so after parsing it stays null unless the constructor or
	 * setter supplied it.
	 */
	private ArrayList<Integer> favoriteList;
	private double averageprice;
	private String addTime;
	private String content;
	/**
	 * Only praseReviewByArray sets this; reviews from praseReviewByArray_v4 leave it null.
	 */
	private String pic_s;
	private int recommendnum;
	private String userpic; //添加用户图片
	/**
	 * Only praseReviewByArray_v4 sets this list; reviews from praseReviewByArray leave it null.
	 */
	private ArrayList<String> pics; //晒咖图片
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public double getStar() {
		return star;
	}
	public void setStar(double star) {
		this.star = star;
	}
	public ArrayList<Integer> getFavoriteList() {
		return favoriteList;
	}
	public void setFavoriteList(ArrayList<Integer> favoriteList) {
		this.favoriteList = favoriteList;
	}
	public double getAverageprice() {
		return averageprice;
	}
	public void setAverageprice(double averageprice) {
		this.averageprice = averageprice;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPic_s() {
		return pic_s;
	}
	public void setPic_s(String pic_s) {
		this.pic_s = pic_s;
	}
	
	public int getRecommendnum() {
		return recommendnum;
	}
	public void setRecommendnum(int recommendnum) {
		this.recommendnum = recommendnum;
	}
	public String getUserpic() {
		return userpic;
	}
	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
	public ArrayList<String> getPics() {
		return pics;
	}
	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}
	/**
	 * Sets the nine listed fields only; pic_s, recommendnum, userpic and pics keep their defaults
	 * of null or 0.
	 */
	public Review(int id, int userid, String userName,String pic, double star,
			ArrayList<Integer> favoriteList, double averageprice, String addTime,
			String content) {
		super();
		this.id = id;
		this.userid = userid;
		this.userName = userName;
		this.pic = pic;
		this.star = star;
		this.favoriteList = favoriteList;
		this.averageprice = averageprice;
		this.addTime = addTime;
		this.content = content;
	}
	public Review() {
	}
	/**
	 * Prints the constructor's fields only; pic_s, recommendnum, userpic and pics are not shown.
	 */
	@Override
	public String toString() {
		return "Review [id=" + id + ", userid=" + userid + ", userName="
				+ userName +", pic=" + pic + ", star=" + star + ", favoriteList=" + favoriteList + ", averageprice=" + averageprice 
				+ ", addTime=" + addTime + ", content=" + content + "]";
	}

	/**
	 * Expects text shaped as {"result":{"review":[...]}}; if the text is not JSON or either key is
	 * missing, the JSONException is caught and an empty list is returned.
	 */
	public static ArrayList<Review> praseProduct(String result){
		ArrayList<Review> reviewList = new ArrayList<Review>();
		try {
			JSONObject obj = new JSONObject(result);
			JSONArray reviewArray = obj.getJSONObject("result").getJSONArray("review");
			// The empty list created above is replaced only when both lookups succeed.
			reviewList = praseReviewByArray_v4(reviewArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reviewList;
	}
	
	//获取产品评论
	public static ArrayList<Review> praseReviewByArray(JSONArray reviewArray){
		// Requires revid, username, user.userid, star, averageprice, addtime, content, pic and
		// pic_s on each element; a missing key throws JSONException, which skips only that
		// element. recommendnum is optional and reads 0 when absent.
		ArrayList<Review> reviewList = new ArrayList<Review>();
		for(int i = 0; i< reviewArray.length(); i++){
			try {
				JSONObject obj = (JSONObject) reviewArray.get(i);
				Review review = new Review();
				review.setId(Integer.parseInt(obj.getString("revid")));
				review.setUserName(obj.getString("username"));
				// userid comes from the nested user object, while username is read from the review
				// object itself.
				JSONObject user = obj.getJSONObject("user");
				review.setUserid(Integer.parseInt(user.getString("userid")));
				review.setStar(obj.getDouble("star"));	
				review.setAverageprice(obj.getDouble("averageprice"));
				review.setAddTime(obj.getString("addtime"));
				review.setContent(obj.getString("content"));
				review.setPic(obj.getString("pic"));
				review.setPic_s(obj.getString("pic_s"));
				review.setRecommendnum(obj.optInt("recommendnum"));
				reviewList.add(review);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reviewList;
	}
	
	//解析评论数据（用户信息嵌套在user中，图片为数组）
	public static ArrayList<Review> praseReviewByArray_v4(JSONArray reviewArray){
		// Uses only opt lookups on fields, so an element with none of the keys still yields a
		// review with id 0, star 0 and empty strings.
		ArrayList<Review> reviewList = new ArrayList<Review>();
		for(int i = 0; i< reviewArray.length(); i++){
			try {
				JSONObject obj = (JSONObject) reviewArray.get(i);
				// A missing user object is replaced by an empty one so that userid falls back to 0
				// and username and userpic to "".
				JSONObject user = reviewArray.optJSONObject(i).optJSONObject("user");
				if (user == null) user = new JSONObject();
				// Here pic is an array of image URLs rather than a string; a missing or non-array
				// value becomes an empty array and yields no images.
				JSONArray picArray = reviewArray.optJSONObject(i).optJSONArray("pic");
				if (picArray == null) picArray = new JSONArray();
				Review review = new Review();
				review.setId(obj.optInt("revid"));
				review.setStar(obj.optDouble("star", 0));	
				review.setContent(obj.optString("content",""));
				review.setAverageprice(obj.optDouble("averageprice",0));
				review.setAddTime(obj.optString("addtime",""));
				review.setUserid(user.optInt("userid"));
				review.setUserName(user.optString("username",""));
				review.setUserpic(user.optString("userpic",""));
				ArrayList<String> pics = new ArrayList<String>();
				for(int j = 0;j<picArray.length();j++){	
					pics.add(picArray.optString(j));
				}
				review.setPics(pics);
				// pic mirrors the first image, e.g. ["a.jpg","b.jpg"] gives pic "a.jpg"; with no
				// images it is "".
				review.setPic(pics.isEmpty() ? "" : pics.get(0));
				review.setRecommendnum(obj.optInt("recommendnum"));
				reviewList.add(review);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reviewList;
	}
}
