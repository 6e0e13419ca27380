/*
 * Cleans up the mileage field when it loses focus by removing thousands commas and a "Km" suffix,
 * e.g. "12,500 Km" becomes "12500 " and then "12500" after trim.
 */
package com.velverex;

import android.view.View;

class MileageFocusListener implements View.OnFocusChangeListener {

	final MyVehicleQuote quote;

	MileageFocusListener(MyVehicleQuote quote) {
		this.quote = quote;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == false)
			quote.mileageInput.setText(quote.mileageInput.getText().toString()
					.replace(",", "").replace("Km", "").trim());
	}

}
