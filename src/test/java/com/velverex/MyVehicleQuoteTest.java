/*
 * Tests the quote screen reached through Deals. Choosing a stored vehicle fills its mileage, and
 * Send checks the vehicle and the mileage before posting a quote built from the vehicle and the
 * user's profile row. signUp writes straight into preferences and the database what the profile
 * screens would leave, so these tests skip those screens. Without the profile row, the server
 * refuses the quote and the screen shows an error.
 */
package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.home.Main;
import com.welrotra.AppTestCase;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zenvira.Deals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyVehicleQuoteTest extends AppTestCase {

	@Test
	public void quoteForTheChosenVehicleIsSentAndThanked() throws Exception {
		Main main = launch();
		// The rows are written after launch but before Deals opens, so the quote screen finds
		// them.
		signUp("42", true);
		click(main, R.id.deals);
		Deals deals = next(main, Deals.class);
		click(deals, R.id.my_quote);
		MyVehicleQuote quote = next(deals, MyVehicleQuote.class);
		// Position 1 is the stored vehicle and position 0 means none. Idling runs the selection
		// listener that fills the mileage.
		quote.vehicleSpinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("45,000 Km", quote.mileageInput.getText().toString());
		// Leaves focus on the mileage field, as a user's tap would.
		shadowOf(quote).setCurrentFocus(quote.mileageInput);
		click(quote, R.id.send);
		// Sending runs in the background, and the thank-you dialog marks that it finished.
		waitFor("the thank-you", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& quote.getString(R.string.thankyou_quote).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		JSONArray quotes = server.data.getJSONObject("deals").getJSONArray("quotes");
		assertEquals(1, quotes.length());
		JSONObject sent = quotes.getJSONObject(0);
		// The mileage, shown with a separator and a unit, is sent as bare digits.
		assertEquals("42 Ada Civic 2012 45000", sent.getString("userId") + " " + sent.getString("firstName") + " "
				+ sent.getString("model") + " " + sent.getString("year") + " " + sent.getString("mileage"));

		// Dismissing the thank-you resets both the spinner and the mileage.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, quote.vehicleSpinner.getSelectedItemPosition());
		assertEquals("", quote.mileageInput.getText().toString());
	}

	@Test
	public void sendRefusesMissingVehicleOrMileageAndReportsTheServersError() throws Exception {
		signUp("43", false);
		// Started without Main, since the screen needs only the rows signUp wrote.
		MyVehicleQuote quote = start(MyVehicleQuote.class, intent(MyVehicleQuote.class));
		// nothing has focus yet when Send is tapped
		click(quote, R.id.send);
		// With the spinner still at position 0, the vehicle check fails first.
		assertEquals("Please select a Vehicle", toast());

		quote.vehicleSpinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Clears the mileage that the selection filled in.
		quote.mileageInput.setText("");
		click(quote, R.id.send);
		assertEquals("Please check Mileage", toast());

		// no profile row for the signed-up id: the quote lacks the customer and the server refuses it
		quote.mileageInput.setText("45000");
		click(quote, R.id.send);
		// Three toasts: the two refusals above and the server's error.
		waitFor("the refusal", () -> server.received("SubmitQuoteRequest").size() == 1 && ShadowToast.shownToastCount() == 3);
		assertEquals(quote.getString(R.string.error_occured), toast());
		// The server stored nothing.
		assertEquals(0, server.data.getJSONObject("deals").getJSONArray("quotes").length());
		JSONObject sent = server.received("SubmitQuoteRequest").get(0);
		// The vehicle fields are still sent, even though the quote was refused.
		assertEquals("Honda Civic 2012", sent.getString("make") + " " + sent.getString("model") + " " + sent.getString("year"));
	}

	/** What the profile screens leave behind: the user id, optionally the profile row, and a vehicle. */
	private static void signUp(String userId, boolean withProfile) {
		Context app = RuntimeEnvironment.getApplication();
		// The same preferences file the app reads the user id from.
		app.getSharedPreferences("com.dealership", Context.MODE_PRIVATE).edit().putString("user_id", userId).commit();
		Bundle profile = new Bundle();
		profile.putString("user_id", userId);
		profile.putString("fname", "Ada");
		profile.putString("lname", "Byron");
		profile.putString("phone", "4165550150");
		profile.putString("email", "ada@mail.example");
		// Without this row, the quote lacks the customer's details.
		if (withProfile) {
			DealershipApplication.getDatabaseHelper(app).insertUserProfile(DealershipApplication.getDatabase(app), profile);
		}
		Bundle vehicle = new Bundle();
		vehicle.putString("userid", userId);
		vehicle.putString("make", "Honda");
		vehicle.putString("model", "Civic");
		vehicle.putString("year", "2012");
		// Mileage is stored as the screen displays it, with a separator and a unit.
		vehicle.putString("mileage", "45,000 Km");
		DealershipApplication.getDatabaseHelper(app).upsertVehicle(DealershipApplication.getDatabase(app), vehicle);
	}

	/**
	 * The app shows toasts in its own layout, so the text is read from that layout's text view.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}
}
