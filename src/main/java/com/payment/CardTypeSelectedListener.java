/*
 * Spinner listener that copies the chosen card type into the payment activity's shared cardType
 * field. It hides the soft keyboard, using the card holder field's window token, both when an item
 * is picked and when the selection clears.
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
 *            cardType
 * @param itemselected
 *            func is to get card type
 */
class CardTypeSelectedListener implements AdapterView.OnItemSelectedListener {
	final PaymentWebviewActivity activity;

	CardTypeSelectedListener(PaymentWebviewActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The item's toString() becomes the card type text; onNothingSelected keeps whatever value
		// was stored before.
		activity.cardType = parent.getItemAtPosition(position).toString();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.cardHolderView.getWindowToken(), 0);
	}

	public void onNothingSelected(android.widget.AdapterView<?> parent) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.cardHolderView.getWindowToken(), 0);
	}
}
