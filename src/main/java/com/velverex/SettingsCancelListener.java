/*
 * Dialog button handler for Settings that cancels the dialog, so a cancel listener attached to it
 * also runs.
 */
package com.velverex;

import android.content.DialogInterface;

class SettingsCancelListener implements DialogInterface.OnClickListener {

	final Settings settings;

	SettingsCancelListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
