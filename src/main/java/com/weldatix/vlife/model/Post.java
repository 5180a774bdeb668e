/*
 * Holds one article of a featured entry and parses lists of them from JSON. An article has a
 * title, picture, content, template id and price, plus font sizes for the title, content and
 * price. praseFeaturedType reads result.post and hands the array to prasepostTypeByArray, which
 * creates one Post per element and also prints each id and content to standard output. Failures
 * are printed, and the posts gathered so far are returned.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post implements Serializable {

	private static final long serialVersionUID = 8263144030224918144L;
	/**
	 * Set only by setPic or by parsing; the constructor does not take it.
	 */
	private String pic;
	private int id;//生活号文章id
	private int featureId;// 属于那个生活号
	private String title;// 文章标题	
	/**
	 * Font sizes are stored as the raw strings from the reply, not as numbers.
	 */
	private String titleFontsize;// 文章标题 字体大小
	
	private String content;//文章内容	
	private String contentFontsize;// 文章内容 字体大小
	
	private int templateId;// 文章模版id 
	/**
	 * Filled from the price_range key and kept as text.
	 */
	private String price;// 商品价格	
	private String priceFontsize;// 商品价格字体大小
	
	/**
	 * Filled from the buyfrom_merid key.
	 */
	private String buyFrom;// 购买商家编号

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFeatureId() {
		return featureId;
	}

	public void setFeatureId(int featureId) {
		this.featureId = featureId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleFontsize() {
		return titleFontsize;
	}

	public void setTitleFontsize(String titleFontsize) {
		this.titleFontsize = titleFontsize;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPriceFontsize() {
		return priceFontsize;
	}

	public void setPriceFontsize(String priceFontsize) {
		this.priceFontsize = priceFontsize;
	}

	public String getBuyFrom() {
		return buyFrom;
	}

	public void setBuyFrom(String buyFrom) {
		this.buyFrom = buyFrom;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentFontsize() {
		return contentFontsize;
	}

	public void setContentFontsize(String contentFontsize) {
		this.contentFontsize = contentFontsize;
	}

	
	
	/**
	 * Leaves pic, content and contentFontsize null; it takes only the remaining fields.
	 */
	public Post(int id, int featureId, String title, String titleFontsize,
			int templateId, String price, String priceFontsize, String buyFrom) {
		super();
		this.id = id;
		this.featureId = featureId;
		this.title = title;
		this.titleFontsize = titleFontsize;
		this.templateId = templateId;
		this.price = price;
		this.priceFontsize = priceFontsize;
		this.buyFrom = buyFrom;
	}


	public Post() {
		super();
	}

	@Override
	public String toString() {
		// Prints every field, including those the constructor does not set.
		return "Post [id=" + id + ", featureId=" + featureId + ", title="
				+ title + ", titleFontsize=" + titleFontsize + ", pic=" + pic
				+ ", content=" + content + ", contentFontsize="
				+ contentFontsize + ", templateId=" + templateId + ", price="
				+ price + ", priceFontsize=" + priceFontsize + ", buyFrom="
				+ buyFrom + "]";
	}


	/**
	 * 解析生活号的文章内容
	 * 
	 * @param json
	 */
	public static ArrayList<Post> praseFeaturedType(String json) {
		ArrayList<Post> postlist = new ArrayList<Post>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject jsonObject = jsonObj.getJSONObject("result");
			// A missing result or result.post makes this method return its empty list.
			JSONArray jsonarray = jsonObject.getJSONArray("post");
			postlist = prasepostTypeByArray(jsonarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postlist;
	}

	/**
	 * 根据数组解析生活号文章
	 * 
	 * @param array
	 */
	public static ArrayList<Post> prasepostTypeByArray(JSONArray array) {
		Post post;
		ArrayList<Post> postlist = new ArrayList<Post>();
		try {
			JSONObject jsonObj = null;
			for (int i = 0; i < array.length(); i++) {
				jsonObj = (JSONObject) array.get(i);
				post = new Post();
				// Absent keys become 0 or an empty string through optInt and optString, so a
				// missing key never stops parsing.
				post.setId(jsonObj.optInt("post_id"));
				post.setFeatureId(jsonObj.optInt("featured_id"));
				post.setTitle(jsonObj.optString("title"));
				post.setTitleFontsize(jsonObj.optString("title_fontsize"));
				post.setPic(jsonObj.optString("pic"));
				post.setContent(jsonObj.optString("content"));
				// Runs once per element, after content is set, and writes id:content to standard
				// output.
				System.out.println(post.getId() + ":" + post.getContent());
				post.setContentFontsize(jsonObj.optString("content_fontsize"));
				post.setTemplateId(jsonObj.optInt("template_id"));
				post.setPrice(jsonObj.optString("price_range"));
				post.setPriceFontsize(jsonObj.optString("price_fontsize"));
				post.setBuyFrom(jsonObj.optString("buyfrom_merid"));
				// Posts keep the reply's order. One interrupted by a JSONException is not added,
				// but earlier ones remain.
				postlist.add(post);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postlist;
	}

}
