/*
 * Broadcast receiver that, on any intent it receives, builds a WeChat SDK API handle from the
 * receiving context and registers the app ID with WeChat.
 */
package com.weldatix.vlife.mmchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 将应用注册到微信的广播接收器
 * 
 */
public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {  
	
	    // 将该app注册到微信
	      IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
	      iwxapi.registerApp("YOUR_WECHAT_APP_ID");
	}

}
