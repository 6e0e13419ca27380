/*
 * Cancels the dialog it is attached to when its button is clicked. The fragment reference is kept
 * but never read.
 */
package com.zalvorio;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
		final AccidentInfo fragment;

		DialogCancelListener(AccidentInfo fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
