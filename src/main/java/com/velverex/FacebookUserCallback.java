/*
 * Finishes the Facebook login started by FacebookSessionCallback: when the Graph "me" request
 * returns a user, it can show a success toast, then stores fb_status 1 and checks the Facebook
 * checkbox.
 */
package com.velverex;

import com.zalvorio.util.CustomToast;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.welrotra.R;

class FacebookUserCallback implements Request.GraphUserCallback {

	final FacebookSessionCallback callback;

	FacebookUserCallback(FacebookSessionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCompleted(GraphUser user, Response response) {

		// A null user leaves the stored status and the checkbox as they were.
		if (user != null) {

			if (this.callback.showToast)
				new CustomToast(this.callback.settings, this.callback.settings.getResources().getString(
						R.string.fb_login_success));

			this.callback.settings.prefsEditor.putInt("fb_status", 1);
			this.callback.settings.prefsEditor.commit();
			this.callback.settings.fbCheckBox.setChecked(true);
		}
	}

}
