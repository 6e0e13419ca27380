/*
 * Dialog button handler that opens the user profile screen from Settings, tagging the intent with
 * view "settings" and starting it for a result under request code 111.
 */
package com.velverex;

import android.content.DialogInterface;
import android.content.Intent;

class OpenProfileClickListener implements DialogInterface.OnClickListener {

	final Settings settings;

	OpenProfileClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent profileIntent = new Intent(this.settings.getBaseContext(), UserProfile.class);
		profileIntent.putExtra("view", "settings");
		this.settings.startActivityForResult(profileIntent, 111);
	}

}
