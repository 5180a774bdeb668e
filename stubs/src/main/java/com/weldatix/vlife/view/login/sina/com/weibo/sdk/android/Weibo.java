package com.weldatix.vlife.view.login.sina.com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the old Weibo SDK's Weibo and the Weibo sign-in behind it. authorize completes, on
 * the main looper, with the account named by system property vlife.signin.weibo ("uid:name"): its
 * uid, an access token and expires_in; without the property it is cancelled.
 */
public class Weibo {
	private static Weibo instance;

	private Weibo() {
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		final String account = System.getProperty("vlife.signin.weibo");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (account == null) {
					listener.onCancel();
					return;
				}
				String uid = account.split(":", 2)[0];
				Bundle values = new Bundle();
				values.putString("access_token", tokenFor(uid));
				values.putString("expires_in", "86400");
				values.putString("uid", uid);
				listener.onComplete(values);
			}
		});
	}

	/** The access token the Weibo stand-in issues for a uid. */
	public static String tokenFor(String uid) {
		return "wb-" + uid;
	}
}
