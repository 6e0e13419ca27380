/*
 * Dialog button listener that cancels the dialog and then finishes the owning CaptureActivity,
 * closing the scanner screen.
 */
package com.obmeren;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnClickListener 
{

  final CaptureActivity activity;

  CancelFinishListener(CaptureActivity activity) 
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    activity.finish();
  }

}
