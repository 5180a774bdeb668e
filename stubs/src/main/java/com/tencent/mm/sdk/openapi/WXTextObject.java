package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's WXTextObject: text content of a share. */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
