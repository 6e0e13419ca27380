/*
 * Declares one no-argument callback method, onFinished, for implementers.
 */
package com.zalvorio;

public interface FinishCallback
{
	public void onFinished();
}
