package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's UserInfo: answers, on the main looper, the profile of the account
 * named by system property vlife.signin.qq ("openid:nickname") when the token belongs to it.
 */
public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final String account = System.getProperty("vlife.signin.qq");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String[] parts = account == null ? null : account.split(":", 2);
				if (parts == null || !token.isSessionValid() || !parts[0].equals(token.getOpenId())
						|| !QQToken.tokenFor(parts[0]).equals(token.getAccessToken())) {
					listener.onError(new UiError(100016, "access token invalid", "invalid token"));
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("ret", 0)
							.put("nickname", parts.length > 1 ? parts[1] : parts[0])
							.put("figureurl_2", "").put("gender", ""));
				} catch (JSONException e) {
					listener.onError(new UiError(-4, e.getMessage(), null));
				}
			}
		});
	}
}
