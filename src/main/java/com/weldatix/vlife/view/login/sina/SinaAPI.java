/*
 * Static helpers over the Weibo HTTP API that fetch a profile by uid, end the session, and post a
 * status with or without a picture. Each one reads the token from LoginActivity.accessToken, which
 * must be set before any call.
 */
package com.weldatix.vlife.view.login.sina;

import com.weldatix.core.utils.StringUtils;
import com.weldatix.vlife.model.UserFrom3;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.api.StatusesAPI;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.WeiboException;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.WeiboParameters;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.net.HttpManager;
import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.net.RequestListener;

public class SinaAPI {

	public static UserFrom3 openUserInfoByUid(String uid) {
		UserFrom3 userFrom3 = null;
		try {
			String url = "https://api.weibo.com/2/users/show.json";
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("uid", uid);
			bundle.add("access_token", LoginActivity.accessToken.getToken());
			// openUrl returns the reply text, so this call waits for the response. A
			// WeiboException leaves userFrom3 null, and that null is what callers get.
			String rlt = HttpManager.openUrl(url, "GET", bundle, null);
			userFrom3 = UserFrom3.parseUser(rlt, 1);
		} catch (WeiboException e) {
			e.printStackTrace();
		}
		
		return userFrom3;
	}
	
	public static void exitSina() {
		try {
			String url = "https://api.weibo.com/2/account/end_session.json";
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("access_token", LoginActivity.accessToken.getToken());
			String rlt = HttpManager.openUrl(url, "GET", bundle, null);
			System.out.println("exit-----"+rlt);
		} catch (WeiboException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 新浪分享
	 * @param content
	 * @param picPath
	 * @param requestListener
	 */
	public static void share2Weibo(String content, String picPath,
			RequestListener requestListener) {

		// Null content becomes empty text. An empty picPath sends a text-only update, otherwise
		// upload attaches the picture; the outcome reaches requestListener rather than a return
		// value.
		if (StringUtils.isEmpty(content)) {
			content = "";
		}

		StatusesAPI statuses = new StatusesAPI(LoginActivity.accessToken);

		if (StringUtils.isEmpty(picPath)) {
			statuses.update(content, "0.0", "0.0", requestListener);
		} else {
			statuses.upload(content, picPath, "0.0", "0.0", requestListener);
		}
	}
	

}
