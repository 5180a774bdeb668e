/*
 * Builds an EnhancedMapView in code from the google_api_key string, makes it clickable with zoom
 * controls, and starts it at zoom 14. Its zoom and pan listeners do nothing. Analytics sessions
 * are opened and closed with the activity's resume and pause.
 */
package com.weldatix.vlife.view.map;

import android.os.Bundle;

import com.weldatix.vlife.R;
import com.weldatix.vlife.view.map.google.EnhancedMapView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.umeng.analytics.MobclickAgent;

public class TestMap extends MapActivity {

	private EnhancedMapView map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		map = new EnhancedMapView(this,getString(R.string.google_api_key));
		map.setClickable(true);
		map.setBuiltInZoomControls(true);
		map.setBuiltInZoomControls(true);
		map.getController().setZoom(14);
		map.setOnZoomChangeListener(new EnhancedMapView.OnZoomChangeListener() {
			
			@Override
			public void onZoomChange(MapView view, int newZoom, int oldZoom) {
				
			}
		});
		map.setOnPanChangeListener(new EnhancedMapView.OnPanChangeListener() {
			
			@Override
			public void onPanChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter) {
			}
		});
		setContentView(map);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this override; false reports that no route is on display.
		return false;
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// MobclickAgent needs matching onResume and onPause calls to time each session.
		MobclickAgent.onResume(this);
	}
	
    @Override
    protected void onPause() {
    	
    	super.onPause();
    	MobclickAgent.onPause(this);
    }

}
