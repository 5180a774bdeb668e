package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the old Baidu map SDK's BMapManager: the map engine handle; nothing to start here.
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, Object generalListener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}
}
