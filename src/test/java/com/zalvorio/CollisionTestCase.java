/*
 * The shared base of the collision screen tests, built on AppTestCase. It provides navigation
 * helpers: openList signs in a user and stores a vehicle before tapping through Main and Tools,
 * open taps a list row, and savedReport builds a report with a saved Accident Info tab. UI helpers
 * type text, tap tabs, read toasts, find the front dialog and answer screens started for a result.
 * A fake media provider backed by a static map of content URIs to file paths lets gallery picks
 * and camera shots resolve to real PNG files. openList must run before open or savedReport, and
 * choose must come before answer for photo sources.
 */
package com.zalvorio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.home.Main;
import com.tools.Tools;
import com.welrotra.AppTestCase;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The way to the collision screens (a stored user and vehicle, Main, Tools, the collision icon) and what their tests share. */
abstract class CollisionTestCase extends AppTestCase {

	/** Main -> Tools -> the collision icon, with a user profile and one vehicle stored as the profile screens store them. */
	CollisionInfo openList() {
		Main main = launch();
		// user_id must match the owner storeReport gives server records; emailval is the recipient
		// the e-mail tests expect.
		prefs().edit().putString("user_id", "u7").putString("emailval", "me@example.com").commit();
		Bundle vehicle = new Bundle();
		vehicle.putString("make", "Honda");
		vehicle.putString("model", "Civic");
		// The vehicle is stored before navigating, so the collision screen's vehicle spinner can
		// offer it.
		DealershipApplication.getDatabaseHelper(main).upsertVehicle(DealershipApplication.getDatabase(main), vehicle);
		click(main, R.id.tools);
		Tools tools = next(main, Tools.class);
		click(tools, R.id.collision_icon);
		return next(tools, CollisionInfo.class);
	}

	/** Taps a row of the collision list (the last one is the add row while there are fewer than three). */
	CollisionTabView open(CollisionInfo list, int row) {
		ListView rows = (ListView) list.findViewById(R.id.vehicleList);
		// Passes the row's position as both position and id, with a freshly built row view.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		return next(list, CollisionTabView.class);
	}

	/** A new report whose Accident Info (with a camera photo) is saved: the screen shows Other Driver's Info. */
	CollisionTabView savedReport() throws Exception {
		CollisionTabView tabs = open(openList(), 0);
		((Spinner) tabs.findViewById(R.id.vehicle)).setSelection(1);
		((Spinner) tabs.findViewById(R.id.spinner)).setSelection(2);
		// Runs the spinners' selection callbacks. These selections give the vehicle "Civic" and
		// the weather "Rain" that AccidentInfoTest checks.
		idle();
		type(tabs, R.id.colli_addr_txt, "1 Austin Terrace");
		// The trailing space is deliberate, so the tests can check that the sent description is
		// trimmed.
		type(tabs, R.id.colli_desc_txt, "Rear-ended at the lights ");
		click(tabs, R.id.photo);
		// Item 1 is Camera; answer writes the photo to the camera's output, so no result data is
		// needed.
		choose(1);
		answer(tabs, null);
		click(tabs, R.id.btnSave);
		// The save runs in the background; the tab moves to 1 once it succeeds.
		waitFor("the accident saved", () -> tabs.tabHost.getCurrentTab() == 1);
		return tabs;
	}

	/** Stores a local report row as the Accident Info tab does, under a collision id the server also knows. */
	void storeReport(int collisionId, String address) throws Exception {
		Bundle row = new Bundle();
		// Gives the row an explicit id so the local row and the server record share it.
		row.putInt("Id", collisionId);
		row.putString("collision_address", address);
		row.putString("collision_vehicle", "Civic");
		row.putString("collision_value", "inserted");
		DealershipApplication.getDatabaseHelper(app()).insertCollisionDetails(DealershipApplication.getDatabase(app()), row, false);
		// The server record is owned by u7, the user openList signs in as, which lets deletes
		// succeed.
		server.data.getJSONObject("collision").put("" + collisionId, new JSONObject().put("userId", "u7"));
	}

	/** A column of the local report row, null when there is no row. */
	String column(int collisionId, String column) {
		Cursor cursor = DealershipApplication.getDatabaseHelper(app()).queryCollisionById(DealershipApplication.getDatabase(app()), collisionId);
		// moveToFirst fails when no row has the id, so the result is null rather than an
		// exception.
		return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
	}

	/** Taps a tab's indicator. */
	void tab(CollisionTabView tabs, int index) {
		// Clicks the indicator as a user would, so the screen's vehicle checks and save prompts
		// run.
		tabs.tabHost.getTabWidget().getChildTabViewAt(index).performClick();
		idle();
	}

	void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The latest toast's text, the app's CustomToast or a plain one. */
	String toast() {
		Toast toast = ShadowToast.getLatestToast();
		assertNotNull("no toast", toast);
		// The app's custom toast holds its text in a TextView with the id text. A toast with no
		// view, or no such child, falls back to the plain toast text.
		TextView custom = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.text);
		return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	String string(int id) {
		return app().getString(id);
	}

	/** The dialog in front, passing over the loading dialogs of background tasks. */
	AlertDialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the newest shown dialog. ProgressDialog extends AlertDialog, so loading
		// dialogs must be excluded explicitly.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
				return (AlertDialog) shown.get(i);
			}
		}
		throw new AssertionError("no dialog");
	}

	void press(AlertDialog dialog, int button) {
		// Runs the work the click handlers posted.
		dialog.getButton(button).performClick();
		idle();
	}

	/** Chooses "Gallery " or "Camera" in the photo source dialog. */
	void choose(int item) {
		// Clicks the list item with no view, using the index as both position and id: 0 is
		// Gallery, 1 is Camera.
		dialog().getListView().performItemClick(null, item, item);
		idle();
	}

	/**
	 * Answers what a tab started for a result (the gallery, the camera, the map) with RESULT_OK and the data, passing over
	 * the screens started before; the camera writes its photo where the capture intent asked for it.
	 */
	Intent answer(Activity activity, Intent data) throws Exception {
		ShadowActivity.IntentForResult started;
		// Each call takes one started-for-result intent off the queue. Those whose request code is
		// below 0x10000 are passed over, and the assertion fails once the queue is empty.
		do {
			started = shadowOf(activity).getNextStartedActivityForResult();
			assertNotNull("nothing was started for a result", started);
		} while (started.requestCode < 0x10000);
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
			// Precondition: the capture output URI is already in the media map, because the screen
			// scanned its file through call. The 8x8 PNG is written to that path so the screen
			// finds a real image.
			photo(new File(media.get((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
		}
		// The camera's result carries null data; a gallery or map result carries the given intent.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
		idle();
		return started.intent;
	}

	/** A gallery pick: the media provider resolves the picked URI to the photo's file. */
	Intent galleryPick(String name) throws Exception {
		// The URI's last segment is the name's hashCode, so the same name always maps to the same
		// URI.
		Uri uri = Uri.parse("content://media/external/images/media/" + name.hashCode());
		media.put(uri, photo(new File(app().getCacheDir(), name)));
		return new Intent().setData(uri);
	}

	/** The device's media provider as far as the screens use it: the files of picked photos and of the camera's (file:// outputs are scanned into it). */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the projection and selection. It always returns one row whose DATA column is
			// the mapped path, or null for an unknown URI.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { media.get(uri) });
			return cursor;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// Scans a file path: it derives a URI from the path's hashCode, records the mapping,
			// and hands the URI back under EXTRA_STREAM.
			Uri uri = Uri.parse("content://media/external/images/media/" + path.hashCode());
			media.put(uri, path);
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, uri);
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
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
	 * Static, so the provider instance Robolectric creates and the test code share it; nothing
	 * here clears it between tests.
	 */
	private static final Map<Uri, String> media = new HashMap<Uri, String>();

	@Before
	public void installMediaProvider() {
		// Registered before every test under MediaStore.AUTHORITY, so the screens' media lookups
		// reach this provider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	static String photo(File file) throws Exception {
		// Creates the parent directories, such as the camera output folder, before writing an 8x8
		// PNG.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getAbsolutePath();
	}

	static boolean shows(View image) {
		Drawable drawable = ((ImageView) image).getDrawable();
		// Only a BitmapDrawable with a bitmap counts as showing a photo; other drawables and an
		// empty view do not.
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null;
	}

	void idle() {
		// Runs every task pending on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	SharedPreferences prefs() {
		// The shared preferences file the app uses, opened with mode 0 (MODE_PRIVATE).
		return app().getSharedPreferences("com.dealership", 0);
	}

	static DealershipApplication app() {
		return (DealershipApplication) RuntimeEnvironment.getApplication();
	}
}
