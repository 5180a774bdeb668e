/*
 * Checks four helpers that depend on process-wide state: a polygon that must be loaded first, the
 * default locale for number text, the default time zone for dates, and an area's names for its
 * index letter.
 */
package com.weldatix.vlife.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

import com.weldatix.vlife.model.Area;

public class UtilsTest {

	@Test
	public void polygonHoldsChinaOnly() {
		// initPolygon must run before any isPolygonContainPoint call, and points are given
		// latitude first.
		Polygons.initPolygon();
		assertTrue(Polygons.isPolygonContainPoint(new PointF(39.9042, 116.4074))); // Beijing
		assertTrue(Polygons.isPolygonContainPoint(new PointF(30.5728, 104.0668))); // Chengdu
		assertFalse(Polygons.isPolygonContainPoint(new PointF(35.6762, 139.6503))); // Tokyo
		assertFalse(Polygons.isPolygonContainPoint(new PointF(40.7128, -74.0060))); // New York
	}

	@Test
	public void distanceIsInMilesForCountry851() {
		Locale.setDefault(Locale.US);
		// Ten becomes 10.00km for country 1 and 6.21mi for 851, which matches ten kilometres at
		// about 0.6214 miles each.
		assertEquals("6.21mi", DistanceFormat.distance(10f, "851"));
		assertEquals("10.00km", DistanceFormat.distance(10f, "1"));
	}

	@Test
	public void cityIndexLetterComesFromOrdername() {
		Area city = new Area();
		city.setName("Boston");
		city.setOrdername("boston");
		Area hot = new Area();
		hot.setName("\u70ed\u95e8\u57ce\u5e02");
		Area all = new Area();
		all.setName("\u6240\u6709\u57ce\u5e02");
		assertEquals("b", PinYinUtil.getAlpha(city));
		assertEquals("\u70ed", PinYinUtil.getAlpha(hot));
		assertEquals("", PinYinUtil.getAlpha(all));
	}

	@Test
	public void serverTimesAreGmtShownInTheDeviceZoneAndADateKeepsItsDay() {
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
			// 08:00 read as GMT shows as 16:00 eight hours ahead, while a bare date keeps its day
			// even behind GMT. Text that is not a date gives an empty string.
			assertEquals("2020-01-02 16:00:00", MyDateFormat.formate("2020-01-02 08:00:00"));
			TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
			assertEquals("2020-01-02", MyDateFormat.formate2("2020-01-02"));
			assertEquals("", MyDateFormat.formate("yesterday"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}
}
