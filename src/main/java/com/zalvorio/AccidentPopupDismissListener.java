package com.zalvorio;

import android.view.View;
import android.widget.PopupWindow;

class AccidentPopupDismissListener implements View.OnClickListener {
	final AccidentInfo fragment;
	private final PopupWindow popupWindow;

	AccidentPopupDismissListener(AccidentInfo fragment, PopupWindow popupWindow) {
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
