package com.payment;

import android.content.Context;

public class PaymentWebviewContext {
	/**
	 * Only pairs the payment activity with a context; it has no behavior.
	 */
	final PaymentWebviewActivity activity;
	Context context;

	PaymentWebviewContext(PaymentWebviewActivity aThis, Context context) {
		this.activity = aThis;
		this.context = context;

	}
}
