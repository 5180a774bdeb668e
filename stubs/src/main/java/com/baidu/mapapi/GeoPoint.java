package com.baidu.mapapi;

/** Stand-in for the old Baidu map SDK's GeoPoint: a point in microdegrees (degrees * 1E6). */
public class GeoPoint {
	private final int latE6;
	private final int lngE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		latE6 = latitudeE6;
		lngE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latE6;
	}

	public int getLongitudeE6() {
		return lngE6;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GeoPoint && ((GeoPoint) o).latE6 == latE6 && ((GeoPoint) o).lngE6 == lngE6;
	}

	@Override
	public int hashCode() {
		return 31 * latE6 + lngE6;
	}

	@Override
	public String toString() {
		return latE6 + "," + lngE6;
	}
}
