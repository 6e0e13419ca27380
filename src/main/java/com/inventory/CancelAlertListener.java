/*
 * Dialog button listener that just cancels the dialog it is attached to, keeping a reference to
 * the car details screen.
 */
package com.inventory;

import android.content.DialogInterface;

class CancelAlertListener implements DialogInterface.OnClickListener {
	final InventoryCarDetails inventoryCarDetails;

	CancelAlertListener(InventoryCarDetails inventoryCarDetails) {
		this.inventoryCarDetails = inventoryCarDetails;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
