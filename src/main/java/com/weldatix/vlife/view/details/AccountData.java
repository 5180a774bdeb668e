package com.weldatix.vlife.view.details;

import android.accounts.AuthenticatorDescription;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stands in for the missing account entry of the merchant screen's account list: an account's
 * name with its type's label as the account's authenticator gives it.
 */
public class AccountData {

	private final String name;
	private CharSequence typeLabel;

	public AccountData(Context context, String name, AuthenticatorDescription description) {
		this.name = name;
		if (description != null) {
			try {
				PackageManager pm = context.getPackageManager();
				typeLabel = pm.getResourcesForApplication(description.packageName).getText(description.labelId);
			} catch (Exception e) {
				typeLabel = description.type;
			}
		}
	}

	@Override
	public String toString() {
		return typeLabel == null ? name : name + " (" + typeLabel + ")";
	}
}
