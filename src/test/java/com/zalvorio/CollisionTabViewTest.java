/*
 * Tests the collision tab screen. It checks the four tab titles, that a vehicle must be chosen
 * before leaving the first tab, and the collision centre call button, including the case with no
 * SIM. When a tab with unsaved edits is left, by changing tabs or pressing back, a prompt appears.
 * Its positive button saves to the server and then to the local row. Its negative button discards
 * the edits and reloads the fields and photos from the local database.
 */
package com.zalvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welrotra.R;

import org.junit.Test;

public class CollisionTabViewTest extends CollisionTestCase {

	@Test
	public void fourTabsAVehicleFirstAndTheCollisionCentreCall() throws Exception {
		CollisionTabView tabs = open(openList(), 0);
		TabWidget widget = tabs.tabHost.getTabWidget();
		String[] titles = { "Accident Info", "Other Driver's Info", "Police Info", "Additional Info" };
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], ((TextView) widget.getChildTabViewAt(i).findViewById(android.R.id.title)).getText().toString());
		}
		tab(tabs, 2);
		// No vehicle is chosen yet, so switching tabs is refused with a toast and the screen stays
		// on tab 0.
		assertEquals(string(R.string.select_vehicle_toast), toast());
		assertEquals(0, tabs.tabHost.getCurrentTab());

		View call = tabs.findViewById(R.id.collision_centerbutton);
		assertEquals(View.VISIBLE, call.getVisibility());
		call.performClick();
		Intent dial = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// The call button starts ACTION_CALL to a fixed number.
		assertEquals("tel:416-555-0120", dial.getDataString());
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		call.performClick();
		// Without a SIM no call is started; a toast explains why.
		assertEquals(string(R.string.no_sim), toast());
	}

	@Test
	public void typedAdditionalInfoAsksToSaveWhenLeavingTheTab() throws Exception {
		CollisionTabView tabs = savedReport();
		tab(tabs, 3);
		type(tabs, R.id.colli_addi_witness1, "Wit One");
		tab(tabs, 0);
		// The switch to tab 0 goes through, and the prompt then asks about the unsaved edits on
		// tab 3.
		assertEquals(0, tabs.tabHost.getCurrentTab());
		AlertDialog prompt = dialog();
		assertEquals(string(R.string.additional_info_title), shadowOf(prompt).getTitle());
		assertEquals(string(R.string.save_data_or_not), shadowOf(prompt).getMessage());
		press(prompt, AlertDialog.BUTTON_NEGATIVE);
		tab(tabs, 3);
		// The negative button discarded the typed witness, so the field is empty on return.
		assertEquals("", text(tabs, R.id.colli_addi_witness1));

		type(tabs, R.id.colli_addi_witness1, "Wit One");
		tab(tabs, 1);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The positive button saves in the background, first to the server and then locally, so
		// each result is waited for.
		waitFor("the save", () -> server.received("submitAddnlInfo").size() == 1);
		assertEquals("Wit One", server.received("submitAddnlInfo").get(0).getString("CollisionWitness1Name"));
		waitFor("the stored witness", () -> "Wit One".equals(column(prefs().getInt("collision_id", 0), "collision_witness1_name")));
	}

	@Test
	public void otherDriverPromptNoRestoresFromTheDatabaseAndYesSaves() throws Exception {
		CollisionTabView tabs = savedReport();
		type(tabs, R.id.colli_1_drivername, "Jo Smith");
		type(tabs, R.id.colli_1_phno, "4165550000");
		click(tabs, R.id.other_image1);
		choose(1);
		answer(tabs, null);
		click(tabs, R.id.colli_others_saveContinue);
		// Save and continue advances to the police tab.
		waitFor("the police tab", () -> tabs.tabHost.getCurrentTab() == 2);
		tab(tabs, 1);
		View photo = tabs.findViewById(R.id.other_image1);
		TextView name = (TextView) tabs.findViewById(R.id.colli_1_drivername);
		// Coming back reloads the stored photo in the background; waiting first ensures the later
		// redraw check is not met by this load.
		waitFor("the stored photo", () -> shows(photo));
		name.setText("Someone Else");
		tab(tabs, 2);
		assertEquals(string(R.string.other_driver_info_title), shadowOf(dialog()).getTitle());
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		// The negative button restores the stored name.
		assertEquals("Jo Smith", name.getText().toString());
		waitFor("the photo redrawn", () -> shows(photo));
		tab(tabs, 1);
		assertEquals("Jo Smith", text(tabs, R.id.colli_1_drivername));

		type(tabs, R.id.colli_1_drivername, "Jo Smythe");
		tab(tabs, 2);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The first request was the earlier save and continue, so this save is the second.
		waitFor("the save", () -> server.received("submitOtherDriverInfo").size() == 2);
		assertEquals("Jo Smythe", column(prefs().getInt("collision_id", 0), "collision_other_drivername"));
	}

	@Test
	public void backWithUnsavedPoliceInfoSavesItThenCloses() throws Exception {
		CollisionTabView tabs = savedReport();
		tab(tabs, 2);
		type(tabs, R.id.colli_police_offname, "Sgt Dibble");
		type(tabs, R.id.colli_police_phno, "4165550001");
		tabs.onBackPressed();
		assertEquals(string(R.string.police_info_title), shadowOf(dialog()).getTitle());
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// Back with unsaved police info prompts; the positive button saves the info and then
		// finishes the screen.
		waitFor("the screen closed", tabs::isFinishing);
		assertEquals("Sgt Dibble", server.received("submitPoliceInfo").get(0).getString("CollisionPoliceName"));
	}

	@Test
	public void backWithUnsavedAccidentInfoAndNoRestoresItThenCloses() throws Exception {
		CollisionTabView tabs = savedReport();
		tab(tabs, 0);
		View photo = tabs.findViewById(R.id.image1);
		waitFor("the stored photo", () -> shows(photo));
		type(tabs, R.id.colli_desc_txt, "Changed my mind");
		tabs.onBackPressed();
		assertEquals(string(R.string.accident_info_title), shadowOf(dialog()).getTitle());
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		// The negative button finishes the screen at once, yet the fields are still restored from
		// the database.
		assertTrue(tabs.isFinishing());
		assertEquals("Rear-ended at the lights", text(tabs, R.id.colli_desc_txt));
		waitFor("the photo redrawn in its slot", () -> shows(photo));
	}
}
