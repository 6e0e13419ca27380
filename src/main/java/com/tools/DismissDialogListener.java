package com.tools;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final Tools tools;
    DismissDialogListener(Tools paramTools) {
    	tools= paramTools;
    }

    /**
     * Only cancels the dialog, and no other action follows.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.cancel();
    }
}
