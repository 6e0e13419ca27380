package com.zalvorio;

import android.view.MotionEvent;
import android.view.View;

// Listener class to focus on the first witness phone number field when the field is touched
class FirstFieldTouchListener implements View.OnTouchListener
{
	final AdditionalInfo additionalInfo;
	FirstFieldTouchListener(AdditionalInfo additionalInfo)
	{
		this.additionalInfo = additionalInfo;
	}
	
	/**
	 * Focus always goes to witness1PhoneField, whichever view v was touched.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Request focus from the touched field
		AdditionalInfo.witness1PhoneField.requestFocusFromTouch();
		// Returning false leaves the touch unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
