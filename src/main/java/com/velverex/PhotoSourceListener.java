/*
 * Handles the photo-source dialog: item 0 opens a chooser for gallery images and item 1 opens the
 * camera. The form tells the two results apart by request code 0 or 1888, and any other item does
 * nothing.
 */
package com.velverex;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class PhotoSourceListener implements DialogInterface.OnClickListener {

	final VehicleProfileForm form;

	PhotoSourceListener(VehicleProfileForm form) {
		this.form = form;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {

		if (item == 0) {

			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			form.startActivityForResult(Intent.createChooser(intent, "Select photo"), 0);
		} else if (item == 1) {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			form.startActivityForResult(intent, 1888);
		}
	}
}
