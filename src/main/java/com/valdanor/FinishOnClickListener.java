/*
 * Closes the ReferralActivity it was given when a dialog button is pressed; ReferralActivity
 * attaches it to the OK button of its success alert.
 */
package com.valdanor;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    private final ReferralActivity activity;
    FinishOnClickListener(final ReferralActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
