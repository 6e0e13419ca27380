/*
 * Dispatches geofence broadcasts by comparing the intent action with four fixed action strings in
 * turn and calling the matching handler with the same context and intent. The added and deleted
 * actions share one handler. It holds the DealInfo passed to its constructor.
 */
package com.zenvira;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.welrotra.R;

/**
 * Receives geofence broadcasts. Errors and unknown actions are shown to the
 * user as a toast; the other actions are ignored.
 */
public class GeofenceReceiver extends BroadcastReceiver {
	final DealInfo dealInfo;
	   // Create a new geofence receiver
    
        public GeofenceReceiver(DealInfo dealInfo) {
		super();this.dealInfo = dealInfo;
	}

	private void onGeofenceTransition(Context context, Intent intent) {
	
	}
	
	private void onGeofencesChanged(Context context, Intent intent) {
	

	}
	
	/**
	 * The status extra is shown as a long toast.
	 */
	private void onGeofenceError(Context context, Intent intent) {
		Toast.makeText(context, intent.getStringExtra("com.geofencing.android.geofence.EXTRA_GEOFENCE_STATUS"),
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// TextUtils.equals tolerates a null action, which matches none of the four strings and
		// reaches the invalid-action toast.
		if (TextUtils.equals(action, "com.geofencing.android.geofence.ACTION_GEOFENCES_ERROR")) {
			onGeofenceError(context, intent);
			
		} else if (TextUtils.equals(action, "com.geofencing.android.geofence.ACTION_GEOFENCES_ADDED")) {

			onGeofencesChanged(context, intent);
			
		} else if (TextUtils.equals(action, "com.geofencing.android.geofence.ACTION_GEOFENCES_DELETED")) {

			onGeofencesChanged(context, intent);
			
		} else if (TextUtils.equals(action, "com.geofencing.android.geofence.ACTION_GEOFENCE_TRANSITION")) {

			onGeofenceTransition(context, intent);
			
		} else {
			
			Toast.makeText(context, R.string.invalid_action, Toast.LENGTH_LONG).show();
		}
	}
}
