/*
 * Turns each ACTION_BATTERY_CHANGED broadcast into a cancelTimer or restartTimer call on its
 * InactivityTimer, and ignores every other action.
 */
package com.obmeren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Battery broadcasts for InactivityTimer: on external power the scanner may stay open, so the
 * countdown is cancelled; on battery it starts again.
 */
final class PowerStatusReceiver extends BroadcastReceiver 
{

  private final InactivityTimer owner;

  PowerStatusReceiver(InactivityTimer owner) 
  {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent) 
  {
    if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) 
    {
      // EXTRA_PLUGGED is 0 on battery.
      if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) > 0) 
      {
        owner.cancelTimer();
      } 
      else 
      {
        // Also reached when EXTRA_PLUGGED is missing, since its -1 default is not above 0.
        owner.restartTimer();
      }
    }
  }

}
