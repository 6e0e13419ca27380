/*
 * Stand-in for the legacy Facebook SDK's com.facebook.android.Facebook (a sign-in service): it only
 * holds the app id and the access token that SessionStore restores; it signs no one in.
 */
package com.facebook.android;

public class Facebook {
	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/** 0 means the token never expires. */
	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}
}
