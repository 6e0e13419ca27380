package com.zalvorio;

import android.view.View;
import android.widget.PopupWindow;

/**
 * If the user click cancel in the damage photos go back to the other driver info screen.
 */
class PopupDismissListener
	implements android.view.View.OnClickListener
{

	final OtherDriverInfoFragment fragment;
	final PopupWindow popup;

	PopupDismissListener(OtherDriverInfoFragment fragment, PopupWindow popup)
	{
		this.fragment = fragment;
		this.popup = popup;
	}

	@Override
	public void onClick(View v)
	{
		// Only closes the popup; no photo source is offered.
		popup.dismiss();
	}
}
