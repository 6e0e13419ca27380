/*
 * Handles the negative button of ErrorDialogHelper.showAlert: it builds a CustomToast with the
 * could_not_load_view text and then cancels the dialog.
 */
package com.zalvorio.util;

import android.content.Context;
import android.content.DialogInterface;

import com.welrotra.R;

class DeclineClickListener implements DialogInterface.OnClickListener {
	final Context context;
	final ErrorDialogHelper owner;
	
	DeclineClickListener(ErrorDialogHelper owner,Context context) {
		this.owner = owner;
		this.context = context;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		new CustomToast(context, context.getResources().getString(R.string.could_not_load_view));
		dialog.cancel();
		
	}
}
