/*
 * Lets a DialogFragment show a prebuilt Dialog: onCreateDialog returns whatever setDialog stored,
 * so setDialog must come first.
 */
package com.zenvira;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class DialogHolderFragment extends DialogFragment {
	private Dialog dialog = null;

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return this.dialog;
	}
}
