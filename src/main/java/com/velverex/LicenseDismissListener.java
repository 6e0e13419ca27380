/*
 * Dialog button handler that dismisses the dialog it is attached to, whichever button was pressed.
 */
package com.velverex;

import android.content.DialogInterface;

class LicenseDismissListener implements DialogInterface.OnClickListener {

	final LicenseInfo info;

	LicenseDismissListener(LicenseInfo info) {
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
