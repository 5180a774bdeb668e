package com.weldatix.vlife.model.card;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A line of a brand's card notes (Brand.parseList's bmemo).
 */
public class CardMemo implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private String name;
	@Getter@Setter private String memo;

}
