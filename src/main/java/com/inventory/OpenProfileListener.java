/*
 * Dialog button listener that opens the user profile screen from the car details screen, marking
 * the origin with a view extra of "inventory" and waiting for a result with request code 102.
 */
package com.inventory;

import android.content.DialogInterface;
import android.content.Intent;

import com.velverex.UserProfile;

class OpenProfileListener implements DialogInterface.OnClickListener {
	final InventoryCarDetails inventoryCarDetails;

	OpenProfileListener(InventoryCarDetails inventoryCarDetails) {
		this.inventoryCarDetails = inventoryCarDetails;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		intent= new Intent(inventoryCarDetails.getBaseContext(), UserProfile.class);
		intent.putExtra("view", "inventory");
		inventoryCarDetails.startActivityForResult(intent, 102);
	}
}
