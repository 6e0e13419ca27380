/*
 * Drives the QR scanner opened from the Tools screen. The scanner is built from the intent Tools
 * starts, and its preview surface is reported as created. A YUV frame holding a generated QR code
 * is then fed to the shadow camera. The decoded text appears in an alert dialog whose buttons
 * either open the URL in the in-app web view or close the scanner. The inactivity test captures
 * the scanner's AsyncTask countdowns through a replaced executor and follows them as the plugged
 * state changes.
 */
package com.obmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.home.Main;
import com.tools.MyWebView;
import com.tools.Tools;
import com.welrotra.AppTestCase;
import com.welrotra.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The QR scanner, opened from the Tools menu, decoding the camera's preview frames. */
public class CaptureActivityTest extends AppTestCase {
	private static final String URL = "http://www.example.com/deals";
	/**
	 * Set by openScanner and cleared by a test that pauses the scanner itself, so closeScanner
	 * never pauses it twice.
	 */
	private ActivityController<CaptureActivity> scanner;

	/** Pausing ends the decode thread and the inactivity countdown. */
	@After
	public void closeScanner() {
		if (scanner != null) {
			scanner.pause();
		}
	}

	private Tools openTools() {
		Main main = launch();
		click(main, R.id.tools);
		return next(main, Tools.class);
	}

	/** Taps the scanner icon and starts the scanner, whose preview surface then comes up. */
	private CaptureActivity openScanner(Tools tools) {
		click(tools, R.id.qr_scanner_icon);
		Intent intent = shadowOf(tools).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs the activity up to resumed; the surface callback is then called by hand so
		// the scanner carries on as if its preview surface existed.
		scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
		CaptureActivity capture = scanner.get();
		capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder());
		return capture;
	}

	/** Shows the camera a QR code of the text and waits for the result dialog. */
	private AlertDialog scan(CaptureActivity capture, String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		// The camera sits in a private field of the camera manager and is read by reflection so a
		// frame can be pushed through its shadow.
		Camera camera = ReflectionHelpers.getField(capture.getCameraManager(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// a YUV 4:2:0 frame: white luminance with the code in the middle, then neutral colour
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// The frame holds width*height luminance bytes and half as many chroma bytes; a 640x480
		// preview gives 307200 + 153600 = 460800 bytes. Filling all of it with 128 leaves the
		// chroma neutral, and the loop then overwrites only the luminance plane.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// These offsets centre the 240-pixel code: on a 640x480 preview cx = x - 200 and
				// cy = y - 120, so the code covers x 200 to 439 and y 120 to 359.
				int cx = x - (size.width - 240) / 2, cy = y - (size.height - 240) / 2;
				boolean dark = cx >= 0 && cy >= 0 && cx < 240 && cy < 240 && code.get(cx, cy);
				frame[y * size.width + x] = (byte) (dark ? 20 : 235);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// Decoding runs on the decode thread, so the test polls until the result dialog exists.
		waitFor("the scanned code", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling the main looper runs whatever the click posted before the test checks the
		// outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scannedUrlOpensInTheWebViewAndBackScansAgain() throws Exception {
		Tools tools = openTools();
		CaptureActivity capture = openScanner(tools);
		AlertDialog result = scan(capture, URL);
		assertEquals(URL, shadowOf(result).getMessage().toString());

		press(result, AlertDialog.BUTTON_POSITIVE);
		MyWebView web = next(capture, MyWebView.class);
		assertEquals(URL, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(R.drawable.top_qr, shadowOf(web.findViewById(R.id.mainheader).getBackground()).getCreatedFromResId());

		click(web, R.id.back);
		// Results are handed back by hand. The web view's result makes the scanner finish, and the
		// scanner's result makes Tools start a new scanner.
		shadowOf(capture).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), null);
		assertTrue(capture.isFinishing());
		shadowOf(tools).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), null);
		assertEquals(CaptureActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancellingTheResultClosesTheScanner() throws Exception {
		CaptureActivity capture = openScanner(openTools());
		press(scan(capture, URL), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(capture.isFinishing());
	}

	@Test
	public void inactivityCountdownRunsOnBatteryOnly() {
		Tools tools = openTools();
		List<Runnable> countdowns = new ArrayList<Runnable>();
		// Each AsyncTask executed from here on is captured instead of run. The last one added is
		// therefore the current countdown, and its Future state shows whether it was cancelled.
		ShadowPausedAsyncTask.overrideExecutor(countdowns::add);
		CaptureActivity capture = openScanner(tools);
		assertFalse(((Future<?>) countdowns.get(countdowns.size() - 1)).isCancelled());

		// AC power must cancel the running countdown, and going back to battery (plugged 0) must
		// queue exactly one new one.
		capture.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		waitFor("the countdown to stop on power", () -> ((Future<?>) countdowns.get(countdowns.size() - 1)).isCancelled());
		int stopped = countdowns.size();
		capture.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		waitFor("a new countdown on battery", () -> countdowns.size() == stopped + 1);
		assertFalse(((Future<?>) countdowns.get(stopped)).isCancelled());

		// Pausing here must cancel the countdown started on battery. Clearing the field keeps
		// closeScanner from pausing again.
		scanner.pause();
		scanner = null;
		assertTrue(((Future<?>) countdowns.get(stopped)).isCancelled());
	}
}
