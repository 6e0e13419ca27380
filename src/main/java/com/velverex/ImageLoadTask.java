/*
 * Loads an image for one of three picture slots on VehicleProfileForm without blocking the UI.
 * onPreExecute shows a loading dialog, doInBackground decodes the picture, and onPostExecute puts
 * the bitmap in the slot's view, stores the path in the form's matching field and saves it as a
 * preference. imageSlot and imageFilePath are written while decoding and read when displaying, so
 * the two phases share them through the task instance.
 */
package com.velverex;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.File;

/**
 * Decodes a chosen image off the main thread, then shows it in one of the form's three image slots
 * and stores its path. It is executed with the path and the slot, which doInBackground copies
 * into a String[].
 */
class ImageLoadTask extends AsyncTask {

	/**
	 * Created in onPreExecute and dismissed at the end of displayBitmap.
	 */
	private ProgressDialog progressDialog;

	final VehicleProfileForm form;

	int imageSlot;
	String imageFilePath;

	ImageLoadTask(VehicleProfileForm activity) {
		this.form = activity;
	}

	// strings[0] is the image path, strings[1] the image slot (1-3)
	protected Bitmap decodeBitmap(String... strings) {
		// Parsed before the try, so a slot value that is not an integer is not caught here.
		imageSlot = Integer.parseInt(strings[1]);
		imageFilePath = strings[0];

		Bitmap decodedBitmap = null;

		try {
			Uri imgUri = Uri.parse(imageFilePath);
			File imgFile = new File(imageFilePath);

			// Set before decoding starts, so the form holds the absolute path even when decoding
			// fails.
			form.pendingImagePath = imgFile.getAbsolutePath();

			// A content URI goes through the URI loader with the form's application context, and
			// anything else is treated as a plain file path.
			if (imgUri.toString().startsWith("content")) {
				decodedBitmap = DealershipApplication.loadBitmapFromUri(imgFile, imgUri,
						VehicleProfileForm.appContext);
			} else {
				decodedBitmap = DealershipApplication.decodeSampledBitmap(imgFile,
						16, 0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError ooMem) {
		}

		// Stays null when decoding throws an Exception or runs out of memory.
		return decodedBitmap;
	}

	protected void displayBitmap(Bitmap result) {
		super.onPostExecute(result);

		try {
			// A slot other than 1, 2 or 3 matches no case, so nothing is shown or saved, but the
			// dialog is still dismissed.
			switch (imageSlot) {
			case 1:
				VehicleProfileForm.imageOneView
						.setScaleType(ImageView.ScaleType.FIT_XY);
				VehicleProfileForm.imageOneView.setImageBitmap(result);
				form.imagePathOne = imageFilePath;
				form.app.savePreference(form.imageKeyOne,
						form.imagePathOne);
				break;

			case 2:
				VehicleProfileForm.imageTwoView
						.setScaleType(ImageView.ScaleType.FIT_XY);
				VehicleProfileForm.imageTwoView.setImageBitmap(result);
				form.imagePathTwo = imageFilePath;
				form.app.savePreference(form.imageKeyTwo,
						form.imagePathTwo);
				break;

			case 3:
				form.imagePathThree = imageFilePath;
				VehicleProfileForm.imageThreeView
						.setScaleType(ImageView.ScaleType.FIT_XY);
				VehicleProfileForm.imageThreeView.setImageBitmap(result);
				form.app.savePreference(form.imageKeyThree,
						form.imagePathThree);
				break;
			}

			progressDialog.dismiss();
		} catch (Exception exPost) {
			exPost.printStackTrace();
		} catch (OutOfMemoryError ooMemPost) {
			ooMemPost.printStackTrace();
		}
	}

	@Override
	protected Object doInBackground(Object... args) {
		// Copies the Object arguments into a String[], and any argument that is not a String makes
		// copyOf throw ArrayStoreException.
		return decodeBitmap(java.util.Arrays.copyOf(args, args.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		displayBitmap((Bitmap) result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(form);
		progressDialog.setMessage(form.getResources().getString(
				R.string.loading_text));
		progressDialog.show();

		super.onPreExecute();
	}
}
