package com.baidu.mapapi;

import android.app.Activity;

/** Stand-in for the old Baidu map SDK's MapActivity: a plain Activity that hosts MapViews. */
public abstract class MapActivity extends Activity {

	protected boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
