package com.baidu.location;

/** Stand-in for Baidu location's BDLocationListener. */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
