/*
 * Shared steps for the profile screens' tests, on top of AppTestCase. Each test starts with
 * UserProfile's static flag cleared. Most tests then call withProfile, which creates a first
 * profile through the real screen because later screens require one. settings opens Settings from
 * Main, and type mimics focusing and typing. The remaining helpers read the text or toast the app
 * showed and the user record the server stored.
 */
package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.home.Main;
import com.welrotra.AppTestCase;
import com.welrotra.R;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the profile screens' tests: Settings from Main, a first profile, fields and toasts. */
abstract class ProfileTestCase extends AppTestCase {

	/** Static in UserProfile: it outlives one test as it outlives one screen. */
	@Before
	public void noSavedProfile() {
		// Cleared before each test, so a profile saved by one test does not change what the next
		// one sees.
		UserProfile.hasSavedProfile = false;
	}

	/** Customize on Main opens Settings. */
	Settings settings(Main main) {
		click(main, R.id.customize);
		return next(main, Settings.class);
	}

	/** The app from its start with a first profile made on the user profile screen; returns Main. */
	Main withProfile() {
		Main main = launch();
		Settings settings = settings(main);
		click(settings, R.id.user_profile);
		UserProfile profile = next(settings, UserProfile.class);
		// Lower-case names and a mixed-case e-mail are typed so that later checks can see how the
		// app normalises them.
		type(profile, R.id.firstname, "ann", R.id.lastname, "lee", R.id.phone, "4165550142", R.id.email, "Ann@Example.com");
		click(profile, R.id.submit);
		// The screen finishes only after the server has accepted the profile.
		waitFor("the profile to be saved", profile::isFinishing);
		return main;
	}

	/** Types into fields (id, text, id, text...), each focused first as a tap does. */
	void type(Activity activity, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			// Arguments alternate id and text, so an odd count fails on the missing text.
			EditText field = (EditText) activity.findViewById((Integer) idsAndTexts[i]);
			field.requestFocus();
			// Also set on the shadow, so the activity's getCurrentFocus returns this field, as it
			// would after a tap.
			shadowOf(activity).setCurrentFocus(field);
			field.setText((String) idsAndTexts[i + 1]);
		}
	}

	String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the last toast (the app's CustomToast shows it in its own view). */
	String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	void assertToast(Activity activity, int stringId) {
		assertEquals(activity.getString(stringId), toast());
	}

	/** The stand-in server's record of the one user. */
	JSONObject serverUser(String userId) throws Exception {
		// Users are keyed by id under profiles.users in the server's data.
		return server.data.getJSONObject("profiles").getJSONObject("users").getJSONObject(userId);
	}
}
