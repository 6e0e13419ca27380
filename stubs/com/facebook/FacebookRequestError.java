/*
 * Stand-in for the Facebook SDK's FacebookRequestError: a Response carries one when its request
 * failed (the app only checks it for null).
 */
package com.facebook;

/**
 * Holds no code or message, unlike the SDK's error.
 */
public class FacebookRequestError {
	FacebookRequestError() {
	}
}
