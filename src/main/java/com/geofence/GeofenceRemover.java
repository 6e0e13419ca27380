/*
 * Runs one geofence removal at a time, driven by Play services callbacks. A public request method
 * records the target (an id list or a PendingIntent), then connect() creates a LocationClient;
 * onConnected() issues the removal, and the matching result callback, or onConnectionFailed(),
 * ends in report(). The locationClient field is the shared busy flag: it is set when a request
 * starts and cleared by report() or onDisconnected(), so a second request is refused until then.
 */
package com.geofence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationStatusCodes;

import java.util.List;

/**
 * Removes the app's geofences through Play services: all those registered with a PendingIntent, or
 * the ones with the given ids. Each removal connects a LocationClient, asks it to remove, and
 * broadcasts the outcome (ACTION_GEOFENCES_DELETED, or ACTION_GEOFENCES_ERROR with the status
 * text) to GeofenceReceiver. Only one removal runs at a time.
 */
public class GeofenceRemover implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationClient.OnRemoveGeofencesResultListener {

	static final String ACTION_GEOFENCES_DELETED = "com.geofencing.android.geofence.ACTION_GEOFENCES_DELETED";
	static final String ACTION_GEOFENCES_ERROR = "com.geofencing.android.geofence.ACTION_GEOFENCES_ERROR";
	static final String EXTRA_GEOFENCE_STATUS = "com.geofencing.android.geofence.EXTRA_GEOFENCE_STATUS";

	private final Context context;
	/**
	 * Non-null means a removal is in progress; checkNotRunning() tests exactly this.
	 */
	private LocationClient locationClient;
	private List<String> geofenceIds;
	private PendingIntent geofenceIntent;

	public GeofenceRemover(Context context) {
		this.context = context;
	}

	/**
	 * @throws IllegalArgumentException when no id is given
	 * @throws UnsupportedOperationException while an earlier removal is still running
	 */
	public void removeGeofencesById(List<String> ids) {
		if (ids == null || ids.isEmpty()) {
			throw new IllegalArgumentException("No geofence ids to remove");
		}
		checkNotRunning();
		geofenceIds = ids;
		geofenceIntent = null;
		connect();
	}

	/**
	 * @throws UnsupportedOperationException while an earlier removal is still running
	 */
	public void removeGeofencesByIntent(PendingIntent intent) {
		checkNotRunning();
		// Clearing the ids matters because onConnected() checks them first; a list left from an
		// earlier call would otherwise be removed instead of this intent.
		geofenceIds = null;
		geofenceIntent = intent;
		connect();
	}

	private void checkNotRunning() {
		if (locationClient != null) {
			throw new UnsupportedOperationException("A geofence removal is already running");
		}
	}

	private void connect() {
		// This object is both the connection and the failure listener, so everything after this
		// line happens in the callbacks below.
		locationClient = new LocationClient(context, this, this);
		locationClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Exactly one target is set per request, and the id list wins whenever it is non-null.
		if (geofenceIds != null) {
			locationClient.removeGeofences(geofenceIds, this);
		} else {
			locationClient.removeGeofences(geofenceIntent, this);
		}
	}

	@Override
	public void onDisconnected() {
		locationClient = null;
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failed connection still goes through report(), which also frees the remover for the
		// next request.
		report(false, "Could not connect to Google Play services");
	}

	@Override
	public void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds) {
		// Any status other than SUCCESS becomes an error whose text carries the code, e.g. status
		// 1 gives "Removing geofences failed, status 1".
		report(statusCode == LocationStatusCodes.SUCCESS, "Removing geofences failed, status " + statusCode);
	}

	@Override
	public void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent) {
		report(statusCode == LocationStatusCodes.SUCCESS, "Removing geofences failed, status " + statusCode);
	}

	private void report(boolean removed, String error) {
		// Cleared before broadcasting, so a new request can be started as soon as the outcome goes
		// out.
		locationClient = null;
		Intent broadcast = new Intent(removed ? ACTION_GEOFENCES_DELETED : ACTION_GEOFENCES_ERROR);
		if (!removed) {
			broadcast.putExtra(EXTRA_GEOFENCE_STATUS, error);
		}
		// Restricts delivery to receivers in this app's own package.
		broadcast.setPackage(context.getPackageName());
		context.sendBroadcast(broadcast);
	}
}
