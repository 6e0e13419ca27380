package com.payment;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * PaymentViewHolder
 * 
 * Definition : To store the view of list items in the payment list adapter
 */
class PaymentViewHolder {

	final PaymentListAdapter adapter;
	/**
	 * Filled once per inflated row and kept as its tag, so findViewById runs only once per row.
	 */
	TextView dateText, amountText, statusText;

	Button actionButton;
	LinearLayout rowLayout;

	PaymentViewHolder(PaymentListAdapter adapter) {
		this.adapter = adapter;
	}

}
