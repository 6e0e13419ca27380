/*
 * Stand-in for the Facebook SDK's Session (a sign-in service, no network). A session opens only when
 * the app's own flow asks for it with the login UI allowed, standing for a login the user
 * completed; there is no token cache, so nothing is ever opened silently. Callbacks run on the main
 * thread, after the call that caused them, as the SDK's do.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;
	private final StatusCallback callback;
	private SessionState state = SessionState.CLOSED;

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Without the login UI and with no cached token, nothing opens and null is returned. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (!allowLoginUI) {
			return null;
		}
		activeSession = new Session(callback);
		// Goes straight to OPENED in one callback; the SDK passes through OPENING and starts its
		// login activity first.
		activeSession.setState(SessionState.OPENED);
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	/** No login activity is ever started, so there is no result to take. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void closeAndClearTokenInformation() {
		setState(SessionState.CLOSED);
	}

	private void setState(final SessionState newState) {
		state = newState;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.call(Session.this, newState, null);
				}
			});
		}
	}
}
