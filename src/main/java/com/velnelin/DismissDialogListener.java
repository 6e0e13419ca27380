package com.velnelin;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final RewardForm form;

	DismissDialogListener(RewardForm loyaltySignInActivity) {
		form = loyaltySignInActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}
}
