/*
 * Drives the service screen from the launch screen after inserting a user profile and one vehicle
 * into the app's database. The screen holds three tabs as support fragments found by their title
 * strings, plus a call button that needs a SIM. The tests cover the appointment form's checks,
 * submission and reset, the online appointment page, and the feedback form's ratings. freshInstall
 * clears the static database handle, so each test's openService writes to a new database. The last
 * test replaces the default uncaught exception handler to check that crashes are passed on even
 * when no report can be written.
 */
package com.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import com.home.Main;
import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.AppTestCase;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.LoadingDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Main's Service tile with a stored user and vehicle: the three tabs, the call button, and each tab's job. */
public class ServiceTabControllerTest extends AppTestCase {

	@Test
	public void serviceTileOpensThreeTabsAndCallsTheServiceNumber() {
		ServiceTabController tabs = openService();
		TabWidget widget = (TabWidget) tabs.findViewById(android.R.id.tabs);
		assertEquals(3, widget.getTabCount());
		// Each tab's fragment is registered under the string of its tab title.
		assertTrue(fragment(tabs, R.string.request_appointment) instanceof RequestForAppointment);
		widget.getChildTabViewAt(2).performClick();
		// Idling runs the fragment transaction that the tab click started, so the feedback
		// fragment is visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fragment(tabs, R.string.feedback).isVisible());

		click(tabs, R.id.service_centerbutton);
		Intent call = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:416-555-0101", call.getDataString());

		// With the SIM marked absent, the same button shows the no-SIM toast instead of calling.
		shadowOf((TelephonyManager) tabs.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		click(tabs, R.id.service_centerbutton);
		assertEquals(tabs.getString(R.string.no_sim), toast());
	}

	@Test
	public void requestAppointmentIsCheckedSentAndTheFormResets() throws Exception {
		ServiceTabController tabs = openService();
		View form = fragment(tabs, R.string.request_appointment).getView();
		assertEquals("Welcome back Jane!", ((TextView) form.findViewById(R.id.welcome)).getText().toString());
		EditText service = (EditText) form.findViewById(R.id.service);
		form.findViewById(R.id.send).performClick();
		// Sending with no vehicle picked stops at the first check.
		assertEquals("Please select a Vehicle", toast());

		((Spinner) form.findViewById(R.id.vehicle)).setSelection(1);
		// Vehicle position 0 counts as no choice, so 1 is the one stored vehicle. The hyphenated
		// text fails the service check, and the field is cleared.
		service.setText("Oil-change");
		form.findViewById(R.id.send).performClick();
		assertEquals("Please check the service you need", toast());
		assertEquals("", service.getText().toString());

		service.setText("Oil change, tire rotation");
		// Ticking the second box unticks the first, so they act as one choice, and the pick-up
		// location field appears.
		form.findViewById(R.id.service_checkBox1).performClick();
		form.findViewById(R.id.service_checkBox2).performClick();
		assertFalse(((CheckBox) form.findViewById(R.id.service_checkBox1)).isChecked());
		assertEquals(View.VISIBLE, form.findViewById(R.id.locationlayout).getVisibility());
		form.findViewById(R.id.send).performClick();
		assertEquals("Please check the pick-up location", toast());

		((EditText) form.findViewById(R.id.location_Val)).setText("Union Station");
		((EditText) form.findViewById(R.id.instr)).setText("Brakes squeak");
		// the picker's minimum is the app's real now; Robolectric's picker starts on its own clock, which is brought past it
		ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - ShadowSystem.currentTimeMillis() + 60000));
		form.findViewById(R.id.pickDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		String today = date(day);
		day.add(Calendar.DAY_OF_MONTH, 10);
		// Ten days on keeps the chosen date after the picker's minimum.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(date(day), ((TextView) form.findViewById(R.id.pickDateValue)).getText().toString());
		form.findViewById(R.id.send).performClick();
		// The dialog appears only after the server answers, so dialogSaying polls for it.
		AlertDialog thanks = dialogSaying(tabs, R.string.thankyou_service);
		JSONObject sent = server.received("submitApplnInfo").get(0);
		assertEquals(date(day), sent.getString("AppointmentDate"));
		// The sent fields are joined so one assert checks them all. CarRental 1 and RequireShuttle
		// 0 follow from the boxes ticked above.
		assertEquals("Honda|Civic|2012|Jane|1|0|Union Station|Brakes squeak", sent.getString("AppointmentMake") + "|"
				+ sent.getString("AppointmentModel") + "|" + sent.getString("AppointmentCarYear") + "|"
				+ sent.getString("AppointmentFirstName") + "|" + sent.getInt("CarRental") + "|" + sent.getInt("RequireShuttle")
				+ "|" + sent.getString("location") + "|" + sent.getString("AppointmentAdditionalInfo"));
		// The service text is checked in the request the server stored.
		assertEquals("Oil change, tire rotation", server.data.getJSONObject("service").getJSONArray("requests")
				.getJSONObject(0).getString("AppointmentService"));

		thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the thank-you dialog, every field returns to its starting state, including the
		// date, which goes back to today.
		assertEquals("", service.getText().toString());
		assertEquals(0, ((Spinner) form.findViewById(R.id.vehicle)).getSelectedItemPosition());
		assertFalse(((CheckBox) form.findViewById(R.id.service_checkBox2)).isChecked());
		assertEquals(View.GONE, form.findViewById(R.id.locationlayout).getVisibility());
		assertEquals(today, ((TextView) form.findViewById(R.id.pickDateValue)).getText().toString());
	}

	@Test
	public void requestAppointmentOfflineSaysSoAndSendsNothing() {
		ServiceTabController tabs = openService();
		View form = fragment(tabs, R.string.request_appointment).getView();
		((Spinner) form.findViewById(R.id.vehicle)).setSelection(1);
		((EditText) form.findViewById(R.id.service)).setText("Oil change");
		// With no active network, sending shows the no-internet toast, and after idling nothing
		// has been sent.
		shadowOf((ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		form.findViewById(R.id.send).performClick();
		assertEquals(tabs.getString(R.string.no_internet), toast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, server.received("submitApplnInfo").size());
	}

	@Test
	public void requestAppointmentWithoutTheUsersProfileSendsNothing() {
		ServiceTabController tabs = openService();
		// With the profile gone, the test switches to the third tab and back before reading the
		// form again.
		DealershipApplication.getDatabase(tabs).delete("user_profile", null, null);
		TabWidget widget = (TabWidget) tabs.findViewById(android.R.id.tabs);
		widget.getChildTabViewAt(2).performClick();
		widget.getChildTabViewAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View form = fragment(tabs, R.string.request_appointment).getView();
		((Spinner) form.findViewById(R.id.vehicle)).setSelection(1);
		((EditText) form.findViewById(R.id.service)).setText("Oil change");
		form.findViewById(R.id.send).performClick();
		// Waits until the latest dialog is no longer a showing loading dialog, so the attempt has
		// ended before requests are counted.
		waitFor("the request to end", () -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, server.received("submitApplnInfo").size());
	}

	@Test
	public void onlineAppointmentTabLoadsTheDealersPage() {
		ServiceTabController tabs = openService();
		((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView page = (WebView) fragment(tabs, R.string.online_appointment).getView().findViewById(R.id.webview);
		assertEquals(tabs.getString(R.string.dealer_service_appointment), shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void feedbackWithRatingsIsSentAndTheFormResets() throws Exception {
		ServiceTabController tabs = openService();
		((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View form = fragment(tabs, R.string.feedback).getView();
		form.findViewById(R.id.send).performClick();
		assertEquals("Please select a Vehicle", toast());

		((Spinner) form.findViewById(R.id.vehicle)).setSelection(1);
		((EditText) form.findViewById(R.id.service)).setText("Brake check");
		((EditText) form.findViewById(R.id.comment)).setText("Quick and friendly");
		// Box 5 of each rating starts ticked, and overall keeps it as Excellent. Clicking timeline
		// box 5 unticks it, leaving the timeline unrated, so the send is refused.
		form.findViewById(R.id.courtesyCheckBox3).performClick();
		form.findViewById(R.id.qualityCheckBox4).performClick();
		form.findViewById(R.id.timelineCheckBox5).performClick();
		form.findViewById(R.id.send).performClick();
		assertEquals("Please select a Timeline rating", toast());

		form.findViewById(R.id.timelineCheckBox2).performClick();
		form.findViewById(R.id.send).performClick();
		AlertDialog thanks = dialogSaying(tabs, R.string.thankyou_feedback);
		JSONObject sent = server.received("SubmitCustomerFeedback").get(0);
		// Courtesy 3, quality 4 and timeline 2 give Average, Good and Poor.
		assertEquals("Honda|Brake check|Excellent|Average|Good|Poor|Quick and friendly", sent.getString("make") + "|"
				+ sent.getString("service") + "|" + sent.getString("overall") + "|" + sent.getString("courtesy") + "|"
				+ sent.getString("quality") + "|" + sent.getString("timeline") + "|" + sent.getString("comments"));
		assertEquals(1, server.data.getJSONObject("service").getJSONArray("feedback").length());

		thanks.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", ((EditText) form.findViewById(R.id.service)).getText().toString());
		// The reset ticks courtesy box 5 again and clears box 3.
		assertTrue(((CheckBox) form.findViewById(R.id.courtesyCheckBox5)).isChecked());
		assertFalse(((CheckBox) form.findViewById(R.id.courtesyCheckBox3)).isChecked());
	}

	@Test
	public void crashWithoutAWrittenReportStillGoesToThePreviousHandler() throws Exception {
		List<Throwable> passedOn = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Stands in for Android's handler; throwing keeps CrashLogger from ending the test's JVM.
		Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> {
			passedOn.add(crash);
			throw new IllegalStateException("passed on");
		});
		try {
			ServiceTabController tabs = openService();
			// External storage is not yet marked mounted, so no report is written and the crash
			// must still reach the previous handler.
			crash("storage not mounted");
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// a file takes the report folder's name, so the report can't be written
			assertTrue(new File(Environment.getExternalStorageDirectory(), tabs.getString(R.string.app_name)).createNewFile());
			crash("report not written");
			// Both crashes reached the previous handler, the second with its own message.
			assertEquals(2, passedOn.size());
			assertEquals("report not written", passedOn.get(1).getMessage());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	private static void crash(String message) throws InterruptedException {
		// The exception is thrown on a new thread, so it goes to the default uncaught handler;
		// join waits until that handler has run.
		Thread worker = new Thread(() -> {
			throw new RuntimeException(message);
		});
		worker.start();
		worker.join();
	}

	/** The database handle is static and outlives a test: each test starts as a fresh install. */
	@Before
	public void freshInstall() {
		DealershipApplication.database = null;
	}

	/** Waits for the server's answer to show the dialog with this message. */
	private AlertDialog dialogSaying(ServiceTabController tabs, int message) {
		// The message text is compared, not just the presence of a dialog, so an older dialog
		// cannot pass.
		waitFor(tabs.getString(message), () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& tabs.getString(message).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The app's start, a stored user with one vehicle, then Main's Service tile. */
	private ServiceTabController openService() {
		Main main = launch();
		// The user and the vehicle go in through the app's own helper before the tile is tapped,
		// and the same user id is stored in preferences.
		SQLiteDatabase db = DealershipApplication.getDatabase(main);
		DealerDatabaseHelper dao = DealershipApplication.getDatabaseHelper(main);
		Bundle user = new Bundle();
		user.putString("user_id", "41");
		user.putString("fname", "Jane");
		user.putString("lname", "Doe");
		user.putString("phone", "4165550150");
		user.putString("email", "jane@example.com");
		dao.insertUserProfile(db, user);
		Bundle car = new Bundle();
		car.putString("make", "Honda");
		car.putString("model", "Civic");
		car.putString("year", "2012");
		dao.upsertVehicle(db, car);
		main.getSharedPreferences("com.dealership", Context.MODE_PRIVATE).edit().putString("user_id", "41").commit();
		click(main, R.id.mainservice);
		return next(main, ServiceTabController.class);
	}

	/** As the forms show and send dates: "M-D-YYYY ". */
	private static String date(Calendar day) {
		// Calendar months start at 0, so month index 2 prints as 3; the trailing space is part of
		// the expected value.
		return (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH) + "-" + day.get(Calendar.YEAR) + " ";
	}

	private static Fragment fragment(ServiceTabController tabs, int tag) {
		return tabs.getSupportFragmentManager().findFragmentByTag(tabs.getString(tag));
	}

	private static String toast() {
		// Reads the latest toast's text from the text view inside its custom view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}
}
