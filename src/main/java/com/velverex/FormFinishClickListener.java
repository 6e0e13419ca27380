/*
 * Dialog button handler that closes the vehicle profile form by finishing its activity, whichever
 * button was pressed.
 */
package com.velverex;

import android.content.DialogInterface;

class FormFinishClickListener implements DialogInterface.OnClickListener {

	final VehicleProfileForm form;

	FormFinishClickListener(VehicleProfileForm form) {
		this.form = form;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.form.finish();
	}
}
