/*
 * Writes the year picked on a spinner into InventorySearch.year and moves search.yearSpinner to
 * the same position. The first entry instead clears the year, but only while the search is active.
 */
package com.inventory;

import android.view.View;
import android.widget.AdapterView;

class YearSelectedListener implements AdapterView.OnItemSelectedListener{

	final InventorySearch search;

	YearSelectedListener(InventorySearch search){
		this.search = search;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		
		// The position indexes search.years and is copied to the year spinner, so both must list
		// the same entries in the same order.
		if(position != 0){
			search.year = (String) search.years.get(position);
			search.yearSpinner.setSelection(position);
		}else{
			// year is cleared only while search.active is true; otherwise the previous year stays.
			if(search.active)
				search.year ="";
			// The year spinner is reset to its first entry even when year is kept because
			// search.active is false.
			search.yearSpinner.setSelection(0);
		}
	}

	/**
	 * year and the spinners are left as they are when the selection disappears.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
