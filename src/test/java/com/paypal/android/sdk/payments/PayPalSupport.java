package com.paypal.android.sdk.payments;

/** Test-only switch of the PayPal stand-in: approve the next payments with this id (null: unpaid again). */
public class PayPalSupport {
	public static void approve(String paymentId) {
		PaymentActivity.approvedPaymentId = paymentId;
	}
}
