/*
 * Dialog button handler that routes by whether a user id exists. Without userId it opens the user
 * profile screen tagged view "vehicleprofile", and otherwise a new vehicle profile form, both
 * under request code 111.
 */
package com.velverex;

import android.content.DialogInterface;
import android.content.Intent;

class VehicleProfileClickListener implements DialogInterface.OnClickListener {

	final VehicleProfileForm form;

	VehicleProfileClickListener(VehicleProfileForm form) {
		this.form = form;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Intent intent = null;

		if (this.form.userId == null) {

			intent = new Intent(this.form.getBaseContext(), UserProfile.class);

			intent.putExtra("view", "vehicleprofile");
		} else
			intent = new Intent(this.form.getBaseContext(), VehicleProfileForm.class);

		this.form.startActivityForResult(intent, 111);
	}
}
