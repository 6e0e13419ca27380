/*
 * Dismiss handler for the OK button of the failed-login alert that RewardForm builds; a click only
 * closes the dialog.
 */
package com.velnelin;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final RewardForm form;

	DismissDialogListener(RewardForm form) {
		this.form = form;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}
}
