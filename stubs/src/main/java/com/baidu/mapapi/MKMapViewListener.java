package com.baidu.mapapi;

/**
 * Stand-in for the old Baidu map SDK's MKMapViewListener: told when the user has dragged the map.
 */
public interface MKMapViewListener {
	void onMapMoveFinish();
}
