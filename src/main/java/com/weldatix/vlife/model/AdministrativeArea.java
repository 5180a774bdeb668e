/*
 * Serializable holder that pairs an administrative area name with one Locality, through Lombok
 * accessors.
 */
package com.weldatix.vlife.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 行政省
 *
 */
public class AdministrativeArea  implements Serializable {

	private static final long serialVersionUID = 850852652848713432L;
	@Getter@Setter private String AdministrativeAreaName;
	@Getter@Setter private Locality locality;

}
