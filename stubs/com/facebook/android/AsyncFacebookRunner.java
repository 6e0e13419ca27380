/*
 * Stand-in for the legacy Facebook SDK's AsyncFacebookRunner: the app only creates one around its
 * Facebook object and makes no request through it.
 */
package com.facebook.android;

public class AsyncFacebookRunner {
	/**
	 * The SDK's runner also has request and logout methods; none exist here.
	 */
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}
}
