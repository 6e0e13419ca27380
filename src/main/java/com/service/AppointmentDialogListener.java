package com.service;

import android.content.DialogInterface;

/**
 * 
 * 
 *         This class is the OK button's listener on the thank-you dialog
 */
class AppointmentDialogListener implements DialogInterface.OnClickListener {

	final RequestForAppointment fragment;
	
	AppointmentDialogListener(RequestForAppointment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Closes the dialog, then clears the form and redraws the date field so it matches the
		// cleared state.
		dialog.cancel();
		fragment.resetForm();
		fragment.updateDateDisplay();
	}
}
