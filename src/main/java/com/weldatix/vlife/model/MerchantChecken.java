/*
 * A plain serializable holder of one check-in: its author as a MerchantDetailsUser, two picture
 * strings, a star rating, text, time and a total, with no logic of its own.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A check-in in MerchantDetails.parseList's "checkin" array.
 */
public class MerchantChecken implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int checkid;
	@Getter@Setter private MerchantDetailsUser user;
	@Getter@Setter private String pic;
	@Getter@Setter private String pic_s;
	@Getter@Setter private double star;
	@Getter@Setter private String content;
	@Getter@Setter private String addtime;
	@Getter@Setter private int total;

}
