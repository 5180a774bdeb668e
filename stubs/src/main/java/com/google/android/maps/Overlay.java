package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/** Stand-in for Google Maps v1 Overlay: a layer that a MapView draws and offers touches and taps to. */
public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}
}
