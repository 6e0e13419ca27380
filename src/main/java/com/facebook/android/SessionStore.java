/*
 * Loads a saved access token and its expiry time from one private SharedPreferences file and
 * applies both to a Facebook object in a single static call; nothing in this class writes that
 * file.
 */
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the legacy Facebook access token in the app's own preferences, so a token saved in an
 * earlier run is handed back to the Facebook object when the app starts.
 */
public class SessionStore {

	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	/**
	 * Name of the preferences file; TOKEN and EXPIRES are the keys read inside it.
	 */
	private static final String KEY = "facebook-session";

	/**
	 * Sets the stored token and its expiry on the Facebook object. Returns whether that gives a
	 * valid session; with nothing stored it does not.
	 */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		session.setAccessToken(savedSession.getString(TOKEN, null));
		// An absent expiry reads as 0 and an absent token as null, so whether that counts as valid
		// is left to isSessionValid().
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}
}
