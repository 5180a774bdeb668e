package com.tencent.connect.auth;

/** Stand-in for the QQ SDK's QQToken: the openid and access token of a QQ session. */
public class QQToken {
	private String openId;
	private String accessToken;
	private long expiresAt;

	/** The access token the QQ stand-in issues for an openid. */
	public static String tokenFor(String openId) {
		return "qq-" + openId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			// an unreadable expiry leaves the session invalid
		}
		expiresAt = System.currentTimeMillis() + seconds * 1000;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
	}
}
