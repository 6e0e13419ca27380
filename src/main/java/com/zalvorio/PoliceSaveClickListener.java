/*
 * On click, checks the network with PoliceInfo.context. When it is available, it sends a
 * save-button event and then calls saveAndSubmit with the fragment's resultListener. Otherwise it
 * only creates a CustomToast with the no_internet string.
 */
package com.zalvorio;

import android.view.View;

import com.zalvorio.util.CustomToast;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

class PoliceSaveClickListener implements View.OnClickListener {
	final PoliceInfo fragment;

	PoliceSaveClickListener(PoliceInfo fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (DealershipApplication.isNetworkAvailable(PoliceInfo.context)) {
			DealershipApplication.sendEvent(
					"Police Information Save Button Clicked",
					fragment.getResources().getString(
							R.string.police_screen_btn_clicked));
			fragment.saveAndSubmit(fragment.resultListener);
		} else
			new CustomToast(PoliceInfo.context, fragment.getResources()
					.getString(R.string.no_internet));
	}
}
