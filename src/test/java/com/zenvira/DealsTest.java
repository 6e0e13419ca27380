/*
 * Robolectric tests of the deals screens reached from Main. They cover the category list with its
 * counts, one category's deal list, and a deal's detail screen with Facebook and Twitter sharing,
 * all backed by the test server's seeded deals data. Facebook sharing runs through the
 * FacebookDialog stub, which starts a screen only when a com.facebook.katana package is installed.
 * Twitter sharing uses a twitter4j client stored in the static
 * DealershipApplication.twitterClient, which the @After method clears so no test inherits
 * another's client. The helpers open a deal directly by id and read text from row views and from
 * the latest toast.
 */
package com.zenvira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.home.Main;
import com.welrotra.AppTestCase;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class DealsTest extends AppTestCase {

	@After
	public void signOutOfTwitter() {
		// twitterClient is static and outlives a single test, so it is cleared after every test.
		DealershipApplication.twitterClient = null;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void categoriesShowTheirCountsAndOpenTheirDeals() throws Exception {
		Main main = launch();
		click(main, R.id.deals);
		Deals deals = next(main, Deals.class);
		LinearLayout categories = (LinearLayout) deals.findViewById(R.id.deals);
		// Categories are added asynchronously, so the test waits until the seed's three categories
		// are shown.
		waitFor("the categories", () -> categories.getChildCount() == 3);
		assertEquals("New Vehicle Specials", text(categories.getChildAt(0), R.id.dealsText));
		// dealsValue shows how many deals a category has; it is 2 for New Vehicle Specials,
		// matching the two rows awaited below.
		assertEquals("2", text(categories.getChildAt(0), R.id.dealsValue));

		// The third category, parts, has no deals, so a click only shows a toast and no list
		// opens.
		categories.getChildAt(2).performClick();
		assertEquals("No deals for parts", toast());
		click(deals, R.id.my_quote);
		// With no user profile saved, my_quote is expected to answer with the dont_user_profile
		// alert instead of opening a quote.
		assertEquals(deals.getString(R.string.dont_user_profile), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		categories.getChildAt(0).performClick();
		DealList list = next(deals, DealList.class);
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.dealList);
		waitFor("the deals", () -> rows.getChildCount() == 2);
		assertEquals("New Vehicle Specials Deals", ((TextView) list.findViewById(R.id.title)).getText().toString());
		assertTitleBetweenButtons(list);
		assertEquals("Zero percent financing on 2014 sedans", text(rows.getChildAt(0), R.id.dealsText));
		// The list request for the first category is sent with categoryId 1.
		assertEquals(1, server.received("GetDealsByCategory").get(0).getInt("categoryId"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dealDetailsShareOnFacebookAndReceiveGeofenceErrors() {
		Main main = launch();
		click(main, R.id.deals);
		Deals deals = next(main, Deals.class);
		LinearLayout categories = (LinearLayout) deals.findViewById(R.id.deals);
		waitFor("the categories", () -> categories.getChildCount() == 3);
		// The second category, Service Specials, holds a single deal in the seed.
		categories.getChildAt(1).performClick();
		DealList list = next(deals, DealList.class);
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.dealList);
		waitFor("the deals", () -> rows.getChildCount() == 1);
		rows.getChildAt(0).performClick();
		DealInfo info = next(list, DealInfo.class);
		waitFor("the deal", () -> info.findViewById(R.id.fbShare).isShown());
		assertEquals("Service Specials Deals", ((TextView) info.findViewById(R.id.title)).getText().toString());
		assertTitleBetweenButtons(info);
		assertEquals("Oil change and tire rotation for $39.95", ((TextView) info.findViewById(R.id.dealName)).getText().toString());

		click(info, R.id.fbShare);
		// No Facebook app is installed in this test, and the success toast arrives asynchronously,
		// hence the wait.
		waitFor("the post", () -> ShadowToast.shownToastCount() > 0);
		assertEquals(info.getString(R.string.fb_share_success), toast());

		// The geofence error arrives as a broadcast limited to the app's package; the screen is
		// expected to show the status extra as a toast.
		info.sendBroadcast(new Intent("com.geofencing.android.geofence.ACTION_GEOFENCES_ERROR").setPackage(info.getPackageName())
				.putExtra("com.geofencing.android.geofence.EXTRA_GEOFENCE_STATUS", "Geofence service is not available now"));
		waitFor("the geofence error", () -> "Geofence service is not available now".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void facebookShareDialogReportsItsGesture() {
		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		// Installing a package named com.facebook.katana makes the stub's canPresentShareDialog
		// return true, so each fbShare click starts an activity for a result.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebookApp);
		DealInfo info = dealInfo("11");
		// Each row holds a result extra key, its value and the expected toast. An ERROR_TYPE extra
		// makes the stub's handleActivityResult call onError; the gesture extras go to onComplete.
		String[][] results = { { "com.facebook.platform.extra.COMPLETION_GESTURE", "post", info.getString(R.string.fb_share_success) },
				{ "com.facebook.platform.extra.COMPLETION_GESTURE", "cancel", info.getString(R.string.post_discarded) },
				{ "com.facebook.platform.status.ERROR_TYPE", "UnknownError", info.getString(R.string.error_occured) } };
		for (String[] result : results) {
			click(info, R.id.fbShare);
			Intent share = shadowOf(info).getNextStartedActivity();
			assertEquals("Zero percent financing on 2014 sedans", share.getStringExtra("com.facebook.platform.extra.TITLE"));
			// The reply comes back as that started activity's result, with RESULT_OK and a single
			// extra.
			shadowOf(info).receiveResult(share, Activity.RESULT_OK, new Intent().putExtra(result[0], result[1]));
			assertEquals(result[2], toast());
		}
	}

	@Test
	public void twitterShareReportsDuplicatesAndRefusals() throws Exception {
		DealershipApplication.twitterClient = null;
		DealInfo info = dealInfo("12");
		// With no client set, the share is expected to end with the generic error_occured toast.
		click(info, R.id.twShare);
		assertEquals("no client", info.getString(R.string.error_occured), toast());

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
		builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
		builder.setUseSSL(true);
		DealershipApplication.twitterClient = new TwitterFactory(builder.build()).getInstance(new AccessToken("7-token", "secret"));
		// The test server accepts the client's token only once it is listed under
		// profiles.twitter.accessTokens with the matching secret.
		server.data.getJSONObject("profiles").getJSONObject("twitter").getJSONObject("accessTokens").put("7-token",
				new JSONObject().put("user_id", "7").put("screen_name", "mapleridgefan").put("secret", "secret"));
		click(info, R.id.twShare);
		assertEquals(info.getString(R.string.tw_share_success), toast());
		JSONArray statuses = server.data.getJSONObject("deals").getJSONArray("statuses");
		assertEquals(1, statuses.length());
		// The status posted for deal 12 starts with the deal's name followed by a colon and its
		// text.
		assertTrue(statuses.getJSONObject(0).getString("text").startsWith("Winter tire package with every new SUV: Four winter"));

		click(info, R.id.twShare);
		// The same status posted twice is refused with code 187, which the screen keeps in
		// twitterErrorCode and reports as a duplicate.
		assertEquals(187, info.twitterErrorCode);
		assertEquals(info.getString(R.string.tw_duplicate_status), toast());

		// With a limit of one status a day and one already posted, the next post is refused with
		// 403 and statuses stays at length 1.
		server.data.getJSONObject("deals").put("statusesPerDay", 1);
		click(info, R.id.twShare);
		assertEquals(403, info.twitterErrorCode);
		assertEquals(info.getString(R.string.tw_share_forbidden), toast());
		assertEquals(1, statuses.length());
	}

	private DealInfo dealInfo(String dealId) {
		// Opens the detail screen straight from an intent with the deal id and the section name
		// "Deals", skipping the category screens.
		DealInfo info = start(DealInfo.class, intent(DealInfo.class).putExtra("dealId", dealId).putExtra("name", "Deals"));
		waitFor("the deal", () -> info.findViewById(R.id.twShare).isShown());
		return info;
	}

	private static String text(android.view.View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		assertNotNull(view);
		return view.getText().toString();
	}

	private static String toast() {
		// Reads the latest toast's text from the TextView with the app's R.id.text inside the
		// toast's view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}
}
