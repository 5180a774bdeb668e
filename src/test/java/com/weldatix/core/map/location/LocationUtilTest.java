package com.weldatix.core.map.location;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LocationUtilTest {

	@Test
	public void distancesInMetres() {
		assertEquals(0.0, LocationUtil.gps2m(32.7767, -96.797, 32.7767, -96.797), 1e-6);
		// One degree of latitude is about 111.3 km.
		assertEquals(111319, LocationUtil.gps2m(32.0, -96.797, 33.0, -96.797), 200);
		// Beijing - Shanghai, about 1068 km, the same either way.
		double d = LocationUtil.gps2m(39.9042, 116.4074, 31.2304, 121.4737);
		assertEquals(1068000, d, 5000);
		assertEquals(d, LocationUtil.gps2m(31.2304, 121.4737, 39.9042, 116.4074), 1e-6);
	}
}
