/*
 * Base for the app's Robolectric tests. It starts a fresh stub server before each test and stops
 * it afterwards, and it resets the app's static database handle so each test gets its own
 * database. launch runs the real start path: Splash syncs the dealer data, then a clock advance
 * lets Main open. waitFor alternates main-looper idling with short sleeps so background network
 * threads can finish. next turns the last activity an activity asked for into a fully set-up
 * Robolectric activity, which is how tests move from screen to screen.
 */
package com.welrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.home.Main;
import com.home.Splash;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Runs the app under Robolectric against the stand-in server, started afresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// A new server for each test, so requests recorded by server.received never carry over
		// between tests.
		server = StubServer.start();
		// The app keeps its database handle in a static field; each test has its own database.
		DealershipApplication.database = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The app's start from its launcher: Splash syncs the dealer's data from the stand-in, and after its delay Main opens. */
	protected Main launch() {
		// Checks that the manifest's launcher entry is Splash, so the test starts where a user
		// would.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.welrotra");
		assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
		Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
		// Splash has synced once the basicinfo table holds at least one row.
		waitFor("the dealer's data", () -> DealershipApplication.getDatabaseHelper(splash).getRowCount("basicinfo") > 0);
		// Advances the looper's clock five seconds so that Splash's delayed start of Main runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return next(splash, Main.class);
	}

	/** Runs the main looper until the condition holds, while background tasks reach the server. */
	protected void waitFor(String what, BooleanSupplier condition) {
		// The deadline is 15 seconds of wall time. Each pass runs pending main-looper work, checks
		// the condition, then sleeps 20 ms so background threads can progress.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Starts the activity that the given one asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		// getNextStartedActivity removes the intent it returns, so a second call for the same
		// start finds nothing and fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(expected.getSimpleName() + " was not started", intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + " instead of " + expected.getName());
		}
		// setup takes the activity through create, start, post-create, resume and visible, the
		// same as a real launch.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** The header's title, laid out with real text widths (native graphics), stays on one line between Back and Home. */
	protected void assertTitleBetweenButtons(Activity activity) {
		// Idles first so that pending layout has run before positions are read.
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) activity.findViewById(R.id.title);
		assertTrue(title.getText() + " runs under Back or Home", title.getLeft() >= activity.findViewById(R.id.back).getRight()
				&& title.getRight() <= activity.findViewById(R.id.home).getLeft() && title.getLineCount() == 1);
	}

	protected void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// The failure message names the missing view by its resource entry name.
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
	}
}
