package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Weibo share SDK's WeiboShareSDK and the Weibo app behind it. sendRequest
 * answers the way Weibo does: it starts the sending activity again (single top, so it arrives in
 * onNewIntent) with the answer in the intent, which handleWeiboResponse reads back and hands to
 * onResponse. The answer is system property vlife.share.weibo: sent (default), cancel or failed.
 */
public final class WeiboShareSDK {
	private static final String EXTRA_ERR = "_weibo_resp_errcode";
	private static final String EXTRA_MSG = "_weibo_resp_errstr";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new Api();
	}

	private static final class Api implements IWeiboShareAPI {

		public boolean registerApp() {
			return true;
		}

		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
			String result = System.getProperty("vlife.share.weibo", "sent");
			Intent answer = new Intent(activity, activity.getClass());
			answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			answer.putExtra(EXTRA_ERR, "cancel".equals(result) ? 1 : "failed".equals(result) ? 2 : 0);
			if ("failed".equals(result)) {
				answer.putExtra(EXTRA_MSG, "send failed");
			}
			activity.startActivity(answer);
			return true;
		}

		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR)) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_ERR, 0);
			response.errMsg = intent.getStringExtra(EXTRA_MSG);
			handler.onResponse(response);
			return true;
		}
	}
}
