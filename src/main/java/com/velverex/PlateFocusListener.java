/*
 * Cleans up the licence plate field when focus leaves it by trimming spaces and upper-casing, e.g.
 * " ab12 cd " becomes "AB12 CD".
 */
package com.velverex;

import android.view.View;

class PlateFocusListener implements View.OnFocusChangeListener {

	final Numberplate numberplate;

	PlateFocusListener(Numberplate numberplate) {
		this.numberplate = numberplate;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.hasFocus() == false) {
			this.numberplate.licensePlateField.setText(this.numberplate.licensePlateField.getText().toString().trim().toUpperCase());
		}
	}

}
