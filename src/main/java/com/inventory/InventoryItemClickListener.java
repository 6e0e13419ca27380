/*
 * Opens the car details screen for a tapped inventory row after checking connectivity and logging
 * an analytics event. The list screen keeps parallel lists for its all, new and used views, and
 * its listType (1, 2 or 3) selects which set the tapped position indexes into. The details screen
 * is started for a result with request code 111, the same code InventoryListTab and
 * InventorySearch check before finishing with success.
 */
package com.inventory;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalvorio.util.CustomToast;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

@SuppressWarnings("deprecation")
class InventoryItemClickListener implements AdapterView.OnItemClickListener {
	final InventoryList inventoryList;

	InventoryItemClickListener(InventoryList inventoryList) {
		this.inventoryList = inventoryList;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long row) {
		try  {
			// Without a network only a toast is shown and nothing is launched.
			if(!DealershipApplication.isNetworkAvailable(inventoryList)) {
				new CustomToast(inventoryList, inventoryList.getResources().getString(R.string.no_internet));
				return;
			} else {
				DealershipApplication.sendEvent("Inventory Car details Clicked", inventoryList.getResources().getString(R.string.inventory_car_details_screen));
				Intent intent = new Intent(inventoryList.getBaseContext(), InventoryCarDetails.class);
				if(inventoryList.listType==1)
				{
					// A stock number stored as the literal text "null" marks a row without a stock
					// number; such a tap shows a toast instead of opening details.
					if(inventoryList.allStockNumbers.get(position).equals("null")){
						new CustomToast(inventoryList.getBaseContext(), "StockNo is empty ");
					}
					else{
						// Each extra comes from the same index of a different list, so these
						// parallel lists must stay aligned row for row.
						intent.putExtra("data", (String)inventoryList.allData.get(position));
						intent.putExtra("stockNo", (String)inventoryList.allStockNumbers.get(position));
						intent.putExtra("year", (String)inventoryList.allYears.get(position));
						intent.putExtra("make", (String)inventoryList.allMakes.get(position));
						intent.putExtra("model", (String)inventoryList.allModels.get(position));
						inventoryList.startActivityForResult(intent, 111);
					}
				} else if(inventoryList.listType==2)
				{
					// Same flow for the new-vehicle lists, passing data, stock number, year and
					// make.
					if(inventoryList.newStockNumbers.get(position).equals("null")){
						new CustomToast(inventoryList.getBaseContext(), "StockNo is empty ");
					}
					else{ 
						intent.putExtra("data", (String)inventoryList.newData.get(position));
						intent.putExtra("stockNo", (String)inventoryList.newStockNumbers.get(position));
						intent.putExtra("year", (String)inventoryList.newYears.get(position));
						intent.putExtra("make", (String)inventoryList.newMakes.get(position));
						inventoryList.startActivityForResult(intent, 111);
					}
				}  else if(inventoryList.listType==3)
				{
					// Same flow for the used-vehicle lists, passing data, stock number, year and
					// make.
					if(inventoryList.usedStockNumbers.get(position).equals("null")){
						new CustomToast(inventoryList.getBaseContext(), "StockNo is empty ");
					}
					else{
						intent.putExtra("data", (String)inventoryList.usedData.get(position));
						intent.putExtra("stockNo", (String)inventoryList.usedStockNumbers.get(position));
						intent.putExtra("year", (String)inventoryList.usedYears.get(position));
						intent.putExtra("make", (String)inventoryList.usedMakes.get(position));
						inventoryList.startActivityForResult(intent, 111);
					}
				}
			}
		}
		catch(Exception e) {
			// Any failure, such as a position outside one of the lists, is only printed and the
			// tap is ignored.
			e.printStackTrace();
		}

	}
}
