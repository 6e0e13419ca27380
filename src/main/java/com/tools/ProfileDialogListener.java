package com.tools;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalvorio.CollisionInfo;
import com.welrotra.DealershipApplication;
import com.velverex.UserProfile;
import com.velverex.VehicleProfileForm;

class ProfileDialogListener implements DialogInterface.OnClickListener {
    final Tools tools;
    ProfileDialogListener(Tools paramTools) {
    	tools= paramTools;
    }

    /**
     * Uses userId and vehicleCursor as Tools set them on the last collision tap. It opens the
     * first missing item in order: user profile, vehicle profile, then collision info.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (tools.userId == null) {
            Intent localIntent1 = new Intent(tools.getBaseContext(), UserProfile.class);
            tools.startActivityForResult(localIntent1, 111);
        } else if (tools.vehicleCursor.getCount() == 0) {
            // The stored trim is cleared before an empty vehicle form opens.
            DealershipApplication.setVehicleTrim("");
            Intent localIntent2 = new Intent(tools.getBaseContext(), VehicleProfileForm.class);
            tools.startActivityForResult(localIntent2, 111);
        } else {
            Intent localIntent3 = new Intent(tools.getBaseContext(), CollisionInfo.class);
            tools.startActivityForResult(localIntent3, 111);
        }
    }
}
