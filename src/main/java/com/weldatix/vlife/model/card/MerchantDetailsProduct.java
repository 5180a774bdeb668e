/*
 * A serializable holder of one product's id, name, picurl_s and price, with the price kept as a
 * string rather than a number.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A product in MerchantDetails.parseList's "product" array.
 */
public class MerchantDetailsProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int pdid;
	@Getter@Setter private String pdname;
	@Getter@Setter private String picurl_s;
	@Getter@Setter private String price;

}
