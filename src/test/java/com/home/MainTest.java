package com.home;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.inventory.InventorySearch;
import com.news.NewsFeed;
import com.nornerex.DealerInfo;
import com.payment.PaymentActivity;
import com.service.ServiceTabController;
import com.tools.Tools;
import com.valdanor.ReferralActivity;
import com.velnelin.RewardForm;
import com.velverex.Settings;
import com.velverex.UserProfile;
import com.velverex.VehicleProfileForm;
import com.welrotra.AppTestCase;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zenvira.Deals;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTestCase {

	@Test
	public void firstRunWithoutDealerDataOffersTheSync() {
		ConnectivityManager network = (ConnectivityManager) application().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Main main = next(splash, Main.class);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.data_warning_message), shadowOf(warning).getMessage());
		press(warning, BUTTON_POSITIVE);

		shadowOf(network).setActiveNetworkInfo(online);
		click(main, R.id.information);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.data_sync_now), shadowOf(offer).getMessage());
		press(offer, BUTTON_NEGATIVE);
		assertEquals(main.getString(R.string.no_data_error), toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main, R.id.information);
		press(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
		waitFor("the dealer's data", () -> DealershipApplication.getDatabaseHelper(main).getRowCount("basicinfo") == 1);
		assertEquals(1, server.received("GetInfo").size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		DealerInfo info = next(main, DealerInfo.class);
		assertEquals("Maple Ridge Motors", ((TextView) info.findViewById(R.id.dealer_name)).getText().toString());
	}

	@Test
	public void tilesNeedAProfileForServiceReferralAndPayment() {
		Main main = launch();
		click(main, R.id.mainservice);
		press(offered(main, R.string.dont_user_profile), BUTTON_POSITIVE);
		assertStarted(main, UserProfile.class);
		click(main, R.id.refferal_view);
		press(offered(main, R.string.dont_user_profile), BUTTON_NEGATIVE);
		assertNull(shadowOf(main).getNextStartedActivity());
		click(main, R.id.payment_view);
		offered(main, R.string.dont_user_profile);

		main.getSharedPreferences("com.dealership", 0).edit().putString("user_id", "5").commit();
		click(main, R.id.mainservice);
		press(offered(main, R.string.dont_vehicle_profile), BUTTON_POSITIVE);
		assertStarted(main, VehicleProfileForm.class);
		click(main, R.id.refferal_view);
		assertStarted(main, ReferralActivity.class);
		click(main, R.id.payment_view);
		assertStarted(main, PaymentActivity.class);

		DealershipApplication.getDatabase(main).execSQL("INSERT INTO vehicle (userid, make) VALUES (?, ?)", new Object[] { 5, "Honda" });
		click(main, R.id.mainservice);
		assertEquals("416-555-0101", assertStarted(main, ServiceTabController.class).getStringExtra("service_no"));
	}

	@Test
	public void otherTilesOpenTheirScreensAndSomeNeedTheNetwork() {
		Main main = launch();
		click(main, R.id.deals);
		assertStarted(main, Deals.class);
		click(main, R.id.inventory);
		assertStarted(main, InventorySearch.class);
		click(main, R.id.news_updates);
		assertTrue(assertStarted(main, NewsFeed.class).getBooleanExtra("header", false));
		click(main, R.id.reward_view);
		assertStarted(main, RewardForm.class);

		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		for (int tile : new int[] { R.id.deals, R.id.inventory, R.id.news_updates }) {
			ShadowToast.reset();
			click(main, tile);
			assertEquals(main.getString(R.string.no_internet), toast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
		click(main, R.id.tools);
		assertStarted(main, Tools.class);
		click(main, R.id.customize);
		assertStarted(main, Settings.class);
	}

	@Test
	public void geofenceHandlersRemoveThroughPlayServices() {
		Main main = launch();
		click(main, R.id.unregister_geofence1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("Play services' error dialog", ShadowDialog.getLatestDialog().isShowing());

		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(main.getPackageManager()).installPackage(playServices);
		click(main, R.id.unregister_geofence2);
		click(main, R.id.unregister_by_pending_intent);
		assertEquals(main.getString(R.string.remove_geofences_already_requested_error), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.unregister_by_pending_intent);
		shadowOf(Looper.getMainLooper()).idle();
		int removed = 0;
		for (Intent broadcast : shadowOf(application()).getBroadcastIntents()) {
			if ("com.geofencing.android.geofence.ACTION_GEOFENCES_DELETED".equals(broadcast.getAction())) {
				removed++;
			}
		}
		assertEquals(2, removed);

		// Turning the device while Play services' error dialog is up recreates its holder fragment without the dialog.
		main.recreate();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The create-profile dialog, showing the message. */
	private static AlertDialog offered(Main main, int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(message), shadowOf(dialog).getMessage());
		return dialog;
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent assertStarted(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	private static Application application() {
		return RuntimeEnvironment.getApplication();
	}
}
