/*
 * Cancel-button handler of the Deals profile prompt; its onClick only dismisses the dialog.
 */
package com.zenvira;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final Deals deals;

	DismissClickListener(Deals deals) {
		this.deals = deals;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}
}
