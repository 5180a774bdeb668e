package com.weldatix.vlife.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favorite merchant entry, parsed from result.favorite of a code 200 response.
 */
public class MyFavorite implements Serializable {
	private static final long serialVersionUID = 8895241191651132345L;
	/**
	 * Static: it is shared by all instances, replaced on each successful parseList, and shown in
	 * every instance's toString.
	 */
	public static int total;
	private int favid;
	private int merid;
	private String name;
	private String addtime;
	private String slogan;
	private String logo;
	private String tag;
	private float star;
	private String averageprice;
	private String country;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @return the favid
	 */
	public int getFavid() {
		return favid;
	}

	/**
	 * @param favid
	 *            the favid to set
	 */
	public void setFavid(int favid) {
		this.favid = favid;
	}

	/**
	 * @return the merid
	 */
	public int getMerid() {
		return merid;
	}

	/**
	 * @param merid
	 *            the merid to set
	 */
	public void setMerid(int merid) {
		this.merid = merid;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the addtime
	 */
	public String getAddtime() {
		return addtime;
	}

	/**
	 * @param addtime
	 *            the addtime to set
	 */
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * @return the slogan
	 */
	public String getSlogan() {
		return slogan;
	}

	/**
	 * @param slogan
	 *            the slogan to set
	 */
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	/**
	 * @return the logo
	 */
	public String getLogo() {
		return logo;
	}

	/**
	 * @param logo
	 *            the logo to set
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param tag
	 *            the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return the star
	 */
	public float getStar() {
		return star;
	}

	/**
	 * @param star
	 *            the star to set
	 */
	public void setStar(float star) {
		this.star = star;
	}

	/**
	 * @return the averageprice
	 */
	public String getAverageprice() {
		return averageprice;
	}

	/**
	 * @param averageprice
	 *            the averageprice to set
	 */
	public void setAverageprice(String averageprice) {
		this.averageprice = averageprice;
	}

	@Override
	public String toString() {
		return "MyFavorite [favid=" + favid + ", merid=" + merid + ", name="
				+ name + ", addtime=" + addtime + ", slogan=" + slogan
				+ ", logo=" + logo + ", tag=" + tag + ", star=" + star
				+ ", averageprice=" + averageprice + ", country=" + country
				+ ", total=" + total + "]";
	}

	public static ArrayList<MyFavorite> parseList(String json) {
		ArrayList<MyFavorite> list = new ArrayList<MyFavorite>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			// Any code other than 200 yields an empty list and leaves total as it was. A missing
			// or non-integer code throws JSONException, which also gives an empty list.
			if (jsonObj.getInt("code") == 200) {
				JSONObject result = jsonObj.getJSONObject("result");
				// A missing or non-numeric total reads as 0.
				total = result.optInt("total");
				JSONArray favorite = result.getJSONArray("favorite");
				for (int i = 0; i < favorite.length(); i++) {
					MyFavorite myFavorite = new MyFavorite();
					JSONObject jsonPer = favorite.getJSONObject(i);

					myFavorite.setFavid(jsonPer.optInt("favid"));
					myFavorite.setMerid(jsonPer.optInt("merid"));
					myFavorite.setName(jsonPer.optString("name"));
					myFavorite.setAddtime(jsonPer.optString("addtime"));
					myFavorite.setSlogan(jsonPer.optString("slogan"));
					myFavorite.setLogo(jsonPer.optString("logo"));
					myFavorite.setTag(jsonPer.optString("tag"));
					// optDouble returns NaN for a missing or non-numeric star, so star can be NaN.
					myFavorite.setStar((float)jsonPer.optDouble("star"));
					myFavorite.setAverageprice(jsonPer
							.optString("averageprice"));
					myFavorite.setCountry(jsonPer.optString("country"));

					list.add(myFavorite);
				}
			}
		} catch (JSONException e) {
			// A JSONException thrown mid-loop still returns the entries parsed so far.
			e.printStackTrace();
		}
		return list;
	}
}
