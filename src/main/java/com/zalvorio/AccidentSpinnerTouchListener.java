package com.zalvorio;

import android.view.MotionEvent;
import android.view.View;

class AccidentSpinnerTouchListener implements View.OnTouchListener {
		final AccidentInfo activity;

		AccidentSpinnerTouchListener(AccidentInfo activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AccidentInfo.vehicleSpinnerTouched = true;
			return false;
		}
	}
