/*
 * Tests the collision list screen. Rows are labelled by their position, not by the report id. An
 * add row is listed while there are fewer than three reports. Tapping a row stores its id under
 * collision_id, or -1 for the add row, and opens the tab screen. Deleting asks for confirmation,
 * removes the report on the server first and then locally, and keeps the report when the server
 * refuses.
 */
package com.zalvorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotra.R;

import org.junit.Test;

public class CollisionInfoTest extends CollisionTestCase {

	@Test
	public void listsReportsWithTheAddRowAndOpensThem() throws Exception {
		// storeReport writes a local row and a server record owned by u7, the user openList signs
		// in as.
		storeReport(1001, "1 Austin Terrace");
		storeReport(1002, "290 Bremner Boulevard");
		CollisionInfo list = openList();
		// Labels count by position, so id 1001 shows as "Collision # 1".
		assertEquals("Collision # 1", label(list, 0));
		assertEquals("Collision # 2", label(list, 1));
		assertEquals(string(R.string.add_newcollisionn), label(list, 2));
		// Only the add row shows the plus image.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.listImageAdd).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.listImageAdd).getVisibility());

		CollisionTabView tabs = open(list, 1);
		assertEquals(1002, prefs().getInt("collision_id", 0));
		assertEquals("290 Bremner Boulevard", text(tabs, R.id.colli_addr_txt));
		tabs = open(list, 2);
		// The add row sets collision_id to -1 and opens an empty form.
		assertEquals(-1, prefs().getInt("collision_id", 0));
		assertEquals("", text(tabs, R.id.colli_addr_txt));
	}

	@Test
	public void threeReportsLeaveNoAddRow() throws Exception {
		storeReport(1001, "1 Austin Terrace");
		storeReport(1002, "290 Bremner Boulevard");
		storeReport(1003, "100 Queen Street West");
		CollisionInfo list = openList();
		assertEquals("Collision # 3", label(list, 2));
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.listImageAdd).getVisibility());
		// With three reports the add row's position still exists in the adapter, but its view is
		// hidden.
		assertEquals(View.GONE, row(list, 3).getVisibility());
	}

	@Test
	public void aFourthReportIsListedAndOpens() throws Exception {
		storeReport(1001, "1 Austin Terrace");
		storeReport(1002, "290 Bremner Boulevard");
		storeReport(1003, "100 Queen Street West");
		storeReport(1004, "1 Front Street East");
		CollisionInfo list = openList();
		assertEquals("Collision # 4", label(list, 3));
		assertEquals(View.VISIBLE, row(list, 3).getVisibility());
		// A fourth report is listed as a normal row, and position 4 is hidden.
		assertEquals(View.GONE, row(list, 4).getVisibility());
		CollisionTabView tabs = open(list, 3);
		assertEquals(1004, prefs().getInt("collision_id", 0));
		assertEquals("1 Front Street East", text(tabs, R.id.colli_addr_txt));
	}

	@Test
	public void deleteRemovesTheReportOnTheServerThenLocally() throws Exception {
		storeReport(1001, "1 Austin Terrace");
		storeReport(1002, "290 Bremner Boulevard");
		CollisionInfo list = openList();
		AlertDialog confirm = delete(list, 0);
		// The confirmation names the report by its list label.
		assertEquals(string(R.string.collision_report_delete) + " Collision # 1?", shadowOf(confirm).getMessage());
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		// After the delete: one report plus the add row gives 2 rows.
		waitFor("the list rebuilt", () -> rows(list).getAdapter().getCount() == 2);
		// The delete request carries the signed-in user's id.
		assertEquals("u7", server.received("DeleteCollisionReport").get(0).getString("userId"));
		assertFalse(server.data.getJSONObject("collision").has("1001"));
		assertNull(column(1001, "collision_address"));
		assertEquals(string(R.string.collision_report_delete_success), toast());
		open(list, 0);
		// Position 0 now holds the former second report, 1002.
		assertEquals(1002, prefs().getInt("collision_id", 0));
	}

	@Test
	public void deleteRefusedByTheServerKeepsTheReport() throws Exception {
		storeReport(1001, "1 Austin Terrace");
		// The server's record now belongs to another user, so the delete request is refused.
		server.data.getJSONObject("collision").getJSONObject("1001").put("userId", "u8");
		CollisionInfo list = openList();
		press(delete(list, 0), AlertDialog.BUTTON_POSITIVE);
		waitFor("the server's answer", () -> server.received("DeleteCollisionReport").size() == 1);
		// Waiting for the request and then idling lets any local follow-up run before the checks.
		idle();
		assertEquals("1 Austin Terrace", column(1001, "collision_address"));
		assertTrue(server.data.getJSONObject("collision").has("1001"));
		// The one report plus the add row.
		assertEquals(2, rows(list).getAdapter().getCount());
	}

	private static ListView rows(CollisionInfo list) {
		return (ListView) list.findViewById(R.id.vehicleList);
	}

	private static View row(CollisionInfo list, int position) {
		// Builds a fresh row view from the adapter on each call, so the checks read the adapter's
		// current state rather than the rows on screen.
		return rows(list).getAdapter().getView(position, null, rows(list));
	}

	private static String label(CollisionInfo list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.listItemText)).getText().toString();
	}

	private AlertDialog delete(CollisionInfo list, int position) {
		// The row's delete button opens the confirmation, which dialog() then returns.
		row(list, position).findViewById(R.id.delete_report).performClick();
		return dialog();
	}
}
