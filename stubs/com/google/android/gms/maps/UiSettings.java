/*
 * Stand-in for Google Play services' UiSettings. The app switches on three of the map's controls; the
 * stand-in map draws no controls, so it only keeps the flags.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean zoomControlsEnabled, compassEnabled, myLocationButtonEnabled;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
