package com.weldatix.vlife.model.card;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A label given to a merchant, with how many gave it (MerchantDetailsLabel, MerchantDetails, Label).
 */
public class MerchantLabel implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int lid;
	@Getter@Setter private String lname;
	@Getter@Setter private int rnum;
	@Getter@Setter private int rnum_type;
	@Getter@Setter private int total;

}
