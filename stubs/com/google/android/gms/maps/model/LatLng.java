/*
 * Stand-in for Google Play services' LatLng. The app reads the coordinates both as
 * latitude/longitude and by their one-letter names a/b.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;
	/** latitude */
	public final double a;
	/** longitude */
	public final double b;

	public LatLng(double latitude, double longitude) {
		this.latitude = this.a = latitude;
		this.longitude = this.b = longitude;
	}
}
