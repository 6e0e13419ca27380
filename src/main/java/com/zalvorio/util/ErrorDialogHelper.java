/*
 * Wraps android.util.Log for verbose and info messages, and builds a titled yes/no AlertDialog
 * with a centred message. showAlert keeps the builder, dialog and message view in fields, so each
 * call replaces those from the previous call.
 */
package com.zalvorio.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.welrotra.R;

/**
 * Shows a two-button alert. Yes goes to ConfirmClickListener; No goes to DeclineClickListener, which
 * shows a toast and cancels.
 */
public class ErrorDialogHelper {

	private TextView messageView;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;

	public static void logVerbose(String tag, String message) {
		Log.v(tag, message);
	}

	public static void logInfo(String tag, String message) {
		Log.i(tag, message);
	}

	public void showAlert(Context context, String title, String message) {

		builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon(R.drawable.google_play);
		
		builder.setPositiveButton(context.getResources().getString(R.string.yes), new ConfirmClickListener(this, context));

		builder.setNegativeButton(context.getResources().getString(R.string.no), new DeclineClickListener(this,context));

		dialog = builder.create();

		dialog.show();

		// The message TextView exists only once show() has built the dialog's content, so this
		// lookup must come after show(); an earlier lookup returns null and the next line throws.
		messageView = (TextView) dialog.findViewById(android.R.id.message);
		messageView.setGravity(Gravity.CENTER);
	}

}
