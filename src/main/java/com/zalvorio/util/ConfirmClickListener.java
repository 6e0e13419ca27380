package com.zalvorio.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.welrotra.R;

/**
 * The Google Play error dialog's Yes: opens the store page of Google Play services so the user can
 * install or update it, then dismisses the dialog. Without a store it shows could_not_load_view.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	final Context context;
	final ErrorDialogHelper owner;

	ConfirmClickListener(ErrorDialogHelper owner, Context context) {
		this.owner = owner;
		this.context = context;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
		} catch (ActivityNotFoundException e) {
			new CustomToast(context, context.getResources().getString(R.string.could_not_load_view));
		}
		dialog.dismiss();
	}
}
