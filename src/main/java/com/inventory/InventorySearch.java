/*
 * Search form for the inventory with four spinners for make, model, year and price range; the
 * make, model, year and price fields hold the current filters, with an empty string meaning no
 * filter. populateSpinners seeds every spinner with "All", requests makes and years from the
 * server and fills prices from a resource array; each server reply reaches handleResponse, which
 * passes it to the load method matching the key it contains. The search button opens
 * InventoryListTab with the non-empty filters, or with the all flag when none is set, and this
 * screen finishes when that returns with success.
 */
package com.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class InventorySearch extends Activity implements View.OnClickListener,View.OnTouchListener,ResponseCallback{
	
	ResponseCallback resultListener;
	/**
	 * Request code for the results screen; the same value 111 is checked by InventoryListTab, so
	 * success can pass up through both screens.
	 */
	private final int INV_LIST=111;
	/**
	 * Request code whose result makes onActivityResult reload every spinner.
	 */
	private final int PROF=102;
	private DealershipApplication app;
	private Button searchButton, clearButton;
	private RelativeLayout  headerLayout;
	private TextView titleView;
	private Button homeButton;
	boolean  refreshing=false, active= true;
	private ArrayAdapter yearAdapter, makeAdapter, modelAdapter, priceAdapter;
	Spinner yearSpinner, modelSpinner, priceRangeSpinner;
	private Spinner makeSpinner;
	List years, makes, models, priceLists;
	private String[] priceRangeValues;
	private String screenName;
	private CrashLogger crashHandler;
	String year, make, model, price;

	/**
	 * Puts each spinner on a local list headed by "All" at once; the make and year lists are
	 * replaced later when the server replies reach loadMakes and loadYears, and model choices come
	 * only through an smodel reply handled by loadModels. Price choices are built here from the
	 * resource array, and a price that matches one of those values stays selected: a match at
	 * index 2 selects spinner position 3, because "All" occupies position 0.
	 */
	final void populateSpinners() {
		
		JSONObject makeRequest=new JSONObject();
		JSONObject yearRequest=new JSONObject();
		try {
			makeRequest.put("webservice", DealershipApplication.getCMakeAction);
			yearRequest.put("webservice", DealershipApplication.getAllYearsAction);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Both requests report to the same resultListener; handleResponse tells the replies apart
		// by the key each contains, not by the order they arrive in.
		new ServerRequestTask(this, resultListener).execute(makeRequest.toString());
		new ServerRequestTask(this, resultListener).execute(yearRequest.toString());
		makes = new ArrayList();
		makes.add(getResources().getString(R.string.all));
		makeAdapter = new ArrayAdapter(this,
			android.R.layout.simple_spinner_item, makes);
		makeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		makeSpinner.setAdapter(makeAdapter);

		models = new ArrayList();
		models.add(getResources().getString(R.string.all));
		modelAdapter = new ArrayAdapter(this,
			android.R.layout.simple_spinner_item, models);
		modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modelSpinner.setAdapter(modelAdapter);

		years = new ArrayList();
		years.add(getResources().getString(R.string.all));
		yearAdapter = new ArrayAdapter(this,
			android.R.layout.simple_spinner_item, years);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(yearAdapter);

		priceLists = new ArrayList();
		priceLists.add(getResources().getString(R.string.all));
		int priceItem = 0;
		
		for (int i = 0; i < priceRangeValues.length; i++) {
			if(!TextUtils.isEmpty(price)){			
				if (price.equalsIgnoreCase(priceRangeValues[i])) {
					priceItem = i+1;
				}
				
			}
			priceLists.add(priceRangeValues[i]);
		}
		priceAdapter = new ArrayAdapter(this,
			android.R.layout.simple_spinner_item, priceLists);
		priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceRangeSpinner.setAdapter(priceAdapter);
		// When no price value matched, price is cleared so the filter agrees with the "All" entry
		// selected at position 0.
		if(priceItem==0){
			price="";
		}
		priceRangeSpinner.setSelection(priceItem);
	}
	/**
	 * Clears all four filters and moves every spinner back to "All"; onClick follows this with
	 * populateSpinners, which rebuilds the lists.
	 */
	private void resetFilters(){
		make="";
		model="";
		year="";
		price="";
		makeSpinner.setSelection(0);	
		makeSpinner.setEnabled(true);
		modelSpinner.setSelection(0);
		yearSpinner.setSelection(0);
		priceRangeSpinner.setSelection(0);
	}
	/**
	 * Only the first key found is handled, checked in the order cmake, smodel, years, lists, so a
	 * reply carrying several lists loads just one of them; a non-zero result code or a parse error
	 * changes nothing.
	 */
	public void handleResponse(String data)
	{
		JSONObject response;
		try {
				response = new JSONObject(data);
		        switch(Integer.parseInt(response.getString("resultCode")))
			   
				{
				
					case 0:

					if(response.has("cmake")) {
						loadMakes(response.getString("cmake"));
					} 
					else if(response.has("smodel")) {
						loadModels(response.getString("smodel"));
					} 
					else if(response.has("years")) {
						loadYears(response.getString("years"));
					} 
					else if(response.has("lists")) {
						loadPriceLists(response.getString("lists"));
					} 
					break;
					default:
					break;
				}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onResponse(String result) {
			if (result!=null && !TextUtils.isEmpty(result)) {
				handleResponse(result);
			}
		
	}

	/**
	 * A fresh make list empties make and model and moves the model spinner to "All", so no model
	 * chosen under an earlier make stays active. Entries whose c_make is an empty string are
	 * skipped; a parse error keeps whatever makes were read before it.
	 */
	public void loadMakes(String data) {

		makes = new ArrayList();
		makes.add(getResources().getString(R.string.all));
		make="";
		model="";
		modelSpinner.setSelection(0);
		try {
            JSONArray array=new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = new JSONObject(array.getString(i));
				if(!object.getString("c_make").equals("")) {
					makes.add(object.getString("c_make"));			
				}
			}
		}
		catch(JSONException e) { 
			e.printStackTrace();
		}

		makeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, makes);
		makeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		makeSpinner.setAdapter(makeAdapter);
   }

	/**
	 * Replaces the model choices and clears model, while make, year and price keep their values;
	 * unlike makes, entries are added without an emptiness check.
	 */
	public void loadModels(String data) {
		models = new ArrayList();
		models.add(getResources().getString(R.string.all));
		model="";
		try {
            JSONArray array=new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = new JSONObject(array.getString(i));
				models.add(object.getString("s_model"));
			}
		} catch(JSONException e) { 
			e.printStackTrace();
		}

		modelAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, models);
		modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		modelSpinner.setAdapter(modelAdapter);
	}

	/**
	 * Restores a previously chosen year if the new list still contains it: with year "2018" at
	 * array index 4, yearItem becomes 5 because "All" sits at position 0. If no entry matches,
	 * year is cleared so the filter agrees with the "All" selection.
	 */
	public void loadYears(String data) {
		years = new ArrayList();
		years.add(getResources().getString(R.string.all));
		int yearItem = 0;
		yearSpinner.setEnabled(true);
		// The year kept over a make reset is settled here, so "All" clears the year again.
		active = true;
		try {
            JSONArray array=new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = new JSONObject(array.getString(i));
				years.add(object.getString("year"));
				 if (!TextUtils.isEmpty(year))
				{
					if(year.equalsIgnoreCase(object.getString("year") )){
						yearItem = i+1;
					}
				}
			}
		} catch(JSONException e) { 
			e.printStackTrace();
		}

		yearAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, years);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(yearAdapter);
		
		if(yearItem==0){
			year="";
		}
		yearSpinner.setSelection(yearItem);
	}

	/**
	 * Replaces the price choices from a lists reply and clears price, so no earlier price range
	 * stays active as a filter.
	 */
	public void loadPriceLists(String data) {
		priceLists = new ArrayList();
		priceLists.add(getResources().getString(R.string.all));
		price="";
		try {
            JSONArray array=new JSONArray(data);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = new JSONObject(array.getString(i));
				priceLists.add(object.getString("list"));
			}
		}  catch(JSONException e) { 
			e.printStackTrace();
		}

		priceAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, priceLists);
		priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceRangeSpinner.setAdapter(priceAdapter);
	}

	/**
	 * Code 102 reloads every spinner. For the results screen (111), an enabled "search" setting
	 * closes this screen with RESULT_OK whatever the result code and switches the setting off
	 * again; without it only RESULT_OK closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == PROF) {
			populateSpinners();
		} else if(requestCode == this.INV_LIST && DealershipApplication.isSettingEnabled("search")) {
			DealershipApplication.saveBooleanPreference("search", false);
			setResult(RESULT_OK);
			finish();
		} else if(resultCode == RESULT_OK && requestCode == INV_LIST ){
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Home is routed through onBackPressed, so the analytics dimension is cleared the same way
		// as for the back key.
		case R.id.home:
			DealershipApplication.sendEvent("Home Pressed", getResources().getString(R.string.back_clicked));
			onBackPressed();
			break;
				
		case R.id.searchBtn:
			if(DealershipApplication.isNetworkAvailable(InventorySearch.this)){
				DealershipApplication.sendEvent("Inventory Search Clicked", getResources().getString(R.string.inventory_search_btn));
				intent= new Intent(getBaseContext(), InventoryListTab.class);
				// With no filter set, the results screen is told to load everything; otherwise
				// only non-empty filters are sent, and InventoryListTab sends "%" for each missing
				// one.
				if((TextUtils.isEmpty(make) && TextUtils.isEmpty(model) && TextUtils.isEmpty(year) && TextUtils.isEmpty(price))){
					intent.putExtra("all", true);
					startActivityForResult(intent, this.INV_LIST);
				} else
				{
					if(!TextUtils.isEmpty(make))
					intent.putExtra("make", make);
					if(!TextUtils.isEmpty(model))
						intent.putExtra("model", model);
					if(!TextUtils.isEmpty(year))
						intent.putExtra("year", year);
					if(!TextUtils.isEmpty(price))
						intent.putExtra("price", price);
					startActivityForResult(intent, this.INV_LIST);
				} 
			}
			else {
				new CustomToast(this, getResources().getString(R.string.no_internet));
			}
			break;
		case R.id.clearBtn:
			// Clearing also requires the network, because populateSpinners fetches makes and years
			// from the server again.
			if(DealershipApplication.isNetworkAvailable(InventorySearch.this)){
				DealershipApplication.sendEvent("Inventory Clear Clicked", getResources().getString(R.string.inventory_search_clear));
				resetFilters();
				populateSpinners();
			}
			else new CustomToast(this, getResources().getString(R.string.no_internet));
			break;
			
		}

	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_search);   
		
		screenName = getResources().getString(R.string.inventory_search_screen);
		DealershipApplication.setDealerCustomDimension(screenName);
		
		app = (DealershipApplication) getApplicationContext();
		crashHandler = new CrashLogger(this);
		// From here on the crash logger handles uncaught exceptions on any thread that has no
		// handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		headerLayout=(RelativeLayout)findViewById(R.id.mainheader);
		titleView =(TextView)findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.inventory));
		homeButton=(Button)findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		resultListener = this;
		headerLayout.setBackgroundResource(R.drawable.top_bg_inv);
		app.applyRegularFontToViews(new TextView[]{titleView});
		refreshing = false;
		makeSpinner =  (Spinner) findViewById(R.id.make);
		modelSpinner = (Spinner) findViewById(R.id.model);
		yearSpinner = (Spinner) findViewById(R.id.year);
		priceRangeSpinner = (Spinner) findViewById(R.id.priceRange);
		searchButton = (Button)findViewById(R.id.searchBtn);
		clearButton = (Button)findViewById(R.id.clearBtn);
		// models has not been assigned yet on a new instance, so this check holds there and the
		// model spinner starts unclickable.
		if(models==null) {
						modelSpinner.setClickable(false);
		}

		// priceRangeValues must be loaded before populateSpinners, which loops over it to build
		// the price list.
		priceRangeValues = getResources().getStringArray(R.array.price_range_values);
		populateSpinners();
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		makeSpinner.setOnTouchListener(new SearchTouchListener(this));
		makeSpinner.setOnItemSelectedListener(new MakeSelectedListener(this));
		modelSpinner.setOnItemSelectedListener(new ModelSelectedListener(this));
		// onTouch checks this tag together with the view id before showing a hint that a make must
		// be chosen first.
		modelSpinner.setTag("MODEL");
		modelSpinner.setOnTouchListener(this);
		yearSpinner.setOnItemSelectedListener(new YearSelectedListener(this));
		priceRangeSpinner.setOnItemSelectedListener(new PriceSelectedListener(this));
		
	}
	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}
		
	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.sendScreenView();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.model) {
			  if(v.getTag().equals("MODEL")) {
				if(TextUtils.isEmpty(make)) {
					new CustomToast(this, getResources().getString(R.string.select_make_to_search));
				}
	  		}
		}
		 return false;

	}
	
}
