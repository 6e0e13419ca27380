/*
 * The toast's view is inflated from the toast layout, with the message in its text view and
 * vertical centring applied; the constructor shows it immediately, so callers only create it.
 */
package com.zalvorio.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotra.R;

/**
 * This class contains all elements needed to create a custom toast.
 * 
 */
public class CustomToast extends Toast
{
	View view;
	
	public CustomToast(Context context, CharSequence message)
	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The parent is null because the toast, not a layout, attaches this view.
		view = inflater.inflate(R.layout.toast, null);
		TextView tv = (TextView)view.findViewById(R.id.text);
		tv.setText(message);
		this.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		this.setDuration(4000);
		this.setView(view);
		this.show();
	}
}
