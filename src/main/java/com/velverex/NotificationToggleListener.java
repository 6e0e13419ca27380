/*
 * Handles the push-notification checkbox on the Settings screen. A toggle needs a network, then a
 * device account when enabling, then a stored user id, and failing any check reverts the checkbox.
 * After these checks it records the choice in settings.pushNotiEnabled, sends an analytics event
 * and shows a message. If the local profile row exists, it also sends a profile-update request
 * carrying the new flag through ServerRequestTask, whose result goes to settings.resultCallback,
 * and sets settings.saveRequested to 1.
 */
package com.velverex;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.json.JSONException;
import org.json.JSONObject;

class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

	final Settings settings;

	NotificationToggleListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Only the push-notification checkbox is handled, and any other button using this listener
		// falls through to default and does nothing.
		switch (buttonView.getId()) {

		case R.id.pushNotiCheck:
			if (DealershipApplication.isNetworkAvailable(settings)) {

				// AccountLookupCallback leaves googleAccountFound at 0 when no device account was found
				// or the lookup failed. Enabling is refused then.
				if (settings.googleAccountFound == 0 && isChecked) {
					settings.showWarningDialog(settings.getResources().getString(R.string.no_gmail));
					// When the box was checked, setChecked(false) fires this listener again with
					// isChecked false, so the checks run once more for the unchecked state.
					settings.pushNotiCheckBox.setChecked(false);
					break;
				}

				// The update below is keyed by userId, so without one the user is offered profile
				// creation instead.
				if (settings.userId == null) {
					settings.showCreateProfileDialog(settings.getResources().getString(R.string.dont_user_profile));
					settings.pushNotiCheckBox.setChecked(false);
					break;
				}

				// The flag set here is the value the server request later sends as pushNotifFlag.
				if (isChecked) {
					settings.pushNotiEnabled = true;
					DealershipApplication.sendEvent("Push Notification Enabled", settings.getResources().getString(
							R.string.push_notification_enable));

					settings.showMessageDialog(settings.getResources().getString(R.string.push_noti_unable));
				} else {
					settings.pushNotiEnabled = false;
					DealershipApplication.sendEvent("Push Notification Disabled", settings.getResources().getString(
							R.string.push_notification_disable));

					settings.showMessageDialog(settings.getResources().getString(R.string.push_noti_disable));
				}

				// The local profile row supplies the name, contact and address fields. If no row
				// comes back, the Bundle and the server request are skipped, and only the local
				// flag and the dialog change.
				settings.cursor = settings.dataStore.queryUserProfileByUserId(settings.database, settings.userId);
				if (settings.cursor.getCount() > 0 && settings.cursor.moveToNext()) {
					// Copy of the profile row plus pushNotiStatus, stored on the shared Settings
					// object.
					settings.params = new Bundle();
					settings.params.putString("fname",
							settings.cursor.getString(settings.cursor.getColumnIndex("fname")));
					settings.params.putString("lname",
							settings.cursor.getString(settings.cursor.getColumnIndex("lname")));
					settings.params.putString("phone",
							settings.cursor.getString(settings.cursor.getColumnIndex("phone")));
					settings.params.putString("email",
							settings.cursor.getString(settings.cursor.getColumnIndex("email")));
					settings.params.putString("referralName",
							settings.cursor.getString(settings.cursor.getColumnIndex("referralName")));
					settings.params.putString("address",
							settings.cursor.getString(settings.cursor.getColumnIndex("address")));
					settings.params.putString("zipcode",
							settings.cursor.getString(settings.cursor.getColumnIndex("zipcode")));
					settings.params.putString("username",
							settings.cursor.getString(settings.cursor.getColumnIndex("username")));
					settings.params.putString("password",
							settings.cursor.getString(settings.cursor.getColumnIndex("password")));
					settings.params.putInt("pushNotiFlag", settings.pushNotiStatus);

					// Profile update sent to the server with the new push notification flag
					JSONObject params = new JSONObject();
					try {
						params.put("webservice", DealershipApplication.changePersonalProfileAction);
						params.put("dealerId", (settings.getResources().getString(R.string.dealer_id)));

						if (settings.userId != null)
							params.put("userId", settings.userId);

						params.put("firstName",
								settings.cursor.getString(settings.cursor.getColumnIndex("fname")));
						params.put("lastName", settings.cursor.getString(settings.cursor.getColumnIndex("lname")));
						params.put("phoneNumber",
								settings.cursor.getString(settings.cursor.getColumnIndex("phone")));
						params.put("email", settings.cursor.getString(settings.cursor.getColumnIndex("email")));
						params.put("referralName",
								settings.cursor.getString(settings.cursor.getColumnIndex("referralName")));
						params.put("address", settings.cursor.getString(settings.cursor.getColumnIndex("address")));
						params.put("postalCode",
								settings.cursor.getString(settings.cursor.getColumnIndex("zipcode")));
						// Username and password go to the server as empty strings, not the values
						// read into the Bundle.
						params.put("userName", "");
						params.put("password", "");
						params.put("pushNotifFlag", settings.pushNotiEnabled);
						// The token comes from the stored reg_id preference. When it is missing,
						// getString returns null, and JSONObject.put with a null value removes the
						// key, so no token is sent.
						String registrationId = settings.prefs.getString("reg_id", null);
						params.put("device", "Android");
						params.put("token", registrationId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new ServerRequestTask(settings.context, settings.resultCallback).execute(params.toString());
					settings.saveRequested = 1;
				}
			} else {
				// Without a network nothing is saved, and the checkbox is forced back to unchecked
				// whichever way it was toggled.
				new CustomToast(settings.getBaseContext(), settings.getResources().getString(R.string.no_internet));
				settings.pushNotiCheckBox.setChecked(false);
			}
			break;
		default:
			break;
		}
	}
}
