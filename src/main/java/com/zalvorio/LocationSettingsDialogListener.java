/*
 * Whichever dialog button calls this, it opens the system location-source settings screen through
 * the fragment.
 */
package com.zalvorio;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
		final AccidentInfo fragment;

		LocationSettingsDialogListener(AccidentInfo fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			fragment.startActivity(intent);
		}
	}
