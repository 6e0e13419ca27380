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
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.cardHolderView.getWindowToken(), 0);

		// One listener serves both checkboxes, told apart by view id. For any other id it only
		// hides the keyboard.
		switch (arg0.getId()) {

		case R.id.payment_privacy:
			activity.termsAccepted = arg1;
			break;

		case R.id.save_details:
			activity.saveDetails = arg1;
			break;

		}

	}
}
