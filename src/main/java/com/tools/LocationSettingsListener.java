/*
 * Sends the user from a dialog button to the system location-source settings screen, started from
 * the Tools activity.
 */
package com.tools;

import android.content.DialogInterface;
import android.content.Intent;

class LocationSettingsListener implements DialogInterface.OnClickListener {
    final Tools tools;
    LocationSettingsListener(Tools tools) {
    	this.tools = tools;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The intent is built from the settings action string.
        Intent settingsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        tools.startActivity(settingsIntent);
    }
}
