/*
 * Closes the activity after a stretch of inactivity by running an InactivityTask through a
 * TaskExecutor. restartTimer cancels any pending task before starting a new one. onPause and
 * onResume pair unregistering and registering a battery-change receiver, so onResume must run
 * before each onPause.
 */
package com.obmeren;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

final class InactivityTimer 
{

  private static final String logTag = InactivityTimer.class.getSimpleName();

  private final TaskExecutor taskExecutor;
  final Activity activity;
  private final BroadcastReceiver batteryReceiver;
  private InactivityTask timerTask;

  InactivityTimer(Activity activity)
  {
    this.activity = activity;
    
    taskExecutor = (TaskExecutor) new TaskExecutorManager().build();
    
    batteryReceiver = new PowerStatusReceiver(this);
    
    restartTimer();
  }
  
  final synchronized void cancelTimer() {
    if (timerTask != null) {
      // Passing true interrupts the sleeping task, so it returns without finishing the activity.
      timerTask.cancel(true);
      timerTask = null;
    }
  }

  synchronized void restartTimer() {
    // Cancelling first ensures at most one countdown is pending; this nested call is allowed
    // because the lock is reentrant.
    cancelTimer();
    timerTask = new InactivityTask(this);
    taskExecutor.execute(timerTask);
  }

  public void onPause() {
    cancelTimer();
    activity.unregisterReceiver(batteryReceiver);
  }

  public void onResume() {
    activity.registerReceiver(batteryReceiver,
                              new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    restartTimer();
  }

  void stopTimer() {
    cancelTimer();
  }

}
