/*
 * Tells optional listeners about zoom and pan changes by comparing the map's current zoom level
 * and centre with the last ones it recorded. Zoom is checked after every draw, and the centre only
 * when a touch is lifted. Each listener gets the new value and the old one, and the stored value
 * is updated before the listener is called.
 */
package com.weldatix.vlife.view.map.google;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * Stands in for the app's missing map view that reports changes: its zoom listener hears each new
 * zoom level once drawn, its pan listener each new centre once a drag ends.
 */
public class EnhancedMapView extends MapView {

	public interface OnZoomChangeListener {
		void onZoomChange(MapView view, int newZoom, int oldZoom);
	}

	public interface OnPanChangeListener {
		void onPanChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter);
	}

	private OnZoomChangeListener zoomChangeListener;
	private OnPanChangeListener panChangeListener;
	private int lastZoom;
	private GeoPoint lastCenter;

	public EnhancedMapView(Context context, String apiKey) {
		super(context, apiKey);
		// The baseline is taken at construction, so the first report compares against the zoom and
		// centre the map had then.
		lastZoom = getZoomLevel();
		lastCenter = getMapCenter();
	}

	public void setOnZoomChangeListener(OnZoomChangeListener listener) {
		zoomChangeListener = listener;
	}

	public void setOnPanChangeListener(OnPanChangeListener listener) {
		panChangeListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint center = getMapCenter();
			// A tap that does not move the map leaves the centre equal, so no pan is reported.
			if (!center.equals(lastCenter)) {
				GeoPoint old = lastCenter;
				lastCenter = center;
				if (panChangeListener != null) {
					panChangeListener.onPanChange(this, center, old);
				}
			}
		}
		return handled;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int zoom = getZoomLevel();
		if (zoom != lastZoom) {
			int old = lastZoom;
			lastZoom = zoom;
			if (zoomChangeListener != null) {
				zoomChangeListener.onZoomChange(this, zoom, old);
			}
		}
	}
}
