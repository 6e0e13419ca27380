/*
 * Gives the payment tests their shared path into the app. Before each test a device key store is
 * installed. The helpers open the list from the launch screen for a stored user id, and the pay
 * screen for the pending payment. Others fill the card form and read rows, toasts and texts.
 */
package com.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.home.Main;
import com.welrotra.AppTestCase;
import com.welrotra.R;
import com.welrotra.TestKeyStore;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the payment tests: the list reached from Main's Payment tile, its rows, and texts. */
abstract class PaymentTestCase extends AppTestCase {

	@Before
	public void deviceKeyStore() {
		// Runs before every payment test, so each screen finds the test key store already in
		// place.
		TestKeyStore.install();
	}

	/** Main's Payment tile with a stored user, once the list (or its empty view) shows. */
	PaymentActivity openList(String userId) {
		Main main = launch();
		// The user id is stored before the tile is tapped, because the list sends it with its
		// request.
		main.getSharedPreferences("com.dealership", 0).edit().putString("user_id", userId).commit();
		click(main, R.id.payment_view);
		return shown(next(main, PaymentActivity.class));
	}

	PaymentActivity shown(PaymentActivity list) {
		// Either the header (rows loaded) or the empty view (no payments) counts as shown, so one
		// wait serves both outcomes.
		waitFor("the payment list", () -> list.findViewById(R.id.payment_header).getVisibility() == View.VISIBLE
				|| list.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		return list;
	}

	/** The pay screen of the pending payment 12, opened by its row's pay button. */
	PaymentWebviewActivity openPay() {
		PaymentActivity list = openList("7");
		// Row 2 is the pending payment 12, the only row with a visible pay button.
		row(list, 2).findViewById(R.id.make_payment).performClick();
		return next(list, PaymentWebviewActivity.class);
	}

	/** Fills the card form (spinner positions: type, month, year) and ticks the boxes asked for. */
	static void fill(PaymentWebviewActivity pay, String name, String number, int type, int month, int year, boolean privacy, boolean save) {
		((EditText) pay.findViewById(R.id.cardholdername)).setText(name);
		((EditText) pay.findViewById(R.id.cardholdernumber)).setText(number);
		((Spinner) pay.findViewById(R.id.cardtype)).setSelection(type);
		((Spinner) pay.findViewById(R.id.payment_expiry_month)).setSelection(month);
		((Spinner) pay.findViewById(R.id.payment_expiry_year)).setSelection(year);
		((CheckBox) pay.findViewById(R.id.payment_privacy)).setChecked(privacy);
		((CheckBox) pay.findViewById(R.id.save_details)).setChecked(save);
		// Idling the main looper lets the spinner selections and their listeners run before the
		// test taps a button.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	/** The row the list shows at a position (newest payment first). */
	static View row(PaymentActivity list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.paymnetlist);
		// Builds the row directly from the adapter without a recycled view or a layout pass.
		return rows.getAdapter().getView(position, null, rows);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}
}
