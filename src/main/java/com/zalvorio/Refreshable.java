package com.zalvorio;

/**
 * Collision report page refresh interface
 */
public interface Refreshable {
	

	/**
	 * Refresh the screen data
	 */
	void refresh();
}
