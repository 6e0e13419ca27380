/*
 * Acts on a photo-source choice for an Other_Driver_Info fragment. Item 0 opens the gallery picker
 * with request code 0. Item 1 clears the values passed to setVehicleMake, setVehicleModel and
 * setVehicleYear, then has the fragment launch its camera. Other items do nothing.
 */
package com.zalvorio;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrotra.DealershipApplication;

class DriverPhotoChoiceListener implements DialogInterface.OnClickListener {
	final Other_Driver_Info fragment;

	DriverPhotoChoiceListener(Other_Driver_Info fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		if (item == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			fragment.startActivityForResult(
					Intent.createChooser(intent, "Select photo"), 0);
		} else if (item == 1) {
			DealershipApplication.setVehicleMake(null);
			DealershipApplication.setVehicleModel(null);
			DealershipApplication.setVehicleYear(null);
			fragment.launchCamera();
		}
	}
}
