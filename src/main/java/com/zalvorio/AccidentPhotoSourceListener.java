/*
 * Acts on a photo-source dialog choice. Item 0 starts a chooser over the gallery picker and routes
 * the result back to the fragment under PICK_FROM_GALLERY_TWO. Item 1 calls captureImageForSlot,
 * and other items are ignored.
 */
package com.zalvorio;

import android.content.DialogInterface;
import android.content.Intent;

class AccidentPhotoSourceListener implements DialogInterface.OnClickListener {
	final AccidentInfo fragment;

	AccidentPhotoSourceListener(AccidentInfo fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		if (item == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			fragment.startActivityForResult(
					Intent.createChooser(intent, "Select photo"), AccidentInfo.PICK_FROM_GALLERY_TWO);
		} else if (item == 1) {
			fragment.captureImageForSlot();
		}
	}
}
