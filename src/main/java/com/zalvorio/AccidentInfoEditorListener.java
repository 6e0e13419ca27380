/*
 * Hides the soft keyboard for the accident info description field when the editor reports either
 * the Enter key or the Done action.
 */
package com.zalvorio;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * On click of done button hide on screen keyboard from description text area of
 * accident info screen
 */
class AccidentInfoEditorListener implements TextView.OnEditorActionListener{

	final AccidentInfo accidentInfo;

	AccidentInfoEditorListener(AccidentInfo accidentInfo)
	{
		this.accidentInfo = accidentInfo;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
	{
		// Operator precedence groups this as (the event is non-null and is Enter) or (the action
		// is Done), so a null event with the Done action still hides the keyboard.
		if(keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE)
		{
			// This uses the static context and description field of AccidentInfo, not the TextView
			// passed in, so those statics must be set before this fires.
			InputMethodManager imm = (InputMethodManager)AccidentInfo.context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(AccidentInfo.descriptionField.getWindowToken(),0);
		}
		// Returning false leaves the action unconsumed, so the default editor handling still runs.
		return false;
	}
}
