package com.weldatix.vlife.model.card;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A classified ad in MerchantDetails.parseList's "cfad" array.
 */
public class MerchantDetailsAd implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int cfad;
	@Getter@Setter private String title;

}
