/*
 * Finishes the Activity that hosts the ServiceFeedback fragment whenever the dialog button is
 * clicked, whatever button id arrives.
 */
package com.service;

import android.content.DialogInterface;

class FeedbackFinishDialogListener implements
		android.content.DialogInterface.OnClickListener {

	final ServiceFeedback fragment;

	FeedbackFinishDialogListener(ServiceFeedback fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		fragment.getActivity().finish();
	}
}
