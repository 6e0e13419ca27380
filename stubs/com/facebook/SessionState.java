/*
 * Stand-in for the Facebook SDK's SessionState.
 */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK has more states, such as OPENING and CLOSED_LOGIN_FAILED.
	 */
	OPENED, CLOSED
}
