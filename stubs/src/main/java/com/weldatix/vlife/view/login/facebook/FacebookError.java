package com.weldatix.vlife.view.login.facebook;

/** Stand-in for the old Facebook SDK's FacebookError: an error the Graph API answered. */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
