/*
 * Follows one payment from the card form to the confirmation screen and back to the refreshed
 * list. The page's JavaScript bridge is called directly, and each activity result is passed back
 * by hand through the shadows.
 */
package com.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.welrotra.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import server.PaymentActions;

public class PaymentConfirmationActivityTest extends PaymentTestCase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePagesResultShowsTheConfirmationAndReturnsToTheRefreshedList() throws Exception {
		PaymentWebviewActivity pay = openPay();
		fill(pay, "Jane Doe", "4111111111111111", 0, 10, 1, true, false);
		click(pay, R.id.paynow);
		assertTrue(pay.loadingDialog.isShowing());

		// the page's script calls its bridge, and the billing service (here the test) marks the payment paid
		PaymentWebviewContext bridge = (PaymentWebviewContext) shadowOf((WebView) pay.findViewById(R.id.webView)).getJavascriptInterface("PaymentFunction");
		bridge.paymentResult("CNF-90012");
		PaymentActions.setPaid(server, 12, "CNF-90012");
		// The result closes the loading dialog and starts the confirmation screen for a result
		// with request code 100.
		assertFalse(pay.loadingDialog.isShowing());
		ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(100, started.requestCode);
		PaymentConfirmationActivity confirmation = start(PaymentConfirmationActivity.class, started.intent);
		assertEquals("CNF-90012", text(confirmation, R.id.payment_confirmation_no));
		assertTitleBetweenButtons(confirmation);

		click(confirmation, R.id.return_history);
		assertTrue(confirmation.isFinishing());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(confirmation).getResultCode());
		// RESULT_FIRST_USER handed back to the pay screen makes it finish and open the list with
		// FLAG_ACTIVITY_CLEAR_TOP.
		shadowOf(pay).receiveResult(started.intent, Activity.RESULT_FIRST_USER, new Intent());
		assertTrue(pay.isFinishing());
		PaymentActivity list = next(pay, PaymentActivity.class);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, list.getIntent().getFlags());
		shown(list);
		// Row 2 is payment 12, now shown as paid from the refreshed data, and its confirmation
		// number is stored locally.
		View paid = row(list, 2);
		assertEquals("Paid", text(paid, R.id.payment_status));
		assertEquals(View.GONE, paid.findViewById(R.id.make_payment).getVisibility());
		assertEquals("CNF-90012", ((Payment) new PaymentDatabase(list).loadById(12).get(0)).getConfirmationNumber());
	}
}
