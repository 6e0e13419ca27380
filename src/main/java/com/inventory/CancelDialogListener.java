/*
 * Dialog button listener that cancels its dialog when the button is pressed; it holds the car
 * details screen it was created for.
 */
package com.inventory;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final InventoryCarDetails inventoryCarDetails;

	CancelDialogListener(InventoryCarDetails inventoryCarDetails) {
		this.inventoryCarDetails = inventoryCarDetails;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
