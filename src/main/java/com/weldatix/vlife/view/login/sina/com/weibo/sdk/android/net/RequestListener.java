/*
 * Callbacks for one API request: the response text, or an I/O or Weibo exception.
 */
package com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.net;

import com.weldatix.vlife.view.login.sina.com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	public void onComplete(String response);
	public void onIOException(IOException e);
	public void onError(WeiboException e);

}
