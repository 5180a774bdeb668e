package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/** Stand-in for the PayPal SDK's PayPalPayment: amount, currency, description and intent. */
public final class PayPalPayment implements Parcelable {
	private final BigDecimal amount;
	private final String currency;
	private final String description;
	private final String intent;

	/**
	 * Nothing checks amount or currency here; the PayPal SDK reports that through isProcessable,
	 * which this stub lacks.
	 */
	public PayPalPayment(BigDecimal amount, String currency, String description, String intent) {
		this.amount = amount;
		this.currency = currency;
		this.description = description;
		this.intent = intent;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(amount == null ? null : amount.toPlainString());
		dest.writeString(currency);
		dest.writeString(description);
		dest.writeString(intent);
	}

	public static final Creator<PayPalPayment> CREATOR = new Creator<PayPalPayment>() {
		public PayPalPayment createFromParcel(Parcel in) {
			String amount = in.readString();
			return new PayPalPayment(amount == null ? null : new BigDecimal(amount), in.readString(),
					in.readString(), in.readString());
		}

		public PayPalPayment[] newArray(int size) {
			return new PayPalPayment[size];
		}
	};
}
