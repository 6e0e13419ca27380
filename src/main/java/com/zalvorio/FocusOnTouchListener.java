/*
 * On any touch, requests touch focus for the static driverPhoneField, whichever view was touched.
 * Returning false leaves the event to that view too.
 */
package com.zalvorio;

import android.view.MotionEvent;
import android.view.View;

class FocusOnTouchListener implements View.OnTouchListener {
	final Other_Driver_Info fragment;

	FocusOnTouchListener(Other_Driver_Info fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Other_Driver_Info.driverPhoneField.requestFocusFromTouch();
		return false;
	}
}
