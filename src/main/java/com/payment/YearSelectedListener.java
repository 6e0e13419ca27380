/*
 * Spinner listener that parses the chosen item as the integer expiry year and stores it on the
 * payment activity. It then hides the keyboard using the card number field's window token; a
 * cleared selection changes nothing.
 */
package com.payment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * OnItemSelectedListener
 * 
 * @param spinner
 *            cardExpiryyear
 * @param itemselected
 *            function get card expiry year
 */
class YearSelectedListener implements AdapterView.OnItemSelectedListener {
	final PaymentWebviewActivity activity;

	YearSelectedListener(PaymentWebviewActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
		// Each spinner item must render as a plain integer; any other text makes Integer.parseInt
		// throw NumberFormatException here.
		activity.cardExpiryYear = Integer.parseInt(parent.getItemAtPosition(position).toString());
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.cardNumberView.getWindowToken(), 0);

	}

	public void onNothingSelected(android.widget.AdapterView<?> parent) {

	}
}
