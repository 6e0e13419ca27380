package com.zalvorio.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.welrotra.R;

/**
 * The indeterminate "loading" spinner shown while a task runs. Only an Activity has a window to
 * show it in: built with another context it stays hidden, so isShowing() is false.
 */
public class LoadingDialog extends ProgressDialog
{
	private final Context owner;

	public LoadingDialog(Context context)
	{
		super(context);
		this.owner = context;
		setMessage(context.getResources().getString(R.string.loading_text));
		setIndeterminate(true);
	}

	@Override
	public void show()
	{
		if(owner instanceof Activity)
		{
			super.show();
		}
	}
}
