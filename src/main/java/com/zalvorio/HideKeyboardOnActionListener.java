/*
 * Hides the soft keyboard when an editor reports an Enter key event or the Done action, using the
 * window token of the static policyField. It always returns false, so the editor's default action
 * handling still runs.
 */
package com.zalvorio;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HideKeyboardOnActionListener implements TextView.OnEditorActionListener {
	final Other_Driver_Info fragment;

	HideKeyboardOnActionListener(Other_Driver_Info fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The event can be null for editor actions, so it is checked before its key code is read.
		if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
				|| (actionId == EditorInfo.IME_ACTION_DONE)) {
			InputMethodManager in = (InputMethodManager) Other_Driver_Info.appContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(Other_Driver_Info.policyField.getWindowToken(), 0);
		}
		return false;
	}
}
