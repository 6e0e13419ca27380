/*
 * Checkbox listener shared by the payment form: it hides the keyboard and copies the checked state
 * into an activity flag. The terms checkbox sets termsAccepted and the save-details checkbox sets
 * saveDetails; any other checkbox only hides the keyboard.
 */
package com.payment;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

import com.welrotra.R;

/**
 * OncheckChangeListener
 * 
 * @param checkbox
 *            for agree terms and conditions
 */

class PrivacyCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final PaymentWebviewActivity activity;

	PrivacyCheckChangeListener(PaymentWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.cardHolderView.getWindowToken(), 0);

		// One listener instance serves both checkboxes, so the view id picks which flag is
		// written.
		switch (buttonView.getId()) {

		case R.id.payment_privacy:
			activity.termsAccepted = isChecked;
			break;

		case R.id.save_details:
			activity.saveDetails = isChecked;
			break;

		}

	}
}
