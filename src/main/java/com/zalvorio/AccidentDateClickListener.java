package com.zalvorio;

import android.view.View;

class AccidentDateClickListener implements View.OnClickListener {
	final AccidentInfo activity;

	AccidentDateClickListener(AccidentInfo activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Must be set before the picker opens, or the date callback will ignore the choice.
		activity.pickingDate = true;
		activity.createDatePicker(2).show();
	}
}
