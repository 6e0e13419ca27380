/*
 * Puts a photo chosen for the vehicle profile form into one of three image slots. The background
 * step only returns the form's pendingBitmap. The UI-thread step reads form.imageSlotId to pick a
 * slot, shows the bitmap there and stores pendingImagePath as that slot's path and preference. It
 * then replaces the matching entry in imagePaths. pendingBitmap, pendingImagePath and imageSlotId
 * must be set on the form before execute is called.
 */
package com.velverex;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.welrotra.R;

public class PhotoLoadTask extends AsyncTask<Bitmap, Integer, Bitmap> {

	final VehicleProfileForm form;

	public PhotoLoadTask(VehicleProfileForm form) {
		this.form = form;
	}

	protected Bitmap getBitmap(Bitmap... params) {

		return form.pendingBitmap;

	}

	protected void showBitmap(Bitmap result) {

		// The bitmap is read from the form again, and it is the same object getBitmap returned
		// unless pendingBitmap changed in between.
		Bitmap thumbnail = form.pendingBitmap;

		// A slot id matching none of the three cases changes nothing.
		switch (form.imageSlotId) {

		case R.id.image1:

			form.imageChanged = true;

			form.imagePathOne = form.pendingImagePath;

			form.imageOneView.setScaleType(ImageView.ScaleType.FIT_XY);
			form.imageOneView.setImageBitmap(thumbnail);
			form.app.savePreference(form.imageKeyOne, form.imagePathOne);
			// Index 0 is replaced only if the list already has it, and a shorter list is left as
			// it is rather than grown.
			if (form.imagePaths.size() >= 1) {
				form.imagePaths.remove(0);
				form.imagePaths.add(0, form.imagePathOne);
			}
			break;

		case R.id.image2:

			form.imageChanged = true;

			form.imagePathTwo = form.pendingImagePath;
			form.app.savePreference(form.imageKeyTwo, form.imagePathTwo);
			form.imageTwoView.setScaleType(ImageView.ScaleType.FIT_XY);
			form.imageTwoView.setImageBitmap(thumbnail);
			if (form.imagePaths.size() >= 2) {
				form.imagePaths.remove(1);
				form.imagePaths.add(1, form.imagePathTwo);
			}
			break;

		case R.id.image3:

			form.imageChanged = true;

			form.imagePathThree = form.pendingImagePath;
			form.app.savePreference(form.imageKeyThree, form.imagePathThree);
			form.imageThreeView.setScaleType(ImageView.ScaleType.FIT_XY);

			form.imageThreeView.setImageBitmap(thumbnail);
			if (form.imagePaths.size() >= 3) {
				form.imagePaths.remove(2);
				form.imagePaths.add(2, form.imagePathThree);
			}
			break;
		}
	}

	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		return getBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
}
