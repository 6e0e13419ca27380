/*
 * Tests the driver screen reached from Settings. The licence must be saved first; after it, up to
 * three plates can be added, edited and deleted, and each change is sent to the server and shown
 * in the screen's rows. The helpers reopen DriverInfo from the settings field each time, so every
 * check reads the list as rebuilt from the database. withLicence must therefore run first, because
 * it sets that field. The recorded requests and the server's stored user show what was sent.
 */
package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.welrotra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class DriverInfoTest extends ProfileTestCase {

	/**
	 * Set by withLicence; every other helper opens its screens from it.
	 */
	private Settings settings;

	private DriverInfo driverInfo() {
		click(settings, R.id.driver_info);
		return next(settings, DriverInfo.class);
	}

	/** Picks a date in the screen's date picker, opened by the given button. */
	private void pickDate(Activity activity, int button, int year, int month, int day) {
		click(activity, button);
		// The button opens a DatePickerDialog. Setting its date and pressing OK mimics the user,
		// and idling the main looper delivers the chosen date to the screen.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A profile, then the driver's licence saved on its screen (plates can be added only after it). */
	private DriverInfo withLicence() {
		settings = settings(withProfile());
		DriverInfo driver = driverInfo();
		// Before a licence exists, the add row only toasts that the licence is needed.
		click(driver, R.id.listRL1);
		assertToast(driver, R.string.create_license_info);
		click(driver, R.id.listRL);
		Numberplate licence = next(driver, Numberplate.class);
		assertEquals("License Info", text(licence, R.id.title));
		// Surrounding spaces and lower case are typed so that the saved number shows them trimmed
		// and upper-cased.
		type(licence, R.id.license_plate, " d1234-56789 ");
		click(licence, R.id.update_driver);
		// The expiry is required and is checked on submit.
		assertEquals("Enter License Expiry Date", toast());
		// The picker's month is zero-based: month 0 with day 31 reaches the request as a
		// month-day-year string whose month is 1.
		pickDate(licence, R.id.calendar_button_numberplate, 2030, 0, 31);
		click(licence, R.id.update_driver);
		waitFor("the licence to be saved", licence::isFinishing);
		assertToast(licence, R.string.add_numberplate_success);
		return driver;
	}

	/** Saves a plate on the LicenseInfo screen opened from a row of DriverInfo. */
	private void savePlate(int row, String plate) throws Exception {
		DriverInfo driver = driverInfo();
		// listRL1 adds a new plate; a listed row edits that plate.
		click(driver, row);
		LicenseInfo info = next(driver, LicenseInfo.class);
		type(info, R.id.driver_license, plate);
		pickDate(info, R.id.calendar_button_licenseinfo, 2031, 5, 1);
		click(info, R.id.submitlicense);
		waitFor("the plate to be saved", info::isFinishing);
		assertToast(info, R.string.saved_success);
		// A new plate's local id is the time of day to the second; a person takes longer than that.
		Thread.sleep(1100);
	}

	/** Deletes the plate of that row, after typing over its number when edit is given. */
	private void deletePlate(int row, String edit) {
		DriverInfo driver = driverInfo();
		click(driver, row);
		LicenseInfo info = next(driver, LicenseInfo.class);
		if (edit != null) {
			type(info, R.id.driver_license, edit);
		}
		click(info, R.id.driverdelete);
		// Deleting asks for confirmation, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor("the plate to be deleted", info::isFinishing);
		assertToast(info, R.string.delete_success);
	}

	private List<String> serverPlates() throws Exception {
		// Plate numbers in the server's stored order, for the user id saved in preferences.
		JSONArray plates = serverUser(settings.getSharedPreferences("com.dealership", 0).getString("user_id", null)).getJSONArray("plates");
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < plates.length(); i++) {
			numbers.add(plates.getJSONObject(i).getString("plate"));
		}
		return numbers;
	}

	private List<String> listedPlates() {
		DriverInfo driver = driverInfo();
		List<String> rows = new ArrayList<String>();
		// Each pair is a plate row and its label. Only visible rows are read, so hidden slots are
		// skipped.
		int[][] listed = { { R.id.listRL01, R.id.first }, { R.id.listRL02, R.id.second }, { R.id.listRL03, R.id.third } };
		for (int[] row : listed) {
			if (driver.findViewById(row[0]).getVisibility() == View.VISIBLE) {
				rows.add(text(driver, row[1]));
			}
		}
		return rows;
	}

	@Test
	public void licenceIsSavedWithItsExpiry() throws Exception {
		DriverInfo driver = withLicence();
		assertTrue("the list's cursor is closed after resume", ((Cursor) ReflectionHelpers.getField(driver, "c")).isClosed());
		JSONObject request = server.received("submitDriverProfile").get(0);
		assertEquals("D1234-56789", request.getString("DriverLicense"));
		assertEquals("1-31-2030", request.getString("LicenseExpiration"));
		// With no plates yet, the first plate field is sent empty.
		assertEquals("", request.getString("PlateNo1"));
		assertEquals("D1234-56789", serverUser(request.getString("userId")).getString("DriverLicense"));
		assertEquals("D1234-56789", settings.getSharedPreferences("com.dealership", 0).getString("license_plate", null));
	}

	/** Android restores a killed app straight into its last screen, before any other opens the database. */
	@Test
	public void opensAsTheFirstScreenOfTheProcess() {
		DriverInfo driver = start(DriverInfo.class, intent(DriverInfo.class));
		// Started directly, before anything else has opened the database, the screen still shows
		// its add row.
		assertEquals(View.VISIBLE, driver.findViewById(R.id.listRL1).getVisibility());
	}

	@Test
	public void platesAreAddedUpToThreeAndEdited() throws Exception {
		withLicence();
		for (String plate : new String[] { "AAA 111", "BBB 222", "CCC 333" }) {
			savePlate(R.id.listRL1, plate);
		}
		assertEquals(List.of("AAA 111", "BBB 222", "CCC 333"), serverPlates());
		assertEquals(List.of("License Plate #1- AAA 111", "License Plate #2- BBB 222", "License Plate #3- CCC 333"), listedPlates());
		// With three plates saved, the add row hides.
		assertEquals(View.GONE, driverInfo().findViewById(R.id.listRL1).getVisibility());
		// The fourth submit carries the third plate, so its expiry fills PlateExp3, and the
		// picker's month 5 is sent as 6.
		assertEquals("6-1-2031", server.received("submitDriverProfile").get(3).getString("PlateExp3"));

		// Saving from the second row replaces that plate in place.
		savePlate(R.id.listRL02, "BBB 999");
		assertEquals(List.of("AAA 111", "BBB 999", "CCC 333"), serverPlates());
		assertEquals("License Plate #2- BBB 999", listedPlates().get(1));
	}

	@Test
	public void deletingAPlateSendsTheOthersInOrder() throws Exception {
		withLicence();
		for (String plate : new String[] { "AAA 111", "BBB 222", "CCC 333" }) {
			savePlate(R.id.listRL1, plate);
		}
		// the user changed the number before deciding to delete the plate
		deletePlate(R.id.listRL02, "BBB 223");
		// The row's plate is removed even though its number was typed over, and the later plates
		// move up.
		assertEquals(List.of("AAA 111", "CCC 333"), serverPlates());
		assertEquals(List.of("License Plate #1- AAA 111", "License Plate #2- CCC 333"), listedPlates());

		savePlate(R.id.listRL1, "DDD 444");
		// Deleting the first row moves the others up, so the newest plate is listed last.
		deletePlate(R.id.listRL01, null);
		assertEquals(List.of("CCC 333", "DDD 444"), serverPlates());
		assertEquals(List.of("License Plate #1- CCC 333", "License Plate #2- DDD 444"), listedPlates());
	}
}
