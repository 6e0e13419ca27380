/*
 * Asks the ServiceFeedback fragment for the dialog built from argument 0 and shows that dialog
 * only when it is not null.
 */
package com.service;

import android.app.Dialog;
import android.view.View;

class FeedbackShowDialogListener implements android.view.View.OnClickListener {

	final ServiceFeedback fragment;

	FeedbackShowDialogListener(ServiceFeedback fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Dialog dialog = fragment.createDatePicker(0);
		if (dialog != null)
			dialog.show();
	}
}
