package com.zalvorio;

import android.content.DialogInterface;
import android.content.Intent;

class AccidentPhotoPickListener implements DialogInterface.OnClickListener {
		final AccidentInfo activity;

		AccidentPhotoPickListener(AccidentInfo activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int item) {
			if (item == 0) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(
						Intent.createChooser(intent, "Select photo"), AccidentInfo.PICK_FROM_GALLERY);
			} else if (item == 1) {
				activity.captureImage();
			}
		}
	}
