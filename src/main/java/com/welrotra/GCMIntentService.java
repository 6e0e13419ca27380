/*
 * Routes a push by checking its keys in a fixed order, so a message with both "payment_id" and
 * "id" opens the payment screen. All pushed extras are copied onto the new intent before the
 * screen is chosen. The payment branch then overwrites "payment_id" with its int form.
 */
package com.welrotra;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.notification.InstantPush;
import com.payment.TransactionDetailsActivity;
import com.service.AppointmentReminder;
import com.service.ServiceReminder;

/**
 * The app's GCM service, started by GCMBroadcastReceiver. It keeps the registration id under
 * "reg_id", where Main and UserProfile read it, and opens the screen a pushed message is for,
 * with the message's keys as extras. The keys tell the screen: "payment_id" a payment,
 * "id" an appointment reminder (with "type"), "type" alone a service reminder, anything else an
 * instant message ("subject", "desc"). Opened from a push, Home leads to Main ("push_home").
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Saves the id through savePreference each time GCM reports a registration.
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		((DealershipApplication) context.getApplicationContext()).savePreference("reg_id", registrationId);
	}

	/**
	 * The saved "reg_id" is left as it was.
	 */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onMessage(Context context, Intent message) {
		Intent screen = new Intent().putExtras(message).putExtra("push_home", true);
		if (message.hasExtra("payment_id")) {
			// Push data are strings; the payment screen reads an int id.
			screen.setClass(context, TransactionDetailsActivity.class)
					.putExtra("payment_id", Integer.parseInt(message.getStringExtra("payment_id")))
					.putExtra("payment_notification", true);
		} else if (message.hasExtra("id")) {
			screen.setClass(context, AppointmentReminder.class);
		} else if (message.hasExtra("type")) {
			screen.setClass(context, ServiceReminder.class);
		} else {
			screen.setClass(context, InstantPush.class);
		}
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
		// context.
		context.startActivity(screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Errors are ignored; nothing is retried or stored.
	 */
	@Override
	protected void onError(Context context, String errorId) {
	}
}
