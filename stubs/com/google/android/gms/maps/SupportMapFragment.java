/*
 * Stand-in for Google Play services' SupportMapFragment: a support-library Fragment that a layout
 * declares with <fragment class="com.google.android.gms.maps.SupportMapFragment">. It shows a plain
 * map-coloured area and hands out one GoogleMap (never null).
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
		return view;
	}

	public GoogleMap getMap() {
		if (map == null) {
			map = new GoogleMap(getActivity().getApplicationContext());
		}
		return map;
	}
}
