/*
 * Dialog button handler on the vehicle profile form that cancels the dialog and leaves the form
 * unchanged.
 */
package com.velverex;

import android.content.DialogInterface;

class VehicleFormCancelListener implements DialogInterface.OnClickListener {

	final VehicleProfileForm form;

	VehicleFormCancelListener(VehicleProfileForm form) {
		this.form = form;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
