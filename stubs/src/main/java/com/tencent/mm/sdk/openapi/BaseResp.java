package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's BaseResp: WeChat's answer; type 1 is sign-in, 2 is a share. */
public class BaseResp {
	public int errCode;
	private final int type;

	BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
