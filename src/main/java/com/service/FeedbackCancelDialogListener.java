/*
 * Cancels the clicked dialog and then clears the ServiceFeedback form through its resetForm, in
 * that order.
 */
package com.service;

import android.content.DialogInterface;

class FeedbackCancelDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final ServiceFeedback fragment;

	FeedbackCancelDialogListener(ServiceFeedback fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		fragment.resetForm();
	}
}
