package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the PayPal SDK's PaymentConfirmation: the id and state of an approved payment. */
public final class PaymentConfirmation implements Parcelable {
	private final String paymentId;

	PaymentConfirmation(String paymentId) {
		this.paymentId = paymentId;
	}

	public JSONObject toJSONObject() {
		try {
			// State is fixed to approved and only the id is given; the PayPal SDK's JSON also
			// carries client details.
			return new JSONObject().put("response_type", "payment")
					.put("response", new JSONObject().put("id", paymentId).put("state", "approved"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(paymentId);
	}

	public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
		public PaymentConfirmation createFromParcel(Parcel in) {
			return new PaymentConfirmation(in.readString());
		}

		public PaymentConfirmation[] newArray(int size) {
			return new PaymentConfirmation[size];
		}
	};
}
