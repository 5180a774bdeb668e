/*
 * Converts between a map of string keys and values and a single string of "key@value" pairs joined
 * by commas. This lets the map be stored in one property and rebuilt from it later.
 */
package com.weldatix.vlife.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * A map of ids to counts kept in one property string: "key@value" pairs joined by commas,
 * e.g. "853@5,854@0".
 */
public class StringKeyValue {

	private static final String PAIR = ",";
	private static final String KEY_VALUE = "@";

	public static HashMap<String, String> parseString(String str) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (str == null) {
			return map;
		}
		// An empty or null string gives an empty map. A pair with no "@", or with "@" as its first
		// character, is skipped. The value runs from the first "@" on, so "a@b@c" gives key "a"
		// and value "b@c", and a repeated key keeps its last value.
		for (String pair : str.split(PAIR)) {
			int at = pair.indexOf(KEY_VALUE);
			if (at > 0) {
				map.put(pair.substring(0, at), pair.substring(at + 1));
			}
		}
		return map;
	}

	public static String parseMap(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		// Pairs come out in the map's iteration order. A key holding "@" or a value holding ","
		// will not parse back to the same map.
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append(PAIR);
			}
			sb.append(e.getKey()).append(KEY_VALUE).append(e.getValue());
		}
		return sb.toString();
	}
}
