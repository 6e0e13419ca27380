/*
 * Opens the date picker that AccidentInfo builds with createDatePicker(2), after raising the
 * fragment's pickingDate flag.
 */
package com.zalvorio;

import android.view.View;

class AccidentDateClickListener implements View.OnClickListener {
	final AccidentInfo fragment;

	AccidentDateClickListener(AccidentInfo fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Must be set before the picker opens, or the date callback will ignore the choice.
		fragment.pickingDate = true;
		fragment.createDatePicker(2).show();
	}
}
