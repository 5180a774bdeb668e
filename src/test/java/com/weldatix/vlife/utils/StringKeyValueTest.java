/*
 * Checks that StringKeyValue turns a key@value string into a map and back: a changed and an added
 * entry survive parseMap then parseString, and an empty string gives an empty map.
 */
package com.weldatix.vlife.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;

public class StringKeyValueTest {

	@Test
	public void mapSurvivesTheRoundTrip() {
		HashMap<String, String> map = StringKeyValue.parseString("853@5");
		assertEquals("5", map.get("853"));
		map.put("854", "0");
		map.put("853", "6");
		HashMap<String, String> back = StringKeyValue.parseString(StringKeyValue.parseMap(map));
		assertEquals(map, back);
		assertTrue(StringKeyValue.parseString("").isEmpty());
	}
}
