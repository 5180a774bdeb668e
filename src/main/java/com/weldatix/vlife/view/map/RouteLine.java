/*
 * Keeps running latitude and longitude totals and adds each decoded delta to them, so every point
 * depends on all the points before it.
 */
package com.weldatix.vlife.view.map;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an encoded polyline string into a list of GeoPoints.
 */
public class RouteLine {


	public static List<GeoPoint> decodePoly(String encoded) {
		List<GeoPoint>geoPoints = new ArrayList<GeoPoint>();
		int index = 0, len = encoded.length();
		 int lat = 0, lng = 0;
		  while (index < len) {
		    int b, shift = 0, result = 0;
		    do {
		      // Each character minus 63 gives six bits; the low five carry data and bit 0x20 marks
		      // that more chunks follow.
		      b = encoded.charAt(index++) - 63;
		      result |= (b & 0x1f) << shift;
		      shift += 5;
		    } while (b >= 0x20);
		    // Zigzag sign: an odd result is negative, e.g. 3 gives ~1 = -2 and 4 gives 2.
		    int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
		    lat += dlat;

		    shift = 0;
		    result = 0;
		    do {
		      b = encoded.charAt(index++) - 63;
		      result |= (b & 0x1f) << shift;
		      shift += 5;
		    } while (b >= 0x20);
		    int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
		    lng += dlng;
		    // Converts deltas counted in 1e-5 degrees to GeoPoint microdegrees, e.g. 3812345
		    // becomes 38123450.
		    GeoPoint g = new GeoPoint((int)(((double)lat / 1E5) * 1E6),
		                 (int)(((double) lng / 1E5) * 1E6));
		     geoPoints.add(g);
		  }
		 
		  return geoPoints;
	}
}
