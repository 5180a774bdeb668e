package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's Tencent and the QQ service behind it. login completes, on the main
 * looper, with the account named by system property vlife.signin.qq ("openid:nickname"): its
 * openid, an access token and expires_in; without the property it is cancelled. A login while
 * one is on its way is ignored.
 */
public class Tencent {
	private final QQToken token = new QQToken();
	private boolean loginPending;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		if (loginPending) {
			return 0;
		}
		loginPending = true;
		final String account = System.getProperty("vlife.signin.qq");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loginPending = false;
				if (account == null) {
					listener.onCancel();
					return;
				}
				String openId = account.split(":", 2)[0];
				try {
					JSONObject values = new JSONObject().put("ret", 0).put("openid", openId)
							.put("access_token", QQToken.tokenFor(openId)).put("expires_in", "7776000");
					setOpenId(openId);
					setAccessToken(values.getString("access_token"), values.getString("expires_in"));
					listener.onComplete(values);
				} catch (JSONException e) {
					listener.onError(new UiError(-4, e.getMessage(), null));
				}
			}
		});
		return 0;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Login answers through its listener directly, so there is no activity result to read. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
