package com.zalvorio;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

/**
 * Puts accidentInfo.bitmap into the slot matching selectedImageId, records its path there and
 * marks AccidentInfo.changed.
 */
public class ImageResultTask extends AsyncTask<Bitmap, Void, Object>
{
	final AccidentInfo accidentInfo;
	public ImageResultTask(AccidentInfo accidentInfo)
	{
		super();
		this.accidentInfo = accidentInfo;
	}

	/**
	 * Ignores params and returns the bitmap accidentInfo already holds, so the background step
	 * does no loading.
	 */
	protected Bitmap currentBitmap(Bitmap... params)
	{
		return accidentInfo.bitmap;
	}
	
	protected void applyBitmap(Bitmap result)
	{
		// The result argument is not used. The slot shows accidentInfo.bitmap as read now on the
		// UI thread.
		Bitmap newBitmap = accidentInfo.bitmap;
		// An id outside the five slots changes nothing, and AccidentInfo.changed keeps its old
		// value.
		switch (accidentInfo.selectedImageId)
		{
			case R.id.image1:
				// If the first image was selected then replace the first image
				AccidentInfo.changed = true;
				AccidentInfo.image1Path = accidentInfo.bitmapPath;
				AccidentInfo.imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
				AccidentInfo.imageView1.setImageBitmap(newBitmap);
				DealershipApplication.setUserId(AccidentInfo.image1Path);
				// savedImagePaths is indexed by slot minus one. Remove then add at the same index
				// swaps the entry in place and keeps later entries where they are. A list too
				// short to hold this index is left unchanged, never padded.
				if(accidentInfo.savedImagePaths.size() >= 1)
				{
					accidentInfo.savedImagePaths.remove(0);
					accidentInfo.savedImagePaths.add(0, AccidentInfo.image1Path);
				}
				break;
			case R.id.image2:
				// If the second image was selected then replace the second image
				AccidentInfo.changed = true;
				AccidentInfo.image2Path = accidentInfo.bitmapPath;
				DealershipApplication.setUserName(AccidentInfo.image2Path);
				AccidentInfo.imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
				AccidentInfo.imageView2.setImageBitmap(newBitmap);
				if(accidentInfo.savedImagePaths.size() >= 2)
				{
					accidentInfo.savedImagePaths.remove(1);
					accidentInfo.savedImagePaths.add(1, AccidentInfo.image2Path);
				}
				break;
			case R.id.image3:
				// Set the flag indicating that the images have changed
				AccidentInfo.changed = true;
				// If the third image was selected then replace the third image
				// Set the third image path to the new image path
				AccidentInfo.image3Path = accidentInfo.bitmapPath;
				DealershipApplication.setUserEmail(AccidentInfo.image3Path);
				// Display the new image
				AccidentInfo.imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
				AccidentInfo.imageView3.setImageBitmap(newBitmap);
				// Replace the stored path only if the list holds an entry at this index
				if(accidentInfo.savedImagePaths.size() >= 3)
				{
					// Remove the old image
					accidentInfo.savedImagePaths.remove(2);
					// Add current new image
					accidentInfo.savedImagePaths.add(2, AccidentInfo.image3Path);
				}
				break;
			case R.id.image4:
				// If the fourth image was selected then replace the fourth image
				AccidentInfo.changed = true;
				// Set the fourth image path to the new image path
				AccidentInfo.image4Path = accidentInfo.bitmapPath;
				DealershipApplication.setUserPhone(AccidentInfo.image4Path);
				// Replace the stored path only if the list holds an entry at this index
				if(accidentInfo.savedImagePaths.size() >= 4)
				{
					accidentInfo.savedImagePaths.remove(3);
					accidentInfo.savedImagePaths.add(3, AccidentInfo.image4Path);
				}
				// Display the new image
				AccidentInfo.imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
				AccidentInfo.imageView4.setImageBitmap(newBitmap);
				break;
			case R.id.image5:
				// If the fifth image was selected then replace the fifth image
				AccidentInfo.changed = true;
				// Set the fifth image path to the new image path
				AccidentInfo.image5Path = accidentInfo.bitmapPath;
				DealershipApplication.setVehicleVin(AccidentInfo.image5Path);
				// Display the new image
				AccidentInfo.imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
				AccidentInfo.imageView5.setImageBitmap(newBitmap);
				// Replace the stored path only if the list holds an entry at this index
				if(accidentInfo.savedImagePaths.size() >= 5)
				{
					// Remove the old image
					accidentInfo.savedImagePaths.remove(4);
					// Add current new image
					accidentInfo.savedImagePaths.add(4, AccidentInfo.image5Path);
				}
				break;
			default: // 	No action
				break;
			}
	}

	@Override
	protected Object doInBackground(Bitmap... params)
	{
		return currentBitmap(params);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		applyBitmap((Bitmap)result);
	}
}
