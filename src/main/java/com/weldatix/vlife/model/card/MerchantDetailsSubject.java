package com.weldatix.vlife.model.card;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A circle subject in MerchantDetails.parseList's "subject" array.
 */
public class MerchantDetailsSubject implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int csid;
	@Getter@Setter private String csname;

}
