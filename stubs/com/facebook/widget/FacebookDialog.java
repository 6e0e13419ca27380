/*
 * Stand-in for the Facebook SDK's FacebookDialog (a sign-in/share service, no network): the share
 * dialog is the Facebook app's own screen, so it can be presented only when the Facebook app
 * (com.facebook.katana) is installed. present() starts that app's screen for a result, and
 * handleActivityResult hands the result's extras (e.g. com.facebook.platform.extra.COMPLETION_GESTURE)
 * to the callback.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {
	static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	static final String ERROR_TYPE = "com.facebook.platform.status.ERROR_TYPE";

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);

		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public static class PendingCall {
		final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}
	}

	/**
	 * Only a title and a description can be set; the SDK's builder also takes a link, a picture
	 * and a caption.
	 */
	public static class ShareDialogBuilder {
		private final Activity activity;
		private final Intent intent = new Intent("com.facebook.platform.PLATFORM_ACTIVITY").setPackage(FACEBOOK_PACKAGE);

		public ShareDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ShareDialogBuilder setName(String name) {
			intent.putExtra("com.facebook.platform.extra.TITLE", name);
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			intent.putExtra("com.facebook.platform.extra.DESCRIPTION", description);
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, intent);
		}
	}

	private final Activity activity;
	private final Intent intent;

	private FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	/**
	 * The features are ignored; the SDK also checks that the installed Facebook app supports each
	 * one.
	 */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public PendingCall present() {
		PendingCall call = new PendingCall(0xface);
		activity.startActivityForResult(intent, call.requestCode);
		return call;
	}

	/** Returns false when the result is not this call's. */
	public static boolean handleActivityResult(Context context, PendingCall pendingCall, int requestCode, Intent data,
			Callback callback) {
		if (requestCode != pendingCall.requestCode) {
			return false;
		}
		Bundle extras = data == null ? null : data.getExtras();
		if (extras != null && extras.containsKey(ERROR_TYPE)) {
			callback.onError(pendingCall, new Exception(extras.getString(ERROR_TYPE)), extras);
		} else {
			callback.onComplete(pendingCall, extras);
		}
		return true;
	}
}
