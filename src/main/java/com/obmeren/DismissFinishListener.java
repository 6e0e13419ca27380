package com.obmeren;

import android.content.DialogInterface;

/**
 * Simple listener that cancels the dialog and finishes the capture activity.
 *
 */

class DismissFinishListener implements DialogInterface.OnClickListener {

  final CaptureActivity activity;

  DismissFinishListener(CaptureActivity activity) {
    this.activity = activity;
  }

  /**
   * Works like CancelFinishListener: the dialog is cancelled first, then the activity finishes.
   */
  public void onClick(DialogInterface dialogInterface, int which) {
    dialogInterface.cancel();
    activity.finish();
  }

}
