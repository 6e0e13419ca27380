/*
 * Checks the payment list screen for a stored user id: the rows fetched from the server, their
 * status badges and pay buttons, and the copy kept in PaymentDatabase. The second test shows the
 * empty view for a user with no payments. It then shows the stored rows when there is no network.
 */
package com.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

import com.welrotra.R;

import org.junit.Test;

public class PaymentActivityTest extends PaymentTestCase {

	@Test
	public void listsTheUsersPaymentsWithBadgesAndPayButtons() throws Exception {
		PaymentActivity list = openList("7");
		assertEquals("7", server.received("getPaymentList").get(0).getString("userId"));
		assertEquals(3, ((ListView) list.findViewById(R.id.paymnetlist)).getAdapter().getCount());
		// The fetched payments are also written to the local database, which the offline case
		// later reads back.
		assertEquals(3, new PaymentDatabase(list).loadAll().size());

		// Failed and Paid rows show a status badge and hide the pay button, and the pending row
		// does the reverse.
		View failed = row(list, 0);
		assertEquals("12-Jan-2014", text(failed, R.id.payment_date));
		assertEquals("$215.50", text(failed, R.id.payment_amount));
		assertEquals("Failed", text(failed, R.id.payment_status));
		assertEquals(View.VISIBLE, failed.findViewById(R.id.payment_status).getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.make_payment).getVisibility());
		View paid = row(list, 1);
		assertEquals("Paid", text(paid, R.id.payment_status));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.payment_status).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.make_payment).getVisibility());
		assertEquals(list.getResources().getColor(R.color.payment_failure), badge(failed));
		assertEquals(list.getResources().getColor(R.color.payment_paid), badge(paid));
		View pending = row(list, 2);
		assertEquals("03-Feb-2014", text(pending, R.id.payment_date));
		assertEquals(View.GONE, pending.findViewById(R.id.payment_status).getVisibility());
		assertEquals(View.VISIBLE, pending.findViewById(R.id.make_payment).getVisibility());
	}

	private static int badge(View row) {
		// The badge colour is the default colour of the status view's GradientDrawable background.
		return ((GradientDrawable) row.findViewById(R.id.payment_status).getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void offlineShowsTheStoredPaymentsAndNoneShowTheEmptyView() {
		PaymentActivity list = openList("8");
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.payment_header).getVisibility());

		// Storing user 7 and opening the list once more, while still online, fills the local
		// database before the network is removed.
		list.getSharedPreferences("com.dealership", 0).edit().putString("user_id", "7").commit();
		shown(start(PaymentActivity.class, intent(PaymentActivity.class)));
		// With no active network the next list must come from storage. The request count stays at
		// two, both from the online opens.
		shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PaymentActivity offline = shown(start(PaymentActivity.class, intent(PaymentActivity.class)));
		assertEquals(2, server.received("getPaymentList").size());
		assertEquals(View.VISIBLE, offline.findViewById(R.id.payment_header).getVisibility());
		assertEquals("Failed", text(row(offline, 0), R.id.payment_status));
	}
}
