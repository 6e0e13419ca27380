package com.zalvorio;

import android.view.MotionEvent;
import android.view.View;

class AccidentListTouchListener implements View.OnTouchListener {
		final AccidentInfo activity;

		AccidentListTouchListener(AccidentInfo activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			AccidentInfo.weatherSpinnerTouched = true;
			return false;
		}
	}
