/*
 * Robolectric tests of the police-information step of a saved collision report. Each test opens
 * the step's tab, types into its fields and then saves or leaves the tab. It then checks what
 * reached the test server's collision data, the local column, and the toasts and tab shown
 * afterwards. Validation is tested both on the save button and on the save prompt that leaving the
 * tab raises. The last test checks that a save whose reply lands after the screen is gone still
 * ends with its success toast.
 */
package com.zalvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.welrotra.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class PoliceInfoTest extends CollisionTestCase {

	@Test
	public void saveSubmitsThePoliceReportAndMovesOn() throws Exception {
		CollisionTabView tabs = savedReport();
		tab(tabs, 2);
		type(tabs, R.id.colli_police_offname, "Sgt Dibble");
		type(tabs, R.id.colli_police_batch, "B12");
		type(tabs, R.id.colli_police_report, "R-7");
		click(tabs, R.id.colli_police_saveContinue);
		// No phone number has been typed yet, so this first press must stop at the enter_phone_no
		// toast; the second press below, with a number, is the one that saves.
		assertEquals(string(R.string.enter_phone_no), toast());
		type(tabs, R.id.colli_police_phno, "4165550001");
		click(tabs, R.id.colli_police_saveContinue);
		// The save completes asynchronously, so the test polls until tab 3 is current before it
		// reads the server's data.
		waitFor("the additional info tab", () -> tabs.tabHost.getCurrentTab() == 3);
		// The stored report id, or 0 when none is stored, keys both the server's collision object
		// and the local column lookup.
		int id = prefs().getInt("collision_id", 0);
		JSONObject stored = server.data.getJSONObject("collision").getJSONObject("" + id).getJSONObject("police");
		assertEquals("Sgt Dibble", stored.getString("CollisionPoliceName"));
		assertEquals("R-7", stored.getString("CollisionPoliceReportNumber"));
		assertEquals(1, server.received("submitPoliceInfo").size());
		// The batch value is checked in the local column, while the name and report number are
		// checked on the server's copy.
		assertEquals("B12", column(id, "collision_police_batch"));
		assertEquals(string(R.string.saved_success), toast());
	}

	@Test
	public void yesOnTheSavePromptStillAsksForFiveDigits() throws Exception {
		CollisionTabView tabs = savedReport();
		tab(tabs, 2);
		type(tabs, R.id.colli_police_phno, "123");
		tab(tabs, 3);
		// Leaving the tab with unsaved input is expected to raise a dialog; its positive (yes)
		// button is pressed.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(string(R.string.five_digit), toast());
		// Zero submitPoliceInfo requests shows that the three-digit number stopped the save before
		// any request was sent.
		assertEquals(0, server.received("submitPoliceInfo").size());
	}

	@Test
	public void aReplyAfterTheScreenClosedStillCompletesTheSave() throws Exception {
		CollisionTabView tabs = savedReport();
		tab(tabs, 2);
		type(tabs, R.id.colli_police_offname, "Sgt Dibble");
		type(tabs, R.id.colli_police_phno, "4165550001");
		click(tabs, R.id.colli_police_saveContinue);
		// the user backs out of the loading dialog and of the screen, which Android then destroys
		ShadowDialog.getLatestDialog().cancel();
		tabs.onBackPressed();
		assertTrue(tabs.isFinishing());
		// performDestroy is not public in Activity, so it is called through reflection to finish
		// the activity's teardown.
		ReflectionHelpers.callInstanceMethod(Activity.class, tabs, "performDestroy");
		// The count is taken after the destroy, so the wait passes only on a toast shown once the
		// activity is gone.
		int shown = ShadowToast.shownToastCount();
		waitFor("the saved toast", () -> ShadowToast.shownToastCount() > shown);
		assertEquals(string(R.string.saved_success), toast());
	}
}
