/*
 * Tab content factory that hands back the single view it was built with, whatever tag the tab host
 * asks for.
 */
package com.inventory;

import android.view.View;
import android.widget.TabHost;

@SuppressWarnings("deprecation")
class TabViewFactory implements TabHost.TabContentFactory {
	final InventoryListTab tab;
	final View content; 
	TabViewFactory(InventoryListTab tab, View content) {
		this.tab = tab;
		this.content = content;
	}
	@Override
	public View createTabContent(String tag) {
		return content;
	}
}
