package com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.net;

import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.Weibo;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.WeiboException;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.WeiboParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the old Weibo SDK's HttpManager and the Weibo API behind it. It answers the calls
 * the app makes, for the account named by system property vlife.signin.weibo ("uid:name"):
 * users/show.json (that account's profile, when uid and access_token are its own) and
 * account/end_session.json. Anything else, or another token, throws WeiboException.
 */
public class HttpManager {

	public static String openUrl(String url, String method, WeiboParameters params, String file)
			throws WeiboException {
		String account = System.getProperty("vlife.signin.weibo");
		String[] parts = account == null ? null : account.split(":", 2);
		if (parts == null || !Weibo.tokenFor(parts[0]).equals(params.getValue("access_token"))) {
			throw new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332}");
		}
		try {
			if (url.endsWith("/users/show.json") && parts[0].equals(params.getValue("uid"))) {
				return new JSONObject().put("idstr", parts[0])
						.put("screen_name", parts.length > 1 ? parts[1] : parts[0])
						.put("avatar_large", "").put("gender", "n").toString();
			}
			if (url.endsWith("/account/end_session.json")) {
				return new JSONObject().put("idstr", parts[0]).toString();
			}
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
		throw new WeiboException("{\"error\":\"request api not found\",\"error_code\":10014}");
	}
}
