package com.weldatix.vlife.view.login.sina.com.weibo.sdk.android;

/** Stand-in for the old Weibo SDK's Oauth2AccessToken: a token and when it expires. */
public class Oauth2AccessToken {
	private String token = "";
	private long expiresTime;

	/** expiresIn: seconds from now; null, empty or "0" means no expiry. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		if (expiresIn != null && !expiresIn.equals("") && !expiresIn.equals("0")) {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public boolean isSessionValid() {
		return token != null && !token.equals("") && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}
}
