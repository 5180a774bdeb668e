package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory and the WeChat app behind it. sendReq answers the
 * way WeChat does: it starts the app's <package>.wxapi.WXEntryActivity with the answer in the
 * intent, which handleIntent reads back and hands to onResp.
 * Sign-in (SendAuth.Req) completes with the code named by system property vlife.signin.wechat
 * (ERR_OK, SendAuth.Resp.token = that value) and is cancelled (ERR_USER_CANCEL) without it.
 * A share (SendMessageToWX.Req) reports vlife.share.wechat: sent (default), cancel, denied or
 * failed.
 */
public final class WXAPIFactory {
	static final int TYPE_AUTH = 1;
	static final int TYPE_SHARE = 2;
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR = "_wxapi_baseresp_errcode";
	private static final String EXTRA_TOKEN = "_wxapi_sendauth_resp_token";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	private static final class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		public boolean registerApp(String appId) {
			return true;
		}

		public boolean isWXAppInstalled() {
			return true;
		}

		public boolean sendReq(BaseReq req) {
			Intent answer = new Intent();
			answer.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (req instanceof SendAuth.Req) {
				String code = System.getProperty("vlife.signin.wechat");
				answer.putExtra(EXTRA_TYPE, TYPE_AUTH);
				answer.putExtra(EXTRA_ERR, code != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
				answer.putExtra(EXTRA_TOKEN, code);
			} else if (req instanceof SendMessageToWX.Req) {
				String result = System.getProperty("vlife.share.wechat", "sent");
				int err = "cancel".equals(result) ? BaseResp.ErrCode.ERR_USER_CANCEL
						: "denied".equals(result) ? BaseResp.ErrCode.ERR_AUTH_DENIED
						: "failed".equals(result) ? -3 : BaseResp.ErrCode.ERR_OK;
				answer.putExtra(EXTRA_TYPE, TYPE_SHARE);
				answer.putExtra(EXTRA_ERR, err);
			} else {
				return false;
			}
			context.startActivity(answer);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			BaseResp resp;
			if (intent.getIntExtra(EXTRA_TYPE, 0) == TYPE_AUTH) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.token = intent.getStringExtra(EXTRA_TOKEN);
				resp = auth;
			} else {
				resp = new BaseResp(TYPE_SHARE);
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_OK);
			handler.onResp(resp);
			return true;
		}
	}
}
