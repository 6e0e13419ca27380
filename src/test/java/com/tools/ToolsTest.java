/*
 * Drives the Tools screen under Robolectric. Each test checks one job: the torch, the payment
 * calculator, the parking marker, the gasbuddy link or the map screen. Device state is faked
 * before the screen opens: the flash feature, a camera that cannot be opened, the Play services
 * package, the GPS provider and its fixes, the network, and the stub server's geocoding route.
 * Results are read back from several places: views, the latest toast or dialog, shared
 * preferences, files, map markers, and the intents and results that the shadows record.
 */
package com.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.home.Main;
import com.welrotra.AppTestCase;
import com.welrotra.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The Tools menu's jobs, each reached from Main's Tools tile. */
public class ToolsTest extends AppTestCase {

	/**
	 * Launches Main, taps its tools tile and returns the screen that tap started, as handed back
	 * by next.
	 */
	private Tools openTools() {
		Main main = launch();
		click(main, R.id.tools);
		return next(main, Tools.class);
	}

	/**
	 * Toasts here carry their own view, so the message is read from its R.id.text child. If no
	 * toast was shown yet, getLatestToast gives null and this throws.
	 */
	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Registering the Play services package lets the parking and map screens pass their
	 * availability check. Without it they stop at the google_play_error_two dialog, as the
	 * permissions test shows.
	 */
	private static void installPlayServices() {
		PackageInfo play = new PackageInfo();
		play.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(play);
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * A GPS fix stamped with the current time, meant for the shadow location manager's
	 * simulateLocation.
	 */
	private static Location fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * Assumes the fragment under id is a SupportMapFragment; the cast fails otherwise.
	 */
	private static GoogleMap map(FragmentActivity activity, int id) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMap();
	}

	@Test
	public void torchLightsTheFlashAndTurnsOff() {
		Tools tools = openTools();
		// Without the flash feature the tap only shows a toast, and the off button stays up.
		click(tools, R.id.flashlights_off);
		assertEquals(string(R.string.flash_light_not_available), toastText());
		assertEquals(View.VISIBLE, tools.findViewById(R.id.flashlights_off).getVisibility());

		// Once the feature is reported, the same tap puts camera 0 in torch mode and swaps the off
		// button for the on button.
		shadowOf(tools.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		click(tools, R.id.flashlights_off);
		assertEquals(View.VISIBLE, tools.findViewById(R.id.flashlights_on).getVisibility());
		assertEquals(View.GONE, tools.findViewById(R.id.flashlights_off).getVisibility());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open(0).getParameters().getFlashMode());

		// Tapping on swaps the buttons back.
		click(tools, R.id.flashlights_on);
		assertEquals(View.GONE, tools.findViewById(R.id.flashlights_on).getVisibility());
		assertEquals(View.VISIBLE, tools.findViewById(R.id.flashlights_off).getVisibility());
	}

	/** A camera that another app holds. */
	@Implements(Camera.class)
	public static class BusyCamera extends ShadowCamera {
		/**
		 * Every no-argument open throws, as opening fails when the camera is held elsewhere.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void torchStaysOffWhileTheCameraIsBusy() {
		Tools tools = openTools();
		shadowOf(tools.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		click(tools, R.id.flashlights_off);
		// Even with the flash feature reported, the failed open leaves the off button showing and
		// the on button hidden.
		assertEquals(View.GONE, tools.findViewById(R.id.flashlights_on).getVisibility());
		assertEquals(View.VISIBLE, tools.findViewById(R.id.flashlights_off).getVisibility());
	}

	@Test
	public void calculatorFormatsTheFieldsAndFillsMonthlyAndWeeklyPayments() {
		Tools tools = openTools();
		click(tools, R.id.calculator);
		ToolsCalculator calculator = next(tools, ToolsCalculator.class);
		type(calculator, R.id.amount, "1234567890123456789");
		assertEquals("12345678901234", text(calculator, R.id.amount)); // 14 characters while editing
		type(calculator, R.id.amount, "25000");
		type(calculator, R.id.period, "60");
		type(calculator, R.id.downpay, "2000");
		type(calculator, R.id.interest, "5");
		type(calculator, R.id.hst, "13");
		type(calculator, R.id.tradein, "3000");
		// Moving focus off a field is what formats it as money or a percentage; values stay raw
		// while they are being edited.
		calculator.findViewById(R.id.period).requestFocus();
		assertEquals("$25,000", text(calculator, R.id.amount));
		assertEquals("$2,000", text(calculator, R.id.downpay));
		assertEquals("5%", text(calculator, R.id.interest));
		assertEquals("13%", text(calculator, R.id.hst));
		assertEquals("$3,000", text(calculator, R.id.tradein));

		click(calculator, R.id.calculate);
		// (25000 - 2000 - 3000) plus 13 % HST = 22600, over 60 months at 5 % a year
		assertEquals("$426.49", text(calculator, R.id.monthly));
		// Weekly is the monthly payment spread over the year's weeks: 426.49 × 12 / 52 = 98.42.
		assertEquals("$98.42", text(calculator, R.id.weekly));

		// An empty period is refused with a please_check toast naming that field.
		type(calculator, R.id.period, "");
		click(calculator, R.id.calculate);
		assertEquals(string(R.string.please_check) + " " + string(R.string.calc_period), toastText());

		// A trailing decimal point is kept when the field is formatted.
		type(calculator, R.id.amount, "25000.");
		calculator.findViewById(R.id.period).requestFocus();
		assertEquals("$25,000.", text(calculator, R.id.amount));
	}

	/**
	 * Under the fr-CA locale, whose decimal separator is a comma, the values still parse and still
	 * format with a dollar sign, comma thousands and a point.
	 */
	@Test
	@Config(qualifiers = "fr-rCA")
	public void calculatorWorksWhereTheDecimalSeparatorIsAComma() {
		Tools tools = openTools();
		click(tools, R.id.calculator);
		ToolsCalculator calculator = next(tools, ToolsCalculator.class);
		type(calculator, R.id.amount, "900");
		type(calculator, R.id.period, "12");
		type(calculator, R.id.interest, "5");
		calculator.findViewById(R.id.period).requestFocus();
		click(calculator, R.id.calculate);
		// 900 over 12 months at 5 % a year, with down payment, HST and trade-in left empty, gives
		// 77.05 a month and 77.05 × 12 / 52 = 17.78 a week.
		assertEquals("$77.05", text(calculator, R.id.monthly));
		assertEquals("$17.78", text(calculator, R.id.weekly));

		type(calculator, R.id.amount, "25000");
		type(calculator, R.id.period, "60");
		calculator.findViewById(R.id.period).requestFocus();
		assertEquals("$25,000", text(calculator, R.id.amount));
		click(calculator, R.id.calculate);
		// Still with no HST or deductions, 25000 over 60 months at 5 % gives 471.78. The other
		// test financed 22600 and got 426.49.
		assertEquals("$471.78", text(calculator, R.id.monthly));
	}

	/**
	 * Focuses the field before setting its text, so the field focused before loses focus and gets
	 * formatted.
	 */
	private static void type(Activity activity, int id, String text) {
		activity.findViewById(id).requestFocus();
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void parkingMarkerParksTheCarGivesDirectionsAndClears() throws Exception {
		// Shared storage is reported as mounted, so the missing file below shows the log is
		// written to app storage even when shared storage is available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		installPlayServices();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Tools tools = openTools();
		click(tools, R.id.parking_marker);
		ParkingMarker parking = next(tools, ParkingMarker.class);
		Button park = (Button) parking.findViewById(R.id.park_here);
		// The park button stays invisible until the screen has a first fix.
		assertEquals(View.INVISIBLE, park.getVisibility());

		shadowOf(locationManager()).simulateLocation(fix(43.6534, -79.3841));
		waitFor("the first fix", () -> park.getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, parking.findViewById(R.id.loading).getVisibility());
		click(parking, R.id.park_here);
		// Parking does four things: it drops one marker at the fix, turns the button into clear,
		// stores the status and the coordinates (as strings) in the package-named preferences, and
		// appends the spot to the log file.
		GoogleMap map = map(parking, R.id.parkingmarker);
		assertEquals(1, map.getMarkers().size());
		assertEquals(43.6534, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(string(R.string.clear), park.getText().toString());
		SharedPreferences prefs = parking.getSharedPreferences(parking.getPackageName(), Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("parkingStatus", false));
		assertEquals("-79.3841", prefs.getString("longitude", null));
		// the parked spot is logged in the app's own storage, not on shared storage
		assertFalse(new File(Environment.getExternalStorageDirectory(), string(R.string.app_name) + "/log/ParkingMarker.txt").exists());
		assertTrue(new String(Files.readAllBytes(new File(parking.getFilesDir(), "log/ParkingMarker.txt").toPath())).contains("43.6534,-79.3841"));

		// A second tap removes the marker, restores the park label, clears the stored status and
		// hides the direction button.
		click(parking, R.id.park_here);
		assertEquals(0, map.getMarkers().size());
		assertEquals(string(R.string.park_here), park.getText().toString());
		assertEquals(View.INVISIBLE, parking.findViewById(R.id.direction).getVisibility());
		assertFalse(prefs.getBoolean("parkingStatus", true));

		// Parking again uses the last fix, 43.6534,-79.3841. The newer fix then becomes the
		// route's start, so saddr holds 43.6426,-79.3871 and daddr holds the parked spot.
		click(parking, R.id.park_here);
		shadowOf(locationManager()).simulateLocation(fix(43.6426, -79.3871));
		click(parking, R.id.direction);
		MyWebView web = next(parking, MyWebView.class);
		String route = "http://maps.google.com/maps?saddr=43.6426,-79.3871&daddr=43.6534,-79.3841&mode=driving";
		assertEquals(route, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The web screen shows the parking header and the direction title.
		assertEquals(R.drawable.top_bg_parking, shadowOf(web.findViewById(R.id.mainheader).getBackground()).getCreatedFromResId());
		assertEquals(string(R.string.direction), text(web, R.id.title));
		click(web, R.id.home);
		assertTrue(web.isFinishing());
		// Once the web screen's result is handed back, the parking screen also finishes, with
		// RESULT_OK.
		shadowOf(parking).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(parking).getResultCode());
		assertTrue(parking.isFinishing());
	}

	@Test
	public void parkingMarkerLeftBeforeTheLocationServiceConnectsClosesQuietly() {
		installPlayServices();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Tools tools = openTools();
		click(tools, R.id.parking_marker);
		// the screen is up, but the location service has not connected yet
		ParkingMarker parking = Robolectric.buildActivity(ParkingMarker.class, shadowOf(tools).getNextStartedActivity()).create().start().resume().get();
		click(parking, R.id.back);
		// Idling the main looper runs whatever the back tap posted. The screen must finish without
		// the location service ever having connected.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(parking.isFinishing());
	}

	@Test
	public void parkingMarkerAsksForTheNetworkPlayServicesAndGps() {
		Tools tools = openTools();
		click(tools, R.id.parking_marker);
		// Without the Play services package, the first tap stops at the google_play_error_two
		// dialog.
		AlertDialog play = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.google_play_error_two), shadowOf(play).getMessage().toString());

		installPlayServices();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		click(tools, R.id.parking_marker);
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.gps_alert), shadowOf(gps).getMessage().toString());
		// The dialog's positive button opens the system's location source settings.
		gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(tools).getNextStartedActivity().getAction());

		ConnectivityManager connectivity = (ConnectivityManager) tools.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the tap only shows the no_internet toast and starts no screen.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(tools, R.id.parking_marker);
		assertEquals(string(R.string.no_internet), toastText());
		assertNull(shadowOf(tools).getNextStartedActivity());
	}

	@Test
	public void gasBuddyOpensItsWebsite() {
		Tools tools = openTools();
		click(tools, R.id.gasbuddy);
		Intent intent = shadowOf(tools).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(string(R.string.gasbuddy_website), intent.getDataString());
	}

	@Test
	public void mapScreenMarksTheFixMovesOnATapAndReturnsTheAddress() {
		installPlayServices();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// started as AccidentInfo's map button starts it
		MapScreen screen = start(MapScreen.class, intent(MapScreen.class));
		GoogleMap map = map(screen, R.id.sheltersview);
		shadowOf(locationManager()).simulateLocation(fix(43.6534, -79.3841));
		waitFor("the first fix", () -> screen.findViewById(R.id.loading).getVisibility() == View.INVISIBLE);
		assertEquals(1, map.getMarkers().size());
		assertEquals(-79.3841, map.getMarkers().get(0).getPosition().longitude, 1e-9);

		// A map tap moves the single marker instead of adding a second one.
		screen.onMapClick(new LatLng(43.6427, -79.3870));
		assertEquals(1, map.getMarkers().size());
		assertEquals(43.6427, map.getMarkers().get(0).getPosition().latitude, 1e-9);

		// The locator button finishes the screen asynchronously, so the test waits before reading
		// the address and the tapped coordinates from the result.
		click(screen, R.id.marklocator);
		waitFor("the address", screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("290 Bremner Boulevard, Toronto, ON", result.getStringExtra("address"));
		assertEquals(43.6427, result.getDoubleExtra("latitude", 0), 1e-9);
	}

	@Test
	public void mapScreenReturnsTheSpotWithoutAnAddressWhenGeocodingFails() {
		installPlayServices();
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Every geocoding request to the stub server is answered with 503 and an empty body.
		server.route("/maps/api/geocode/json", r -> new StubServer.Status(503, ""));
		MapScreen screen = start(MapScreen.class, intent(MapScreen.class));
		shadowOf(locationManager()).simulateLocation(fix(43.6534, -79.3841));
		waitFor("the first fix", () -> screen.findViewById(R.id.loading).getVisibility() == View.INVISIBLE);
		click(screen, R.id.marklocator);
		waitFor("the spot", screen::isFinishing);
		// When geocoding fails, the progress dialog is dismissed and the result still carries the
		// fix, with an empty address.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("address"));
		assertEquals(43.6534, shadowOf(screen).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
	}
}
