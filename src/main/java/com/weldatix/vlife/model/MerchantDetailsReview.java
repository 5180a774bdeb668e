/*
 * A plain serializable holder of one merchant review: its author as a MerchantDetailsUser, two
 * picture strings, a star rating and an average price as doubles, text, time, a recommend count
 * and a total, with no logic of its own.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A review in MerchantDetails.parseList's "review" array.
 */
public class MerchantDetailsReview implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int revid;
	@Getter@Setter private MerchantDetailsUser user;
	@Getter@Setter private String pic;
	@Getter@Setter private String pic_s;
	@Getter@Setter private double star;
	@Getter@Setter private double averageprice;
	@Getter@Setter private String content;
	@Getter@Setter private String addtime;
	@Getter@Setter private int recommendnum;
	@Getter@Setter private int total;

}
