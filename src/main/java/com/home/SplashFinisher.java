/*
 * Runnable posted by Splash that closes the splash screen and opens Main.
 */
package com.home;

import android.content.Intent;

class SplashFinisher implements Runnable {
	final Splash splash;
	
	SplashFinisher(Splash splash) {
		this.splash = splash;
	}
	
	@Override
	public void run() {
		splash.finish();
		splash.startActivity(new Intent(splash,Main.class));
	}
}
