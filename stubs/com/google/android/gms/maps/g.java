/*
 * Stand-in for Google Play services' map-click listener, under the one-letter name the app
 * implements: a(point) is called with the tapped position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface g {
	void a(LatLng point);
}
