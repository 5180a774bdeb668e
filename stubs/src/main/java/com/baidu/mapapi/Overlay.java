package com.baidu.mapapi;

import android.graphics.Canvas;

/** Stand-in for the old Baidu map SDK's Overlay: a layer that a MapView draws and offers taps to. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
