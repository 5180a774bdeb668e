package com.weldatix.vlife.model;

import java.io.Serializable;

import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;

/**
 * The coupon a lucky grab won (result.lucky of c=lucky&m=new_qiang); an empty coupon id means
 * nothing was won. The merchant fields are set by the caller.
 */
public class LuckyCoupon implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private String couponId;
	@Getter@Setter private String couponName;
	/** 0 not activated yet (activated by sharing), 1 active */
	@Getter@Setter private int couponStatus;
	/** packets left to grab */
	@Getter@Setter private int remain;
	@Getter@Setter private String voucherId;
	private String qId;
	@Getter@Setter private String wish;
	@Getter@Setter private String merId;
	@Getter@Setter private String merName;
	@Getter@Setter private String merLogo;
	@Getter@Setter private String luckyShareTitle;
	@Getter@Setter private String luckyShareDescription;
	@Getter@Setter private String luckyShareImg;
	@Getter@Setter private String luckyShareUrl;

	public String getqId() {
		return qId;
	}

	public void setqId(String qId) {
		this.qId = qId;
	}

	/**
	 * Reads {coupon_id, coupon_name, remain, voucher_id, qid, wish, circle_title, circle_content,
	 * circle_img, circle_url}; missing texts read as "".
	 */
	public static LuckyCoupon parseLuckyResult(JSONObject obj) {
		LuckyCoupon coupon = new LuckyCoupon();
		coupon.setCouponId(obj.optString("coupon_id", ""));
		coupon.setCouponName(obj.optString("coupon_name", ""));
		coupon.setRemain(obj.optInt("remain"));
		coupon.setVoucherId(obj.optString("voucher_id", ""));
		coupon.setqId(obj.optString("qid", ""));
		coupon.setWish(obj.optString("wish", ""));
		coupon.setLuckyShareTitle(obj.optString("circle_title", ""));
		coupon.setLuckyShareDescription(obj.optString("circle_content", ""));
		coupon.setLuckyShareImg(obj.optString("circle_img", ""));
		coupon.setLuckyShareUrl(obj.optString("circle_url", ""));
		return coupon;
	}
}
