/*
 * Editor-action listener that hides the soft keyboard for an Enter key event or a Done action,
 * using the static context and notes field of AdditionalInfo.
 */
package com.zalvorio;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

// Listener class that hides the keyboard when the enter key or the done action is received
class KeyboardHideListener implements TextView.OnEditorActionListener
{
	final AdditionalInfo additionalInfo;

	KeyboardHideListener(AdditionalInfo additionalInfo)
	{
		this.additionalInfo = additionalInfo;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// A null event means the action came from the keyboard's action button, so only actionId
		// is checked then.
		if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
		{
			((InputMethodManager)AdditionalInfo.context.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(AdditionalInfo.notesField.getWindowToken(), 0);
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}
}
