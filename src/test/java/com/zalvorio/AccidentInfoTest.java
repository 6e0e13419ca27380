/*
 * Tests the Accident Info tab, the first tab of the collision screen. It covers saving a report to
 * the server and the local database, date and time pickers that refuse the future, a map address
 * gated by Play Services and GPS, up to five photos from the gallery or camera, and the vehicle a
 * save requires. Each test reaches the tab through CollisionTestCase's openList and open, or
 * through savedReport. It then drives the views and checks the latest toast, the requests the
 * server recorded, the shared preferences and the local report columns.
 */
package com.zalvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Spinner;

import com.tools.MapScreen;
import com.welrotra.R;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccidentInfoTest extends CollisionTestCase {

	@Test
	public void saveStoresTheServersCollisionIdAndMovesOn() throws Exception {
		CollisionTabView tabs = savedReport();
		JSONObject sent = server.received("submitCollisionInfo").get(0);
		// A new report sends no CollisionID; the id comes back from the server and is stored under
		// collision_id, which keys both the server's record and the local row.
		assertFalse(sent.has("CollisionID"));
		assertEquals("Civic", sent.getString("CollisionVehicle"));
		assertEquals("Rain", sent.getString("CollisionWeather"));
		// savedReport typed the description with a trailing space, so this also checks that the
		// sent value is trimmed.
		assertEquals("Rear-ended at the lights", sent.getString("CollisionDescription"));
		int id = prefs().getInt("collision_id", 0);
		assertEquals("1 Austin Terrace", server.data.getJSONObject("collision").getJSONObject("" + id)
				.getJSONObject("accident").getString("CollisionAddress"));
		assertEquals("1 Austin Terrace", column(id, "collision_address"));
		// The camera photo savedReport took is stored as a file path in the first image column,
		// and that path contains "Accident_Info(".
		assertTrue(column(id, "collision_image1").contains("Accident_Info("));
		assertEquals("u7", prefs().getString("user_id", null));
		// The user id must stay under user_id, with no second copy written under "userid".
		assertFalse(prefs().contains("userid"));
		assertEquals(string(R.string.saved_success), toast());
		// A successful save moves the tab host from tab 0 to the Other Driver's Info tab.
		assertEquals(1, tabs.tabHost.getCurrentTab());
	}

	@Test
	public void dateAndTimePickersRefuseTheFuture() throws Exception {
		// today's 23:59 has to be still ahead
		while (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23 && Calendar.getInstance().get(Calendar.MINUTE) == 59) {
			// During the day's last minute, 23:59 today is no longer ahead, so the second case
			// below would pass as a past time. Sleeping until midnight keeps the test meaningful.
			Thread.sleep(1000);
		}
		CollisionTabView tabs = open(openList(), 0);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(tabs, day);
		// Tomorrow is refused as soon as the date is picked.
		assertEquals(string(R.string.future_date), toast());

		// Back to today: the date is accepted and the time picker opens, but 23:59 is still ahead,
		// so the time is refused and the field stays empty.
		day.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(tabs, day);
		pickTime(23, 59);
		assertEquals("Cannot select a future time", toast());
		assertEquals("", text(tabs, R.id.colli_date_time));

		day.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(tabs, day);
		pickTime(23, 59);
		// Yesterday at 23:59 is accepted. The field reads month, day and year joined by dashes
		// (Calendar.MONTH is zero-based, hence the +1), then three spaces and a 12-hour time with
		// a space after the colon: hour 23 shows as "11: 59 PM".
		assertEquals((day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH) + "-" + day.get(Calendar.YEAR) + "   11: 59 PM",
				text(tabs, R.id.colli_date_time));
	}

	@Test
	public void addressMarkedOnTheMapFillsTheField() throws Exception {
		CollisionTabView tabs = open(openList(), 0);
		// Both checks the map button makes pass here: the Play Services package is installed and
		// the GPS provider is on.
		shadowOf(app().getPackageManager()).installPackage(gms());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		click(tabs, R.id.mapview);
		// answer finds the map screen started for a result, returns the address extra as its
		// result, and returns the intent that started it.
		Intent map = answer(tabs, new Intent().putExtra("address", "290 Bremner Boulevard, Toronto, ON"));
		assertEquals(MapScreen.class.getName(), map.getComponent().getClassName());
		assertEquals("290 Bremner Boulevard, Toronto, ON", text(tabs, R.id.colli_addr_txt));
	}

	@Test
	public void mapNeedsPlayServicesAndGps() throws Exception {
		CollisionTabView tabs = open(openList(), 0);
		// With no Play Services package installed, the first tap shows the Play Services error
		// dialog instead of the map.
		click(tabs, R.id.mapview);
		assertEquals(string(R.string.google_play_error), shadowOf(dialog()).getTitle());

		shadowOf(app().getPackageManager()).installPackage(gms());
		// Play Services is now present but GPS is off, so the GPS dialog appears; its positive
		// button opens the system location settings.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		click(tabs, R.id.mapview);
		assertEquals(string(R.string.gps_disabled), shadowOf(dialog()).getTitle());
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(tabs).getNextStartedActivity().getAction());
	}

	@Test
	public void photosFromGalleryOrCameraUpToFive() throws Exception {
		CollisionTabView tabs = open(openList(), 0);
		click(tabs, R.id.photo);
		// A photo tap before any vehicle is chosen is refused.
		assertEquals(string(R.string.select_vehicle_toast), toast());
		((Spinner) tabs.findViewById(R.id.vehicle)).setSelection(1);
		// Runs the spinner's selection callback before the next tap.
		idle();
		int[] slots = { R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.image5 };
		for (int i = 0; i < 5; i++) {
			click(tabs, R.id.photo);
			// Even turns choose Gallery (item 0) and odd turns choose Camera (item 1). A camera
			// result carries no data, because answer writes the photo to the capture output.
			choose(i % 2);
			if (i % 2 == 0) {
				answer(tabs, galleryPick("picked" + i + ".png"));
			} else {
				answer(tabs, null);
			}
			int slot = slots[i];
			// Photos load in the background, so the test waits until slot i holds a bitmap; slot
			// is copied to a local so the lambda can capture it.
			waitFor("photo " + (i + 1), () -> shows(tabs.findViewById(slot)));
		}
		click(tabs, R.id.photo);
		// A sixth photo is refused once all five slots are filled.
		assertEquals("Already five images were loaded", toast());
		click(tabs, R.id.btnSave);
		waitFor("the save", () -> tabs.tabHost.getCurrentTab() == 1);
		int id = prefs().getInt("collision_id", 0);
		// Traces the alternation: i=0 was a gallery pick into image1, i=3 a camera shot into
		// image4, i=4 a gallery pick into image5.
		assertTrue(column(id, "collision_image1").endsWith("picked0.png"));
		assertTrue(column(id, "collision_image4").contains("Accident_Info("));
		assertTrue(column(id, "collision_image5").endsWith("picked4.png"));
	}

	@Test
	public void saveNeedsAVehicle() throws Exception {
		CollisionTabView tabs = open(openList(), 0);
		type(tabs, R.id.colli_addr_txt, "1 Austin Terrace");
		click(tabs, R.id.btnSave);
		// The expected text keeps the app's trailing space.
		assertEquals("Select Vehicle ", toast());
		idle();
		// Running the queued work first makes a count of zero mean nothing was sent, not merely
		// that nothing was sent yet.
		assertEquals(0, server.received("submitCollisionInfo").size());
	}

	private void pickDate(CollisionTabView tabs, Calendar day) {
		// Tapping the date field opens a DatePickerDialog. Once the date is confirmed, a
		// TimePickerDialog follows, which pickTime then answers.
		click(tabs, R.id.colli_date_time);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		press(picker, AlertDialog.BUTTON_POSITIVE);
	}

	private void pickTime(int hour, int minute) {
		// Precondition: pickDate has just accepted a date, so the latest dialog is the time
		// picker; otherwise the cast fails.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		press(picker, AlertDialog.BUTTON_POSITIVE);
	}

	private static PackageInfo gms() {
		// Only the package name is filled in; an installed package under that name is what the
		// Play Services check looks for.
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.gms";
		return info;
	}
}
