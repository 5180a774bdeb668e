package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo share SDK's WeiboMultiMessage: the parts of one share. */
public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
