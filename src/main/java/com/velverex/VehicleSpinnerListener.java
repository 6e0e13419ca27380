/*
 * Fills the quote screen's mileage field from the local store when a vehicle is picked in the
 * spinner. Position 0 empties the field. Any other position closes the previous detail cursor,
 * queries the vehicle by its id and copies the mileage column if a row comes back.
 */
package com.velverex;

import android.view.View;
import android.widget.AdapterView;

class VehicleSpinnerListener implements AdapterView.OnItemSelectedListener {

	final MyVehicleQuote quote;

	VehicleSpinnerListener(MyVehicleQuote quote) {
		this.quote = quote;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		if (quote.vehicleSpinner.getSelectedItemPosition() != 0) {
			// Closing the old cursor before replacing it keeps at most one detail cursor open
			// across selections.
			if (quote.vehicleDetailCursor != null)
				quote.vehicleDetailCursor.close();
			// vehicleIds is indexed by spinner position, so every entry past index 0 must parse as
			// an integer or parseInt throws.
			quote.vehicleDetailCursor = quote.localDataStore.queryVehicleById(quote.database,
					Integer.parseInt(quote.vehicleIds[quote.vehicleSpinner.getSelectedItemPosition()]));
			if (quote.vehicleDetailCursor.getCount() > 0 && quote.vehicleDetailCursor.moveToNext()) {
				quote.mileageInput.setText(quote.vehicleDetailCursor.getString(quote.vehicleDetailCursor
						.getColumnIndex("mileage")));
			}
		} else
			quote.mileageInput.setText("");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
