/*
 * Fetches inventory from the server and presents it as three tabs, all, new and used, each hosting
 * an InventoryList activity. onCreate builds the request from the launch extras and starts a
 * ServerRequestTask with this activity as the callback; onResponse then passes the JSON reply to
 * handleResponse, which counts vehicles by stock type and adds the tabs. Every tab receives the
 * same inventory string and differs only by its type extra. A result for request code 111 with
 * RESULT_OK closes this screen with RESULT_OK, passing success back to the caller.
 */
package com.inventory;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class InventoryListTab extends TabActivity implements View.OnClickListener,ResponseCallback {
	private ResponseCallback resultListener;
	private DealershipApplication app;
	private Button homeButton, backButton;
	private Intent launchIntent;
	private TextView titleView;
	private RelativeLayout  headerLayout;
	private String screenName;
	private TabHost tabHost;
	/**
	 * Set when the server returns a single placeholder entry; it makes the all tab show a count of
	 * 0 instead of 1.
	 */
	private boolean noStockFound=false;
	
	/**
	 * Inflates a tab indicator showing the tab name and its item count. Only a tab whose name
	 * equals the management string gets a fixed width of 115dp, converted to pixels for the screen
	 * density, e.g. 230 px at a density factor of 2; other tabs keep the inflated layout's own
	 * parameters.
	 */
	private static View createTabView(final Context context, String name, int numberOfItems) {
		View view = LayoutInflater.from(context).inflate(R.layout.inv_tab, null);
		if(name.equals(context.getResources().getString(R.string.management))){
			float sizePx = 115;
			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizePx, dm);
			android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams((int)sizePx, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
		}
		TextView nameView = (TextView) view.findViewById(R.id.text);
		TextView countView = (TextView)view.findViewById(R.id.invValue);
		countView.setVisibility(View.VISIBLE);
		countView.setText(numberOfItems+"");
		nameView.setTextSize(14);
		nameView.setText(name);
		return view;
	}

	/**
	 * Builds a tab whose indicator comes from createTabView and whose content is the activity
	 * started by the given intent; the tab name also serves as the tab's tag, so names must
	 * differ.
	 */
	private void addTab(View content, String tabName, Intent intent, int numOfItems) {
		TabHost.TabSpec spec;
		// Create tab spec indicator
		View tabview = createTabView(this.tabHost.getContext(), tabName, numOfItems);
		// Create tab spec whose content comes from the TabViewFactory
		spec = this.tabHost.newTabSpec(tabName).setIndicator(tabview).setContent(new TabViewFactory(this, content));
		// Set the contents of tab content 
		spec.setContent(intent);
		// Add the tab
		this.tabHost.addTab(spec);
	}
	
	/**
	 * Only resultCode 0 builds tabs; any other code, malformed JSON or a missing key leaves the
	 * tab host empty, since every exception is caught and printed.
	 */
	public void handleResponse(String data) 
	{
		JSONObject response;
		int numOfNewVehicles = 0;
		int numOfUsedVehicles = 0;
		try {
			response = new JSONObject(data);
			switch(Integer.parseInt(response.getString("resultCode")))
			{ 
				case 0:
					{
						JSONArray array = new JSONArray(response.getString("inventory"));
						for(int i=0;i<array.length();i++){
							JSONObject object =new JSONObject(array.getString(i));
							// Stock types match ignoring case on the full word or its initial,
							// e.g. "new", "N" and "New" all count as new; entries of any other
							// type fall into neither count but still add to the all total, which
							// is the array length.
							if(object.getString("stock_type").toUpperCase().equals("NEW") 
									|| object.getString("stock_type").toUpperCase().equals("N") ){
								numOfNewVehicles++;
							}
							if(object.getString("stock_type").toUpperCase().equals("USED")
									|| object.getString("stock_type").toUpperCase().equals("U")){
								numOfUsedVehicles++;
							}
						}
						// All three intents carry the full inventory string; only the type extra
						// differs, using the same 1, 2 and 3 numbering the click listener uses for
						// its all, new and used lists.
						Intent allIntent = new Intent(InventoryListTab.this, InventoryList.class);
						allIntent.putExtra("type", 1);
						allIntent.putExtra("data", response.getString("inventory"));

						Intent newIntent = new Intent(InventoryListTab.this, InventoryList.class);
						newIntent.putExtra("type", 2);
						newIntent.putExtra("data", response.getString("inventory"));

						Intent usedIntent = new Intent(InventoryListTab.this, InventoryList.class);
						usedIntent.putExtra("type", 3);
						usedIntent.putExtra("data", response.getString("inventory"));
						// A single entry with only empty or "null" fields means no stock was found
						if (array.length()==1) {
							JSONObject object =new JSONObject(array.getString(0));
							String stockNo=object.getString("stock_number");
							String year=object.getString("year");
							String make=object.getString("c_make");
							String model=object.getString("model_type");
							// The placeholder test accepts either every field equal to "null"
							// ignoring case or every field empty; a mix, such as an empty stock
							// number with a year of "null", does not count.
							if(stockNo!=null && year!=null && make!=null && model!=null){
								if(
										(stockNo.equalsIgnoreCase("null")&& year.equalsIgnoreCase("null")&&make.equalsIgnoreCase("null")&&model.equalsIgnoreCase("null"))
										||(TextUtils.isEmpty(stockNo)&& TextUtils.isEmpty(model)&&TextUtils.isEmpty(make)&& TextUtils.isEmpty(year))){
										noStockFound=true;
									}
							}
						}
						View view = new TextView(this);
						// noStockFound only corrects the all tab's count; the new and used tabs
						// keep their counted totals.
						if (noStockFound) {
							addTab(view, this.getResources().getString(R.string.all), allIntent, 0);
						}
						else{
							addTab(view, this.getResources().getString(R.string.all), allIntent, array.length());
						}
						view = new TextView(this);
						addTab(view, this.getResources().getString(R.string.new_txt), newIntent, numOfNewVehicles);
						view = new TextView(this);
						addTab(view, this.getResources().getString(R.string.used), usedIntent, numOfUsedVehicles);
					}
					break;
				default:
					break;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResponse(String result) {
			// A null or empty reply is ignored, leaving the screen without tabs.
			if (result!=null && !TextUtils.isEmpty(result)) {
				handleResponse(result);
			}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Success from request code 111 is passed upward by finishing with RESULT_OK, which
		// InventorySearch in turn treats as a reason to finish.
		if(resultCode == RESULT_OK && requestCode == 111 ){
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	public void onBackPressed() {
		// The analytics screen dimension set in onCreate is cleared both here and in onDestroy.
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{		
			// Home finishes with RESULT_OK, which makes InventorySearch finish as well; back uses
			// RESULT_CANCELED, so the search screen stays open unless its "search" setting is
			// enabled.
			case R.id.home :
				DealershipApplication.sendEvent("button_click", getResources().getString(R.string.home_clicked));
				setResult(RESULT_OK);
				finish();
				break;				
			case R.id.back:
				DealershipApplication.sendEvent("button_click", getResources().getString(R.string.back_clicked));
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}
	
	/** Called when the activity is first created. */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.inventory_list_tab);  

			screenName = getResources().getString(R.string.inventory_list_screen);
			DealershipApplication.setDealerCustomDimension(screenName);
			
			app = (DealershipApplication) getApplicationContext();
			resultListener = InventoryListTab.this;
			headerLayout=(RelativeLayout)findViewById(R.id.mainheader);
			titleView =(TextView)findViewById(R.id.title);
			backButton =(Button)findViewById(R.id.back);
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(InventoryListTab.this);
			
			homeButton=(Button)findViewById(R.id.home);
			homeButton.setVisibility(View.VISIBLE);
			homeButton.setOnClickListener(InventoryListTab.this);
			app.applyRegularFontToButtons(new Button[]{backButton});
			titleView.setText(getResources().getString(R.string.inventory_result));
			headerLayout.setBackgroundResource(R.drawable.top_bg_inv);
			app.applyRegularFontToViews(new TextView[]{titleView});
			launchIntent = getIntent();
		
			// The tab host is prepared now, but tabs are added only later, when the server reply
			// reaches handleResponse.
			tabHost=getTabHost();
			tabHost.setup();
		
			JSONObject request=new JSONObject();
			try {
				// The all extra selects the unfiltered inventory service; otherwise each make,
				// model or year missing from the intent is sent as the wildcard "%".
				if (launchIntent.getBooleanExtra("all", false)) {
					request.put("webservice", DealershipApplication.getInventoryAllAction);
				} else {
					request.put("webservice", DealershipApplication.getInventoryOtherCategoriesAction);
					if (launchIntent.hasExtra("make")) {
						request.put("cMake", launchIntent.getStringExtra("make"));
					}else request.put("cMake", "%");
					if (launchIntent.hasExtra("model")) {
						request.put("sModel", launchIntent.getStringExtra("model"));
					}else request.put("sModel", "%");
					if (launchIntent.hasExtra("year")) {
						request.put("year", launchIntent.getStringExtra("year"));
					}else request.put("year", "%");
					// Price text is reduced to a bare number: "< $20,000" becomes "20000" and is
					// sent as maxPrice with minPrice 0, while "> $20,000" becomes minPrice 20000
					// with the fixed upper bound 10000000. Without a price extra the range is 0 to
					// 10000000.
					request.put("minPrice", "0");
					if (launchIntent.hasExtra("price")) {
						String price=(launchIntent.getStringExtra("price").replace("< ", ""));
						price=(price.replace("> ", "")).replace("$", "").replace(",", "");
						if (launchIntent.getStringExtra("price").contains("<")) {
							request.put("maxPrice", price);
						}else{
							request.put("minPrice", price);
							request.put("maxPrice", "10000000");
						}
					}else request.put("maxPrice", "10000000");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply comes back through resultListener, which is this activity, into
			// onResponse.
			new ServerRequestTask(this, resultListener).execute(request.toString());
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

	
}
