/*
 * Helpers shared by the reward tests, built on AppTestCase's launch, click, next and waitFor. A
 * test key store is installed before each test, ahead of any screen that stores or reads the
 * member's data. signIn takes a fresh Main through the form to the points screen. The other
 * helpers read the app's preferences file, a view's text and the text of the app's custom toast.
 */
package com.velnelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.home.Main;
import com.welrotra.AppTestCase;
import com.welrotra.R;
import com.welrotra.TestKeyStore;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the reward tests: signing in from Main's tile, and the text of the last custom toast. */
abstract class RewardTestCase extends AppTestCase {

	@Before
	public void deviceKeyStore() {
		TestKeyStore.install();
	}

	/** Main's reward tile, the sign-in form filled and submitted, and the points screen it opens. */
	PointView signIn(Main main, String username, String password) {
		click(main, R.id.reward_view);
		RewardForm form = next(main, RewardForm.class);
		((EditText) form.findViewById(R.id.username)).setText(username);
		((EditText) form.findViewById(R.id.password)).setText(password);
		click(form, R.id.submit);
		// The form starts PointView only after the server replies, so the helper waits for that
		// before fetching it.
		waitFor("the sign-in", () -> shadowOf(form).peekNextStartedActivity() != null);
		return next(form, PointView.class);
	}

	static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences("com.dealership", 0);
	}

	static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
