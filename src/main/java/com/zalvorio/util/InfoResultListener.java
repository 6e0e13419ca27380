package com.zalvorio.util;

/**
 * Interface defining methods to be called by a class executing a network request for info.
 *
 */
public interface InfoResultListener
{
	public void onResponse(String result);
}
