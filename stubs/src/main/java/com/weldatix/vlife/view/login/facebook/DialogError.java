package com.weldatix.vlife.view.login.facebook;

/** Stand-in for the old Facebook SDK's DialogError: an error of the login dialog. */
public class DialogError extends Throwable {
}
