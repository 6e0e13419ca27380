/*
 * Activity that hosts three service tabs (RequestForAppointment, ServiceAppointment and
 * ServiceFeedback) in a FragmentTabHost, which places each fragment in realtabcontent. Each tab
 * gets a label view from createTabIndicator. The service center button is visible only when the
 * launching intent has a "service_no" extra. Clicking it calls that number directly on a device
 * with a SIM card and otherwise shows a no_sim toast. Home reports RESULT_OK and finishes, and
 * changing tabs hides the soft keyboard. onCreate also sets the dealer custom dimension and stores
 * this instance in the static currentContext.
 */
package com.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CustomToast;

public class ServiceTabController extends FragmentActivity implements View.OnClickListener,
		TabHost.OnTabChangeListener {

	private FragmentTabHost tabHost;
	/**
	 * Static and reassigned by each onCreate, so it refers to the most recently created instance,
	 * even after that instance finishes.
	 */
	public static Context currentContext;
	private TextView titleView;
	private String feedbackTitle;
	private Intent intent;
	private Button homeButton;
	private Button serviceCenterButton;
	private String serviceNo;

	private DealershipApplication app;
	
	
	@Override
	public void onBackPressed() {
		// Back first pops fragment transactions from the back stack and finishes the activity only
		// when none remain.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			this.finish();
		}
	}


	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves up a keyboard the user opened explicitly.
		imm.hideSoftInputFromWindow(tabHost.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The on click method is for click events
	 **/
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.home:
			DealershipApplication.sendEvent("Home Pressed",
						getResources().getString(
								R.string.home_clicked));
			// ServiceReminder waits for this RESULT_OK under request code 111 to close itself and
			// open Main.
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.service_centerbutton:
			if (DealershipApplication.hasSimCard(this)) {
	    		DealershipApplication.sendEvent("Call Made From Service", getResources().getString(
						R.string.service_screen_call_btn));
				Intent intent = new Intent(Intent.ACTION_CALL);
				// serviceNo is set only when the "service_no" extra exists, which is also the only
				// case in which this button is visible.
				intent.setData(Uri.parse("tel:" + serviceNo));
				startActivity(intent);
			} else {
				new CustomToast(ServiceTabController.this,
						getResources().getString(R.string.no_sim));
			}
			break;
		}

	}

	/**
	 * The onCreate method is used for on create initializations
	 **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_fragment_tab_host);

		//application instance
		app = (DealershipApplication)getApplicationContext() ;
		intent = getIntent();
		// Setting current context
		currentContext = this;

		titleView = (TextView) findViewById(R.id.title);

		titleView.setText(getResources().getString(R.string.service));

		feedbackTitle = getString(R.string.service_feedback_screen);

		DealershipApplication.setDealerCustomDimension("Service Screen");

		serviceCenterButton = (Button) findViewById(R.id.service_centerbutton);
		// set the listener
		serviceCenterButton.setOnClickListener(this);

		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setGravity(Gravity.LEFT);
		homeButton.setOnClickListener(this);

		if (intent != null) {
			if (intent.hasExtra("service_no")) {
				serviceCenterButton.setVisibility(View.VISIBLE);
				serviceNo = intent.getStringExtra("service_no");
			} else {
				serviceCenterButton.setVisibility(View.GONE);
			}
		}

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

		// setup must come before the addTab calls, which use the context and fragment manager it
		// stores.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		//Applying Regular Font to Titles
		app.applyRegularFontToViews(new TextView[]{titleView});

		/** Setting tabs **/
		tabHost.addTab(
				tabHost.newTabSpec(
						getResources().getString(R.string.request_appointment))
						.setIndicator(
								createTabIndicator(
										tabHost.getContext(),
										getResources().getString(
												R.string.request_appointment))),
				RequestForAppointment.class, null);

		// Tab tags are the localized labels, so onTabChanged receives that label text as tabId.
		tabHost.addTab(tabHost.newTabSpec(
				getResources().getString(R.string.online_appointment))
				.setIndicator(
						createTabIndicator(tabHost.getContext(),
								getResources().getString(
										R.string.online_appointment))),
				ServiceAppointment.class, null);

		tabHost.addTab(tabHost.newTabSpec(
				getResources().getString(R.string.feedback)).setIndicator(
				createTabIndicator(tabHost.getContext(),
						getResources().getString(R.string.feedback))),
				ServiceFeedback.class, null);

		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * 
	 * @param context
	 * @param text
	 * @return Creates Tab Indicator
	 */
	private static View createTabIndicator(Context context, String text) {
		// Inflating with a null parent means the root layout parameters in news_tab are ignored.
		View view = LayoutInflater.from(context).inflate(
				R.layout.news_tab, null);
		TextView tv = (TextView) view.findViewById(R.id.text);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return view;
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.sendScreenView();
	}

	@Override
	public void onTabChanged(String tabId) {
		// Every tab switch hides the keyboard, using the tab host's window token.
		hideKeyboard();
	}

}
