/*
 * Click handler for a view inside a popup that closes that popup window when clicked.
 */
package com.velverex;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {

	final VehicleProfileForm form;
	final PopupWindow window;

	PopupDismissListener(VehicleProfileForm form, PopupWindow popupWindow) {
		this.form = form;
		this.window = popupWindow;
	}

	@Override
	public void onClick(View view) {
		this.window.dismiss();
	}
}
