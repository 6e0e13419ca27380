/*
 * Dialog button handler that sends the user to the profile step Main still lacks: the user profile
 * when no user id is set, or else the vehicle form when Main's vehicle cursor is empty.
 */
package com.home;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrotra.DealershipApplication;
import com.velverex.UserProfile;
import com.velverex.VehicleProfileForm;

class ProfileSetupListener implements DialogInterface.OnClickListener {
	final Main activity;
	
	ProfileSetupListener(Main activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
		if (activity.userId == null) {
			Intent profileIntent = new Intent(activity.getBaseContext(),UserProfile.class);
			activity.startActivityForResult(profileIntent,111);
		} else {
			// With a user set and at least one vehicle, the click only closes the dialog.
			if (activity.vehicleCursor.getCount() == 0) {
				DealershipApplication.setVehicleTrim("");
				Intent profileIntent = new Intent(activity.getBaseContext(),VehicleProfileForm.class);
				activity.startActivityForResult(profileIntent,111);
			}
		}
	}
}
