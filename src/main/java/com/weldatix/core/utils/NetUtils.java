/*
 * Maps the active network from ConnectivityManager onto NetType; the no-argument form uses the
 * application context from AppContext.
 */
package com.weldatix.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldatix.core.net.NetType;
import com.weldatix.vlife.app.AppContext;

/**
 * The device's network state, from ConnectivityManager.
 */
public class NetUtils {

	public static NetType checkNet() {
		return checkNet(AppContext.getApp());
	}

	public static NetType checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service, no active network, or one not yet connected all give NONE.
		if (info == null || !info.isConnected()) {
			return NetType.NONE;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return NetType.WIFI;
		case ConnectivityManager.TYPE_MOBILE:
			return NetType.MOBILE;
		// Any other connected type, such as Ethernet, is reported as OTHER.
		default:
			return NetType.OTHER;
		}
	}
}
