/*
 * Runs in three steps. onPreExecute shows a LoadingDialog on the UI thread, doInBackground decodes
 * the bitmap through loadImage off that thread, and onPostExecute passes it to showImage back on
 * the UI thread. imageIndex and imagePath are written by loadImage and read by showImage, so one
 * task instance handles one image. Content URIs and plain paths use different
 * DealershipApplication loaders.
 */
package com.zalvorio;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.zalvorio.util.LoadingDialog;
import com.welrotra.DealershipApplication;

import java.io.File;

/**
 * Loads one picked image off the UI thread and shows it in one of the five static AccidentInfo
 * slots. A loading dialog stays up while it runs.
 */
class AccidentImageLoadTask extends AsyncTask<String, Void, Object>
{
	/**
	 * Written in the background step and read in showImage; AsyncTask runs those in order, so no
	 * locking is added.
	 */
	int imageIndex;
	String imagePath;
	/**
	 * Created in onPreExecute and dismissed in showImage.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Only bitmapPath is written through this reference; the views, paths and context are read
	 * from AccidentInfo's statics.
	 */
	final AccidentInfo accidentInfo;

	AccidentImageLoadTask(AccidentInfo accidentInfo)
	{
		super();
		this.accidentInfo = accidentInfo;
	}

	/**
	 * params[0] is the image path or URI string. params[1] is the slot number 1 to 5 as a decimal
	 * string. The parse happens before the try, so a non-numeric index is not caught here.
	 */
	protected Bitmap loadImage(String... params)
	{
		// Get the index of the image to replace
		imageIndex = Integer.parseInt(params[1]);
		// Get the path to the new image
		imagePath = params[0];
		// Initialize the new bitmap
		Bitmap bitmap = null;
		// Any failure, including running out of memory, leaves the result null. showImage then
		// puts that null into the chosen slot.
		try
		{
			// Get the URI of the new image
			Uri imageUri = Uri.parse(imagePath);
			// Get the file for the image path
			File file = new File(imagePath);
			// Get the absolute path to the new file
			accidentInfo.bitmapPath = file.getAbsolutePath();
			// Check to see if the URI is a content URI
			if(imageUri.toString().startsWith("content"))
			{
				// If so, create a bitmap from the file specified by this URI
				bitmap = DealershipApplication.loadBitmapFromUri(file, imageUri, AccidentInfo.context);
			}
			else
			{
				// Otherwise decode the bitmap from the file
				bitmap = DealershipApplication.decodeSampledBitmap(file, 1, 1);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (OutOfMemoryError oe)
		{
			// Out of memory errors are ignored
		}
		// Return the new bitmap
		return bitmap;
	}

	protected void showImage(Bitmap bitmap)
	{
		// showImage is what onPostExecute runs, so it calls the base onPostExecute itself.
		super.onPostExecute(bitmap);
		try
		{
			// An index outside 1 to 5 changes no slot, but the dialog is still dismissed.
			switch (imageIndex)
			{
				case 1:
					// If the image index is 1 then replace the first image
					AccidentInfo.imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
					AccidentInfo.imageView1.setImageBitmap(bitmap);
					AccidentInfo.image1Path = imagePath;
					DealershipApplication.setUserId(AccidentInfo.image1Path);
					break;
				case 2:
					// If the image index is 2 then replace the second image
					AccidentInfo.imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
					AccidentInfo.imageView2.setImageBitmap(bitmap);
					AccidentInfo.image2Path = imagePath;
					DealershipApplication.setUserName(AccidentInfo.image2Path);
					break;
				case 3:
					// If the image index is 3 then replace the third image
					// Set the third image path to the new image path
					AccidentInfo.image3Path = imagePath;
					// Display the new image
					AccidentInfo.imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
					AccidentInfo.imageView3.setImageBitmap(bitmap);
					DealershipApplication.setUserEmail(AccidentInfo.image3Path);
					break;
				case 4:
					// If the image index is 4 then replace the fourth image
					// Set the fourth image path to the new image path
					AccidentInfo.image4Path = imagePath;
					// Display the new image
					AccidentInfo.imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
					AccidentInfo.imageView4.setImageBitmap(bitmap);
					DealershipApplication.setUserPhone(AccidentInfo.image4Path);
					break;
				case 5:
					// If the image index is 5 then replace the fifth image
					// Set the fifth image path to the new image path
					AccidentInfo.image5Path = imagePath;
					// Display the new image
					AccidentInfo.imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
					AccidentInfo.imageView5.setImageBitmap(bitmap);
					DealershipApplication.setVehicleVin(AccidentInfo.image5Path);
					break;
				default: // No action
					break;
			}
			// onPreExecute runs before this on the UI thread, so the dialog has been created by
			// now.
			progressDialog.dismiss();
		}
		catch (Exception e)
		{
			// An exception in a slot update skips the dismiss above, so the dialog then stays up.
			e.printStackTrace();
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a worker thread and touches no views; all view work waits for showImage.
	 */
	@Override
	protected Object doInBackground(String... params)
	{
		// Passes the same params array; loadImage describes its layout.
		return loadImage(params);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		// The cast holds because doInBackground only returns loadImage's Bitmap or null.
		showImage((Bitmap)result);
	}
	
	@Override
	protected void onPreExecute()
	{
		// Uses the static AccidentInfo.context, not the accidentInfo instance.
		progressDialog = new LoadingDialog(AccidentInfo.context);
		// Shown before calling the base onPreExecute, which does nothing in AsyncTask.
		progressDialog.show();
		super.onPreExecute();
	}
}
