/*
 * Shows a bitmap that an OtherDriverInfoFragment has already prepared, in one of its three image
 * slots. Before execute, the fragment must set pendingBitmap, pendingBitmapPath and pickedViewId.
 * The background step hands the bitmap through. The main-thread step picks the slot from the id,
 * keeps the bitmap and path in the matching static image1–3 fields, fits the image to its view and
 * sets the slot label to edit_picture.
 */
package com.zalvorio;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

public class PhotoDisplayTask extends AsyncTask<Bitmap, Void, Bitmap> {
	final OtherDriverInfoFragment fragment;

	public PhotoDisplayTask(OtherDriverInfoFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Does no decoding. It returns the bitmap the fragment already holds and ignores params, so
	 * the work done off the main thread is trivial.
	 */
	protected Bitmap loadBitmap(Bitmap... params) {
		return fragment.pendingBitmap;
	}
	
	/**
	 * Reads pendingBitmap again and ignores its argument. An id that matches none of the slots
	 * changes nothing. Each slot sets dirty, stores the path and passes it to its own holder:
	 * setVehicleMake, setVehicleModel or setVehicleYear.
	 */
	protected void showBitmap(Bitmap bmp) {
		// The pending fields are read again here, so they must not change between execute and this
		// main-thread step.
		Bitmap currentBitmap = fragment.pendingBitmap;
		
		switch (fragment.pickedViewId) {
		
		case R.id.other_image1:
			OtherDriverInfoFragment.dirty = true;
			OtherDriverInfoFragment.image1Path = fragment.pendingBitmapPath;
			OtherDriverInfoFragment.image1View.setImageBitmap(currentBitmap);
			fragment.image1Label.setText(fragment.getResources().getString(
					R.string.edit_picture));
			OtherDriverInfoFragment.image1View.setScaleType(ImageView.ScaleType.FIT_XY);
			OtherDriverInfoFragment.image1Bitmap = currentBitmap;
			DealershipApplication.setVehicleMake(OtherDriverInfoFragment.image1Path);
			break;
			
		case R.id.other_image2:
			OtherDriverInfoFragment.dirty = true;
			OtherDriverInfoFragment.image2Path = fragment.pendingBitmapPath;
			OtherDriverInfoFragment.image2View.setImageBitmap(currentBitmap);
			OtherDriverInfoFragment.image2View.setScaleType(ImageView.ScaleType.FIT_XY);
			OtherDriverInfoFragment.image2Bitmap = currentBitmap;
			fragment.image2Label.setText(fragment.getResources().getString(
					R.string.edit_picture));
			DealershipApplication.setVehicleModel(OtherDriverInfoFragment.image2Path);
			break;
			
		case R.id.other_image3:
			OtherDriverInfoFragment.dirty = true;
			OtherDriverInfoFragment.image3Path = fragment.pendingBitmapPath;
			DealershipApplication.setVehicleYear(OtherDriverInfoFragment.image3Path);
			OtherDriverInfoFragment.image3View.setImageBitmap(currentBitmap);
			fragment.image3Label.setText(fragment.getResources().getString(
					R.string.edit_picture));
			OtherDriverInfoFragment.image3View.setScaleType(ImageView.ScaleType.FIT_XY);
			OtherDriverInfoFragment.image3Bitmap = currentBitmap;
			break;
		}
	}

	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		return loadBitmap(params);
	}

	/**
	 * Runs on the main thread, where images and label text may be set.
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
}
