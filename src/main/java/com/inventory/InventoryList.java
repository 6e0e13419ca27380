/*
 * Shows one filtered slice of a car inventory passed in as JSON. onCreate() parses the data extra
 * once, files each entry's JSON text, stock number, year and make into the all lists and, by
 * stock_type, into the new or used lists, and turns the entries that match listType into CarItem
 * rows for CarListAdapter. Clicks go to InventoryItemClickListener, and results from the details
 * screen are passed up to an enclosing InventoryListTab.
 */
package com.inventory;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.zalvorio.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tab of InventoryListTab. The "data" extra is the whole inventory array, and the "type" extra
 * picks the rows shown: 1 all of them, 2 stock_type NEW or N, 3 stock_type USED or U. Position i
 * of the lists of the shown type belongs to row i of the list.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class InventoryList extends ListActivity {
	// 1, 2 or 3 from the type extra; any other value still fills the lists but shows no rows.
	int listType;
	// Parallel lists: index i of each describes the same entry; allModels has no new or used
	// counterpart.
	List allData = new ArrayList(), allStockNumbers = new ArrayList(), allYears = new ArrayList(),
			allMakes = new ArrayList(), allModels = new ArrayList();
	List newData = new ArrayList(), newStockNumbers = new ArrayList(), newYears = new ArrayList(),
			newMakes = new ArrayList();
	List usedData = new ArrayList(), usedStockNumbers = new ArrayList(), usedYears = new ArrayList(),
			usedMakes = new ArrayList();
	ImageLoader imageLoader;
	// The size the list images are decoded to
	int imageSize = 200;

	/** One row of the list, read from one inventory entry. */
	static class CarItem {
		private final String year, make, model, modelDetails, price, imageUrl;

		CarItem(JSONObject row) {
			year = row.optString("year");
			make = row.optString("c_make");
			model = row.optString("s_model");
			modelDetails = row.optString("model_type");
			price = row.optString("list");
			// The first image of the entry; "null" or none leaves the row's layout image.
			JSONObject image = null;
			try {
				// imageaddresses holds a JSON array as text whose first element is itself JSON
				// text; a parse failure or an empty array leaves image null.
				image = new JSONObject(new JSONArray(row.optString("imageaddresses")).getString(0));
			} catch (JSONException e) {
			}
			String url = image == null ? "" : image.optString("imageURL");
			imageUrl = url.equalsIgnoreCase("null") ? "" : url;
		}

		String getYear() { return year; }
		String getMake() { return make; }
		String getModel() { return model; }
		String getModelDetails() { return modelDetails; }
		String getPrice() { return price; }
		String getImageUrl() { return imageUrl; }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = new ImageLoader(getApplicationContext());
		// Without a type extra the list shows everything.
		listType = getIntent().getIntExtra("type", 1);
		List items = new ArrayList();
		try {
			// A parse failure ends the loop in the catch below; rows and list entries added before
			// it are kept.
			JSONArray array = new JSONArray(getIntent().getStringExtra("data"));
			for (int i = 0; i < array.length(); i++) {
				// getString turns the element into text, which is then parsed again as an object.
				JSONObject row = new JSONObject(array.getString(i));
				// The check below joins these with model_type: e.g. values "null", "", "null" and
				// "null" give "nullnullnull", which is empty once "null" is removed, so a lone
				// such entry adds nothing.
				String stockNo = row.optString("stock_number"), year = row.optString("year"), make = row.optString("c_make");
				// A lone entry with every key "null" or empty means no stock (InventoryListTab counts 0).
				if (array.length() == 1 && (stockNo + year + make + row.optString("model_type")).replace("null", "").length() == 0)
					break;
				// Upper-casing lets "n", "New" or "used" match too.
				String type = row.optString("stock_type").toUpperCase();
				boolean isNew = type.equals("NEW") || type.equals("N"), isUsed = type.equals("USED") || type.equals("U");
				allData.add(row.toString());
				allStockNumbers.add(stockNo);
				allYears.add(year);
				allMakes.add(make);
				allModels.add(row.optString("s_model"));
				// An entry with any other stock_type lands only in the all lists.
				if (isNew) {
					newData.add(row.toString());
					newStockNumbers.add(stockNo);
					newYears.add(year);
					newMakes.add(make);
				} else if (isUsed) {
					usedData.add(row.toString());
					usedStockNumbers.add(stockNo);
					usedYears.add(year);
					usedMakes.add(make);
				}
				if (listType == 1 || (listType == 2 && isNew) || (listType == 3 && isUsed))
					items.add(new CarItem(row));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is set even after a parse failure, showing whatever rows were built.
		setListAdapter(new CarListAdapter(this, this, items));
		getListView().setOnItemClickListener(new InventoryItemClickListener(this));
	}

	/**
	 * In the tab host the details screen answers this tab, not InventoryListTab, so its result is
	 * handed up: 111 with RESULT_OK (Home) closes the results and the search as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Outside a tab host the result goes only to the superclass.
		if (getParent() instanceof InventoryListTab)
			((InventoryListTab) getParent()).onActivityResult(requestCode, resultCode, data);
	}
}
