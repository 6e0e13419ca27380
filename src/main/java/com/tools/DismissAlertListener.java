package com.tools;

import android.content.DialogInterface;

class DismissAlertListener implements DialogInterface.OnClickListener {
    final Tools tools;
    DismissAlertListener(Tools paramTools) {
    	tools= paramTools;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Only cancels the dialog, and no other action follows.
        paramDialogInterface.cancel();
    }
}
