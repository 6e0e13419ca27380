/*
 * Listener that LicenseInfo gives its date picker. It only formats the three picked values and
 * sets the expiry text.
 */
package com.velverex;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Writes the date picked in LicenseInfo's picker into its expiry field, as month-day-year with no
 * zero padding (the same text Numberplate writes).
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final LicenseInfo info;

	DateSetListener(LicenseInfo info) {
		this.info = info;
	}

	/**
	 * Example: monthOfYear 0 and dayOfMonth 7 give "1-7-" followed by the year.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months are zero-based.
		info.expiryDateInput.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + year);
	}
}
