package com.weldatix.vlife.view.login.sina.com.weibo.sdk.android;

/** Stand-in for the old Weibo SDK's WeiboDialogError: an error of the authorisation page. */
public class WeiboDialogError extends Throwable {
}
