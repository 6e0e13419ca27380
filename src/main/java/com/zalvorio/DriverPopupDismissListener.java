package com.zalvorio;

import android.view.View;
import android.widget.PopupWindow;

class DriverPopupDismissListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	final Other_Driver_Info activity;

	DriverPopupDismissListener(Other_Driver_Info activity, PopupWindow popupWindow) {
		this.activity = activity;
		this.popupWindow = popupWindow;
	}

	/**
	 * Only closes the popup. The activity reference is not used here.
	 */
	public void onClick(View v) {
		popupWindow.dismiss();
	}
}
