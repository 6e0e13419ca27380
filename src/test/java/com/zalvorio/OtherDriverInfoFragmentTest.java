/*
 * Tests the Other Driver's Info tab (tab 1). Save and continue trims and submits the driver's
 * fields and stores photo slot 1 under image6 and slot 2 under image7. Unsaved and stored photos
 * come back in their own slots after a negative answer to the save prompt. A cancelled camera
 * replacement keeps the earlier photo, and the phone number must be present with at least five
 * digits. Every test starts from savedReport, so the accident part of the report already exists.
 */
package com.zalvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.PopupWindow;

import com.welrotra.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class OtherDriverInfoFragmentTest extends CollisionTestCase {

	@Test
	public void saveSubmitsTheOtherDriverAndMovesToPolice() throws Exception {
		CollisionTabView tabs = savedReport();
		type(tabs, R.id.colli_1_drivername, "Jo Smith");
		// Leading and trailing spaces are trimmed before sending; the inner spaces stay.
		type(tabs, R.id.colli_1_phno, " 416 555 0000 ");
		type(tabs, R.id.colli_1_driverLic, "S1234");
		type(tabs, R.id.colli_1_Licplate, "BXKT 123");
		type(tabs, R.id.colli_1_insuranceComp, "Acme Mutual");
		type(tabs, R.id.colli_1_policy, "P-99");
		click(tabs, R.id.other_image2);
		choose(1);
		answer(tabs, null);
		// A photo in a slot changes that slot's caption to the edit-picture text.
		assertEquals(string(R.string.edit_picture), text(tabs, R.id.second_picture_text));
		click(tabs, R.id.colli_others_saveContinue);
		waitFor("the police tab", () -> tabs.tabHost.getCurrentTab() == 2);
		tab(tabs, 1);
		View second = tabs.findViewById(R.id.other_image2);
		waitFor("the second slot's stored photo", () -> shows(second));
		// The first slot must stay empty, so a photo drawn into the wrong slot fails here.
		assertFalse("the second slot's photo shows in the first", shows(tabs.findViewById(R.id.other_image1)));
		int id = prefs().getInt("collision_id", 0);
		JSONObject stored = server.data.getJSONObject("collision").getJSONObject("" + id).getJSONObject("otherDriver");
		assertEquals("416 555 0000", stored.getString("CollisionOtherDriverPhone"));
		// The plate field is sent as CollisionOtherDriverLicPic and the policy field as
		// CollisionOtherDriverInsuranceNoPic.
		assertEquals("BXKT 123", stored.getString("CollisionOtherDriverLicPic"));
		assertEquals("P-99", stored.getString("CollisionOtherDriverInsuranceNoPic"));
		assertEquals("Jo Smith", column(id, "collision_other_drivername"));
		assertTrue(column(id, "collision_image7").contains("Other_Driver_Info("));
		// Slot 2's photo went to image7; image6, slot 1's column, stays empty.
		assertNull(column(id, "collision_image6"));
		assertEquals(string(R.string.saved_success), toast());

		// "No" on the save prompt redraws the stored photo in its own slot
		type(tabs, R.id.colli_1_drivername, "Someone Else");
		tab(tabs, 2);
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		waitFor("the second slot's photo redrawn", () -> shows(second));
	}

	@Test
	public void unsavedCameraPhotosComeBackInTheirOwnSlots() throws Exception {
		CollisionTabView tabs = savedReport();
		int[] slots = { R.id.other_image2, R.id.other_image3 };
		// For each of slots 2 and 3: take a camera photo, leave the tab, answer the prompt
		// negatively, and come back.
		for (int slot : slots) {
			click(tabs, slot);
			choose(1);
			answer(tabs, null);
			tab(tabs, 2);
			press(dialog(), AlertDialog.BUTTON_NEGATIVE);
			tab(tabs, 1);
			waitFor("the unsaved photo in its slot", () -> shows(tabs.findViewById(slot)));
			assertFalse(shows(tabs.findViewById(R.id.other_image1)));
		}
	}

	@Test
	public void cancellingTheCameraKeepsThePhotoItWasToReplace() throws Exception {
		CollisionTabView tabs = savedReport();
		click(tabs, R.id.other_image1);
		choose(0);
		answer(tabs, galleryPick("driver.png"));
		// The gallery pick is drawn as soon as the result's work has run.
		assertTrue(shows(tabs.findViewById(R.id.other_image1)));
		click(tabs, R.id.other_image1);
		// Tapping a filled slot opens a preview popup with a replace button.
		PopupWindow preview = shadowOf(app()).getLatestPopupWindow();
		preview.getContentView().findViewById(R.id.replacebutton).performClick();
		choose(1);
		ShadowActivity.IntentForResult camera;
		// The camera is found by hand rather than through answer, so that RESULT_CANCELED can be
		// delivered instead of RESULT_OK.
		do {
			camera = shadowOf(tabs).getNextStartedActivityForResult();
		} while (camera.requestCode < 0x10000);
		shadowOf(tabs).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// background tasks run one after another: once this one is done, any the screen started is too
		AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... none) {
				return null;
			}
		}.execute();
		waitFor("the screen's background work", () -> after.getStatus() == AsyncTask.Status.FINISHED);
		// The phone is filled in so the save passes validation.
		type(tabs, R.id.colli_1_phno, "4165550000");
		click(tabs, R.id.colli_others_saveContinue);
		waitFor("the police tab", () -> tabs.tabHost.getCurrentTab() == 2);
		// The gallery photo the cancelled camera would have replaced is still in slot 1, stored
		// under image6.
		assertTrue(column(prefs().getInt("collision_id", 0), "collision_image6").endsWith("driver.png"));
	}

	@Test
	public void phoneNumberIsRequiredWithFiveDigits() throws Exception {
		CollisionTabView tabs = savedReport();
		type(tabs, R.id.colli_1_drivername, "Jo Smith");
		click(tabs, R.id.colli_others_saveContinue);
		// The phone is empty, so the first save asks for it.
		assertEquals(string(R.string.enter_phone_no), toast());
		type(tabs, R.id.colli_1_phno, " 1234 ");
		click(tabs, R.id.colli_others_saveContinue);
		// " 1234 " trims to four digits, below the five required.
		assertEquals(string(R.string.five_digit), toast());
		idle();
		// After the queued work runs, no request was sent, and the screen stays on the tab.
		assertEquals(0, server.received("submitOtherDriverInfo").size());
		assertEquals(1, tabs.tabHost.getCurrentTab());
	}
}
