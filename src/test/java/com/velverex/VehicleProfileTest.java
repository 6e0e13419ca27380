/*
 * Checks the vehicle profile screens: adding vehicles up to a limit of three, editing one,
 * deleting one, keeping a vehicle after a refused delete, validating the form, and filling the
 * three photo slots from the gallery and the camera. firstForm and firstVehicle create a user
 * profile and open the form from Settings, and every test starts there. Those helpers also set the
 * shared settings field, and serverVehicles needs it to find the user's vehicles on the stub
 * server, so they must run first. The photo tests register MediaStoreProvider under the media
 * store authority, so the app's gallery lookups resolve to a real temporary file.
 */
package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class VehicleProfileTest extends ProfileTestCase {

	/**
	 * Set by firstForm and read by serverVehicles. It is null until firstForm runs, so
	 * serverVehicles fails before that.
	 */
	private Settings settings;

	/** A profile, then the vehicle row of Settings, which opens the form at once while there is no vehicle. */
	private VehicleProfileForm firstForm() {
		settings = settings(withProfile());
		click(settings, R.id.vehicle_profile);
		return next(settings, VehicleProfileForm.class);
	}

	/**
	 * Types all four fields in one call, submits, and blocks until the form finishes, which
	 * happens only after the background save is done.
	 */
	private void save(VehicleProfileForm form, String make, String model, String year, String mileage) {
		type(form, R.id.make, make, R.id.model, model, R.id.year, year, R.id.mileage, mileage);
		click(form, R.id.submit);
		waitFor("the vehicle to be saved", form::isFinishing);
	}

	/** The first vehicle saved from the form Settings opened, which then opens the list. */
	private VehicleProfile firstVehicle() {
		VehicleProfileForm form = firstForm();
		save(form, "honda", "civic", "2019", "12,500 Km");
		return next(form, VehicleProfile.class);
	}

	/**
	 * First row of the local vehicles table. The test fails if the table is empty.
	 */
	private Cursor vehicleRow(Activity activity) {
		Cursor row = DealershipApplication.getDatabaseHelper(activity).queryVehicles(DealershipApplication.getDatabase(activity));
		assertTrue(row.moveToFirst());
		return row;
	}

	private String column(Cursor row, String name) {
		return row.getString(row.getColumnIndex(name));
	}

	/**
	 * The stub server's vehicles for the current user, a JSON object keyed by vehicle id.
	 */
	private JSONObject serverVehicles() throws Exception {
		return serverUser(settings.getSharedPreferences("com.dealership", 0).getString("user_id", null)).getJSONObject("vehicles");
	}

	@Test
	public void addedVehiclesAreListedWithAnAddRowBelowThree() throws Exception {
		VehicleProfile list = firstVehicle();
		assertToast(list, R.string.add_vehicle_success);
		// The server receives the mileage exactly as typed, "12,500 Km".
		assertEquals("12,500 Km", server.received("SubmitVehicleProfile").get(0).getString("mileage"));
		Cursor row = vehicleRow(list);
		// Locally the make is capitalised ("honda" becomes "Honda") and the mileage keeps only its
		// digits ("12,500 Km" becomes "12500").
		assertEquals("Honda", column(row, "make"));
		assertEquals("12500", column(row, "mileage"));
		assertEquals("Civic", serverVehicles().getJSONObject(column(row, "vehicleid")).getString("model"));
		ListView vehicles = (ListView) list.findViewById(R.id.vehicleList);
		// Each vehicle is listed as "<vehicle> #n - Model". Below three vehicles, an add row
		// follows the last vehicle, here at position 1.
		assertEquals(list.getString(R.string.vehicle) + " #1 - Civic", vehicles.getAdapter().getItem(0));
		assertEquals(list.getString(R.string.add_vehicle), vehicles.getAdapter().getItem(1));
		assertTrue("the list's cursor is closed after resume", list.vehicleCursor.isClosed());

		for (String model : new String[] { "accord", "fit" }) {
			// Position 1 is the add row of the one-vehicle list. The title check confirms that the
			// form opened in add mode each time.
			vehicles.performItemClick(null, 1, 0);
			VehicleProfileForm form = next(list, VehicleProfileForm.class);
			assertEquals(list.getString(R.string.add_vehicle), text(form, R.id.title));
			save(form, "honda", model, "2020", "100");
		}
		assertEquals(3, serverVehicles().length());
		// Reopening from Settings with three vehicles shows exactly three rows, so the add row is
		// gone once the limit is reached.
		click(settings, R.id.vehicle_profile);
		ListView full = (ListView) next(settings, VehicleProfile.class).findViewById(R.id.vehicleList);
		assertEquals(3, full.getAdapter().getCount());
		assertEquals(list.getString(R.string.vehicle) + " #3 - Fit", full.getAdapter().getItem(2));
	}

	@Test
	public void editSavesTheChangedVehicle() throws Exception {
		VehicleProfile list = firstVehicle();
		((ListView) list.findViewById(R.id.vehicleList)).performItemClick(null, 0, 0);
		VehicleProfileForm form = next(list, VehicleProfileForm.class);
		// In edit mode the title carries the vehicle's number with no model, and the mileage is
		// filled in from the local row ("12500").
		assertEquals(list.getString(R.string.vehicle) + " #1", text(form, R.id.title));
		assertEquals("12500", text(form, R.id.mileage));
		// "15,000" goes to the server as typed and is stored locally as "15000".
		save(form, "Honda", "Civic", "2019", "15,000");

		String vehicleId = column(vehicleRow(form), "vehicleid");
		// The change request identifies the vehicle by the vehicleid from the local row.
		assertEquals(vehicleId, server.received("ChangeVehicleProfile").get(0).getString("vehicleId"));
		assertEquals("15,000", serverVehicles().getJSONObject(vehicleId).getString("mileage"));
		assertEquals("15000", column(vehicleRow(form), "mileage"));
		assertToast(form, R.string.update_vehicle_success);
	}

	@Test
	public void deleteRemovesTheVehicleAfterTheServerDoes() throws Exception {
		VehicleProfile list = firstVehicle();
		((ListView) list.findViewById(R.id.vehicleList)).performItemClick(null, 0, 0);
		VehicleProfileForm form = next(list, VehicleProfileForm.class);
		click(form, R.id.delete);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation message ends with the vehicle's number followed by "?".
		assertEquals(form.getString(R.string.delete_vehicle_message) + "1?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted before waiting for the delete to finish.
		shadowOf(Looper.getMainLooper()).idle();
		waitFor("the vehicle to be deleted", form::isFinishing);

		// The vehicle is gone both on the server and from the local table.
		assertEquals(0, serverVehicles().length());
		assertEquals(0, DealershipApplication.getDatabaseHelper(form).queryVehicles(DealershipApplication.getDatabase(form)).getCount());
		assertToast(form, R.string.delete_vehicle_success);
	}

	@Test
	public void saveAfterAFailedDeleteKeepsTheVehicle() throws Exception {
		VehicleProfile list = firstVehicle();
		((ListView) list.findViewById(R.id.vehicleList)).performItemClick(null, 0, 0);
		VehicleProfileForm form = next(list, VehicleProfileForm.class);
		String vehicleId = column(vehicleRow(form), "vehicleid");
		// the server refuses the delete (it does not know the vehicle for a moment)
		Object vehicle = serverVehicles().remove(vehicleId);
		click(form, R.id.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The form stays open after the refusal, and error_on_save is the only sign that the
		// delete failed.
		waitFor("the refusal", () -> form.getString(R.string.error_on_save).equals(toast()));
		// Restoring the server's record lets the following save succeed.
		serverVehicles().put(vehicleId, vehicle);
		save(form, "Honda", "Civic", "2019", "16000");
		// The local row still exists and takes the new mileage, so the refused delete removed
		// nothing locally.
		assertEquals("16000", column(vehicleRow(form), "mileage"));
	}

	@Test
	public void formChecksEachFieldAndTheYear() {
		VehicleProfileForm form = firstForm();
		String check = form.getString(R.string.please_check) + " ";
		// The upper bound of the year range is the current calendar year, read when the test runs.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		String yearRange = "Enter a Year between for e.g 1900 - " + thisYear;
		// The same one-field-per-step pattern as the profile form. "199" has too few digits, 1899
		// is below 1900 and next year is above the range, all three getting the range message. The
		// current year passes, so the empty mileage is reported next.
		Object[][] steps = {
				{ R.id.make, "", check + form.getString(R.string.make) },
				{ R.id.make, "Honda", check + form.getString(R.string.model) },
				{ R.id.model, "Civic", check + form.getString(R.string.year) },
				{ R.id.year, "199", yearRange },
				{ R.id.year, "1899", yearRange },
				{ R.id.year, String.valueOf(thisYear + 1), yearRange },
				{ R.id.year, String.valueOf(thisYear), check + form.getString(R.string.mileage) } };
		for (Object[] step : steps) {
			type(form, step[0], step[1]);
			click(form, R.id.submit);
			assertEquals(step[2], toast());
		}
		assertTrue(server.received("SubmitVehicleProfile").isEmpty());
	}

	/** The device's media store: picture 1 is a file on disk, the newest photo; others are unknown. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * The file whose path every matching query returns. The test sets it before registering
		 * the provider.
		 */
		static File picture;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers the bare images URI and any URI whose last segment is "1". Any other id,
			// such as "99", gets null, which the form reports with error_image.
			if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && !uri.getLastPathSegment().equals("1")) {
				return null;
			}
			// A single row with only the DATA column, holding the absolute path the form loads the
			// picture from.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picture.getAbsolutePath() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Opens the add-image dialog and chooses item 0 (gallery, request code 0) or item 1 (camera,
	 * request code 1888). It then feeds the given intent back as a RESULT_OK result for that
	 * request.
	 */
	private void pick(VehicleProfileForm form, int source, Intent result) {
		click(form, R.id.addImage);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		int request = shadowOf(form).peekNextStartedActivityForResult().requestCode;
		assertEquals(source == 0 ? 0 : 1888, request);
		shadowOf(form).callOnActivityResult(request, Activity.RESULT_OK, result);
	}

	/**
	 * A gallery result: a media store content URI ending in the given id.
	 */
	private Intent gallery(String id) {
		return new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
	}

	@Test
	public void photosFromGalleryAndCameraFillTheThreeSlots() throws Exception {
		// An 8×8 bitmap is written to a temporary PNG so the provider's path points to a real
		// image. The same bitmap serves as the camera's "data" extra.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		MediaStoreProvider.picture = File.createTempFile("vehicle", ".png");
		try (FileOutputStream out = new FileOutputStream(MediaStoreProvider.picture)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Registered before the form opens, so the form's content resolver queries reach this
		// provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		VehicleProfileForm form = firstForm();
		String path = MediaStoreProvider.picture.getAbsolutePath();

		// Id "99" has no row in the provider, so the pick fails with a toast and fills no slot.
		pick(form, 0, gallery("99"));
		assertToast(form, R.string.error_image);
		pick(form, 0, gallery("1"));
		// Gallery pictures are loaded asynchronously, so the test waits until the path is stored
		// under the first slot's preference key.
		waitFor("the gallery photo", () -> path.equals(form.app.getStringPreference("vehicle_img_one0")));
		assertNotNull(((ImageView) form.findViewById(R.id.image_addone)).getDrawable());
		pick(form, 1, new Intent().putExtra("data", photo));
		// The camera result fills the second slot with no wait.
		assertEquals(path, form.app.getStringPreference("vehicle_img_two0"));
		assertNotNull(((ImageView) form.findViewById(R.id.image_addtwo)).getDrawable());
		pick(form, 0, gallery("1"));
		waitFor("the third photo", () -> path.equals(form.app.getStringPreference("vehicle_img_three0")));
		// With all three slots full, another add is refused with a toast and the form stays open.
		click(form, R.id.addImage);
		assertEquals("Only three images can be loaded", toast());
		assertFalse(form.isFinishing());
		click(form, R.id.back); // with no field focused
		assertTrue(form.isFinishing());
	}
}
