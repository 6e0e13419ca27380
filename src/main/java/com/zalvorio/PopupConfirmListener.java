package com.zalvorio;

import android.view.View;
import android.widget.PopupWindow;

/**
 * If the user click ok button in the damage photos info message then show camera option to the user.
 */
class PopupConfirmListener
	implements android.view.View.OnClickListener
{

	final OtherDriverInfoFragment fragment;
	final PopupWindow popup;

	PopupConfirmListener(OtherDriverInfoFragment fragment, PopupWindow popup)
	{
		this.fragment = fragment;
		this.popup = popup;
	}

	@Override
	public void onClick(View v)
	{
		// The popup is dismissed before the source dialog opens so it does not stay behind it.
		popup.dismiss();
		fragment.showImageSourceDialog();
	}
}
