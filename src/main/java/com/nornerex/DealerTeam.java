/*
 * Builds the dealer team screen from parallel staff arrays in the launching intent. setupTabs
 * reads the arrays and scans the staff types for management, service and sales. If none of the
 * three is found it launches DealerTeamMembers directly with type 1. Otherwise it adds an "all"
 * tab with type 0 and one tab per found type (2 management, 3 sales, 4 service). addTab copies all
 * the arrays into every tab's intent, and onActivityResult handles OK and result code 1 from the
 * direct launch.
 */
package com.nornerex;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;

public class DealerTeam extends TabActivity implements View.OnClickListener{
	private TabHost tabHost;
	private Intent intent;
	private String[] staffTypes;
	/**
	 * Set only in setupTabs; createTabIndicator reads hasService and hasSales, so tabs must be
	 * added after the scan.
	 */
	private boolean hasManagement;
	private boolean hasService;
	private boolean hasSales;
	private DealershipApplication app;
	private String screenName;
	private Button backButton,homeButton;
	private RelativeLayout headerLayout;
	private TextView titleView;
	/**
	 * Parallel arrays from the intent, forwarded unchanged to each DealerTeamMembers launch.
	 */
	private String[] staffIds;
	private String[] staffNames;
	private String[] staffEmails;
	private String[] staffPhones;
	private String[] staffPositions;
	private String[] staffImages;

	private View createTabIndicator(Context context, String tabSpecName) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.news_tab, null);

		// The management tab gets a fixed width of 100dp only when service and sales tabs also
		// exist, meaning four tabs; at density 2.0 that is 200 pixels.
		if(tabSpecName.equals(context.getResources().getString(R.string.management))){
			if(hasService && hasSales){
				float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
				view.setLayoutParams(new LinearLayout.LayoutParams((int)px,LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}

		TextView textView = (TextView) view.findViewById(R.id.text);
		// The default unit is sp, so this is 12sp text.
		textView.setTextSize(12);
		textView.setText(tabSpecName);
		return view;
	}
	private void setupTabs(){
		try {
			if(intent != null){
				staffIds = intent.getStringArrayExtra("staff_ids");
				staffTypes = intent.getStringArrayExtra("staff_type");
				staffNames = intent.getStringArrayExtra("staff_name");
				staffEmails = intent.getStringArrayExtra("staff_email");
				staffPhones = intent.getStringArrayExtra("staff_phone");
				staffPositions = intent.getStringArrayExtra("staff_position");
				staffImages = intent.getStringArrayExtra("staff_image");
				// Types are matched case-insensitively; other types set no flag. A null entry
				// throws, and the catch below leaves the screen with no tabs.
				if(staffTypes != null && staffTypes.length > 0){
					for(int i = 0;i< staffTypes.length;i++){
						if(staffTypes[i].equalsIgnoreCase("management")){
							hasManagement = true;
						}else if(staffTypes[i].equalsIgnoreCase("service")){
							hasService = true;
						}else if(staffTypes[i].equalsIgnoreCase("sales")){
							hasSales = true;
						}
					}
				}
			}
			// For example, types {"parts", "parts"} set no flag, so no tabs are built and the
			// members screen opens directly with a header.
			if(!hasManagement && !hasService && !hasSales){
				Intent intent = new Intent(this,DealerTeamMembers.class);
				intent.putExtra("header", true);
				intent.putExtra("type", 1);
				intent.putExtra("staff_ids", staffIds);
				intent.putExtra("staff_type", staffTypes);
				intent.putExtra("staff_name", staffNames);
				intent.putExtra("staff_email", staffEmails);
				intent.putExtra("staff_phone", staffPhones);
				intent.putExtra("staff_position", staffPositions);
				intent.putExtra("staff_image", staffImages);
				// Request code 111 lets onActivityResult close this screen or go back based on the
				// members screen's result.
				startActivityForResult(intent, 111);
			}else{
				Intent all = new Intent(this,DealerTeamMembers.class);
				all.putExtra("type", 0);
				// The "all" tab is always added first, so it is the one shown first.
				addTab(new TextView(this),getResources().getString(R.string.all), all);
				if(hasManagement){
					// The event is sent once while the tab is built, not each time the user opens
					// the tab.
					DealershipApplication.sendEvent("Management Staffs Selected from Team", getResources().getString(R.string.dealer_team_management));
					Intent management = new Intent(this,DealerTeamMembers.class);
					management.putExtra("type", 2);
					addTab(new TextView(this),getResources().getString(R.string.management), management);
				}
				if(hasSales){
					DealershipApplication.sendEvent("Sales Staffs Selected from Team", getResources().getString(R.string.dealer_team_sales));
					Intent sales = new Intent(this,DealerTeamMembers.class);
					sales.putExtra("type", 3);
					addTab(new TextView(this),getResources().getString(R.string.sales), sales);
				}
				if(hasService){
					DealershipApplication.sendEvent("Service Staffs Selected from Team", getResources().getString(R.string.dealer_team_service));
					Intent service = new Intent(this,DealerTeamMembers.class);
					service.putExtra("type", 4);
					addTab(new TextView(this),getResources().getString(R.string.service), service);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void addTab(View tabContent, String tag, Intent content){
		try {
			// Every tab gets the full arrays; the members screen gets only the type code to filter
			// on.
			content.putExtra("staff_type", staffTypes);
			content.putExtra("staff_name", staffNames);
			content.putExtra("staff_ids", staffIds);
			content.putExtra("staff_email", staffEmails);
			content.putExtra("staff_phone", staffPhones);
			content.putExtra("staff_position", staffPositions);
			content.putExtra("staff_image", staffImages);
			View indicator = createTabIndicator(tabHost.getContext(), tag);
			// The intent passed to setContent on the next line replaces this factory content, so
			// the tab shows the DealerTeamMembers activity.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new TabViewFactory(this, tabContent));;
			tabSpec.setContent(content);
			tabHost.addTab(tabSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OK from the members screen closes this screen with OK too.
		if(requestCode == 111 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}else if(requestCode == 111 && resultCode == 1){
			onBackPressed();
		}

	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home:
			DealershipApplication.sendEvent("button_click",getResources().getString(R.string.home_clicked));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			DealershipApplication.sendEvent("button_click",getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_team);
		app = (DealershipApplication) getApplicationContext();
		intent = getIntent();
		screenName = getResources().getString(R.string.dealer_team_screen);;
		DealershipApplication.setDealerCustomDimension(screenName);
		tabHost = getTabHost();
		// setup() must run before setupTabs adds tabs.
		tabHost.setup();
		homeButton = (Button)findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		app.applyRegularFontToButtons(new Button[] {backButton});
		titleView.setText(getResources().getString(R.string.team));
		headerLayout.setBackgroundResource(R.drawable.top_bg_info);
		app.applyRegularFontToViews(new TextView[] {titleView});
		// Runs last so the header views and the tab host are ready before any tab or direct launch
		// happens.
		setupTabs();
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
