/*
 * Handles the model spinner. A real model (index above 0) is stored, and a years request goes out
 * for that make and model. Index 0 clears the model and, when a make is set, requests years for
 * the make with sModel "%" instead.
 */
package com.inventory;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;

import org.json.JSONException;
import org.json.JSONObject;

class ModelSelectedListener implements AdapterView.OnItemSelectedListener{

	final InventorySearch search;

	ModelSelectedListener(InventorySearch search){
		this.search= search;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		if(position != 0){
			// The model comes from the matching index in search.models, where index 0 is the
			// placeholder entry.
			search.model = (String) search.models.get(position);
			JSONObject query = new JSONObject();
			try {
				query.put("webservice", DealershipApplication.getYearsAction);
				query.put("cMake",search.make);
				query.put("sModel",search.model);
			}catch (JSONException e){
				e.printStackTrace();
			}
			new ServerRequestTask(search,search.resultListener).execute(query.toString());

		}
		else
		{
			search.model = "";
			if(search.models != null){
			}


			// If no make is chosen, resetting the model sends no request at all.
			if(!TextUtils.isEmpty(search.make)){
				JSONObject requestJSON = new JSONObject();
				try {
					requestJSON.put("webservice", DealershipApplication.getYearsAction);
					requestJSON.put("cMake",search.make);
					requestJSON.put("sModel","%");
				}catch (JSONException e){
					e.printStackTrace();
				}
				new ServerRequestTask(search,search.resultListener).execute(requestJSON.toString());
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
