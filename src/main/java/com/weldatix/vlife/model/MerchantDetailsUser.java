package com.weldatix.vlife.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * The author of a review or check-in shown on a merchant's page (MerchantDetails.parseList).
 */
public class MerchantDetailsUser implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int userid;
	@Getter@Setter private String username;
	@Getter@Setter private String userpic;

}
