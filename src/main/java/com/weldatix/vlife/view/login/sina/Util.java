package com.weldatix.vlife.view.login.sina;

import android.content.Context;

import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.common.Constants;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.keep.AccessTokenKeeper;

/**
 * Login state: a user is logged in when a stored user exists; the saved token is then loaded into
 * LoginActivity.accessToken.
 */
public class Util {

	public static boolean isSinaLogin(Context context) {
		AppContext appContext = (AppContext) context.getApplicationContext();
		if (appContext.readObject(Constants.USER_INSTATION) == null) {
			return false;
		}
		LoginActivity.accessToken = AccessTokenKeeper.readAccessToken(context);
		return true;
	}
}
