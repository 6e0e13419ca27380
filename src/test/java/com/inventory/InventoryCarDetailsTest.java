package com.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velverex.UserProfile;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** InventoryCarDetails (fields, gallery, sections, call seller, zoom, info request, test drive) and ImageViewer. */
public class InventoryCarDetailsTest extends InventoryTestCase {

	@Test
	public void detailsShowTheCarGallerySectionsAndCallSeller() throws Exception {
		InventoryCarDetails details = openCar(results(openSearch()), 0, 0);
		assertEquals("A100", server.received("GetInventoryByStockValue").get(0).getString("StockNo"));
		assertEquals("2024 Ford F-150", text(details, R.id.title));
		assertEquals("$45,995", text(details, R.id.price));
		assertEquals("Mileage : 12", text(details, R.id.mileage));
		assertEquals("Stock id : A100", text(details, R.id.stockId));
		assertEquals("Color : Blue", text(details, R.id.color));
		assertEquals("VIN : 1FTFW1E50PFA00100", text(details, R.id.vin));
		int[] fields = { R.id.trim, R.id.interior_color, R.id.drive, R.id.enginesize, R.id.transmission, R.id.door, R.id.body, R.id.details };
		String[] values = { "XLT", "Black", "4WD", "3.5L V6", "Automatic", "4", "Pickup", "Trailer tow package and heated seats." };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(values[i], text(details, fields[i]));
		}

		ViewFlipper gallery = (ViewFlipper) details.findViewById(R.id.flipper);
		assertEquals(2, gallery.getChildCount());
		assertShown(details, R.id.leftArrow, View.GONE, R.id.rightArrow, View.VISIBLE);
		click(details, R.id.rightArrow);
		assertEquals(1, gallery.getDisplayedChild());
		assertShown(details, R.id.leftArrow, View.VISIBLE, R.id.rightArrow, View.GONE);
		fling(details, 100, 300);
		assertEquals(0, gallery.getDisplayedChild());
		assertShown(details, R.id.leftArrow, View.GONE, R.id.rightArrow, View.VISIBLE);
		fling(details, 300, 100);
		assertEquals(1, gallery.getDisplayedChild());

		click(details, R.id.general_layout);
		assertShown(details, R.id.general_info, View.VISIBLE, R.id.general_image_down, View.GONE);
		click(details, R.id.general_image_up);
		assertShown(details, R.id.general_info, View.GONE, R.id.general_image_down, View.VISIBLE);
		click(details, R.id.detail_image_down);
		assertShown(details, R.id.detail_info, View.VISIBLE, R.id.detail_image_up, View.VISIBLE);

		click(details, R.id.callSeller);
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:416-555-0102", call.getDataString());
		shadowOf((TelephonyManager) details.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		click(details, R.id.callSeller);
		assertEquals(details.getString(R.string.no_sim), toastText());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void zoomOpensTheImageViewerThatDragsAndPinches() {
		InventoryCarDetails details = openCar(results(openSearch()), 0, 0);
		click(details, R.id.rightArrow);
		click(details, R.id.zoom);
		ImageViewer viewer = next(details, ImageViewer.class);
		assertEquals("2024 Ford F-150", text(viewer, R.id.title));
		assertEquals("http://www.mapleridge.example/images/car2.png", viewer.getIntent().getStringExtra("image"));
		ImageView image = (ImageView) viewer.findViewById(R.id.image);
		touch(image, MotionEvent.ACTION_DOWN, 10, 10);
		touch(image, MotionEvent.ACTION_MOVE, 30, 50);
		assertMatrix(image, 4, 20, 40);
		touch(image, MotionEvent.ACTION_UP, 30, 50);
		touch(image, MotionEvent.ACTION_DOWN, 100, 100);
		pinch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
		pinch(image, MotionEvent.ACTION_MOVE, 50);
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		assertEquals(2, values[Matrix.MSCALE_X], 0.01);
	}

	@Test
	public void requestInfoNeedsAProfileThenSendsItAndThanks() throws Exception {
		InventoryCarDetails details = openCar(results(openSearch()), 0, 1);
		click(details, R.id.requestInfo);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(details.getString(R.string.dont_user_profile), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("inventory", next(details, UserProfile.class).getIntent().getStringExtra("view"));
		assertEquals(0, server.received("SubmitRequestInfo").size());

		storeUser(details);
		click(details, R.id.requestInfo);
		assertEquals(details.getString(R.string.thankyou_requestinfo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JSONArray stored = server.data.getJSONObject("inventory").getJSONArray("infoRequests");
		waitFor("the info request stored", () -> stored.length() == 1);
		JSONObject request = stored.getJSONObject(0);
		assertEquals("A101 Ford Escape 2019 77 Robin Diaz 416-555-0177 robin@mail.example",
				join(request, "stockNo", "cMake", "SModel", "year", "userId", "firstName", "lastName", "phoneNumber", "email"));

		InventoryCarDetails other = start(InventoryCarDetails.class, intent(InventoryCarDetails.class).putExtra("data", withoutModel()).putExtra("stockNo", "A101"));
		ShadowAlertDialog.reset();
		click(other, R.id.requestInfo);
		assertNull("thanked for a request without its car and customer", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(other.getString(R.string.error_occured), toastText());
	}

	@Test
	public void testDriveFromTheNewTabNeedsAProfileThenSendsMakeAndYear() throws Exception {
		InventoryCarDetails details = openCar(results(openSearch()), 1, 1);
		click(details, R.id.scheduleInfo);
		assertEquals(details.getString(R.string.dont_user_profile), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		storeUser(details);
		click(details, R.id.scheduleInfo);
		assertEquals(details.getString(R.string.inventory_thankyou), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		JSONArray stored = server.data.getJSONObject("inventory").getJSONArray("testDrives");
		waitFor("the test drive stored", () -> stored.length() == 1);
		assertEquals("B200 Honda Civic 2024 77", join(stored.getJSONObject(0), "StockNo", "cMake", "SModel", "year", "userId"));

		InventoryCarDetails other = start(InventoryCarDetails.class, intent(InventoryCarDetails.class).putExtra("data", withoutModel()).putExtra("stockNo", "A101"));
		ShadowAlertDialog.reset();
		click(other, R.id.scheduleInfo);
		assertNull("thanked though nothing was sent", ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(other.getString(R.string.error_occured), toastText());
	}

	/** A title of 25 characters or more takes inv_title_text as it is, on a high-density screen too. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void longTitlesTakeTheSmallerSizeInDetailsAndViewer() throws Exception {
		JSONObject car = new JSONObject(server.data.getJSONObject("inventory").getJSONArray("cars").getString(0));
		car.put("s_model", "F-150 SuperCrew Lariat");
		InventoryCarDetails details = start(InventoryCarDetails.class, intent(InventoryCarDetails.class).putExtra("data", car.toString()).putExtra("stockNo", "A100"));
		float size = details.getResources().getDimension(R.dimen.inv_title_text);
		assertEquals(size, ((TextView) details.findViewById(R.id.title)).getTextSize(), 0.01);
		click(details, R.id.zoom);
		ImageViewer viewer = next(details, ImageViewer.class);
		assertEquals("2024 Ford F-150 SuperCrew Lariat", text(viewer, R.id.title));
		assertEquals(size, ((TextView) viewer.findViewById(R.id.title)).getTextSize(), 0.01);
	}

	/** The sections' state belongs to each screen: a section left open on one car starts closed on the next. */
	@Test
	public void aSectionOpenedOnOneCarOpensAtTheFirstTapOnTheNext() throws Exception {
		String car = server.data.getJSONObject("inventory").getJSONArray("cars").getString(1);
		Intent intent = intent(InventoryCarDetails.class).putExtra("data", car).putExtra("stockNo", "A101");
		InventoryCarDetails first = start(InventoryCarDetails.class, intent);
		click(first, R.id.general_layout);
		assertEquals(View.VISIBLE, first.findViewById(R.id.general_info).getVisibility());
		first.finish();
		InventoryCarDetails second = start(InventoryCarDetails.class, intent);
		assertEquals(View.GONE, second.findViewById(R.id.general_info).getVisibility());
		click(second, R.id.general_layout);
		assertEquals(View.VISIBLE, second.findViewById(R.id.general_info).getVisibility());
	}

	/** A signed-up user as UserProfile leaves it: pref user_id and the user_profile row. */
	private static void storeUser(InventoryCarDetails details) {
		Bundle profile = new Bundle();
		profile.putString("user_id", "77");
		profile.putString("fname", "Robin");
		profile.putString("lname", "Diaz");
		profile.putString("phone", "416-555-0177");
		profile.putString("email", "robin@mail.example");
		DealershipApplication.getDatabaseHelper(details).insertUserProfile(DealershipApplication.getDatabase(details), profile);
		details.getSharedPreferences("com.dealership", Context.MODE_PRIVATE).edit().putString("user_id", "77").commit();
	}

	/** The second car's listing without its model. */
	private String withoutModel() throws Exception {
		JSONObject car = new JSONObject(server.data.getJSONObject("inventory").getJSONArray("cars").getString(1));
		car.remove("s_model");
		return car.toString();
	}

	private static String join(JSONObject object, String... keys) throws Exception {
		StringBuilder text = new StringBuilder();
		for (String key : keys) {
			text.append(text.length() == 0 ? "" : " ").append(object.getString(key));
		}
		return text.toString();
	}

	private static void assertShown(InventoryCarDetails details, int first, int firstVisibility, int second, int secondVisibility) {
		assertEquals(firstVisibility, details.findViewById(first).getVisibility());
		assertEquals(secondVisibility, details.findViewById(second).getVisibility());
	}

	/** A quick horizontal swipe from one x to another, as the screen's gesture detector receives it. */
	private static void fling(InventoryCarDetails details, float fromX, float toX) {
		long down = android.os.SystemClock.uptimeMillis();
		details.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		details.onTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		details.onTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	private static void touch(ImageView image, int action, float x, float y) {
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Two fingers on a horizontal line through (100,100), the given distance apart. */
	private static void pinch(ImageView image, int action, float distance) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 100;
		at[1].x = 100 + distance;
		at[0].y = at[1].y = 100;
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void assertMatrix(ImageView image, float scale, float x, float y) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		assertEquals(scale, values[Matrix.MSCALE_X], 0.01);
		assertEquals(x, values[Matrix.MTRANS_X], 0.01);
		assertEquals(y, values[Matrix.MTRANS_Y], 0.01);
	}
}
