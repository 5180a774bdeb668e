package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's BaseReq: a request the app sends to WeChat. */
public abstract class BaseReq {
	public String transaction;
}
