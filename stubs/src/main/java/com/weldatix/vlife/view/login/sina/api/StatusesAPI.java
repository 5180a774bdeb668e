package com.weldatix.vlife.view.login.sina.api;

import android.os.Handler;
import android.os.Looper;

import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.Oauth2AccessToken;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.WeiboException;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the old Weibo SDK's StatusesAPI and the Weibo posting behind it. A post reports,
 * on the main looper, what system property vlife.share.weibo says: sent (default; onComplete with
 * the new status) or cancel/failed (onError). A post without a valid token fails.
 */
public class StatusesAPI {
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, file, listener);
	}

	private void post(final String content, final String file, final RequestListener listener) {
		final boolean sent = token != null && token.isSessionValid()
				&& "sent".equals(System.getProperty("vlife.share.weibo", "sent"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!sent) {
					listener.onError(new WeiboException("{\"error\":\"post failed\",\"error_code\":20017}"));
					return;
				}
				try {
					JSONObject status = new JSONObject().put("idstr", Long.toString(System.currentTimeMillis()))
							.put("text", content);
					if (file != null) {
						status.put("original_pic", file);
					}
					listener.onComplete(status.toString());
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage()));
				}
			}
		});
	}
}
