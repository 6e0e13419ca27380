/*
 * Acts on a photo-source choice for an Other_Driver_Info fragment. Item 0 opens the gallery
 * picker, and its result returns under request code 200. Item 1 clears the values passed to
 * setVehicleMake, setVehicleModel and setVehicleYear, then calls launchCameraForReplace. Other
 * items do nothing.
 */
package com.zalvorio;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrotra.DealershipApplication;

class PhotoChoiceDialogListener implements DialogInterface.OnClickListener {
	final Other_Driver_Info fragment;

	PhotoChoiceDialogListener(Other_Driver_Info fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		if (item == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			fragment.startActivityForResult(
					Intent.createChooser(intent, "Select photo"), 200);
		} else if (item == 1) {
			DealershipApplication.setVehicleMake(null);
			DealershipApplication.setVehicleModel(null);
			DealershipApplication.setVehicleYear(null);
			fragment.launchCameraForReplace();
		}
	}
}
