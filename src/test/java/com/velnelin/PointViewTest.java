/*
 * Drives the points screen after a real sign-in from Main's reward tile. It checks the member
 * fields the screen fills from the server's reply, then what logging out and asking for history
 * do. Both tests rest on RewardTestCase.signIn and on the server's data for these two accounts, so
 * every expected string follows that data.
 */
package com.velnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.home.Main;
import com.welrotra.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PointViewTest extends RewardTestCase {

	@Test
	public void showsTheSignedInMemberFromMainAndLogsOut() {
		Main main = launch();
		signIn(main, "jane.doe@mail.example", "maple123");
		// Once signed in, a second tap on the tile starts PointView directly instead of the form.
		click(main, R.id.reward_view);
		PointView points = next(main, PointView.class);
		// Opened from Main, the points screen hides its back button.
		assertEquals(View.GONE, points.findViewById(R.id.back).getVisibility());
		assertEquals("Jane", text(points, R.id.firstname));
		assertEquals("Doe", text(points, R.id.lastname));
		assertEquals("MEMBER # : 70412", text(points, R.id.member));
		assertEquals("Member Since 2009-03-14", text(points, R.id.membersince));
		// Trimmed so that padding around the formatted balance does not matter.
		assertEquals("1,234,567", text(points, R.id.balance).trim());
		assertEquals("RP-70412-QX", text(points, R.id.uid));

		click(points, R.id.logout);
		assertTrue(points.isFinishing());
		assertEquals(points.getString(R.string.logged_out_succesfully), ShadowToast.getTextOfLatestToast());
		// Logout clears the stored uid, and the next started screen must be the sign-in form.
		assertNull(prefs(points).getString("uid", null));
		next(points, RewardForm.class);
	}

	@Test
	public void historyOfAMemberWithoutTransactionsShowsTheError() {
		PointView points = signIn(launch(), "4165550188", "ridge456");
		assertEquals("850", text(points, R.id.balance).trim());
		click(points, R.id.viewhistory);
		// The history fetch runs in the background, and its toast is the only sign that it ended.
		// For a member without transactions, no history screen is started.
		waitFor("the history", () -> ShadowToast.shownToastCount() > 0);
		assertEquals(points.getString(R.string.could_notget_thistory), toastText());
		assertNull(shadowOf(points).getNextStartedActivity());
	}
}
