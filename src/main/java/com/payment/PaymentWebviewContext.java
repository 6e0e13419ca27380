package com.payment;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

public class PaymentWebviewContext {
	/**
	 * The payment page's bridge, added as "PaymentFunction".
	 */
	final PaymentWebviewActivity activity;
	Context context;

	PaymentWebviewContext(PaymentWebviewActivity activity, Context context) {
		this.activity = activity;
		this.context = context;

	}

	/**
	 * Called by the page with the payment's result (its confirmation number): shows it on the
	 * confirmation screen, whose return (request 100) brings back the payment list.
	 */
	@JavascriptInterface
	public void paymentResult(String confirmationNo) {
		activity.loadingDialog.dismiss();
		activity.startActivityForResult(new Intent(activity, PaymentConfirmationActivity.class).putExtra("payment_confirmation", confirmationNo), 100);
	}
}
