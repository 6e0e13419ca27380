/*
 * Positive-button handler for the Deals profile prompt, which sends the user to create whichever
 * profile is missing.
 */
package com.zenvira;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrotra.DealershipApplication;
import com.velverex.UserProfile;
import com.velverex.VehicleProfileForm;

class CreateProfileClickListener implements DialogInterface.OnClickListener {
	final Deals deals;

	CreateProfileClickListener(Deals deals) {
		this.deals = deals;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Intent profileIntent = null;
		// Deals re-reads userId just before showing the prompt; null means no user profile,
		// otherwise the prompt was about a missing vehicle.
		if (deals.userId == null) {
			profileIntent = new Intent(deals.getBaseContext(),
					UserProfile.class);
			profileIntent.putExtra("view", "dealinfo");

		} else {
			DealershipApplication.setVehicleTrim("");
			profileIntent = new Intent(deals.getBaseContext(),
					VehicleProfileForm.class);
		}
		dialog.dismiss();
		deals.startActivityForResult(profileIntent,
				111);
	}
}
