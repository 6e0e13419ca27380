/*
 * Turns the outcome of a Facebook share dialog into a toast on the DealInfo screen.
 */
package com.zenvira;

import android.os.Bundle;

import com.zalvorio.util.CustomToast;
import com.facebook.widget.FacebookDialog;
import com.welrotra.R;

class ShareCallback implements FacebookDialog.Callback {
	final DealInfo dealInfo;

	ShareCallback(DealInfo dealInfo) {
		this.dealInfo = dealInfo;
	}

	@Override
	public void onComplete(FacebookDialog.PendingCall call, Bundle data) {
		// Without result data the share is treated as an error.
		if (data == null) {
			new CustomToast(dealInfo.getBaseContext(),
					dealInfo.getResources().getString(R.string.error_occured));

		} else {
			// The completion gesture is compared ignoring case: "post" shows success, "cancel"
			// shows post-discarded, and any other value or a missing key shows the error toast.
			if (data.containsKey("com.facebook.platform.extra.COMPLETION_GESTURE")) {
				String completionGesture = data.getString("com.facebook.platform.extra.COMPLETION_GESTURE");
				if (completionGesture.equalsIgnoreCase("post")) {
					new CustomToast(dealInfo.getBaseContext(), dealInfo
							.getResources().getString(
									R.string.fb_share_success));
				} else if (completionGesture.equalsIgnoreCase("cancel")) {
					new CustomToast(dealInfo.getBaseContext(), dealInfo
							.getResources().getString(R.string.post_discarded));
				} else {
					new CustomToast(dealInfo.getBaseContext(), dealInfo
							.getResources().getString(R.string.error_occured));
				}
			} else {
				new CustomToast(dealInfo.getBaseContext(), dealInfo
						.getResources().getString(R.string.error_occured));
			}
		}

	}

	@Override
	public void onError(FacebookDialog.PendingCall call, Exception error, Bundle data) {
		// Any error reported by the dialog shows the same generic error toast.
		new CustomToast(dealInfo.getBaseContext(), dealInfo.getResources()
				.getString(R.string.error_occured));
	}
}
