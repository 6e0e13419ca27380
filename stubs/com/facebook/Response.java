/*
 * Stand-in for the Facebook SDK's Response: the outcome of a Request, with its error (null on
 * success).
 */
package com.facebook;

public class Response {
	/**
	 * Only the error is kept; the SDK's Response also carries the returned graph object.
	 */
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
