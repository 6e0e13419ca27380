/*
 * Marks the search as refreshing on any touch and returns false, so the touched view still handles
 * the event itself.
 */
package com.inventory;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener{

	final InventorySearch search;
	SearchTouchListener(InventorySearch search){
		this.search = search;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
			search.refreshing = true;
		
		return false;
	}

}
