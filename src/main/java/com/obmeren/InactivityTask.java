/*
 * Background task that waits out the inactivity period and then finishes InactivityTimer's
 * activity, unless it is cancelled first.
 */
package com.obmeren;

import android.os.AsyncTask;

final class InactivityTask extends AsyncTask<Object,Object,Object> {

  final InactivityTimer owner;

  InactivityTask(InactivityTimer owner) {
    this.owner = owner;
  }

  @Override
  protected Object doInBackground(Object... objects) {
    try {
    	                            // 5 minutes inactive
      Thread.sleep(300000L);
      // Reached only if the sleep completes; cancel(true) interrupts it and skips this call.
      owner.activity.finish();
    } catch (InterruptedException e) {
      // continue without killing
    }
    return null;
  }

}
