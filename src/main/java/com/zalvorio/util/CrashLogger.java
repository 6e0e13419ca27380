/*
 * Uncaught-exception handler that appends a timestamped crash report (stack trace plus device
 * brand, device and model) to log.txt in an app-named log folder on external storage. It then
 * passes the crash to the handler that was default when this object was built, and exits the
 * process.
 */
package com.zalvorio.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.welrotra.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;

public class CrashLogger implements Thread.UncaughtExceptionHandler
{
	private final String lineSeparator = "\n";
	Thread.UncaughtExceptionHandler defaultHandler;
	private final Context context;

	public CrashLogger(Context context)
	{
		this.context = context;
		// Captured at construction rather than at crash time, because once this object is
		// installed as the default, reading the default then would return this handler itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception)
	{
		String state = Environment.getExternalStorageState();
		// With external storage not mounted, nothing is logged, but the crash still goes on to the
		// previous handler below.
		if(state.equals(Environment.MEDIA_MOUNTED))
		{
			try
			{
				StringWriter stackTrace = new StringWriter();
				// The full trace, including causes, is written into an in-memory writer so it can
				// be embedded in the report text.
				exception.printStackTrace(new PrintWriter(stackTrace));
				StringBuilder errorReport = new StringBuilder();
				errorReport.append("************ CAUSE OF ERROR ************\n\n");
				errorReport.append(stackTrace.toString());

				errorReport.append("\n************ DEVICE INFORMATION ***********\n");
				errorReport.append("Brand: ");
				errorReport.append(Build.BRAND);
				errorReport.append(lineSeparator);
				errorReport.append("Device: ");
				errorReport.append(Build.DEVICE);
				errorReport.append(lineSeparator);
				errorReport.append("Model: ");
				errorReport.append(Build.MODEL);
				errorReport.append(lineSeparator);

				File sdCard = Environment.getExternalStorageDirectory();
				String time = DateFormat.getDateTimeInstance().format(new Date());
				// The path is the external storage root, then the app_name string, then log. The
				// result of mkdirs is not checked, so a failure surfaces as an IOException when
				// the file is opened.
				File logDir = new File(sdCard.getAbsolutePath() + "/" + context.getResources().getString(R.string.app_name) + "/log");
				if(!logDir.exists())
				{
					logDir.mkdirs();
				}
				File file = new File(logDir, "log.txt");
				// FileWriter is opened in append mode, so each crash adds to earlier reports
				// instead of replacing them.
				BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
				// Each entry starts with the locale's date-time text and a colon, followed by the
				// report.
				String stackTraceWithDate = time + ":" + errorReport.toString();
				writer.append(stackTraceWithDate);
				writer.newLine();
				writer.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Whether or not the report could be written, the crash goes on to the previous handler
		// and the process ends.
		if(defaultHandler != null)
		{
			defaultHandler.uncaughtException(thread, exception);
		}
		// Exit status 0 ends the process if the previous handler returned, or if none was set.
		System.exit(0);
	}
}
