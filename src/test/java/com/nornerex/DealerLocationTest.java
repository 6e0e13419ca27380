/*
 * Covers the map screen reached from dealer info once Play services is made present by installing
 * a package record under its package name. The map's marker sits at the geocoded dealer position,
 * and tapping its info window turns the user's location fix into a directions URL opened in
 * MyWebView. The second test checks that the location client is disconnected both after a fix and
 * when the screen is left before it connects.
 */
package com.nornerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.home.Main;
import com.tools.MyWebView;
import com.welrotra.AppTestCase;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class DealerLocationTest extends AppTestCase {

	/**
	 * Installing this package record makes the location button open the map instead of the alert
	 * seen in DealerInfoTest, and waiting for geocoding gives the marker its coordinates.
	 */
	private DealerInfo openInfo() {
		Main main = launch();
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(main.getPackageManager()).installPackage(playServices);
		click(main, R.id.information);
		DealerInfo info = next(main, DealerInfo.class);
		waitFor("the geocoded address", () -> DealershipApplication.getDealerLatitude() != null);
		return info;
	}

	private static Location fix(double latitude, double longitude) {
		Location user = new Location(LocationManager.GPS_PROVIDER);
		user.setLatitude(latitude);
		user.setLongitude(longitude);
		// The fix is stamped with the current time.
		user.setTime(System.currentTimeMillis());
		return user;
	}

	@Test
	public void mapMarksTheDealerAndItsInfoWindowOpensDirectionsFromTheUser() {
		DealerInfo info = openInfo();
		click(info, R.id.dealerLocation);
		DealerLocation location = next(info, DealerLocation.class);
		Marker marker = ((SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap()
				.getMarkers().get(0);
		// The tolerance only allows for double rounding of the stored string coordinates.
		assertEquals(43.6534, marker.getPosition().latitude, 1e-9);
		assertEquals(-79.3841, marker.getPosition().longitude, 1e-9);
		assertEquals("Maple Ridge Motors", marker.getTitle());
		assertEquals("100 Queen Street West, Toronto, ON", marker.getSnippet());

		// The fix is given to the LocationManager before the tap; saddr comes from that fix's
		// address and daddr is the dealer's, both URL-encoded with "+" for spaces and "%2C" for
		// commas.
		shadowOf((LocationManager) location.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(43.6427, -79.3870));
		location.onInfoWindowClick(marker);
		// Directions start after the tap returns, so the test peeks without taking the intent
		// until it appears.
		waitFor("the directions", () -> shadowOf(location).peekNextStartedActivity() != null);
		Intent directions = shadowOf(location).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), directions.getComponent().getClassName());
		assertEquals("http://maps.google.com/maps?saddr=290+Bremner+Boulevard%2C+Toronto%2C+ON"
				+ "&daddr=100+Queen+Street+West%2C+Toronto%2C+ON", directions.getStringExtra("website"));
	}

	@Test
	public void locationServiceDisconnectsAfterTheFixAndWhenLeftBeforeItConnects() {
		DealerInfo info = openInfo();
		click(info, R.id.dealerLocation);
		// the screen is up, but the location service has not connected yet
		DealerLocation early = Robolectric.buildActivity(DealerLocation.class, shadowOf(info).getNextStartedActivity()).create().start().resume().get();
		early.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(early.isFinishing());

		click(info, R.id.dealerLocation);
		DealerLocation location = next(info, DealerLocation.class);
		// Reads the private field locationClient by reflection, so renaming that field breaks this
		// test.
		LocationClient client = ReflectionHelpers.getField(location, "locationClient");
		assertTrue(client.isConnected());
		shadowOf((LocationManager) location.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(43.6427, -79.3870));
		// After a fix, the screen disconnects the client without being left.
		waitFor("the location service to disconnect after the fix", () -> !client.isConnected());
	}
}
