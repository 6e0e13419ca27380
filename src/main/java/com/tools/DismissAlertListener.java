/*
 * Handles a dialog button by cancelling the dialog, with no other effect.
 */
package com.tools;

import android.content.DialogInterface;

class DismissAlertListener implements DialogInterface.OnClickListener {
    final Tools tools;
    DismissAlertListener(Tools tools) {
    	this.tools = tools;
    }

    /**
     * Tools uses this as the negative button of the profile prompt.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
