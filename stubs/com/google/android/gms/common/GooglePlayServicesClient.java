/*
 * Stand-in for Google Play services' GooglePlayServicesClient: the readable names of the callback
 * interfaces c and d.
 */
package com.google.android.gms.common;

public interface GooglePlayServicesClient {
	interface ConnectionCallbacks extends c {
	}

	interface OnConnectionFailedListener extends d {
	}
}
