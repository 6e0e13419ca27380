package com.zalvorio;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
		final AccidentInfo activity;

		DialogCancelListener(AccidentInfo activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
