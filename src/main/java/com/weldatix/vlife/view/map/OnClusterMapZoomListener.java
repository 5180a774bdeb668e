/*
 * Callback that receives a single integer zoom level when it changes.
 */
package com.weldatix.vlife.view.map;

public interface OnClusterMapZoomListener {
	public void onZoomLevelChanged(int zoomLevel);
}
