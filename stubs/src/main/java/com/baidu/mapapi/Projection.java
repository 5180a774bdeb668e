package com.baidu.mapapi;

import android.graphics.Point;

/** Stand-in for the old Baidu map SDK's Projection: screen pixels <-> GeoPoints of a MapView. */
public interface Projection {
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);

	float metersToEquatorPixels(float meters);
}
