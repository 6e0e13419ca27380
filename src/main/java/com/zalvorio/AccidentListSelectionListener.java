package com.zalvorio;

import android.view.View;
import android.widget.AdapterView;

class AccidentListSelectionListener implements AdapterView.OnItemSelectedListener {
		final AccidentInfo fragment;

		AccidentListSelectionListener(AccidentInfo fragment) {
			this.fragment = fragment;
		}

		/**
		 * Weather always follows position, which must be valid for weatherOptions. changed is set
		 * only once a touch has set weatherSpinnerTouched.
		 */
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			AccidentInfo.weather = (String) fragment.weatherOptions.get(position);
			if (AccidentInfo.weatherSpinnerTouched)
				AccidentInfo.changed = true;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			AccidentInfo.changed = false;
		}

	}
