package com.weldatix.vlife.view.login.sina.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.Oauth2AccessToken;

/** Stand-in for the old Weibo SDK's AccessTokenKeeper: keeps the access token in preferences. */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("token", token.getToken()).putLong("expiresTime", token.getExpiresTime()).commit();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** The kept token with the time it has left; an empty token when none is kept or it expired. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		long left = pref.getLong("expiresTime", 0) - System.currentTimeMillis();
		if (pref.getLong("expiresTime", 0) == 0) {
			return new Oauth2AccessToken(pref.getString("token", ""), "0");
		}
		return left < 1000 ? new Oauth2AccessToken("", "0")
				: new Oauth2AccessToken(pref.getString("token", ""), Long.toString(left / 1000));
	}
}
