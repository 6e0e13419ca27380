/*
 * Splash screen that installs a crash logger as the default uncaught-exception handler and starts
 * syncing pending requests, then hands over to Main through SplashFinisher after five seconds.
 */
package com.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.zalvorio.util.CrashLogger;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

public class Splash extends Activity {
	private CrashLogger exceptionHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		exceptionHandler = new CrashLogger(this);
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		DealershipApplication.syncPendingRequests(this);
		new Handler().postDelayed(new SplashFinisher(this),5000);
	    
	}
}
