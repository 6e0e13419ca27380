/*
 * Opens the vehicle profile form for a tapped list row. It first clears the shared vehicle trim,
 * then passes the row's vehicle id and its position, stored twice as "pos" and "position", under
 * request code 111.
 */
package com.velverex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welrotra.DealershipApplication;

class VehicleItemClickListener implements AdapterView.OnItemClickListener {

	final VehicleProfile profile;

	VehicleItemClickListener(VehicleProfile profile) {
		this.profile = profile;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		DealershipApplication.setVehicleTrim("");

		Intent profileForm = new Intent(this.profile.getBaseContext(), VehicleProfileForm.class);

		// vehicleIds must line up with the list rows, e.g. tapping row 2 sends vehicleIds[2] with
		// "2" as both position extras.
		profileForm.putExtra("vid", this.profile.vehicleIds[position]);
		profileForm.putExtra("pos", position + "");
		profileForm.putExtra("position", String.valueOf(position));
		this.profile.startActivityForResult(profileForm, 111);
	}
}
