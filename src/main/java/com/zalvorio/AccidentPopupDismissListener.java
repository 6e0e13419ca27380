package com.zalvorio;

import android.view.View;
import android.widget.PopupWindow;

class AccidentPopupDismissListener implements View.OnClickListener {
	final AccidentInfo activity;
	private final PopupWindow popupWindow;

	AccidentPopupDismissListener(AccidentInfo activity, PopupWindow popupWindow) {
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
