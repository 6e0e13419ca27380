/*
 * Handles the "create now" button of the Tools profile prompt. It chooses the next screen from the
 * state Tools read just before showing the prompt. The choices are, in order: a user profile form
 * if no user id is stored, a vehicle form if the vehicle query returned no rows, otherwise the
 * collision screen.
 */
package com.tools;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalvorio.CollisionInfo;
import com.welrotra.DealershipApplication;
import com.velverex.UserProfile;
import com.velverex.VehicleProfileForm;

class ProfileDialogListener implements DialogInterface.OnClickListener {
    final Tools tools;
    ProfileDialogListener(Tools tools) {
    	this.tools = tools;
    }

    public void onClick(DialogInterface dialog, int which) {
        // userId and vehicleCursor are Tools fields refreshed by its collision-icon click. The
        // user check comes first, so a missing user is handled before vehicles.
        if (tools.userId == null) {
            Intent userProfileIntent = new Intent(tools.getBaseContext(), UserProfile.class);
            tools.startActivityForResult(userProfileIntent, 111);
        } else if (tools.vehicleCursor.getCount() == 0) {
            // The stored trim is set to "" before the vehicle form opens.
            DealershipApplication.setVehicleTrim("");
            Intent vehicleFormIntent = new Intent(tools.getBaseContext(), VehicleProfileForm.class);
            tools.startActivityForResult(vehicleFormIntent, 111);
        } else {
            Intent collisionIntent = new Intent(tools.getBaseContext(), CollisionInfo.class);
            // Every branch uses request code 111, which Tools.onActivityResult checks on return.
            tools.startActivityForResult(collisionIntent, 111);
        }
    }
}
