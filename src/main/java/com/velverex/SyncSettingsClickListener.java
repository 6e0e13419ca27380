/*
 * Dialog button handler that takes the user from Settings to the platform's sync settings screen
 * through the android.settings.SYNC_SETTINGS intent action.
 */
package com.velverex;

import android.content.DialogInterface;
import android.content.Intent;

class SyncSettingsClickListener implements DialogInterface.OnClickListener {

	final Settings settings;

	SyncSettingsClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final Intent intent = new Intent("android.settings.SYNC_SETTINGS");
		this.settings.startActivity(intent);
	}

}
