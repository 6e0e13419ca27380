/*
 * Loads a photo off the main thread for one of three image slots of an Other_Driver_Info fragment,
 * with a loading dialog shown meanwhile. execute takes the image location and the slot index as
 * text. The background step decodes the bitmap and sets the fragment's pendingPath. The
 * main-thread step fills the slot and closes the dialog.
 */
package com.zalvorio;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zalvorio.util.LoadingDialog;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.File;

class PhotoLoadTask extends AsyncTask<String, Void, Bitmap> {
	/**
	 * path, uri and photoIndex are written in loadImage and read in showImage, so they carry one
	 * load from the background step to the main thread.
	 */
	String path;
	Uri uri;
	int photoIndex;
	final Other_Driver_Info fragment;
	/**
	 * Created and shown in onPreExecute, before loading starts, and dismissed at the end of
	 * showImage.
	 */
	private LoadingDialog progressDialog;

	PhotoLoadTask(Other_Driver_Info fragment) {
		this.fragment = fragment;
	}

	protected Bitmap loadImage(String... params) {
		path = params[0];
		uri = Uri.parse(path);
		// Integer.parseInt throws NumberFormatException on non-numeric text, so params[1] must be
		// a decimal index such as 2.
		photoIndex = Integer.parseInt(params[1]);
		File imageFile = null;
		
		Bitmap b = null;
		imageFile = new File(path);
		fragment.pendingPath = imageFile.getAbsolutePath();
		// Text starting with content is read through its URI, and anything else is decoded as a
		// file path. Either way, pendingPath has already been given the File's absolute form.
		if (uri.toString().startsWith("content"))
			b = DealershipApplication.loadBitmapFromUri(imageFile, uri,
					Other_Driver_Info.appContext);
		else
			b = DealershipApplication.decodeSampledBitmap(imageFile, 16, 0);
		return b;
	}

	protected void showImage(Bitmap b) {
		super.onPostExecute(b);
		// Whether or not the path contains sdcard, index 0, 1 and 2 fill slots 1, 2 and 3 and
		// store the raw path in image6Path, image7Path and image8Path. Any other index fills no
		// slot, but the dialog still closes.
		if (path.contains("sdcard")) {
			if (photoIndex == 0) {
				Other_Driver_Info.image1Bitmap = b;
				Other_Driver_Info.imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
				Other_Driver_Info.imageView1.setImageBitmap(b);
				fragment.label1.setText(fragment.getResources().getString(
						R.string.edit_picture));
				Other_Driver_Info.image6Path = path;
			} else if (photoIndex == 1) {
				Other_Driver_Info.image2Bitmap = b;
				Other_Driver_Info.imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
				fragment.label2.setText(fragment.getResources().getString(
						R.string.edit_picture));
				Other_Driver_Info.imageView2.setImageBitmap(b);
				Other_Driver_Info.image7Path = path;
			} else if (photoIndex == 2) {
				Other_Driver_Info.image3Bitmap = b;
				Other_Driver_Info.imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
				fragment.label3.setText(fragment.getResources().getString(
						R.string.edit_picture));
				Other_Driver_Info.imageView3.setImageBitmap(b);
				Other_Driver_Info.image8Path = path;
			}
		} else if (photoIndex == 0) {
			Other_Driver_Info.image1Bitmap = b;
			Other_Driver_Info.imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
			fragment.label1.setText(fragment.getResources().getString(
					R.string.edit_picture));
			Other_Driver_Info.imageView1.setImageBitmap(b);
			Other_Driver_Info.image6Path = path;
		} else if (photoIndex == 1) {
			Other_Driver_Info.image2Bitmap = b;
			Other_Driver_Info.imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
			fragment.label2.setText(fragment.getResources().getString(
					R.string.edit_picture));
			Other_Driver_Info.imageView2.setImageBitmap(b);
			Other_Driver_Info.image7Path = path;
		} else if (photoIndex == 2) {
			Other_Driver_Info.image3Bitmap = b;
			Other_Driver_Info.imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
			fragment.label3.setText(fragment.getResources().getString(
					R.string.edit_picture));
			Other_Driver_Info.imageView3.setImageBitmap(b);
			Other_Driver_Info.image8Path = path;
		}
		progressDialog.dismiss();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return loadImage(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showImage(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new LoadingDialog(Other_Driver_Info.appContext);
		progressDialog.show();
		super.onPreExecute();
	}

}
