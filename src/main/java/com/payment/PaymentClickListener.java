/*
 * Click handler for a list row's pay button. It opens PaymentWebviewActivity with the row
 * payment's id, amount, reference number and user id as extras, started through the adapter's
 * context.
 */
package com.payment;

import android.content.Intent;
import android.view.View;

class PaymentClickListener implements View.OnClickListener {
	final Payment payment;
	final PaymentListAdapter adapter;

	PaymentClickListener(PaymentListAdapter adapter, Payment payment) {
		this.adapter = adapter;
		this.payment = payment;
	}

	public void onClick(View v) {

		Intent intent = new Intent(adapter.context, PaymentWebviewActivity.class);
		// These extra keys match the ones TransactionDetailsActivity sends when it opens the
		// payment page.
		intent.putExtra("payment_id", payment.getId());
		intent.putExtra("payment_amount", payment.getAmount());
		intent.putExtra("payment_ref_number", payment.getReferenceNumber());

		intent.putExtra("payment_user_id", payment.getUserId());
		adapter.context.startActivity(intent);
	}

}
