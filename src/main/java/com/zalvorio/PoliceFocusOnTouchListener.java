/*
 * On any touch, requests touch focus for the static policePhoneField, whichever view was touched.
 * Returning false leaves the event to that view.
 */
package com.zalvorio;

import android.view.MotionEvent;
import android.view.View;

class PoliceFocusOnTouchListener implements View.OnTouchListener {
	final PoliceInfo fragment;

	PoliceFocusOnTouchListener(PoliceInfo fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PoliceInfo.policePhoneField.requestFocusFromTouch();
		return false;
	}
}
