package com.weldatix.vlife.view.login.sina.com.weibo.sdk.android;

/** Stand-in for the old Weibo SDK's WeiboException. */
public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
