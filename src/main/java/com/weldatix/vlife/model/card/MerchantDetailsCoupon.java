/*
 * Holds one coupon of a merchant as plain fields with getters and setters;
 * MerchantDetails.parseList creates one for each element of a merchant's "coupon" array.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;

/**
 * 商家优惠券
 *
 */
public class MerchantDetailsCoupon implements Serializable {
	/**
	 * Filled from the coupon's "name" key, not a "title" key.
	 */
	private String title;
	private String couponId;
	private String voucherId;
	/**
	 * Read from "total" with optInt, so a missing or non-numeric value gives 0.
	 */
	private int redeemNumber;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponid) {
		this.couponId = couponid;
	}

	/**
	 * @return the voucherId
	 */
	public String getVoucherId() {
		return voucherId;
	}

	/**
	 * @param voucherId
	 *            the voucherId to set
	 */
	public void setVoucherId(String voucherId) {
		this.voucherId = voucherId;
	}

	public int getRedeemNumber() {
		return redeemNumber;
	}

	public void setRedeemNumber(int number) {
		this.redeemNumber = number;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
