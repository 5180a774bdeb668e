package com.weldatix.vlife.view.login.sina.com.weibo.sdk.android;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the old Weibo SDK's WeiboParameters: the parameters of a Weibo API call. */
public class WeiboParameters {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	/** The value of key, or null; read by the HttpManager stand-in. */
	public String getValue(String key) {
		return values.get(key);
	}
}
