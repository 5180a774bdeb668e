package com.weldatix.vlife.view.login.sina;

import android.content.Context;

import com.weldatix.vlife.app.AppContext;
import com.weldatix.vlife.common.Constants;
import com.weldatix.vlife.model.User;
import com.weldatix.vlife.view.login.LoginActivity;
import com.weldatix.vlife.view.login.sina.keep.AccessTokenKeeper;

/**
 * Login state: a user is logged in when a stored user with an id exists (the home page stores a placeholder
 * user with id 0 when there is none). The saved token (empty when none) is loaded
 * into LoginActivity.accessToken either way: LoginActivity sets it on an e-mail login after asking here.
 */
public class Util {

	public static boolean isSinaLogin(Context context) {
		AppContext appContext = (AppContext) context.getApplicationContext();
		LoginActivity.accessToken = AccessTokenKeeper.readAccessToken(context);
		User user = (User) appContext.readObject(Constants.USER_INSTATION);
		return user != null && user.getUserid() != 0;
	}
}
