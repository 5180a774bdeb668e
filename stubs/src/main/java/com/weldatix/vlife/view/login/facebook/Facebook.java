package com.weldatix.vlife.view.login.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the old Facebook SDK's Facebook and the Facebook login behind it. authorize
 * completes, on the main looper, with the account named by system property vlife.signin.facebook
 * ("id:name"): an access token and expires_in; without the property it is cancelled.
 */
public class Facebook {
	private String accessToken;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		final String account = System.getProperty("vlife.signin.facebook");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (account == null) {
					listener.onCancel();
					return;
				}
				accessToken = tokenFor(account.split(":", 2)[0]);
				Bundle values = new Bundle();
				values.putString("access_token", accessToken);
				values.putString("expires_in", "5183999");
				listener.onComplete(values);
			}
		});
	}

	String getAccessToken() {
		return accessToken;
	}

	void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	static String tokenFor(String id) {
		return "fb-" + id;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
