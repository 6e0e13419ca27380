/*
 * Signs a member in, opens the transaction history and builds each row through the list's adapter.
 * It checks the row's date, its formatted points and whether its more marker shows. It then taps
 * the first row and checks that the details screen repeats that date and those points with the
 * full description.
 */
package com.velnelin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.welrotra.R;

import org.junit.Test;

public class TransactionHistoryTest extends RewardTestCase {

	@Test
	public void listsTheMembersTransactionsAndOpensOnesDetails() {
		PointView points = signIn(launch(), "jane.doe@mail.example", "maple123");
		click(points, R.id.viewhistory);
		waitFor("the history", () -> shadowOf(points).peekNextStartedActivity() != null);
		TransactionHistory history = next(points, TransactionHistory.class);
		ListView list = (ListView) history.findViewById(R.id.transactionList);
		// The member's server data holds two transactions, listed newest first.
		assertEquals(2, list.getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("03-Feb-2014", text(first, R.id.transdate));
		assertEquals("1,500 Points", text(first, R.id.ponitsearned));
		assertEquals(View.GONE, first.findViewById(R.id.more).getVisibility());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("20-Nov-2013", text(second, R.id.transdate));
		assertEquals("1,200,000 Points", text(second, R.id.ponitsearned));
		assertEquals(103, text(second, R.id.descriptionn).length());
		// Only the second row, whose description text is 103 characters long, shows the more
		// marker.
		assertEquals(View.VISIBLE, second.findViewById(R.id.more).getVisibility());

		// Tapping the first row opens its details; the whole description there runs over two
		// lines.
		list.performItemClick(first, 0, 0);
		RewardDetails details = next(history, RewardDetails.class);
		assertEquals("03-Feb-2014", text(details, R.id.transdate));
		assertEquals("1,500 Points", text(details, R.id.ponitsearned));
		assertEquals("Service visit: oil change and tire rotation\n\nBonus points for booking online",
				text(details, R.id.descriptionn));
	}

	/**
	 * Reads from a row view rather than an activity, which the inherited helper cannot do.
	 */
	private static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
