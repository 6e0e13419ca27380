package com.zalvorio.util;

/**
 * Interface defining methods to be called by a class executing a network request.
 */
public interface ResponseCallback
{
	/**
	 * result is the raw response body, or null if the request failed or was not sent.
	 */
	public void onResponse(String result);
}
