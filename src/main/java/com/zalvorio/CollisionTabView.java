package com.zalvorio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category This is CollisionTabView Activity to load the Collision tabs
 *           including accident info, other driver info, police info and
 *           additional info.
 */
public class CollisionTabView extends FragmentActivity implements View.OnClickListener,
		TabHost.OnTabChangeListener, Refreshable, RefreshListener, DoneListener,
		FinishCallback, ResponseCallback {

	/* Data Members */
	FragmentTabHost tabHost; // FragmentTabHost variable which is used for tab
								// inflation
	private TextView titleView; // title Heading of tabs which are displayed in
								// header frame layout
	private Button collisionHomeButton; // A button to leave the collision tabs
	private Button centerButton;// A button to dial the collision number
	private String phoneNo; // This field will hold the collision phone number
	private SQLiteDatabase db; // This field will hold the instance of
								// SQLiteDatabase
	private DealerDatabaseHelper dbHelper; // This field will hold the instance
											// of DealerDatabaseHelper
	private CollisionTabView activity;
	/**
	 * Static, so it is shared by every instance and replaced on each server response.
	 */
	private static Bundle extras; // This field holds the collision id passed to
									// the database update.
	private String screenName; // This field will hold the name of this screen.
	private CrashLogger exceptionHandler; // This field will be instance of
											// CrashLogger class.
	private int currentTabIndex = 0; // This field will hold the Index of current
										// tab.
	private String currentTitle = null; // This field holds the title of current
										// tab.
	private boolean finishOnSave = false; // It is used to finish the Activity
											// after a save when the user is
											// leaving.

	/*
	 * Handles the response of the server to a save request.
	 */
	@Override
	public void onResponse(String response) {
		// Both resultCode and CollisionID must be present and numeric. If either is not, the
		// exception is printed and nothing is updated or deleted.
		if (response != null) {
			try {
				JSONObject rootObject = new JSONObject(response);
				int code = 0; // A flag used later to determine success or
								// failure of HTTP request
				String resultCode = rootObject.getString("resultCode");
				String collisionIdText = rootObject.getString("CollisionID");
				code = Integer.parseInt(resultCode);
				int collisionId = Integer.parseInt(collisionIdText);
				extras = new Bundle();
				switch (code) {
				case 0:
					SharedPreferences prefs = activity.getSharedPreferences(
							"com.dealership", Context.MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = prefs.edit();
					prefsEditor.putInt("collision_id", collisionId);
					prefsEditor.commit();
					// The id is read back after the commit, so extras carries the stored value.
					int storedId = prefs.getInt("collision_id", 0);
					extras.putInt("Id", storedId);
					// Row -1 is the locally saved collision still waiting for its server id, and
					// this rewrites it to collisionId. Only a return of exactly 1 counts as success.
					int update = dbHelper.updateCollision(db, -1, extras);

					if (update == 1) {
						prefsEditor.putString("user_id",
								rootObject.getString("userId"));
						prefsEditor.commit();
						new CustomToast(activity, getResources().getString(
								R.string.saved_success));

					} else {
						prefsEditor.putString("user_id", null);
						prefsEditor.commit();
					}

					// Back and Home set this before showing a save prompt. Finishing waits for a
					// successful reply, so the row update above has already run.
					if (finishOnSave) {
						// if user presses on Home or back during save, then
						// finish the activity properly
						finish();
					}
					break;
				default:
					// Any non-zero code drops the row still keyed -1.
					dbHelper.deleteCollision(db, -1);
					break;
				}
			} catch (JSONException je) {
				je.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private ResponseCallback responseListener;// This field will be instance of
												// ResponseCallback Interface
	private DealershipApplication app;// This field will be instance of
										// DealershipApplication

	// This method styles the tab indicators.
	private void styleTabs() {
		// Assumes the four tabs added in onCreate. Index 0 starts active and 1 to 3 inactive,
		// matching setTabBackgrounds in onCreate.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			View view = tabHost.getTabWidget().getChildTabViewAt(i); // set tab
																		// style
																		// based
																		// on
																		// tab
																		// index
			if (view != null) {
				View tv = view.findViewById(android.R.id.title);
				if (tv instanceof TextView) {
					((TextView) tv).setGravity(Gravity.CENTER);
					((TextView) tv).setSingleLine(false);
					// The title may wrap to several lines and fills the indicator's height.
					tv.getLayoutParams().height = LayoutParams.MATCH_PARENT;
					tv.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

					if (i == 0) { // set specific properties of first tab here
									// (acc info)
						((TextView) tv).setGravity(Gravity.CENTER);
						tabHost.getTabWidget().getChildAt(0)
								.setBackgroundResource(R.drawable.tab_active);
						((TextView) tv).setTextColor(Color.WHITE);
						((TextView) tv).setTextAppearance(this,
								R.style.collisiontext);
					} else if (i == 1) { // set specific properties of second
											// tab here (other driver)
						((TextView) tv).setGravity(Gravity.CENTER);
						((TextView) tv).setTextColor(Color.WHITE);
						((TextView) tv).setTextAppearance(this,
								R.style.collisiontext);
						tabHost.getTabWidget().getChildAt(1)
								.setBackgroundResource(R.drawable.tab_inactive);
					} else if (i == 2) { // set specific properties of third tab
											// here (police info)
						((TextView) tv).setGravity(Gravity.CENTER);
						((TextView) tv).setTextColor(Color.WHITE);
						((TextView) tv).setTextAppearance(this,
								R.style.collisiontext);
						tabHost.getTabWidget().getChildAt(2)
								.setBackgroundResource(R.drawable.tab_inactive);
					} else if (i == 3) { // set specific properties of fourth
											// tab here (addi info)
						((TextView) tv).setGravity(Gravity.CENTER);
						((TextView) tv).setTextColor(Color.WHITE);
						((TextView) tv).setTextAppearance(this,
								R.style.collisiontext);
						tabHost.getTabWidget().getChildAt(3)
								.setBackgroundResource(R.drawable.tab_inactive);
					}
				}
			}
		}
	}

	// This method selects a tab and sets the background of each tab.
	private void setTabBackgrounds(int currentTab, int background1,
			int background2, int background3, int background4) {
		// Requires at least four tab indicators. getChildAt returns null for a missing index,
		// which would throw here.
		tabHost.setCurrentTab(currentTab);

		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(background1);
		tabHost.getTabWidget().getChildAt(1).setBackgroundResource(background2);
		tabHost.getTabWidget().getChildAt(2).setBackgroundResource(background3);
		tabHost.getTabWidget().getChildAt(3).setBackgroundResource(background4);
	}

	// This method finishes the activity, or asks whether to save first when
	// one of the forms has changes.
	private void confirmLeave() {
		// Static flags kept by each form. If any one is set, the user gets a prompt instead of the
		// activity finishing.
		boolean formChanges = AccidentInfo.changed;
		boolean otherDriverFormChanges = OtherDriverInfoFragment.dirty;
		boolean policeInfoFormChanges = PoliceInfo.hasUnsavedChanges;
		boolean additionalFormChanges = AdditionalInfo.hasUnsavedChanges;
		if (formChanges || otherDriverFormChanges || policeInfoFormChanges
				|| additionalFormChanges) {

			// Only indices 0 to 3 set a title; any other keeps the previous currentTitle.
			int curTabIndex = tabHost.getCurrentTab();
			switch (curTabIndex) {
			case 0:
				currentTitle = getResources().getString(
						R.string.accident_info_title);
				break;
			case 1:
				currentTitle = getResources().getString(
						R.string.other_driver_info_title);
				break;
			case 2:
				currentTitle = getResources().getString(
						R.string.police_info_title);
				break;
			case 3:
				currentTitle = getResources().getString(
						R.string.additional_info_title);
				break;
			}
			promptSave(tabHost.getCurrentTab(), currentTitle, true);// Call
																	// prompt
																	// save to
																	// show the
																	// alert box
		} else {
			finish();
		}
	}

	// This method calls the collision number when a SIM card is present
	private void callCenter() {
		// Without a SIM only a toast is shown. ACTION_CALL places the call directly instead of
		// opening the dialer, so it needs the CALL_PHONE permission. phoneNo can only be reached
		// through the button, which onCreate shows only for a non-empty value other than "null".
		if (DealershipApplication.hasSimCard(this)) {
			// log the call
			DealershipApplication.sendEvent("Call Made From Collision",
					getResources().getString(R.string.collision_screen_call_btn));
			Intent intent = new Intent(Intent.ACTION_CALL); // make a phone call
			intent.setData(Uri.parse("tel:" + phoneNo)); // add phone no to call
			startActivity(intent);
		} else {
			new CustomToast(this, getResources().getString(R.string.no_sim));
		}
	}

	// This Method will save the Accident Information when a vehicle is
	// selected and a network is available
	private void saveAccidentInfo() {
		try {
			// Check to make sure one of the vehicles were selected.
			if (!AccidentInfo.vehicleSelected) {
				new CustomToast(getBaseContext(), getResources().getString(
						R.string.select_vehicle_toast));
				tabHost.setCurrentTab(0);
			} else {
				// Check for network first...
				if (DealershipApplication.isNetworkAvailable(this)) {

					AccidentInfo info = new AccidentInfo(); // save accident
															// form information
					info.saveCollision(responseListener);
					// The flag is cleared as soon as the request is started, whatever the server
					// later answers.
					AccidentInfo.changed = false;
				} else {
					new CustomToast(this, getResources().getString(
							R.string.no_internet));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// This will hide the KeyBoard
	void hideKeyboard() {
		try {
			// If nothing has focus, getCurrentFocus returns null. The exception is printed and the
			// keyboard is left as it is.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Switches to the other driver tab and sets its background to active
	@Override
	public void onDone() {
		tabHost.setCurrentTab(1);
		tabHost.getTabWidget().getChildAt(0)
				.setBackgroundResource(R.drawable.tab_inactive);
		tabHost.getTabWidget().getChildAt(1)
				.setBackgroundResource(R.drawable.tab_active);
		tabHost.getTabWidget().getChildAt(2)
				.setBackgroundResource(R.drawable.tab_inactive);
		tabHost.getTabWidget().getChildAt(3)
				.setBackgroundResource(R.drawable.tab_inactive);
	}

	// This will ask the user whether to save the data of a tab.
	public void promptSave(int tabIndex, String title, boolean exit) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				CollisionTabView.this);
		builder.setTitle(title);
		// Not cancelable, so the dialog closes only through Yes or No.
		builder.setCancelable(false);
		builder.setMessage(getResources()
				.getString(R.string.save_data_or_not));
		builder.setPositiveButton(getResources().getString(R.string.yes),
				new HomeDialogListener(this, tabIndex));
		builder.setNegativeButton(getResources().getString(R.string.no),
				new TabChangeDialogListener(this, tabIndex, title, exit));
		AlertDialog alert = builder.create();
		alert.show();
	}

	// Saves or reloads the form of a tab.
	final void saveTabFromDialog(int tabIndex, boolean reload) {
		saveTab(tabIndex, reload);
	}

	/**
	 * Saves or reloads the form of a tab.
	 *
	 * @param tabIndex
	 *            index of the tab
	 * @param reload
	 *            true to reload the form, false to save it
	 */
	public void saveTab(int tabIndex, boolean reload) {
		// Both saving and reloading require a network. Without one only a toast appears and the
		// form's flag stays set.
		if (DealershipApplication.isNetworkAvailable(this)) {
			// Tab indices follow the addTab order in onCreate; an index outside 0 to 3 does
			// nothing. Each case clears its form's flag only if the save or reload call returns
			// without throwing.
			switch (tabIndex) {
			case 1: {
				try {
					// The tab's own fragment: its photo labels and resources serve the reload.
					OtherDriverInfoFragment otherDriverInfo = (OtherDriverInfoFragment) getSupportFragmentManager()
							.findFragmentByTag("other_driver");
					if (reload) {
						otherDriverInfo.restoreCollisionData();
					} else {
						otherDriverInfo.saveAndSubmit(responseListener);
					}
					OtherDriverInfoFragment.dirty = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			case 0: {
				try {
					AccidentInfo info = new AccidentInfo();
					if (reload) {
						info.reloadFromPreferences();
					} else {
						info.saveCollision(responseListener);
					}
					AccidentInfo.changed = false;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
				break;
			case 2: {
				try {
					PoliceInfo policeinfo = new PoliceInfo();
					if (reload) {
						// Reloading this tab is a static call; the new instance is used only for
						// saving.
						PoliceInfo.restoreFieldsFromPrefs();
					} else {
						policeinfo.saveAndSubmit(responseListener);
					}
					PoliceInfo.hasUnsavedChanges = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;

			case 3: {
				try {
					AdditionalInfo additionalInfo = new AdditionalInfo();
					if (reload) {
						AdditionalInfo.resetForm();
					} else {
						additionalInfo.saveAndSubmit(responseListener);
					}
					AdditionalInfo.hasUnsavedChanges = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			}
		} else {
			new CustomToast(CollisionTabView.this, getResources().getString(
					R.string.no_internet));
		}
	}

	// Switches to the last tab and marks it as active.
	@Override
	public void onFinished() {
		tabHost.setCurrentTab(3);
		tabHost.getTabWidget().getChildAt(0)
				.setBackgroundResource(R.drawable.tab_inactive);
		tabHost.getTabWidget().getChildAt(1)
				.setBackgroundResource(R.drawable.tab_inactive);
		tabHost.getTabWidget().getChildAt(2)
				.setBackgroundResource(R.drawable.tab_inactive);
		tabHost.getTabWidget().getChildAt(3)
				.setBackgroundResource(R.drawable.tab_active);
	}

	// Switches to the police info tab and sets its background to active.
	@Override
	public void refresh() {
		// Only this callback tolerates being called before onCreate has set tabHost.
		if (tabHost != null) {
			tabHost.setCurrentTab(2);
			tabHost.getTabWidget().getChildAt(0)
					.setBackgroundResource(R.drawable.tab_inactive);
			tabHost.getTabWidget().getChildAt(1)
					.setBackgroundResource(R.drawable.tab_inactive);
			tabHost.getTabWidget().getChildAt(2)
					.setBackgroundResource(R.drawable.tab_active);
			tabHost.getTabWidget().getChildAt(3)
					.setBackgroundResource(R.drawable.tab_inactive);
		}
	}

	// Switches to the last tab and sets its background to active.
	@Override
	public void onRefresh() {
		tabHost.setCurrentTab(3);
		tabHost.getTabWidget().getChildAt(0)
				.setBackgroundResource(R.drawable.tab_inactive);
		tabHost.getTabWidget().getChildAt(1)
				.setBackgroundResource(R.drawable.tab_inactive);
		tabHost.getTabWidget().getChildAt(2)
				.setBackgroundResource(R.drawable.tab_inactive);
		tabHost.getTabWidget().getChildAt(3)
				.setBackgroundResource(R.drawable.tab_active);
	}

	@Override
	public void onBackPressed() {

		// Set before confirmLeave so that a save started from the prompt finishes the activity
		// when the server replies with code 0. super.onBackPressed is not called; leaving happens
		// through confirmLeave or that reply.
		finishOnSave = true;
		hideKeyboard();
		DealershipApplication.clearDealerCustomDimension();
		confirmLeave();

	}

	// Handles the clicks of the header buttons.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.collisionhome:
			// Same as Back: a save started from the prompt ends the activity on success.
			finishOnSave = true;
			hideKeyboard();
			confirmLeave();
			break;
		case R.id.collision_centerbutton:
			callCenter();
			break;
		default:
			break;
		}

	}

	// Sets up the header and inflates the tabs
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collision_tabview);
		screenName = getResources().getString(
				R.string.collistion_infor_screen);
		DealershipApplication.setDealerCustomDimension(screenName); // Set the
																	// Custom
																	// Dimension
																	// for this
																	// screen
		responseListener = this;
		activity = this;
		exceptionHandler = new CrashLogger(activity);
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		new AccidentInfo(this, this);
		new OtherDriverInfoFragment(this, this);
		new AdditionalInfo(this, this);
		new PoliceInfo(this, this);
		app = (DealershipApplication) getApplicationContext();
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		// Set the Heading for the Title Bar
		titleView = (TextView) findViewById(R.id.collisiontitle);
		titleView
				.setText(getResources().getString(R.string.collision_info));
		titleView.setTextColor(Color.WHITE);

		collisionHomeButton = (Button) findViewById(R.id.collisionhome);
		collisionHomeButton.setOnClickListener(this);
		// Set Default Font for the title
		app.applyRegularFontToViews(titleView);
		collisionHomeButton.setVisibility(View.VISIBLE);
		centerButton = (Button) findViewById(R.id.collision_centerbutton);
		phoneNo = DealerDatabaseHelper.getSettingValue("collision_no"); // the
																		// phone
																		// number
																		// is
																		// saved
																		// as
																		// setting
																		// 'collision_no'
		if (phoneNo != null) {
			// The literal string "null" is treated as no number. INVISIBLE keeps the button's
			// space in the header.
			if (TextUtils.isEmpty(phoneNo)
					|| phoneNo.equalsIgnoreCase("null")) {
				centerButton.setVisibility(View.INVISIBLE); // set invisible if
															// phone no is
															// blank/null
			} else {
				centerButton.setVisibility(View.VISIBLE);
			}
		} else {
			centerButton.setVisibility(View.INVISIBLE); // set invisible if
														// phone no is
														// blank/null
		}
		centerButton.setOnClickListener(this);

		// Tags must equal FormPage constant names, because onTabChanged passes tabId to
		// FormPage.valueOf, which throws for any other name. The order of these calls fixes the
		// indices 0 to 3 used throughout this class.
		tabHost.addTab(
				tabHost.newTabSpec("accident_info")
						.setIndicator("Accident Info"), AccidentInfo.class,
				null);

		tabHost.addTab(
				tabHost.newTabSpec("other_driver").setIndicator(
						"Other Driver's Info"), OtherDriverInfoFragment.class, null);

		tabHost.addTab(
				tabHost.newTabSpec("police_info").setIndicator("Police Info"),
				PoliceInfo.class, null);

		tabHost.addTab(
				tabHost.newTabSpec("additional_nfo").setIndicator(
						"Additional Info"), AdditionalInfo.class, null);
		tabHost.setOnTabChangedListener(this); // this is what activates the tab
												// change when pressed and fires
												// the onTabChanged event below
		styleTabs();
		tabHost.setCurrentTab(0); // set first tab highlighted at start

		setTabBackgrounds(0, R.drawable.tab_active, R.drawable.tab_inactive,
				R.drawable.tab_inactive, R.drawable.tab_inactive);

		// Starts false; only Back or Home set it.
		finishOnSave = false;
		
		hideKeyboard();
		// onResponse uses db and dbHelper, so both must be set before any save reply arrives.
		db = DealershipApplication.getDatabase(activity); // get an instance of
															// the database as
															// we may need it
															// during saves
		dbHelper = DealershipApplication.getDatabaseHelper(activity); // get an
																		// instance
																		// of
																		// the
																		// db
																		// helper
																		// as
																		// we
																		// may
																		// need
																		// it
																		// during
																		// saves
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
		hideKeyboard();
	}

	// Hides the keyboard when the screen resumes.
	@Override
	protected void onResume() {
		super.onResume();
		hideKeyboard();
	}

	@Override
	public void onTabChanged(String tabId) {// This method is called when
											// another tab is selected.
		boolean policeFormChanges = PoliceInfo.hasUnsavedChanges;
		boolean otherDriverFormChanges = OtherDriverInfoFragment.dirty;
		boolean additionalFormChanges = AdditionalInfo.hasUnsavedChanges;
		boolean formChanges = AccidentInfo.changed;
		boolean vehicleSelected = AccidentInfo.vehicleSelected;
		boolean otherDriverActive = OtherDriverInfoFragment.isActive;
		boolean policeActive = PoliceInfo.isActive;
		boolean fetched = AdditionalInfo.formLoaded;
		boolean saved = AdditionalInfo.formSaved;

		// Checks run in a fixed order, and each redirect calls setCurrentTab, which re-enters this
		// method with the new tag. Each check skips its own tab so the redirect itself is
		// accepted.
		if (!vehicleSelected) {
			new CustomToast(getBaseContext(), getResources().getString(
					R.string.select_vehicle_toast));
			tabHost.setCurrentTab(0);
		} else if (!otherDriverActive && !tabId.equals("other_driver")) {
			new CustomToast(getBaseContext(), getResources().getString(
					R.string.min_phone_no));
			tabHost.setCurrentTab(1);

		} else if (!policeActive && !tabId.equals("police_info")) {
			new CustomToast(getBaseContext(), getResources().getString(
					R.string.min_phone_no));
			tabHost.setCurrentTab(2);

		} else if (!fetched && !tabId.equals("additional_nfo")) {
			new CustomToast(getBaseContext(), getResources().getString(
					R.string.min_phone_no1));
			tabHost.setCurrentTab(3);

		} else if (!saved && !tabId.equals("additional_nfo")) {

			new CustomToast(getBaseContext(), getResources().getString(
					R.string.min_phone_no2));
			tabHost.setCurrentTab(3);

		} else {
			hideKeyboard();
			FormPage currentTab = FormPage.valueOf(tabId);
			switch (currentTab) {
			case police_info: {
				currentTabIndex = 2;
				currentTitle = getResources().getString(
						R.string.police_info_title);
				setTabBackgrounds(2, R.drawable.tab_inactive,
						R.drawable.tab_inactive, R.drawable.tab_active,
						R.drawable.tab_inactive);
			}
				break;

			case other_driver: {
				currentTabIndex = 1;
				currentTitle = getResources().getString(
						R.string.other_driver_info_title);
				setTabBackgrounds(1, R.drawable.tab_inactive,
						R.drawable.tab_active, R.drawable.tab_inactive,
						R.drawable.tab_inactive);
			}
				break;

			case accident_info: {
				currentTabIndex = 0;
				currentTitle = getResources().getString(
						R.string.accident_info_title);
				setTabBackgrounds(0, R.drawable.tab_active,
						R.drawable.tab_inactive, R.drawable.tab_inactive,
						R.drawable.tab_inactive);
			}
				break;
			case additional_nfo: {
				currentTabIndex = 3;
				currentTitle = getResources().getString(
						R.string.additional_info_title);
				setTabBackgrounds(3, R.drawable.tab_inactive,
						R.drawable.tab_inactive, R.drawable.tab_inactive,
						R.drawable.tab_active);
			}
				break;
			default:
				break;
			}
			
			// If the accident info form has changes, save it
			if (formChanges) {
				saveAccidentInfo();
			}
			// If the other driver form has changes, ask whether to save it
			if (otherDriverFormChanges && otherDriverActive) {
				promptSave(1,
						getResources().getString(
								R.string.other_driver_info_title), false);
			}

			// If the police info form has changes, ask whether to save it
			if (policeFormChanges && policeActive) {
				promptSave(2, getResources()
						.getString(R.string.police_info_title), false);
			}

			// If the additional info form has changes, ask whether to save it
			if (additionalFormChanges && fetched && saved) {
				promptSave(3, getResources().getString(
						R.string.additional_info_title), false);
			}

		}

	}

	// Sends the screen view when the screen starts.
	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.sendScreenView();
	}
}
