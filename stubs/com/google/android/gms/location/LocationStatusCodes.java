/*
 * Stand-in for Google Play services' LocationStatusCodes (the status LocationClient hands to its
 * geofence listeners).
 */
package com.google.android.gms.location;

public final class LocationStatusCodes {
	public static final int SUCCESS = 0;

	private LocationStatusCodes() {
	}
}
