package com.zalvorio;

import android.view.View;
import android.widget.AdapterView;

class AccidentSpinnerListener implements AdapterView.OnItemSelectedListener {
		final AccidentInfo fragment;

		AccidentSpinnerListener(AccidentInfo fragment) {
			this.fragment = fragment;
		}

		/**
		 * vehicleSpinnerTouched is set by a spinner touch. A touch-driven selection sets changed and clears
		 * the flag, while any other selection clears changed. Items containing "Choose" count as
		 * no vehicle chosen.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (AccidentInfo.vehicleSpinnerTouched) {
				Object item = AccidentInfo.vehicleSpinner
						.getSelectedItem();
				AccidentInfo.vehicle = item.toString();
				if (AccidentInfo.vehicle.contains("Choose")) {
					AccidentInfo.vehicleSelected = false;
				} else
					AccidentInfo.vehicleSelected = true;
				AccidentInfo.changed = true;
				AccidentInfo.vehicleSpinnerTouched = false;
			} else {
				Object item = AccidentInfo.vehicleSpinner
						.getSelectedItem();
				String itemString = item.toString();
				AccidentInfo.changed = false;
				if (itemString.contains("Choose")) {
					AccidentInfo.vehicleSpinnerTouched = false;
					AccidentInfo.vehicleSelected = false;
				} else
					AccidentInfo.vehicleSelected = true;
				
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
