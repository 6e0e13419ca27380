/*
 * Counterpart of DriverPopupConfirmListener for the same kind of popup. A click only dismisses the
 * PopupWindow it was built with, and no dialog follows.
 */
package com.zalvorio;

import android.view.View;
import android.widget.PopupWindow;

class DriverPopupDismissListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	final Other_Driver_Info fragment;

	DriverPopupDismissListener(Other_Driver_Info fragment, PopupWindow popupWindow) {
		this.fragment = fragment;
		this.popupWindow = popupWindow;
	}

	/**
	 * Only closes the popup. The fragment reference is not used here.
	 */
	public void onClick(View v) {
		popupWindow.dismiss();
	}
}
