/*
 * Listener for a dialog button on LicenseInfo. The which argument is ignored, so every button it
 * is attached to acts the same.
 */
package com.velverex;

import android.content.DialogInterface;

import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CustomToast;

/**
 * Dialog button that resubmits the plate list when a network is available, and otherwise shows the
 * no-internet toast.
 */
class PlateDeleteListener implements DialogInterface.OnClickListener {
	final LicenseInfo owner;

	PlateDeleteListener(LicenseInfo licenseInfo) {
		this.owner = licenseInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (DealershipApplication.isNetworkAvailable(owner)) {
			// The submit itself belongs to LicenseInfo; this listener only checks the network
			// first.
			owner.submitPlateList();
		} else {
			new CustomToast(this.owner, this.owner.getResources().getString(
					R.string.no_internet));
		}
	}
}
