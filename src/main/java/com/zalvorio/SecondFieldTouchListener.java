package com.zalvorio;

import android.view.MotionEvent;
import android.view.View;

// Listener class to focus on the second witness phone number field when the field is touched
class SecondFieldTouchListener implements View.OnTouchListener
{
	final AdditionalInfo additionalInfo;

	SecondFieldTouchListener(AdditionalInfo additionalInfo)
	{
		this.additionalInfo = additionalInfo;
	}

	/**
	 * Focus always goes to witness2PhoneField, whichever view v was touched.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Request focus from the touched field
		AdditionalInfo.witness2PhoneField.requestFocusFromTouch();
		// Returning false leaves the touch unconsumed, so the view's normal handling still runs.
		return false;
	}
}
