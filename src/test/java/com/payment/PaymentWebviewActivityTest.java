/*
 * Checks the card form of the payment web view. A valid form is saved when asked and handed to the
 * loaded payment page as JSON inside a javascript: URL. After a link leaves the payment page, no
 * card is sent until that page finishes loading again. Each invalid field, or a missing network,
 * stops with its own toast before anything reaches the page.
 */
package com.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.welrotra.R;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;

public class PaymentWebviewActivityTest extends PaymentTestCase {

	/**
	 * Path of the payment page on the test server; the pay screen loads it first.
	 */
	static final String PAGE = "/api/paymentpush/payment_interface.php";

	@Test
	public void payNowSavesTheCardAndHandsItToThePage() throws Exception {
		PaymentWebviewActivity pay = openPay();
		WebView page = (WebView) pay.findViewById(R.id.webView);
		assertEquals(server.url() + PAGE, shadowOf(page).getLastLoadedUrl());
		fill(pay, "Jane O'Doe", "4111 1111-1111 1111", 0, 10, 1, true, true);
		click(pay, R.id.paynow);

		assertTrue(pay.loadingDialog.isShowing());
		String call = shadowOf(page).getLastLoadedUrl();
		String start = "javascript:callFromActivity('";
		assertTrue(call, call.startsWith(start) && call.endsWith("')"));
		// The JSON sits between the quotes of callFromActivity('...') with single quotes escaped
		// as \', so the escapes are undone before parsing.
		JSONObject card = new JSONObject(call.substring(start.length(), call.length() - 2).replace("\\'", "'"));
		assertEquals("Jane O'Doe", card.getString("cardName"));
		assertEquals("4111 1111-1111 1111", card.getString("cardNum"));
		// Month spinner position 10 is month 11 and year position 1 is next year, which the page
		// receives as its last two digits through % 2000.
		assertEquals("11", card.getString("cardEM"));
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) + 1) % 2000, card.getInt("cardEY"));
		assertEquals(12, card.getInt("pId"));
		assertEquals("89.95", card.getString("amount"));
		assertEquals("SampleDealer", card.getString("db"));
		assertEquals(7, card.getInt("uId"));
		assertEquals("RN-5012", card.getString("rn"));
		SharedPreferences saved = pay.getSharedPreferences("card_details", Context.MODE_PRIVATE);
		assertEquals(11, saved.getInt("card_expiry_month", 0));
		// The stored number and name must not hold the plain values; the number is compared with
		// its separators stripped.
		assertFalse(saved.getString("card_number", "").replaceAll("\\D", "").contains("4111111111111111"));
		assertFalse(saved.getString("card_holder_name", "").contains("Jane"));

		// the saved card fills the form again, month 11 included; paying without "save" clears it
		PaymentWebviewActivity again = start(PaymentWebviewActivity.class, pay.getIntent());
		assertEquals("4111 1111-1111 1111", text(again, R.id.cardholdernumber));
		assertEquals("Jane O'Doe", text(again, R.id.cardholdername));
		assertEquals("11", ((Spinner) again.findViewById(R.id.payment_expiry_month)).getSelectedItem());
		assertTrue(((CheckBox) again.findViewById(R.id.save_details)).isChecked());
		fill(again, "Jane O'Doe", "4111 1111-1111 1111", 0, 10, 1, true, false);
		click(again, R.id.paynow);
		// Paying with save unticked removes the saved card, and the payment itself stays Pending
		// on the server until a result arrives.
		assertFalse(saved.contains("card_number"));
		assertEquals("Pending", server.data.getJSONObject("payments").getJSONArray("7").getJSONObject(0).getString("s"));
	}

	@Test
	public void aPageLeftByALinkGetsNoCardUntilThePaymentPageIsBack() throws Exception {
		PaymentWebviewActivity pay = openPay();
		WebView page = (WebView) pay.findViewById(R.id.webView);
		WebViewClient client = shadowOf(page).getWebViewClient();
		// The client callbacks are driven by hand: the payment page finishes, a link leads to
		// another page, and that page finishes.
		client.onPageFinished(page, server.url() + PAGE);
		client.shouldOverrideUrlLoading(page, server.url() + "/help.html");
		client.onPageFinished(page, server.url() + "/help.html");
		fill(pay, "Jane Doe", "4111111111111111", 0, 10, 1, true, false);
		click(pay, R.id.paynow);
		// While another page is shown, pay now gives the no-internet toast and loads no
		// javascript: URL.
		assertEquals(pay.getString(R.string.no_internet), toastText());
		assertEquals(server.url() + "/help.html", shadowOf(page).getLastLoadedUrl());

		// Once the payment page finishes again, the card is handed over.
		client.onPageFinished(page, server.url() + PAGE);
		click(pay, R.id.paynow);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:callFromActivity('"));
	}

	@Test
	public void eachWrongFieldShowsItsMessageAndNothingReachesThePage() {
		PaymentWebviewActivity pay = openPay();
		fill(pay, "Jo", "4111111111111111", 0, 10, 1, true, false);
		click(pay, R.id.paynow);
		assertEquals(pay.getString(R.string.validate_card_name), toastText());
		fill(pay, "Jane Doe", "4111111111111112", 0, 10, 1, true, false);
		click(pay, R.id.paynow);
		assertEquals(pay.getString(R.string.validate_card_number), toastText());
		// American Express takes 15 digits
		fill(pay, "Jane Doe", "4111111111111111", 2, 10, 1, true, false);
		click(pay, R.id.paynow);
		assertEquals(pay.getString(R.string.validate_card_number), toastText());
		fill(pay, "Jane Doe", "4111111111111111", 0, 10, 1, false, false);
		click(pay, R.id.paynow);
		assertEquals(pay.getString(R.string.validate_terms_privacy), toastText());
		// With no active network even a valid form stops at the no-internet toast.
		shadowOf((ConnectivityManager) pay.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		fill(pay, "Jane Doe", "4111111111111111", 0, 10, 1, true, false);
		click(pay, R.id.paynow);
		assertEquals(pay.getString(R.string.no_internet), toastText());

		// The page is still the one first loaded and the loading dialog is not showing, so no card
		// reached it.
		assertEquals(server.url() + PAGE, shadowOf((WebView) pay.findViewById(R.id.webView)).getLastLoadedUrl());
		assertFalse(pay.loadingDialog.isShowing());
	}
}
