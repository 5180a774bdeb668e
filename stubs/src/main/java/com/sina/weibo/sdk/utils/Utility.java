package com.sina.weibo.sdk.utils;

import java.util.UUID;

/** Stand-in for the Weibo share SDK's Utility. */
public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
