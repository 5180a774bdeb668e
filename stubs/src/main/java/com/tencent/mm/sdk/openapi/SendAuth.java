package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's SendAuth: sign-in request and answer. */
public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		/** The authorisation code the app trades for an access token. */
		public String token;

		Resp() {
			super(WXAPIFactory.TYPE_AUTH);
		}
	}
}
