/*
 * Tests the referral screen, opened from Main's referral tile once a user profile is stored. A
 * fake contacts provider answers the contact pick. The rep picker's choice comes back through
 * receiveResult, and a submit is checked against what the stub server stored. A second test walks
 * through the field checks that stop a submit before any request is sent.
 */
package com.valdanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.home.Main;
import com.welrotra.AppTestCase;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ReferralActivityTest extends AppTestCase {

	/** The phone's address book with one contact (id 7) that has two numbers and an email. */
	public static class Contacts extends ContentProvider {
		/**
		 * Routes by URI alone and ignores projection and selection. A path under /contacts/7 gives
		 * the contact row, the phone content URI gives both numbers, and any other URI, the email
		 * one included, gives the single address.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor;
			if (uri.getPath().startsWith("/contacts/7")) {
				cursor = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
				cursor.addRow(new Object[] { 7, "Maria Santos", "1" });
			} else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				cursor = new MatrixCursor(new String[] { "data1" });
				cursor.addRow(new Object[] { "416 555 0100" });
				cursor.addRow(new Object[] { "+1 (416) 555-0177" });
			} else {
				cursor = new MatrixCursor(new String[] { "data1" });
				cursor.addRow(new Object[] { "maria.santos@mail.example" });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Main with a stored user, then its referral tile. */
	private ReferralActivity openReferral() {
		Main main = launch();
		Bundle user = new Bundle();
		user.putString("user_id", "1001");
		user.putString("fname", "Jane");
		user.putString("lname", "Doe");
		user.putString("phone", "4165550123");
		user.putString("email", "jane.doe@mail.example");
		// The stored profile and the user_id preference together supply the referrer. The server
		// later records the referrer's name as fname and lname joined by a space.
		DealershipApplication.getDatabaseHelper(main).insertUserProfile(DealershipApplication.getDatabase(main), user);
		main.getSharedPreferences("com.dealership", 0).edit().putString("user_id", "1001").commit();
		click(main, R.id.refferal_view);
		return next(main, ReferralActivity.class);
	}

	@Test
	public void referralWithAContactAndARepIsSubmitted() throws Exception {
		// Registers the fake under the contacts authority, so the screen's contact queries reach
		// it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ReferralActivity referral = openReferral();
		click(referral, R.id.pick_refereral_name);
		Intent pick = shadowOf(referral).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(referral).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("Maria Santos", text(referral, R.id.refereral_name));
		// The field holds the second number with every non-digit removed: +1 (416) 555-0177
		// becomes 14165550177.
		assertEquals("14165550177", text(referral, R.id.refereral_phoneno));
		assertEquals("maria.santos@mail.example", text(referral, R.id.refereral_email));

		click(referral, R.id.btn_pick_rep_name);
		SelectSalesRepresentative picker = next(referral, SelectSalesRepresentative.class);
		ListView reps = (ListView) picker.findViewById(R.id.select_rep_list);
		// Row 0 shows the title Sales. The tap on row 1 picks a rep, and position 1 is later kept
		// as ref_sales_rep_position.
		assertEquals("Sales", ((TextView) reps.getAdapter().getView(0, null, reps).findViewById(R.id.list_title)).getText());
		reps.getAdapter().getView(1, null, reps).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(referral).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		assertEquals("Chris Wong", text(referral, R.id.refereral_sales_rep));

		((EditText) referral.findViewById(R.id.refereral_comments)).setText("Call after 5pm");
		// The 14 characters typed leave 236, so the comment limit is 250.
		assertEquals("236 " + referral.getString(R.string.text_characters_left), text(referral, R.id.textcount));
		click(referral, R.id.btn_submit_refferal);
		String title = referral.getString(R.string.refferal_alert_title);
		// Submitting is asynchronous, so the test waits for the dialog with the success title
		// before reading what the server stored.
		waitFor("the success dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		JSONObject stored = server.data.getJSONObject("rewards").getJSONArray("referrals").getJSONObject(0);
		assertEquals("Jane Doe", stored.getString("referrer_name"));
		assertEquals("Maria Santos", stored.getString("referee_name"));
		assertEquals("14165550177", stored.getString("referee_phone"));
		assertEquals("Chris Wong", stored.getString("sales_rep"));
		assertEquals("Call after 5pm", stored.getString("referrer_notes"));
		assertEquals(1, DealershipApplication.getIntPreference("ref_sales_rep_position"));
		// Confirming the success dialog closes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the screen to close", referral::isFinishing);
	}

	@Test
	public void submitChecksTheFieldsInOrder() {
		ReferralActivity referral = openReferral();
		EditText name = (EditText) referral.findViewById(R.id.refereral_name);
		EditText phone = (EditText) referral.findViewById(R.id.refereral_phoneno);
		EditText email = (EditText) referral.findViewById(R.id.refereral_email);
		// With an empty name, the first check fails.
		assertToast(referral, R.string.enter_valid_username);
		name.setText("Maria Santos");
		phone.setText("416-555");
		// 416-555 fails the phone check, while the shorter 4165 passes it. 4165 only fails
		// min_phone_no once the email is valid, so the length check runs last.
		assertToast(referral, R.string.enter_valid_phone_no);
		phone.setText("4165");
		// An empty email gives please_check followed by the email label.
		assertEquals(referral.getString(R.string.please_check) + " " + referral.getString(R.string.email), submit(referral));
		email.setText("maria@");
		assertToast(referral, R.string.invalid);
		email.setText("maria@mail.example");
		assertToast(referral, R.string.min_phone_no);
		// None of the refused submits reaches the server.
		assertEquals(0, server.received("SubmitReferral").size());
	}

	private static void assertToast(ReferralActivity referral, int message) {
		assertEquals(referral.getString(message), submit(referral));
	}

	/**
	 * Taps submit and returns the latest toast's text from its R.id.text view. If this tap showed
	 * no toast, the previous toast is read instead.
	 */
	private static String submit(ReferralActivity referral) {
		referral.findViewById(R.id.btn_submit_refferal).performClick();
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private static String text(ReferralActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
