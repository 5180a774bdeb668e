/*
 * Answers reverse-geocoding lookups in Robolectric runs by fetching a geocoding JSON answer over
 * HTTP and turning its first result into one platform Address. isPresent reports a geocoder so
 * that callers go on to getFromLocation, which sorts the result's address components into
 * locality, state, country and street parts and writes numbered address lines from them.
 */
package com.weldatix.vlife;

import android.location.Address;
import android.location.Geocoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder, for the host: the platform's Geocoder asks Google's geocoding, so this one
 * asks the backend replacement's, and gives address lines as the platform does (street parts,
 * "City, ST", country).
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

	@Implementation
	protected static boolean isPresent() {
		// Code that checks Geocoder.isPresent() before a lookup would skip the lookup if this
		// returned false.
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int maxResults) throws IOException {
		URL url = new URL("https://maps.google.com/maps/api/geocode/json?language=en&sensor=false&latlng=" + lat + "," + lng);
		List<Address> found = new ArrayList<Address>();
		try (InputStream in = url.openStream()) {
			JSONArray results = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("results");
			// An answer with no results gives an empty list, not an exception.
			if (results.length() == 0) {
				return found;
			}
			Address a = new Address(Locale.US);
			List<String> street = new ArrayList<String>();
			String state = "";
			// Only the first result is read, so at most one Address is returned.
			JSONArray parts = results.getJSONObject(0).getJSONArray("address_components");
			for (int i = 0; i < parts.length(); i++) {
				JSONObject part = parts.getJSONObject(i);
				// A component is sorted by its first type only; any type other than the three
				// below lands in the street lines, in answer order.
				String type = part.getJSONArray("types").getString(0);
				if ("locality".equals(type)) {
					a.setLocality(part.getString("long_name"));
				} else if ("administrative_area_level_1".equals(type)) {
					state = part.getString("short_name");
					a.setAdminArea(part.getString("long_name"));
				} else if ("country".equals(type)) {
					a.setCountryCode(part.getString("short_name"));
					a.setCountryName(part.getString("long_name"));
				} else {
					street.add(part.getString("long_name"));
				}
			}
			int line = 0;
			for (String s : street) {
				a.setAddressLine(line++, s);
			}
			a.setAddressLine(line++, a.getLocality() + ", " + state);
			a.setAddressLine(line, a.getCountryName());
			a.setLatitude(lat);
			a.setLongitude(lng);
			found.add(a);
		} catch (org.json.JSONException e) {
			// A malformed body reaches the caller as an IOException, which Geocoder's callers
			// already handle.
			throw new IOException(e);
		}
		return found;
	}
}
