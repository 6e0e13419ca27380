/*
 * Stand-in for Google Play services' connection-failed listener, under the one-letter name the app
 * implements (GooglePlayServicesClient.OnConnectionFailedListener extends it).
 */
package com.google.android.gms.common;

public interface d {
	void onConnectionFailed(ConnectionResult result);
}
