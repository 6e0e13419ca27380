package com.zalvorio;

import android.content.DialogInterface;
import android.content.Intent;

import com.welrotra.DealershipApplication;

/**
 * Give camera and photo picker option to the user.
 */
class PhotoPickerAltDialogListener
	implements android.content.DialogInterface.OnClickListener
{

	final OtherDriverInfoFragment fragment;

	PhotoPickerAltDialogListener(OtherDriverInfoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//To launch the photo gallery screen.
		if(which == 0)
		{
			Intent photoPickerIntent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 0, unlike the 200 used by PhotoPickerDialogListener.
			fragment.startActivityForResult(Intent.createChooser(photoPickerIntent, "Select photo"), 0);
		} else
		//To launch the camera screen.
			if(which == 1)
			{
				// Vehicle make, model and year are cleared before the capture starts.
				DealershipApplication.setVehicleMake(null);
				DealershipApplication.setVehicleModel(null);
				DealershipApplication.setVehicleYear(null);
				fragment.startCameraCapture();
			}
	}
}
