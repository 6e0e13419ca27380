/*
 * Handles a choice in the make spinner of an InventorySearch screen, and treats index 0 as no
 * make. For a real make, it stores the make on the search, makes the model spinner clickable and
 * sends two server requests: one keyed by the make alone and one by the make with sModel "%".
 * Choosing index 0 clears the make and the model. If a touch has set refreshing, it also
 * repopulates the spinners.
 */
package com.inventory;

import android.view.View;
import android.widget.AdapterView;

import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;

import org.json.JSONException;
import org.json.JSONObject;

class MakeSelectedListener implements AdapterView.OnItemSelectedListener{

	final InventorySearch search;
	
	MakeSelectedListener(InventorySearch search){
		this.search = search;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		if(position != 0){
			search.modelSpinner.setClickable(true);
			JSONObject requestJSON = new JSONObject();
			try {
				requestJSON.put("webservice", DealershipApplication.getSModelAction);
				// The make is read from the same index in search.makes, so that list must line up
				// with the spinner entries. For example, position 3 takes makes.get(3).
				search.make = (String) search.makes.get(position);
				requestJSON.put("cMake",search.make);
			}catch (JSONException e){
				e.printStackTrace();
			}
			
			// The two requests are started one after the other without waiting, and both report to
			// the same resultListener.
			new ServerRequestTask(search,search.resultListener).execute(requestJSON.toString());

			JSONObject query = new JSONObject();
			try {
				query.put("webservice", DealershipApplication.getYearsAction);
				query.put("cMake",search.make);
				query.put("sModel","%");
			}catch (JSONException e){
				e.printStackTrace();
			}
			new ServerRequestTask(search,search.resultListener).execute(query.toString());


		}else{
			search.make = (String) search.makes.get(position);
			search.make = "";
			search.modelSpinner.setSelection(0);
			search.model = "";
			// refreshing is set by SearchTouchListener on a touch. Clearing it and active here
			// means a later reset to index 0 does not repopulate again.
			if(search.refreshing){
				search.populateSpinners();
				search.active =false;
				search.refreshing = false;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
