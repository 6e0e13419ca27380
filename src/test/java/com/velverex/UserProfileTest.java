/*
 * Checks the user profile screen from end to end: creating a profile, editing it from Settings,
 * validating each field, and picking a referring staff member. Each test drives real activities
 * through the base class's helpers. It then checks that the same data reached three places: the
 * request the stub server received, the user record the server keeps, and the local database row.
 * The user id the server assigns is read back from the "com.dealership" preferences, and it links
 * those three views.
 */
package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.home.Main;
import com.valdanor.SelectSalesRepresentative;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.json.JSONObject;
import org.junit.Test;

public class UserProfileTest extends ProfileTestCase {

	/**
	 * Looks up the local profile row for the user id, fails the test if there is none, and returns
	 * the cursor already on that row so callers can read columns directly.
	 */
	private Cursor profileRow(Main main, String userId) {
		Cursor row = DealershipApplication.getDatabaseHelper(main).queryUserProfileByUserId(DealershipApplication.getDatabase(main), userId);
		assertTrue(row.moveToFirst());
		return row;
	}

	@Test
	public void createStoresTheServersUserId() throws Exception {
		Main main = withProfile();
		SharedPreferences prefs = main.getSharedPreferences("com.dealership", 0);
		String userId = prefs.getString("user_id", null);
		JSONObject request = server.received("SubmitPersonalProfile").get(0);
		assertEquals("Ann", request.getString("firstName"));
		assertEquals("ann@example.com", request.getString("email"));
		// The phone number is checked on the server's stored user and the last name in the local
		// row, which shows that both stores received the submitted profile.
		assertEquals("4165550142", serverUser(userId).getString("phoneNumber"));
		Cursor row = profileRow(main, userId);
		assertEquals("Lee", row.getString(row.getColumnIndex("lname")));
		// Creating a profile leaves push notifications switched on, stored as 1 under "push_noti".
		assertEquals(1, prefs.getInt("push_noti", 0));
		assertToast(main, R.string.saved_success);
	}

	@Test
	public void editSendsTheChangeWithTheGcmRegistration() throws Exception {
		Main main = withProfile();
		String userId = main.getSharedPreferences("com.dealership", 0).getString("user_id", null);
		Settings settings = settings(main);
		click(settings, R.id.user_profile);
		// Settings opens the profile screen for a result with request code 111, so the profile can
		// report back when it closes.
		assertEquals(111, shadowOf(settings).peekNextStartedActivityForResult().requestCode);
		UserProfile profile = next(settings, UserProfile.class);
		assertEquals("Ann", text(profile, R.id.firstname));
		type(profile, R.id.phone, "4165550199");
		click(profile, R.id.submit);
		// The save runs in the background; the form finishing is the only sign that the server
		// answered.
		waitFor("the change to be saved", profile::isFinishing);

		JSONObject change = server.received("ChangePersonalProfile").get(0);
		assertEquals(userId, change.getString("userId"));
		// The first open registered with GCM; the second sends that registration as the token.
		assertEquals(GCMRegistrar.getRegistrationId(main), change.getString("token"));
		assertEquals("4165550199", serverUser(userId).getString("phoneNumber"));
		Cursor row = profileRow(main, userId);
		assertEquals("4165550199", row.getString(row.getColumnIndex("phone")));
		// The profile ends with result code 2, which is what Settings receives after an edit.
		assertEquals(2, shadowOf(profile).getResultCode());
	}

	@Test
	public void validationShowsTheFirstFaultAndSendsNothing() {
		Settings settings = settings(launch());
		click(settings, R.id.user_profile);
		UserProfile profile = next(settings, UserProfile.class);
		String check = profile.getString(R.string.please_check) + " ";
		// Each row types one value into one field, submits, and expects a toast, so every step
		// must report the first field still wrong. Empty first name gives invalid_fname. With the
		// first name set, the empty last name is next. "416-5550" is still a bad phone, and "4165"
		// gets the five_digit message with no "please check" prefix. "41655" passes, so email is
		// reported, and "ann@example" gets plain invalid.
		Object[][] steps = {
				{ R.id.firstname, "", check + profile.getString(R.string.invalid_fname) },
				{ R.id.firstname, "Ann", check + profile.getString(R.string.invalid_lname) },
				{ R.id.lastname, "Lee", check + profile.getString(R.string.invalid_phone_no) },
				{ R.id.phone, "416-5550", check + profile.getString(R.string.invalid_phone_no) },
				{ R.id.phone, "4165", profile.getString(R.string.five_digit) },
				{ R.id.phone, "41655", check + profile.getString(R.string.email) },
				{ R.id.email, "ann@example", profile.getString(R.string.invalid) } };
		for (Object[] step : steps) {
			type(profile, step[0], step[1]);
			click(profile, R.id.submit);
			assertEquals(step[2], toast());
		}
		// No step may reach the server, because validation stops every submit before any request
		// is sent.
		assertTrue(server.received("SubmitPersonalProfile").isEmpty());
	}

	@Test
	public void referringStaffIsPickedFromTheDealersStaff() {
		Settings settings = settings(launch());
		click(settings, R.id.user_profile);
		UserProfile profile = next(settings, UserProfile.class);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.referral_rep_name).getVisibility());
		type(profile, R.id.firstname, "Ann");
		click(profile, R.id.referral_rep_name);
		// The referral row opens the staff picker for a result with request code 12.
		assertEquals(12, shadowOf(profile).peekNextStartedActivityForResult().requestCode);
		SelectSalesRepresentative picker = next(profile, SelectSalesRepresentative.class);
		ListView list = (ListView) picker.findViewById(R.id.select_rep_list);
		// Robolectric builds list rows only when asked, so the rows are populated before a child
		// can be clicked by index.
		shadowOf(list).populateItems();
		list.getChildAt(1).performClick(); // the first name under "Sales"
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and intent to the profile's onActivityResult, as Android
		// would when the picker closes. The chosen name then shows in the referral field.
		shadowOf(profile).callOnActivityResult(12, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("Chris Wong", text(profile, R.id.referralText));
	}
}
