package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the PayPal SDK's PaymentActivity. No payment is made here: the screen ends at once
 * with RESULT_CANCELED (RESULT_EXTRAS_INVALID when the payment or configuration is missing).
 * Only test code in this package can make it approve, by setting approvedPaymentId; it then ends
 * RESULT_OK with a PaymentConfirmation of that id.
 */
public class PaymentActivity extends Activity {
	public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
	public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
	public static final int RESULT_EXTRAS_INVALID = Activity.RESULT_FIRST_USER + 1;

	static String approvedPaymentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		if (!request.hasExtra(EXTRA_PAYMENT) || !request.hasExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION)) {
			setResult(RESULT_EXTRAS_INVALID);
		} else if (approvedPaymentId != null) {
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_CONFIRMATION,
					new PaymentConfirmation(approvedPaymentId)));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
