/*
 * Confirm button of a popup on Other_Driver_Info. It closes the PopupWindow it was built with,
 * then hands over to the fragment's image source dialog.
 */
package com.zalvorio;

import android.view.View;
import android.widget.PopupWindow;

class DriverPopupConfirmListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	final Other_Driver_Info fragment;

	DriverPopupConfirmListener(Other_Driver_Info fragment, PopupWindow popupWindow) {
		this.fragment = fragment;
		this.popupWindow = popupWindow;
	}

	/**
	 * Closes the popup first and then opens the image source dialog.
	 */
	public void onClick(View v) {
		popupWindow.dismiss();
		fragment.showImageSourceDialog();
	}
}
