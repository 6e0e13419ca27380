/*
 * Hides the soft keyboard on an Enter key event or the Done action, using PoliceInfo.context for
 * the input service and the window token of the static policeReportField. The event may be null
 * for editor actions, hence the null check. The method always returns false, so default handling
 * continues.
 */
package com.zalvorio;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class PoliceHideKeyboardListener implements TextView.OnEditorActionListener {
	final PoliceInfo fragment;

	PoliceHideKeyboardListener(PoliceInfo fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				|| (actionId == EditorInfo.IME_ACTION_DONE)) {
			InputMethodManager in = (InputMethodManager) PoliceInfo.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(PoliceInfo.policeReportField.getWindowToken(), 0);
		}
		return false;
	}
}
