/*
 * Dialog button handler that dismisses the dialog and then tells the user, by toast, that no data
 * is available.
 */
package com.home;

import android.content.DialogInterface;

import com.zalvorio.util.CustomToast;
import com.welrotra.R;

class NoDataListener implements DialogInterface.OnClickListener {
	final Main activity;
	
	NoDataListener(Main activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		new CustomToast(activity,activity.getResources().getString(R.string.no_data_error));
	}
}
