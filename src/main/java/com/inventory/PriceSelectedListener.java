/*
 * Keeps InventorySearch.price in step with the price spinner. Any entry after the first is copied
 * in as a string, while the first entry empties price.
 */
package com.inventory;

import android.view.View;
import android.widget.AdapterView;

class PriceSelectedListener implements AdapterView.OnItemSelectedListener{

	final InventorySearch search;
	PriceSelectedListener(InventorySearch search){
		this.search= search;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes search.priceLists. Position 0 clears the price and puts the price
		// spinner back on its first entry.
		if(position != 0){
			// priceLists is indexed by the spinner position, so it must hold a String at every
			// position the spinner offers.
			search.price = (String) search.priceLists.get(position);
		}else{
			search.price ="";
			search.priceRangeSpinner.setSelection(0);
		}
	}

	/**
	 * Nothing changes when the selection disappears, so price keeps its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
