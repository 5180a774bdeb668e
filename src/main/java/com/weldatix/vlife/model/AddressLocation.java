package com.weldatix.vlife.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google geocoder answer (maps/api/geocode/json), sibling of BaiDuAddressLocation. A part the
 * first result lacks stays null.
 */
public class AddressLocation implements Serializable {

	private static final long serialVersionUID = 1L;
	@Getter@Setter private String address; // formatted_address
	@Getter@Setter private String locality; // long_name of "locality"
	@Getter@Setter private String administrative_area_level_1_short; // short_name, e.g. state code
	@Getter@Setter private String administrative_area_level_3; // long_name
	@Getter@Setter private String country_code; // short_name of "country"

	/**
	 * Returns null unless status is "OK" with at least one result; reads the first result's
	 * formatted_address and address_components[]{long_name, short_name, types[]}.
	 */
	public static AddressLocation parseJson(String jsonStr) {
		AddressLocation location = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray results = jsonObj.optJSONArray("results");
			if ("OK".equals(jsonObj.optString("status")) && results != null && results.length() > 0) {
				JSONObject first = results.getJSONObject(0);
				location = new AddressLocation();
				location.setAddress(first.optString("formatted_address", null));
				JSONArray components = first.optJSONArray("address_components");
				for (int i = 0; components != null && i < components.length(); i++) {
					JSONObject component = components.getJSONObject(i);
					JSONArray types = component.optJSONArray("types");
					for (int j = 0; types != null && j < types.length(); j++) {
						String type = types.optString(j);
						if ("locality".equals(type)) {
							location.setLocality(component.optString("long_name", null));
						} else if ("administrative_area_level_1".equals(type)) {
							location.setAdministrative_area_level_1_short(component.optString("short_name", null));
						} else if ("administrative_area_level_3".equals(type)) {
							location.setAdministrative_area_level_3(component.optString("long_name", null));
						} else if ("country".equals(type)) {
							location.setCountry_code(component.optString("short_name", null));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return location;
	}
}
