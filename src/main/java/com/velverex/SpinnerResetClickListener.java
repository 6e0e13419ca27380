/*
 * Dialog button handler on the quote screen that closes the dialog, moves the vehicle spinner back
 * to its first entry and empties the mileage field.
 */
package com.velverex;

import android.content.DialogInterface;

class SpinnerResetClickListener implements DialogInterface.OnClickListener {

	final MyVehicleQuote quote;

	SpinnerResetClickListener(MyVehicleQuote quote) {
		this.quote = quote;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		quote.vehicleSpinner.setSelection(0);
		quote.mileageInput.setText("");
	}
}
