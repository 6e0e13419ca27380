package com.zalvorio;

import android.view.MotionEvent;
import android.view.View;

/**
 * On touch event request for focus to other driver phone field.
 */
class FocusTouchListener
	implements android.view.View.OnTouchListener
{

	final OtherDriverInfoFragment fragment;

	FocusTouchListener(OtherDriverInfoFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning false lets the field still handle the touch itself.
		OtherDriverInfoFragment.phoneField.requestFocusFromTouch();
		return false;
	}
}
