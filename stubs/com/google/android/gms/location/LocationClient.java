/*
 * Stand-in for Google Play services' LocationClient. The device's location comes from Android's
 * LocationManager: connecting reports onConnected (or onConnectionFailed when the device has no
 * Play services) unless the client disconnects first, and requested updates deliver the provider's
 * last known fix, then each new one, until they are removed or the client disconnects.
 * Geofence removal has nothing to remove on a device without the fused provider, so it reports
 * success.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationClient {
	public interface OnRemoveGeofencesResultListener {
		void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);

		void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);
	}

	private final Context context;
	private final GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks;
	private final GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();
	private boolean connected;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
			GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
		this.connectionFailedListener = connectionFailedListener;
	}

	public void connect() {
		handler.post(new Runnable() {
			public void run() {
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
				if (status == ConnectionResult.SUCCESS) {
					connected = true;
					connectionCallbacks.onConnected(null);
				} else {
					connectionFailedListener.onConnectionFailed(new ConnectionResult(status, null));
				}
			}
		});
	}

	/** A connection still being made never reports, and requested updates end. */
	public void disconnect() {
		handler.removeCallbacksAndMessages(null);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (android.location.LocationListener updates : listeners.values()) {
			manager.removeUpdates(updates);
		}
		listeners.clear();
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * No connection check here: Play services' client throws IllegalStateException when this is
	 * called before onConnected, but this stub registers the updates anyway.
	 */
	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Every priority but high accuracy, low and no power included, gets network-provider
		// locations; the fused provider gives a no-power request only locations that other apps
		// asked for.
		final String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		android.location.LocationListener updates = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		listeners.put(listener, updates);
		// request.fastestInterval is never read, so locations are not held to that rate as the
		// fused provider holds them.
		manager.requestLocationUpdates(provider, request.interval, 0, updates, Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && listeners.containsKey(listener)) {
					listener.onLocationChanged(last);
				}
			}
		});
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener updates = listeners.remove(listener);
		if (updates != null) {
			((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
		}
	}

	public void removeGeofences(final PendingIntent pendingIntent, final OnRemoveGeofencesResultListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onRemoveGeofencesByPendingIntentResult(LocationStatusCodes.SUCCESS, pendingIntent);
			}
		});
	}

	public void removeGeofences(final List<String> geofenceRequestIds, final OnRemoveGeofencesResultListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onRemoveGeofencesByRequestIdsResult(LocationStatusCodes.SUCCESS,
						geofenceRequestIds.toArray(new String[geofenceRequestIds.size()]));
			}
		});
	}
}
