package com.weldatix.vlife.view.map.google;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

/**
 * Stands in for the app's missing map view of the merchant maps, which ClusteringMapOverlays
 * groups its markers on: a Google MapView from the layout.
 */
public class ClusteringMapView extends MapView {

	public ClusteringMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
