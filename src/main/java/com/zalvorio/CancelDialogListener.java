package com.zalvorio;

import android.content.DialogInterface;

/**
 * On click of cancel button in delete Collection report option and cancel the delete Collection report alert dialog.
 */
class CancelDialogListener
	implements android.content.DialogInterface.OnClickListener
{

	final CollisionInfo collisionInfo;

	CancelDialogListener(CollisionInfo collisionInfo)
	{
		this.collisionInfo = collisionInfo;
	}

	/**
	 * Nothing is reset or sent; the dialog closes and the list stays as it was.
	 */
	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		/* cancel delete collection report alert dialog box */
		dialog.cancel();
	}
}
