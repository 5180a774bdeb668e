package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the PayPal SDK's PayPalConfiguration: environment and client id. */
public final class PayPalConfiguration implements Parcelable {
	public static final String ENVIRONMENT_PRODUCTION = "live";

	private String environment;
	private String clientId;

	public PayPalConfiguration environment(String environment) {
		this.environment = environment;
		return this;
	}

	public PayPalConfiguration clientId(String clientId) {
		this.clientId = clientId;
		return this;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Parcels only environment and client id; the PayPal SDK's configuration also holds merchant
	 * and other settings.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(environment);
		dest.writeString(clientId);
	}

	public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
		public PayPalConfiguration createFromParcel(Parcel in) {
			return new PayPalConfiguration().environment(in.readString()).clientId(in.readString());
		}

		public PayPalConfiguration[] newArray(int size) {
			return new PayPalConfiguration[size];
		}
	};
}
