/*
 * Reacts to Facebook session status changes: an open session starts an asynchronous "me" request
 * handled by FacebookUserCallback, while any other state stores fb_status 0 and unchecks the
 * Facebook checkbox.
 */
package com.velverex;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {

	final Settings settings;
	/**
	 * Passed through to FacebookUserCallback, which shows the login toast only when this is true.
	 */
	final boolean showToast;

	FacebookSessionCallback(Settings settings, boolean showToast) {
		this.settings = settings;
		this.showToast = showToast;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {

		if (session.isOpened()) {

			Request.newMeRequest(session, new FacebookUserCallback(this)).executeAsync();

		}

		else {
			this.settings.prefsEditor.putInt("fb_status", 0);
			this.settings.prefsEditor.commit();
			this.settings.fbCheckBox.setChecked(false);
		}
	}

}
