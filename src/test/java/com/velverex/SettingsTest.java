/*
 * Tests the Settings screen. Its rows open their screens or first ask for a profile, and the push,
 * Facebook and Twitter toggles change both preferences and server state. Dialogs are found by
 * title among all shown dialogs, because a loading dialog may follow the one of interest. The
 * toggles finish off the main thread, so tests wait on the preference each one writes before
 * reading requests or server data.
 */
package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.home.Main;
import com.tools.MyWebView;
import com.twitter.android.TwitterWebView;
import com.welrotra.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends ProfileTestCase {

	private SharedPreferences prefs() {
		// Read through the application context, so it stays valid across the several Settings
		// screens a test opens.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.dealership", 0);
	}

	/** The last dialog shown with that title has that message (a loading dialog may follow it). */
	private void assertDialog(Settings settings, int title, int message) {
		CharSequence shown = null;
		// Keeps the last matching dialog, so a later dialog with another title does not hide it.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && settings.getString(title).equals(shadowOf((AlertDialog) dialog).getTitle())) {
				shown = shadowOf((AlertDialog) dialog).getMessage();
			}
		}
		assertEquals(settings.getString(message), shown);
	}

	@Test
	public void rowsOpenTheirScreensAndAskForAProfileFirst() {
		Settings settings = settings(launch());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.policy).getVisibility());
		click(settings, R.id.policy);
		Intent policy = shadowOf(settings).getNextStartedActivity();
		// The policy row opens the in-app web view and passes the site as an extra.
		assertEquals(MyWebView.class.getName(), policy.getComponent().getClassName());
		assertEquals("http://www.mapleridge.example/privacy", policy.getStringExtra("website"));

		// Without a profile, each of these rows shows the welcome dialog and starts nothing.
		for (int row : new int[] { R.id.vehicle_profile, R.id.driver_info, R.id.insurance_info }) {
			click(settings, row);
			assertDialog(settings, R.string.welcome, R.string.dont_user_profile);
			assertEquals(null, shadowOf(settings).getNextStartedActivity());
		}
		// Confirming the dialog opens the profile screen, marked as opened from settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UserProfile profile = next(settings, UserProfile.class);
		assertEquals("settings", profile.getIntent().getStringExtra("view"));
		click(profile, R.id.back); // with no field focused yet
		// Back finishes the screen even when no field has focus.
		assertTrue(profile.isFinishing());
		click(settings, R.id.user_profile);
		// The profile row starts the same screen for result with request code 2.
		assertEquals(2, shadowOf(settings).peekNextStartedActivityForResult().requestCode);
	}

	@Test
	public void pushToggleSendsTheNewFlagAndNeedsAGoogleAccountToEnable() throws Exception {
		Main main = withProfile();
		String userId = prefs().getString("user_id", null);
		Settings settings = settings(main);
		CheckBox push = (CheckBox) settings.findViewById(R.id.pushNotiCheck);
		// Push is on by default once a profile exists.
		assertTrue(push.isChecked());
		click(settings, R.id.pushNotiCheck);
		assertDialog(settings, R.string.message, R.string.push_noti_disable);
		// push_noti changes only after the server has accepted the change, so the test waits on it
		// before reading requests.
		waitFor("the change to be saved", () -> prefs().getInt("push_noti", 1) == 0);
		JSONObject disable = server.received("ChangePersonalProfile").get(0);
		assertFalse(disable.getBoolean("pushNotifFlag"));
		// The profile keeps no credentials: the toggle sends them empty, as the profile screen does.
		JSONObject created = server.received("SubmitPersonalProfile").get(0);
		assertEquals(created.getString("userName") + "/" + created.getString("password"),
				disable.getString("userName") + "/" + disable.getString("password"));
		assertFalse(serverUser(userId).getBoolean("pushNotifFlag"));
		// No Google account on the device: enabling is refused.
		click(settings, R.id.pushNotiCheck);
		assertDialog(settings, R.string.warning, R.string.no_gmail);
		assertFalse(push.isChecked());

		// An account of type com.google with the mail feature counts. A new Settings screen is
		// opened so that the lookup runs again.
		Account google = new Account("ann@gmail.com", "com.google");
		shadowOf(AccountManager.get(settings)).addAccount(google);
		shadowOf(AccountManager.get(settings)).setFeatures(google, new String[] { "service_mail" });
		Settings again = settings(main);
		// The account lookup runs in the background and sets googleAccountFound to 1 when an
		// account is found.
		waitFor("the account lookup", () -> again.googleAccountFound == 1);
		click(again, R.id.pushNotiCheck);
		assertDialog(again, R.string.message, R.string.push_noti_unable);
		waitFor("the change to be saved", () -> prefs().getInt("push_noti", 0) == 1);
		JSONObject enable = server.received("ChangePersonalProfile").get(1);
		// The second change request turns the flag back on for the same user.
		assertEquals(userId, enable.getString("userId"));
		assertTrue(serverUser(userId).getBoolean("pushNotifFlag"));
	}

	@Test
	public void facebookToggleSignsInAndOut() {
		Settings settings = settings(launch());
		click(settings, R.id.fbCheck);
		// Facebook sign-in finishes in the background and sets fb_status to 1, while sign-out
		// takes effect at once.
		waitFor("the Facebook sign-in", () -> prefs().getInt("fb_status", 0) == 1);
		assertToast(settings, R.string.fb_login_success);
		click(settings, R.id.fbCheck);
		assertToast(settings, R.string.fb_logout_success);
		assertEquals(0, prefs().getInt("fb_status", 1));
		assertFalse(((CheckBox) settings.findViewById(R.id.fbCheck)).isChecked());
	}

	@Test
	public void twitterToggleSignsInThroughTheWebPage() throws Exception {
		Settings settings = settings(launch());
		click(settings, R.id.twitterCheck);
		// The request token is fetched first; only then is the web page started for result with
		// code 1005.
		waitFor("the request token", () -> shadowOf(settings).peekNextStartedActivityForResult().requestCode == 1005);
		TwitterWebView page = next(settings, TwitterWebView.class);
		WebView web = (WebView) page.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page loads from the test's local server instead of the real service.
		assertTrue(url, url.startsWith("https://127.0.0.1:"));

		// The user signs in on the page, which sends the browser to the app's callback (the
		// stand-in serves the page over plain http).
		String signIn;
		try (InputStream in = new URL(url.replace("https://", "http://")).openStream()) {
			signIn = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The page's first link is the approval. The web view client must catch it, and doing so
		// finishes the page.
		Matcher allow = Pattern.compile("href=\"([^\"]+)\"").matcher(signIn);
		assertTrue(signIn, allow.find());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, allow.group(1)));
		assertTrue(page.isFinishing());

		// The page's result is handed to Settings by hand, as the test's activities do not pass
		// results on their own.
		shadowOf(settings).callOnActivityResult(1005, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		String token = prefs().getString("oauth_token", null);
		JSONObject granted = server.data.getJSONObject("profiles").getJSONObject("twitter").getJSONObject("accessTokens");
		// The saved token must be one the server granted, with the matching secret.
		assertEquals(prefs().getString("oauth_token_secret", null), granted.getJSONObject(token).getString("secret"));
		assertEquals(1, prefs().getInt("tw_status", 0));
		assertTrue(((CheckBox) settings.findViewById(R.id.twitterCheck)).isChecked());
		assertToast(settings, R.string.tw_login_success);

		click(settings, R.id.twitterCheck);
		// Unticking removes the token and resets tw_status.
		assertFalse(prefs().contains("oauth_token"));
		assertEquals(0, prefs().getInt("tw_status", 1));
		assertToast(settings, R.string.tw_logged_out);
	}
}
