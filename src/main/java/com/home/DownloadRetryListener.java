/*
 * Dialog button handler that closes the dialog and, when built with download set, starts an
 * InfoFetchTask for the Main activity if the network is up, or shows a no-internet toast
 * otherwise.
 */
package com.home;

import android.content.DialogInterface;

import com.zalvorio.util.CustomToast;
import com.zalvorio.util.InfoFetchTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

class DownloadRetryListener implements DialogInterface.OnClickListener {
	final boolean download;
	final Main activity;
	
	DownloadRetryListener(Main activity,boolean download) {
		this.activity = activity;
		this.download = download;
	}
	
	/*
	 * Starts the download when requested and the network is available.
	 */
	@Override
	public void onClick(DialogInterface dialog,int whichButton) {
		dialog.dismiss();
		// With download false, the click only closes the dialog.
		if (download) {
			if (DealershipApplication.isNetworkAvailable(activity)) {
				new InfoFetchTask(activity,activity,true).execute(new String[0]);
        	} else {
        		new CustomToast(activity,activity.getResources().getString(R.string.no_internet));
        	}
		}
	}	
}
