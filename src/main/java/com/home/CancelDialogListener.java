/*
 * Dialog button handler that cancels its dialog, which also fires any cancel listener set on it.
 */
package com.home;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final Main activity;
	
	CancelDialogListener(Main activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.cancel();
	}
}
