/*
 * Callbacks for an authorization flow: result values, SDK exception, dialog error or cancel.
 */
package com.weldatix.vlife.view.login.sina.com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	public void onComplete(Bundle values);
	public void onWeiboException(WeiboException e);
	public void onError(WeiboDialogError e);
	public void onCancel();

}
