/*
 * Stand-in for Google Play services' connection-callbacks interface, under the one-letter name the
 * app implements (GooglePlayServicesClient.ConnectionCallbacks extends it).
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface c {
	void onConnected(Bundle connectionHint);

	void onDisconnected();
}
