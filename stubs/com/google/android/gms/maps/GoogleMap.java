/*
 * Stand-in for Google Play services' GoogleMap. It draws no tiles: it keeps its markers, its camera
 * and its listeners, and its my-location layer reports the device's newest fix from Android's
 * LocationManager. getMarkers() is the stand-in's own accessor, so that a run can read the markers.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** Called with the tapped position. */
	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final Context context;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition;
	private boolean myLocationEnabled;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapClickListener mapClickListener;

	GoogleMap(Context context) {
		this.context = context;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void clear() {
		markers.clear();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	/**
	 * Never called by this stub, unlike the real map, which calls it on taps.
	 */
	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/**
	 * Null until moveCamera is called; Play services' map always returns its current position.
	 */
	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	/**
	 * With the layer off this stub returns null, where Play services' map throws
	 * IllegalStateException.
	 */
	public Location getMyLocation() {
		if (!myLocationEnabled) {
			return null;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}
}
