/*
 * Dialog button listener whose only action is to cancel the dialog, with the car details screen
 * stored at construction.
 */
package com.inventory;

import android.content.DialogInterface;

class CancelPromptListener implements DialogInterface.OnClickListener {
	final InventoryCarDetails inventoryCarDetails;

	CancelPromptListener(InventoryCarDetails inventoryCarDetails) {
		this.inventoryCarDetails = inventoryCarDetails;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
