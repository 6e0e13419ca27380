/*
 * Sets the shared weatherSpinnerTouched flag on every touch, so later weather selections mark the
 * screen changed. Returning false leaves the touch to the view.
 */
package com.zalvorio;

import android.view.MotionEvent;
import android.view.View;

class AccidentListTouchListener implements View.OnTouchListener {
		final AccidentInfo fragment;

		AccidentListTouchListener(AccidentInfo fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AccidentInfo.weatherSpinnerTouched = true;
			return false;
		}
	}
