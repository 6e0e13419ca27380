/*
 * Acts on a photo-source dialog choice. Item 0 opens a gallery picker, and its result returns to
 * the fragment under PICK_FROM_GALLERY. Item 1 asks the fragment to capture an image, and any
 * other item does nothing.
 */
package com.zalvorio;

import android.content.DialogInterface;
import android.content.Intent;

class AccidentPhotoPickListener implements DialogInterface.OnClickListener {
		final AccidentInfo fragment;

		AccidentPhotoPickListener(AccidentInfo fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int item) {
			if (item == 0) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				fragment.startActivityForResult(
						Intent.createChooser(intent, "Select photo"), AccidentInfo.PICK_FROM_GALLERY);
			} else if (item == 1) {
				fragment.captureImage();
			}
		}
	}
