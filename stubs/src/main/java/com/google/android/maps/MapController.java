package com.google.android.maps;

/** Stand-in for Google Maps v1 MapController: moves and zooms its MapView at once (no animation). */
public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void animateTo(GeoPoint point) {
		map.setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		return map.setZoom(zoomLevel);
	}

	/** Zooms in as far as a span of latSpanE6 by lonSpanE6 microdegrees still fits in the view. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		map.setZoom(map.zoomForSpan(latSpanE6, lonSpanE6));
	}
}
