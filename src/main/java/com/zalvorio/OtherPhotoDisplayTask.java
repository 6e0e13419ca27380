/*
 * Shows a bitmap that an Other_Driver_Info fragment has already prepared, in one of its three
 * image slots. Before execute, the fragment must set pendingBitmap, pendingPath and
 * pendingImageId. The background step only hands pendingBitmap through. The main-thread step
 * chooses the slot from the id, stores the bitmap and path in static fields, fits the image to its
 * view and sets the slot label to edit_picture.
 */
package com.zalvorio;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

public class OtherPhotoDisplayTask extends AsyncTask<Bitmap, Void, Bitmap> {
	final Other_Driver_Info fragment;

	public OtherPhotoDisplayTask(Other_Driver_Info fragment) {
		this.fragment = fragment;
	}

	/**
	 * Does no background work. It returns the bitmap the fragment already holds.
	 */
	protected Bitmap loadBitmap(Bitmap... params) {
		return fragment.pendingBitmap;
	}
	
	/**
	 * Uses pendingBitmap, not the argument. Unknown ids are ignored. Every slot sets
	 * hasUnsavedChanges and passes its path to its own holder: setVehicleMake, setVehicleModel or
	 * setVehicleYear.
	 */
	protected void showBitmap(Bitmap bmp) {
		// The pending fields are read again here on the main thread, so they must stay unchanged
		// from execute until this point.
		Bitmap currentBitmap = fragment.pendingBitmap;
		
		switch (fragment.pendingImageId) {
		
		case R.id.other_image1:
			Other_Driver_Info.hasUnsavedChanges = true;
			// Slot 1 keeps its path in image6Path, while slots 2 and 3 use image7Path and
			// image8Path.
			Other_Driver_Info.image6Path = fragment.pendingPath;
			Other_Driver_Info.imageView1.setImageBitmap(currentBitmap);
			fragment.label1.setText(fragment.getResources().getString(
					R.string.edit_picture));
			Other_Driver_Info.imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
			Other_Driver_Info.image1Bitmap = currentBitmap;
			DealershipApplication.setVehicleMake(Other_Driver_Info.image6Path);
			break;
			
		case R.id.other_image2:
			Other_Driver_Info.hasUnsavedChanges = true;
			Other_Driver_Info.image7Path = fragment.pendingPath;
			Other_Driver_Info.imageView2.setImageBitmap(currentBitmap);
			Other_Driver_Info.imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
			Other_Driver_Info.image2Bitmap = currentBitmap;
			fragment.label2.setText(fragment.getResources().getString(
					R.string.edit_picture));
			DealershipApplication.setVehicleModel(Other_Driver_Info.image7Path);
			break;
			
		case R.id.other_image3:
			Other_Driver_Info.hasUnsavedChanges = true;
			Other_Driver_Info.image8Path = fragment.pendingPath;
			DealershipApplication.setVehicleYear(Other_Driver_Info.image8Path);
			Other_Driver_Info.imageView3.setImageBitmap(currentBitmap);
			fragment.label3.setText(fragment.getResources().getString(
					R.string.edit_picture));
			Other_Driver_Info.imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
			Other_Driver_Info.image3Bitmap = currentBitmap;
			break;
		}
	}

	/**
	 * Runs off the main thread and touches no views, only the fragment field.
	 */
	@Override
	protected Bitmap doInBackground(Bitmap... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
}
