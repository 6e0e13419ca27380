package com.nornerex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.home.Main;
import com.tools.MyWebView;
import com.welrotra.AppTestCase;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.junit.Test;

public class DealerLocationTest extends AppTestCase {

	@Test
	public void mapMarksTheDealerAndItsInfoWindowOpensDirectionsFromTheUser() {
		Main main = launch();
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(main.getPackageManager()).installPackage(playServices);
		click(main, R.id.information);
		DealerInfo info = next(main, DealerInfo.class);
		waitFor("the geocoded address", () -> DealershipApplication.getDealerLatitude() != null);
		click(info, R.id.dealerLocation);
		DealerLocation location = next(info, DealerLocation.class);
		Marker marker = ((SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.mapView)).getMap()
				.getMarkers().get(0);
		assertEquals(43.6534, marker.getPosition().latitude, 1e-9);
		assertEquals(-79.3841, marker.getPosition().longitude, 1e-9);
		assertEquals("Maple Ridge Motors", marker.getTitle());
		assertEquals("100 Queen Street West, Toronto, ON", marker.getSnippet());

		Location user = new Location(LocationManager.GPS_PROVIDER);
		user.setLatitude(43.6427);
		user.setLongitude(-79.3870);
		user.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) location.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(user);
		location.onInfoWindowClick(marker);
		waitFor("the directions", () -> shadowOf(location).peekNextStartedActivity() != null);
		Intent directions = shadowOf(location).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), directions.getComponent().getClassName());
		assertEquals("http://maps.google.com/maps?saddr=290+Bremner+Boulevard%2C+Toronto%2C+ON"
				+ "&daddr=100+Queen+Street+West%2C+Toronto%2C+ON", directions.getStringExtra("website"));
	}
}
