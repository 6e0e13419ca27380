/*
 * Declares one callback, onRefresh, which takes no arguments and returns nothing.
 */
package com.zalvorio;

public interface RefreshListener {
	public void onRefresh();
}
