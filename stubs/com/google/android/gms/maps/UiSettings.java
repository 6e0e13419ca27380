/*
 * Stand-in for Google Play services' UiSettings. The app switches on three of the map's controls by
 * one-letter setters; the stand-in map draws no controls, so it only keeps the flags.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControlsEnabled, compassEnabled, myLocationButtonEnabled;

	/** setZoomControlsEnabled */
	public void a(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	/** setCompassEnabled */
	public void b(boolean enabled) {
		compassEnabled = enabled;
	}

	/** setMyLocationButtonEnabled */
	public void c(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
