/*
 * Checks the details screen, opened either from a payment row or from a notification. A paid row
 * shows its status and confirmation number. A pending row shows a pay button that passes the
 * payment on to the pay screen. A notified payment id is looked up on the server by id.
 */
package com.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welrotra.R;

import org.junit.Test;

public class TransactionDetailsActivityTest extends PaymentTestCase {

	@Test
	public void aRowOpensItsDetailsAndAPendingOneGoesOnToPay() {
		PaymentActivity list = openList("7");
		ListView rows = (ListView) list.findViewById(R.id.paymnetlist);
		// Clicks the list item at position 1 with its built row view, as a tap would.
		rows.performItemClick(row(list, 1), 1, 1);
		TransactionDetailsActivity paid = next(list, TransactionDetailsActivity.class);
		assertEquals("Maple Ridge Motors " + paid.getString(R.string.by_pulse), text(paid, R.id.dealer_name));
		assertEquals("Winter tire package", text(paid, R.id.description));
		assertEquals("$640.00", text(paid, R.id.total_amount));
		assertEquals("Paid", text(paid, R.id.payment_status));
		assertEquals(View.GONE, paid.findViewById(R.id.payment_title).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.make_payment).getVisibility());
		assertEquals(View.VISIBLE, paid.findViewById(R.id.confirmation_layout).getVisibility());
		assertEquals("CNF-48213", text(paid, R.id.confirmation_number));

		rows.performItemClick(row(list, 2), 2, 2);
		TransactionDetailsActivity pending = next(list, TransactionDetailsActivity.class);
		assertEquals("Service invoice 5012", text(pending, R.id.payment_title));
		assertEquals(View.GONE, pending.findViewById(R.id.payment_status).getVisibility());
		assertEquals(View.GONE, pending.findViewById(R.id.confirmation_layout).getVisibility());
		click(pending, R.id.make_payment);
		// The details screen finishes as it opens the pay screen, which receives the payment's id,
		// reference number, user id and amount.
		assertTrue(pending.isFinishing());
		PaymentWebviewActivity pay = next(pending, PaymentWebviewActivity.class);
		assertEquals(12, pay.paymentId);
		assertEquals("RN-5012", pay.referenceNumber);
		assertEquals(7, pay.userId);
		assertEquals("$89.95", text(pay, R.id.cardamount));
	}

	@Test
	public void notifiedOfAPaymentNotStoredFetchesItById() throws Exception {
		launch();
		// The payment_notification extra marks a start from a notification, the path that asks the
		// server for the payment by id.
		Intent notified = intent(TransactionDetailsActivity.class).putExtra("payment_id", 14).putExtra("payment_notification", true);
		TransactionDetailsActivity details = start(TransactionDetailsActivity.class, notified);
		waitFor("the payment", () -> text(details, R.id.description).equals("Brake pads, front axle"));
		assertEquals(14, server.received("getPaymentListById").get(0).getInt("paymentId"));
		assertEquals("Failed", text(details, R.id.payment_status));
		assertEquals(View.GONE, details.findViewById(R.id.make_payment).getVisibility());

		// For id 99 the test waits for the second lookup and then expects no pay button.
		TransactionDetailsActivity unknown = start(TransactionDetailsActivity.class, notified.putExtra("payment_id", 99));
		waitFor("the lookup", () -> server.received("getPaymentListById").size() == 2);
		assertEquals(View.GONE, unknown.findViewById(R.id.make_payment).getVisibility());
	}
}
