/*
 * Tests the insurance screen, opened from Settings once a profile exists. A valid form is sent
 * with the user's profile and is also kept in the local profile row. A bad agent phone or e-mail
 * is refused before anything is sent.
 */
package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.json.JSONObject;
import org.junit.Test;

public class InsuranceInfoTest extends ProfileTestCase {

	private InsuranceInfo insurance() {
		Settings settings = settings(withProfile());
		click(settings, R.id.insurance_info);
		return next(settings, InsuranceInfo.class);
	}

	@Test
	public void insuranceIsSavedWithTheUsersProfile() throws Exception {
		InsuranceInfo insurance = insurance();
		type(insurance, R.id.policy_vendor, "Maple Mutual", R.id.policy_no, "PN-77", R.id.agent_name, "Jo Smith",
				R.id.agent_phone, "416-555-0150", R.id.agent_mail, "jo@maplemutual.example");
		click(insurance, R.id.update);
		waitFor("the insurance to be saved", insurance::isFinishing);

		String userId = insurance.getSharedPreferences("com.dealership", 0).getString("user_id", null);
		JSONObject user = serverUser(userId);
		assertEquals("Maple Mutual", user.getString("InsuranceVendor"));
		assertEquals("416-555-0150", user.getString("InsuranceAgentPhone"));
		// The rest of the profile survives: the first name typed in lower case by withProfile
		// comes back capitalised.
		assertEquals("Ann", user.getString("firstName"));
		// The local database keeps the policy number in the user's profile row.
		Cursor row = DealershipApplication.getDatabaseHelper(insurance).queryUserProfileByUserId(DealershipApplication.getDatabase(insurance), userId);
		assertTrue(row.moveToFirst());
		assertEquals("PN-77", row.getString(row.getColumnIndex("policy_number")));
		assertToast(insurance, R.string.saved_success);
	}

	@Test
	public void agentPhoneAndEmailAreChecked() {
		InsuranceInfo insurance = insurance();
		// Each step types into one field and expects the toast of the first check that fails.
		// Fields keep their text between steps, so the last step fixes the phone and shows the
		// e-mail check still failing.
		Object[][] steps = {
				{ R.id.agent_mail, "jo@maplemutual", "Enter a valid  Agent Email" },
				{ R.id.agent_phone, "4165", insurance.getString(R.string.min_phone_no) },
				{ R.id.agent_phone, "4165550150", "Enter a valid Phone No" },
				{ R.id.agent_phone, "416-555-0150", "Enter a valid  Agent Email" } };
		for (Object[] step : steps) {
			type(insurance, step[0], step[1]);
			click(insurance, R.id.update);
			assertEquals(step[2], toast());
		}
		// No step got past validation, so no insurance request was sent.
		assertTrue(server.received("submitInsuranceProfile").isEmpty());
	}
}
