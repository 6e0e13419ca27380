/*
 * Handles the two-item image source dialog. Item 0 opens a gallery chooser whose result comes back
 * to the fragment with request code 200. Item 1 clears the stored vehicle make, model and year,
 * then starts the fragment's secondary camera capture.
 */
package com.zalvorio;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrotra.DealershipApplication;

/**
 * Give camera and photo picker option to the user.
 */
class PhotoPickerDialogListener
	implements android.content.DialogInterface.OnClickListener
{

	final OtherDriverInfoFragment fragment;

	PhotoPickerDialogListener(OtherDriverInfoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		/* open the photo gallery screen */
		if(which == 0)
		{
			Intent photoPickerIntent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			fragment.startActivityForResult(Intent.createChooser(photoPickerIntent, "Select photo"), 200);
		} else
		/* launch the camera screen */
				if(which == 1)
				{
					DealershipApplication.setVehicleMake(null);
					DealershipApplication.setVehicleModel(null);
					DealershipApplication.setVehicleYear(null);
					fragment.startCameraCaptureSecondary();
				}
	}
}
