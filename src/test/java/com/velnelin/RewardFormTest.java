/*
 * Exercises the sign-in form: its input checks in the order it applies them, the remember-me box,
 * the lockout after failed tries, and a successful sign-in that stores the member and opens the
 * points screen for a result. The first test also follows that result back. Home on PointView
 * returns RESULT_OK, and the form receives it and finishes with RESULT_OK itself, which closes
 * both screens down to Main.
 */
package com.velnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.home.Main;
import com.welrotra.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RewardFormTest extends RewardTestCase {

	@Test
	public void signInRemembersTheMemberAndOpensPoints() throws Exception {
		Main main = launch();
		click(main, R.id.reward_view);
		RewardForm form = next(main, RewardForm.class);
		((EditText) form.findViewById(R.id.username)).setText("jane.doe@mail.example");
		((EditText) form.findViewById(R.id.password)).setText("maple123");
		// With both fields filled, ticking remember-me is accepted and confirmed by a toast. With
		// the password empty it is refused, as the lockout test shows.
		click(form, R.id.checkSave);
		assertEquals(form.getString(R.string.user_name_saved), toastText());
		click(form, R.id.submit);
		// Sign-in waits on the server off the main thread, so the test polls until the points
		// screen has been requested.
		waitFor("the sign-in", () -> shadowOf(form).peekNextStartedActivity() != null);

		// The form stays open under the points screen until its result arrives.
		assertFalse(form.isFinishing());
		assertEquals("RP-70412-QX", prefs(form).getString("uid", null));
		// The stored value never contains the plain password, yet the form opened again below
		// shows it in its field.
		assertFalse(prefs(form).getString("password", "").contains("maple123"));
		assertEquals("Jane", new JSONObject(prefs(form).getString("rewardjson", null)).getString("FirstName"));
		ShadowActivity.IntentForResult started = shadowOf(form).peekNextStartedActivityForResult();
		// The points screen is started for result with request code 111, and that code carries its
		// reply back to the form.
		assertEquals(111, started.requestCode);
		// Home on the points screen closes the form under it too, back to Main
		PointView points = next(form, PointView.class);
		click(points, R.id.home);
		assertEquals(Activity.RESULT_OK, shadowOf(points).getResultCode());
		shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// remember-me: the form opens again with the saved fields
		RewardForm again = start(RewardForm.class, intent(RewardForm.class));
		assertEquals("jane.doe@mail.example", text(again, R.id.username));
		assertEquals("maple123", text(again, R.id.password));
		assertTrue(((CheckBox) again.findViewById(R.id.checkSave)).isChecked());
	}

	@Test
	public void checksAsCodedAndLocksOutFromTheThirdFailedTry() {
		Main main = launch();
		click(main, R.id.reward_view);
		RewardForm form = next(main, RewardForm.class);
		EditText username = (EditText) form.findViewById(R.id.username);
		EditText password = (EditText) form.findViewById(R.id.password);
		// Each submit shows only the first failing check, in this order: empty fields, then the
		// e-mail shape, then the password.
		click(form, R.id.submit);
		assertEquals(form.getString(R.string.enter_uname_pass), toastText());
		username.setText("jane");
		click(form, R.id.submit);
		assertEquals(form.getString(R.string.enter_validemail), toastText());
		username.setText("jane.doe@mail.example");
		click(form, R.id.submit);
		assertEquals(form.getString(R.string.enter_password), toastText());
		// With the password still empty, remember-me is refused with the wrong-credentials
		// message, and the box unticks.
		click(form, R.id.checkSave);
		assertEquals(form.getString(R.string.enter_correct_uname_pass), toastText());
		assertFalse(((CheckBox) form.findViewById(R.id.checkSave)).isChecked());

		password.setText("wrong");
		// The count of shown toasts taken before each click tells when that try's reply has
		// arrived. The first two failures only toast.
		for (int tries = 1; tries <= 2; tries++) {
			int toasts = ShadowToast.shownToastCount();
			click(form, R.id.submit);
			waitFor("failed try " + tries, () -> ShadowToast.shownToastCount() > toasts);
			assertEquals(form.getString(R.string.enter_correct_uname_pass), toastText());
		}
		String failed = form.getString(R.string.login_failed);
		// The lockout dialog must be absent before the third try, or the wait below would pass at
		// once.
		assertFalse(failed.equals(dialogTitle()));
		click(form, R.id.submit);
		waitFor("the lockout dialog", () -> failed.equals(dialogTitle()));
		// After the lockout, nothing is started and no uid is stored.
		assertNull(shadowOf(form).getNextStartedActivity());
		assertNull(prefs(form).getString("uid", null));
	}

	/**
	 * Returns null while no alert dialog has been shown, so the polling lambda can call it before
	 * the lockout dialog exists.
	 */
	private static String dialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}
}
