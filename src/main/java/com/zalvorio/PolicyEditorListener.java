package com.zalvorio;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/** Hides the keypad when the user finishes editing the policy field.*/
class PolicyEditorListener 
			implements TextView.OnEditorActionListener
{
	/** Fragment that owns the policy field.*/
	final OtherDriverInfoFragment fragment;
	
	PolicyEditorListener(OtherDriverInfoFragment fragment) 
	{
		this.fragment = fragment;
	}

	/**method for hiding keypad when user click done. */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		// Either an Enter key event or the Done action hides the keyboard, using the static
		// policyField's window token whichever view fired.
		if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) 
		{
			InputMethodManager imm = (InputMethodManager) OtherDriverInfoFragment.context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(OtherDriverInfoFragment.policyField.getWindowToken(),0);
		}
		// False lets the default editor action run as well.
		return false;
	}
}
