package com.weldatix.core.net;

/**
 * The kind of network the device is on; NONE when it has none.
 */
public enum NetType {
	NONE, WIFI, MOBILE, OTHER
}
