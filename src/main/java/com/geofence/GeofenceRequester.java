/*
 * Builds the one broadcast PendingIntent that geofences are registered with; a PendingIntent of
 * this kind is what GeofenceRemover.removeGeofencesByIntent takes.
 */
package com.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Holds what the app's geofences are registered with: the intent Play services fires on a
 * geofence transition. GeofenceReceiver receives it as ACTION_GEOFENCE_TRANSITION.
 */
public class GeofenceRequester {

	private static final String ACTION_GEOFENCE_TRANSITION = "com.geofencing.android.geofence.ACTION_GEOFENCE_TRANSITION";

	private final Context context;

	public GeofenceRequester(Context context) {
		this.context = context;
	}

	/**
	 * The same intent and request code give the same PendingIntent each time, so geofences added
	 * with it are also the ones removed by it. It stays mutable because Play services fills in the
	 * transition details.
	 */
	public PendingIntent getRequestPendingIntent() {
		// setPackage keeps the transition broadcast inside this app.
		Intent intent = new Intent(ACTION_GEOFENCE_TRANSITION).setPackage(context.getPackageName());
		// Request code 0 is fixed, and FLAG_UPDATE_CURRENT reuses the existing PendingIntent and
		// only refreshes its extras instead of creating another.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}
}
