package com.weldatix.vlife.view.map.baidu;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.MapView;

/**
 * Stands in for the app's missing map view of the merchant maps, which ClusteringMapOverlay
 * groups its markers on: a Baidu MapView from the layout.
 */
public class ClusteringMapView extends MapView {

	public ClusteringMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
