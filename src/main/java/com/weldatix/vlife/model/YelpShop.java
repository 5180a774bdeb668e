/*
 * Serializable data holder for one business entry with an optional deal title, content and
 * purchase URL; it has only getters, setters and toString, with no parsing or logic of its own.
 * Unlike Shop, distance and coordinates are stored as doubles.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;

public class YelpShop implements Serializable{

	/**
	 * Yelp商家
	 */
	private static final long serialVersionUID = 5450707932790052756L;
	private String display_address;//商家地址
	private String display_phone; //商家电话
	/**
	 * A double defaulting to 0.0, so an unset distance cannot be told apart from zero here.
	 */
	private double distance;//商家与当前点的距离
	private String image_url;//商家图片
	private String important_restrictions;//限制条件
	/**
	 * Defaults to 0.0 until setLatitude is called; no range is checked, and longitude behaves the
	 * same.
	 */
	private double latitude;//纬度
	private double longitude;//经度
	private String name;//商家名字
	/**
	 * Field name kept as ranting; its accessors are getRanting and setRanting, and toString labels
	 * it ranting too.
	 */
	private double ranting;

	public double getRanting() {
		return ranting;
	}

	public void setRanting(double ranting) {
		this.ranting = ranting;
	}

	/**
	 * Stored as given; nothing in this class loads or checks the URL.
	 */
	private String rating_img_url_small;
	/**
	 * title, what_you_get and purchase_url are set independently, so an entry may carry none, some
	 * or all of them.
	 */
	private String title;//tg标题
	private String what_you_get;//tg活动内容
	private String purchase_url;//tg购买地址
	
	
	public String getPurchase_url() {
		return purchase_url;
	}

	public void setPurchase_url(String purchase_url) {
		this.purchase_url = purchase_url;
	}

	public String getWhat_you_get() {
		return what_you_get;
	}

	public void setWhat_you_get(String what_you_get) {
		this.what_you_get = what_you_get;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getImportant_restrictions() {
		return important_restrictions;
	}

	public void setImportant_restrictions(String important_restrictions) {
		this.important_restrictions = important_restrictions;
	}

	public String getDisplay_phone() {
		return display_phone;
	}

	public void setDisplay_phone(String display_phone) {
		this.display_phone = display_phone;
	}

	public String getRating_img_url_small() {
		return rating_img_url_small;
	}

	public void setRating_img_url_small(String rating_img_url_small) {
		this.rating_img_url_small = rating_img_url_small;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplay_address() {
		return display_address;
	}

	public void setDisplay_address(String display_address) {
		this.display_address = display_address;
	}

	@Override
	public String toString() {
		// Lists every field, with unset strings shown as "null" and unset doubles as 0.0, in an
		// order that differs from the declarations.
		return "YelpShop [image_url=" + image_url + ", distance=" + distance
				+ ", name=" + name + ", display_address=" + display_address
				+ ", rating_img_url_small=" + rating_img_url_small + ", ranting=" + ranting
				+ ", display_phone=" + display_phone
				+ ", important_restrictions=" + important_restrictions
				+ ", latitude=" + latitude + ", longitude=" + longitude
				+ ", title=" + title + ", what_you_get=" + what_you_get
				+ ", purchase_url=" + purchase_url + "]";
	}
	
	
}
