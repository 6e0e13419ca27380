/*
 * A single instance can be set as both the button listener and the cancel listener of a dialog,
 * since both callbacks route through finishActivity.
 */
package com.obmeren;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity when a dialog is clicked or cancelled.
 */
public final class FinishOnClickListener implements DialogInterface.OnClickListener,DialogInterface.OnCancelListener 
{

  private final Activity activity;

  public FinishOnClickListener(Activity activity) 
  {
    this.activity = activity;
  }

  /**
   * Shared by both callbacks so the exit behaviour lives in one place. The dialog and button index
   * are ignored.
   */
  private void finishActivity() 
  {
    activity.finish();
  }

  /**
   * @see android.content.DialogInterface.OnClickListener#onClick(DialogInterface, int)
   */
  
  @Override
  public void onClick(DialogInterface dialog, int which) 
  {
    finishActivity();
  }
  /* (non-Javadoc)
   * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
   */
  @Override
  public void onCancel(DialogInterface dialog) 
  {
	finishActivity();  
  }

 

}
