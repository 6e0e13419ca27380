/*
 * Checks push notifications as GCM delivers them. push sends a RECEIVE broadcast to the app,
 * runNServices-style helper runServices runs every service the receiver started in
 * GCMIntentService, and push then builds the activity that service asked to open. Each test then
 * drives that screen and checks what the stub server received or stored. Tests that call launch
 * first have the dealer data synced, and some screens read it (the service phone number, for
 * example).
 */
package com.welrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.home.Main;
import com.notification.InstantPush;
import com.payment.TransactionDetailsActivity;
import com.service.AppointmentReminder;
import com.service.ServiceReminder;
import com.service.ServiceTabController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push notifications as GCM delivers them: the app's GCM service keeps the registration id and opens each message's screen. */
public class GCMIntentServiceTest extends AppTestCase {
	/**
	 * The application context: pushes are broadcast to it, and services and activities are started
	 * from it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The database handle is static and outlives a test: each test starts as a fresh install. */
	@Before
	public void freshInstall() {
		DealershipApplication.database = null;
	}

	@Test
	public void registrationAtTheStartIsKeptForTheProfile() {
		// Launch registers with GCM and starts a service, which runServices then runs so that the
		// registration id gets saved.
		launch();
		runServices();
		String id = GCMRegistrar.getRegistrationId(app);
		// The saved "reg_id" preference must equal the id GCMRegistrar reports, and that id must
		// not be empty.
		waitFor("reg_id", () -> id.equals(app.getSharedPreferences("com.dealership", Context.MODE_PRIVATE).getString("reg_id", "")));
		assertTrue(id.length() > 0);
	}

	@Test
	public void instantPushShowsTheMessageAndHomeOpensMain() {
		// No launch is needed: the push alone opens InstantPush from its subject and desc extras.
		InstantPush screen = push(InstantPush.class, "subject", "Winter tires", "desc", "Book your tire change today");
		assertEquals("Winter tires", text(screen, R.id.subject));
		assertEquals("Book your tire change today", text(screen, R.id.description));
		click(screen, R.id.home);
		next(screen, Main.class);
	}

	@Test
	public void serviceReminderShowsTheMessageAndScheduleOpensTheServiceTabs() {
		launch();
		ServiceReminder screen = push(ServiceReminder.class, "type", "Your car is due for its 10,000 km service");
		assertEquals("Your car is due for its 10,000 km service", text(screen, R.id.textView1));
		click(screen, R.id.schedual);
		ServiceTabController tabs = next(screen, ServiceTabController.class);
		// The service phone number passed to the tabs comes from the dealer data synced at launch.
		assertEquals("416-555-0101", tabs.getIntent().getStringExtra("service_no"));
		click(tabs, R.id.home);
		assertEquals(Activity.RESULT_OK, shadowOf(tabs).getResultCode());
		// Feeds RESULT_OK back to the reminder for the request it made, which makes it finish and
		// start Main.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(screen.isFinishing());
		next(screen, Main.class);
	}

	@Test
	public void appointmentReminderShowsTheDetailsAndConfirms() throws Exception {
		launch();
		// A user id is stored before the push, so the appointment details request is made for that
		// user and answered.
		app.getSharedPreferences("com.dealership", Context.MODE_PRIVATE).edit().putString("user_id", "41").commit();
		AppointmentReminder screen = push(AppointmentReminder.class, "type", "appointment", "id", "301");
		waitFor("the appointment", () -> text(screen, R.id.vehicleValueReminder).length() > 0);
		assertEquals("Honda, Civic, 2012", text(screen, R.id.vehicleValueReminder));
		assertEquals("Oil change and tire rotation", text(screen, R.id.descriptionValue));
		assertEquals("12-20-2026 9:30 AM", text(screen, R.id.datetimeValueReminder));
		click(screen, R.id.reschedule);
		// Rescheduling opens the service tabs but leaves the reminder open, so confirm can still
		// be clicked on it.
		next(screen, ServiceTabController.class);

		click(screen, R.id.confirm);
		waitFor("the confirmation", screen::isFinishing);
		assertEquals(screen.getString(R.string.success_confirmation), toast());
		assertEquals("301", server.received("SubmitConfirmation").get(0).getString("alertId"));
		// The stub server marks its first appointment confirmed once SubmitConfirmation arrives.
		assertTrue(server.data.getJSONObject("service").getJSONArray("appointments").getJSONObject(0).getBoolean("confirmed"));
	}

	@Test
	public void appointmentReminderWithoutDetailsAsksForNothingToConfirm() {
		launch();
		AppointmentReminder screen = push(AppointmentReminder.class, "type", "appointment", "id", "301");
		// With no user id stored, the details request gets no appointment back. The test waits for
		// that one request, then idles so the empty answer is processed before confirming.
		waitFor("the refused details", () -> server.received("GetAppointmentDetails").size() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		click(screen, R.id.confirm);
		assertEquals(screen.getString(R.string.empty_confirmation), toast());
		assertEquals(0, server.received("SubmitConfirmation").size());
	}

	@Test
	public void paymentPushOpensThePaymentAndFetchesIt() throws Exception {
		launch();
		TransactionDetailsActivity screen = push(TransactionDetailsActivity.class, "payment_id", "12");
		// The push sends payment_id as the string "12", but the opened screen reads it as the int
		// 12.
		assertEquals(12, screen.getIntent().getIntExtra("payment_id", 0));
		assertTrue(screen.getIntent().getBooleanExtra("payment_notification", false));
		waitFor("the payment request", () -> server.received("getPaymentListById").size() == 1);
		assertEquals(12, server.received("getPaymentListById").get(0).getInt("paymentId"));
	}

	/** Delivers a message as GCM does (a RECEIVE broadcast), runs the service it starts, and opens the screen that asks for. */
	private <T extends Activity> T push(Class<T> expected, String... keysAndValues) {
		// The broadcast is limited to the app's package so only its own receiver gets it.
		// Arguments come in key/value pairs, and an odd count throws at the last key.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		for (int i = 0; i < keysAndValues.length; i += 2) {
			message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		app.sendBroadcast(message);
		runServices();
		// The service opens the screen from the application context, so the started activity is
		// read from the application's shadow.
		waitFor("the pushed screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(expected, opened).setup().get();
	}

	/** Runs the services the GCM receiver started, as Android would. */
	private void runServices() {
		// Idles first so the broadcast receiver runs and starts its service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull("no service started", started);
		for (; started != null; started = shadowOf(app).getNextStartedService()) {
			// Each started intent must resolve to a service declared in the manifest. The test
			// then always runs GCMIntentService itself with that intent.
			assertNotNull("not in the manifest", app.getPackageManager().resolveService(started, 0));
			Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// The app's toasts use a custom view whose message is in R.id.text.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}
}
