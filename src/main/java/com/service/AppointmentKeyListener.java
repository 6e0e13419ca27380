package com.service;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Swallows the Enter key once the edited text already has five or more
 * lines.
 */
class AppointmentKeyListener implements View.OnKeyListener {

	final RequestForAppointment fragment;
	
	AppointmentKeyListener(RequestForAppointment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {

			// Returning true consumes the Enter press, so no line is added beyond five. Key-up
			// events and other keys pass through.
			if (((EditText) v).getLineCount() >= 5) {
				return true;
			}else
				return false;
		} else
			return false;
	}

}
