/*
 * On click, dismisses the given popup first and then asks the fragment to show its photo-source
 * dialog, so the popup is gone before the dialog opens.
 */
package com.zalvorio;

import android.view.View;
import android.widget.PopupWindow;

class AccidentPopupConfirmListener implements View.OnClickListener {
	final AccidentInfo fragment;
	private final PopupWindow popupWindow;

	AccidentPopupConfirmListener(AccidentInfo fragment, PopupWindow popupWindow) {
		this.fragment = fragment;
		this.popupWindow = popupWindow;
	}

	public void onClick(View v) {
		popupWindow.dismiss();
		fragment.showPhotoSourceDialogForSlot();
	}
}
