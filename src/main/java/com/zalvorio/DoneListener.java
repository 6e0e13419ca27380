/*
 * Declares one callback, onDone, which takes no arguments and returns nothing.
 */
package com.zalvorio;

public interface DoneListener {
	public void onDone();
}
