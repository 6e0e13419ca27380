/*
 * Dialog button handler for Settings that dismisses the dialog without cancelling it, so no cancel
 * listener runs.
 */
package com.velverex;

import android.content.DialogInterface;

class SettingsDismissListener implements DialogInterface.OnClickListener {

	final Settings settings;

	SettingsDismissListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
