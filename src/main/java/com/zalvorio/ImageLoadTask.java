/*
 * Decodes an image on a background thread and shows it in one of three image slots of the other
 * driver screen, with a loading dialog shown meanwhile. onPreExecute shows the dialog on the UI
 * thread, doInBackground calls decodeImage, and onPostExecute passes the bitmap to showImage.
 * decodeImage records the path and slot in this task's fields and the absolute file path on the
 * owner fragment. showImage reads those fields back, stores the bitmap and path in the
 * OtherDriverInfoFragment statics for that slot, and dismisses the dialog. The task instance
 * therefore carries its state from the background step to the UI step.
 */
package com.zalvorio;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView.ScaleType;

import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.LoadingDialog;

import java.io.File;

/**
 * Load bitmap image to screen in the async task.
 */
class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

	/**
	 * These three fields are set by decodeImage and read by showImage, so a task serves only one
	 * request.
	 */
	String imagePath;
	Uri imageUri;
	int slot;
	final OtherDriverInfoFragment owner;
	private LoadingDialog progressDialog;
	
	ImageLoadTask(OtherDriverInfoFragment owner) {
		super();
		this.owner = owner;
	}

	/**
	 * params[0] is a file path or content URI string, and params[1] is the slot as text. A non-numeric
	 * slot throws NumberFormatException.
	 */
	protected Bitmap decodeImage(String... params) {
		
		
		imagePath = params[0];
		imageUri = Uri.parse(imagePath);
		slot = Integer.parseInt(params[1]);
		Bitmap imageBitmap = null;
		File file = new File(imagePath);

		owner.pendingBitmapPath = file.getAbsolutePath();

		// Content URIs are loaded through the URI loader. Any other string is treated as a plain
		// file path and decoded with sampling arguments 16 and 0.
		if(imageUri.toString().startsWith("content")){
			 imageBitmap = DealershipApplication.loadBitmapFromUri(file,imageUri, OtherDriverInfoFragment.context);
		}else{
			 imageBitmap = DealershipApplication.decodeSampledBitmap(file,16,0);
		}

		return imageBitmap;
	}

	protected void showImage(Bitmap result) {
		super.onPostExecute(result);

		// Both branches make the same assignments for each slot. A slot outside 0 to 2 updates
		// nothing, but the dialog is still dismissed.
		if(imagePath.contains("sdcard")){
			
			if (slot == 0) {
				
				OtherDriverInfoFragment.image1Bitmap = result;
				OtherDriverInfoFragment.image1View.setScaleType(ScaleType.FIT_XY);
				OtherDriverInfoFragment.image1View.setImageBitmap(result);
				owner.image1Label.setText(owner.getResources().getString(R.string.edit_picture));
				OtherDriverInfoFragment.image1Path = imagePath;

			} else if (slot == 1) {
				
				OtherDriverInfoFragment.image2Bitmap = result;
				OtherDriverInfoFragment.image2View.setScaleType(ScaleType.FIT_XY);
				owner.image2Label.setText(owner.getResources().getString(R.string.edit_picture));
				OtherDriverInfoFragment.image2View.setImageBitmap(result);
				
				OtherDriverInfoFragment.image2Path = imagePath;

			} else if(slot == 2) {
			
				OtherDriverInfoFragment.image3Bitmap = result;
				OtherDriverInfoFragment.image3View.setScaleType(ScaleType.FIT_XY);
				owner.image3Label.setText(owner.getResources().getString(R.string.edit_picture));
				OtherDriverInfoFragment.image3View.setImageBitmap(result);
				
				OtherDriverInfoFragment.image3Path = imagePath;
			}
		}else{
			if (slot == 0) {
				
				OtherDriverInfoFragment.image1Bitmap = result;
				OtherDriverInfoFragment.image1View.setScaleType(ScaleType.FIT_XY);
				owner.image1Label.setText(owner.getResources().getString(R.string.edit_picture));
				OtherDriverInfoFragment.image1View.setImageBitmap(result);
				OtherDriverInfoFragment.image1Path = imagePath;

			} else if (slot == 1) {
				
				OtherDriverInfoFragment.image2Bitmap = result;
				OtherDriverInfoFragment.image2View.setScaleType(ScaleType.FIT_XY);
				owner.image2Label.setText(owner.getResources().getString(R.string.edit_picture));
				OtherDriverInfoFragment.image2View.setImageBitmap(result);
				
				OtherDriverInfoFragment.image2Path = imagePath;

			} else if(slot == 2) {
			
				OtherDriverInfoFragment.image3Bitmap = result;
				OtherDriverInfoFragment.image3View.setScaleType(ScaleType.FIT_XY);
				owner.image3Label.setText(owner.getResources().getString(R.string.edit_picture));
				OtherDriverInfoFragment.image3View.setImageBitmap(result);
				
				OtherDriverInfoFragment.image3Path = imagePath;
			}
		}
		
		// This dismisses the dialog created in onPreExecute, so showImage depends on onPreExecute
		// having run first.
		progressDialog.dismiss();	
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		return decodeImage(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		showImage(result);
	}
	
	@Override
	protected void onPreExecute() {
		// The dialog is built from the fragment's static context, so that context must be set
		// before execute is called.
		progressDialog = new LoadingDialog(OtherDriverInfoFragment.context);
		progressDialog.show();
		super.onPreExecute();
	}
}
