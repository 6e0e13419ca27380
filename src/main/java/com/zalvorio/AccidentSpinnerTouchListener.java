/*
 * Sets vehicleSpinnerTouched on every touch, so the next vehicle selection counts as a user
 * change. Returning false leaves the touch to the spinner.
 */
package com.zalvorio;

import android.view.MotionEvent;
import android.view.View;

class AccidentSpinnerTouchListener implements View.OnTouchListener {
		final AccidentInfo fragment;

		AccidentSpinnerTouchListener(AccidentInfo fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AccidentInfo.vehicleSpinnerTouched = true;
			return false;
		}
	}
