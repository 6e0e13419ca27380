/*
 * Declares one callback, onDataChanged, which takes no arguments and returns nothing.
 */
package com.zalvorio;

public interface PhotoDataListener {
	public void onDataChanged();
}
