package com.weldatix.vlife.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * The city part of a Google geocoder placemark (CountryGetLocation).
 */
public class Locality implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private String LocalityName;
	@Getter@Setter private String DependentLocalityName;
	@Getter@Setter private String ThoroughfareName;

}
