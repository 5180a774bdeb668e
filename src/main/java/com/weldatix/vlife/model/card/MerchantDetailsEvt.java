/*
 * A serializable holder of one event's id and title, set and read through Lombok-made accessors.
 */
package com.weldatix.vlife.model.card;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * An event in MerchantDetails.parseList's "evt" array.
 */
public class MerchantDetailsEvt implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private int evtid;
	@Getter@Setter private String title;

}
