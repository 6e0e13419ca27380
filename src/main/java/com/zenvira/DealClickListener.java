/*
 * Opens DealInfo for one deal row of DealList when the network is available, and otherwise shows
 * the no-internet toast.
 */
package com.zenvira;

import android.content.Intent;
import android.view.View;

import com.zalvorio.util.CustomToast;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

public class DealClickListener implements View.OnClickListener {
	final DealList list;

	public DealClickListener(DealList list, int dealId, String name) {
		this.list = list;
		this.dealId = dealId;
		this.dealName = name;
	}

	private final int dealId;
	private final String dealName;

	@Override
	public void onClick(View v) {

		if (DealershipApplication.isNetworkAvailable(list)) {

			Intent dealInfoIntent = new Intent(
					list.getBaseContext(), DealInfo.class);
			// The id travels as a string extra; the name is the category title plus the deals
			// label, as DealList builds it.
			dealInfoIntent.putExtra("dealId", dealId + "");
			dealInfoIntent.putExtra("name", dealName);
			list.startActivityForResult(dealInfoIntent,
					111);
		} else {

			new CustomToast(list, list.getResources()
					.getString(R.string.no_internet));
		}
	}
}
