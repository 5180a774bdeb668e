package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

/** Stand-in for the WeChat SDK's WXMediaMessage: title, description, thumbnail, content of a share. */
public final class WXMediaMessage {
	public String title;
	public String description;
	public IMediaObject mediaObject;
	private Bitmap thumb;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap bitmap) {
		thumb = bitmap;
	}

	public interface IMediaObject {
	}
}
