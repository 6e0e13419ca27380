package com.velverex;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ResponseCallback;
import com.jalrilia.database.DealerDatabaseHelper;
import com.facebook.Session;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.tools.MyWebView;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * One activity that acts as the click listener for every row and check box and as the
 * ResponseCallback for save requests. Its fields are filled in initViews and refreshed in onResume
 * and onActivityResult.
 */
@SuppressWarnings("deprecation")
public class Settings extends Activity implements View.OnClickListener, ResponseCallback{
	
	private DealershipApplication app;
	/**
	 * A null value means no user profile exists yet. It is re-read from the "user_id" preference
	 * in several places and gates the profile-dependent rows.
	 */
	String userId;
 	
	/**
	 * Holds the stored "push_noti" value: 1 means enabled, and any other value, including the
	 * default 0, means disabled.
	 */
	int pushNotiStatus; 
	CheckBox pushNotiCheckBox;
	private RelativeLayout userProfileRow; 
	private RelativeLayout vehicleProfileRow;
	private RelativeLayout driverInfoRow;
	private RelativeLayout insuranceInfoRow;
	private RelativeLayout policyRow;
	
	Context context;
	boolean pushNotiEnabled;
	/**
	 * Editor taken once in initViews; the Facebook logout path writes "fb_status" through it.
	 */
	SharedPreferences.Editor prefsEditor;
	Activity activity;
	DealerDatabaseHelper dataStore;
	SQLiteDatabase database;
	Cursor cursor;
	/**
	 * Opened in initViews, replaced on each vehicle row click after the old cursor is closed, and
	 * closed in onDestroy.
	 */
	private Cursor vehicleCursor;
	Bundle params;
	ResponseCallback resultCallback;
	SharedPreferences prefs ;
	
	private RelativeLayout headerRow;
	/**
	 * Static, so every Settings instance in the process shares the same request token when it
	 * trades the OAuth verifier for an access token.
	 */
	static RequestToken requestToken; //  will identify user's token
	private TextView  titleView, privacyPolicyView;
	private Button homeButton;
	
	/**
	 * Account type and feature list passed to the AccountManager lookup in onResume.
	 */
	private final String googleAccountType = "com.google";
	private final String[] accountFeatures = {"service_mail"};
	private CrashLogger crashHandler;

	/**
	 * Comes from the "privacy" setting. The policy row is shown only when this is non-empty, and
	 * clicking the row hands the value to the web view.
	 */
	private String privacyUrl;
	
	CheckBox fbCheckBox;
	private CheckBox twitterCheckBox;
	
	 /**
     * Initialize views
     */
	private void initViews() {
		// This cast requires the manifest's application class to be DealershipApplication;
		// otherwise a ClassCastException is thrown here.
		app = (DealershipApplication)getApplicationContext();
		userProfileRow = (RelativeLayout) findViewById(R.id.user_profile); 
		vehicleProfileRow = (RelativeLayout) findViewById(R.id.vehicle_profile); 
		/*setting up the thread policy, through reflection on older SDKs*/
		int sdkVersion	= Build.VERSION.SDK_INT;
		// On SDK 9 and below the policy is built by reflection. Each builder method is invoked on
		// the object the previous call returned, which mimics builder chaining. Any failure, such
		// as a missing class, is printed and setup continues.
		try{ 
			if(sdkVersion <= 9){
				Class strictModeClass = Class.forName("android.os.StrictMode", true, Thread.currentThread().getContextClassLoader());
				Class threadPolicyClass = Class.forName("android.os.StrictMode$ThreadPolicy", true, Thread.currentThread().getContextClassLoader());
				Class threadPolicyBuilderClass = Class.forName("android.os.StrictMode$ThreadPolicy$Builder", true, Thread.currentThread().getContextClassLoader());

				Method setThreadPolicyMethod = strictModeClass.getMethod("setThreadPolicy", threadPolicyClass);
				Method detectAllMethod 		 = threadPolicyBuilderClass.getMethod("detectAll");
				Method penaltyLogMethod      = threadPolicyBuilderClass.getMethod("penaltyLog");
				Method buildMethod           = threadPolicyBuilderClass.getMethod("build");

				Object policyBuilderObject   = threadPolicyBuilderClass.getConstructor().newInstance();
				Object modifiedObject     = detectAllMethod.invoke(policyBuilderObject);
				modifiedObject     = penaltyLogMethod.invoke(modifiedObject);
				Object buildObject	      = buildMethod.invoke(modifiedObject);			
				// setThreadPolicy is static, so Method.invoke ignores its first argument.
				setThreadPolicyMethod.invoke(strictModeClass, buildObject);
			}
			else if (android.os.Build.VERSION.SDK_INT > 9) {
				// Above SDK 9 the policy permits everything, so no violation is reported for disk
				// or network work done on the main thread, such as the token exchange below.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

		policyRow = (RelativeLayout) findViewById(R.id.policy); 
		privacyUrl = DealerDatabaseHelper.getSettingValue("privacy");
		// Null and empty are both treated as "no policy": for example, "" hides the row, and any
		// non-empty string shows it.
		if (privacyUrl != null) {
			if (!TextUtils.isEmpty(privacyUrl)) {
				policyRow.setVisibility(View.VISIBLE);
			} else {
				policyRow.setVisibility(View.GONE);
			}			
		} else {
			policyRow.setVisibility(View.GONE);
		}
		pushNotiCheckBox = (CheckBox) findViewById(R.id.pushNotiCheck);		
		twitterCheckBox = (CheckBox) findViewById(R.id.twitterCheck);
		twitterCheckBox.setOnClickListener(this);
		
		fbCheckBox = (CheckBox) findViewById(R.id.fbCheck);
		fbCheckBox.setOnClickListener(this);
		driverInfoRow 	= (RelativeLayout) findViewById(R.id.driver_info);		
		insuranceInfoRow = (RelativeLayout) findViewById(R.id.insurance_info);
		headerRow = (RelativeLayout) findViewById(R.id.mainheader);
		titleView = (TextView) findViewById(R.id.title);
		privacyPolicyView = (TextView) findViewById(R.id.privacypolicy);
		String content = privacyPolicyView.getText().toString();
		SpannableString spanStr = new SpannableString(content);
		// The span runs from 0 to the full length, so every character of the existing label is
		// underlined.
		spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(), 0);
		privacyPolicyView.setText(spanStr);
		titleView.setText(getResources().getString(R.string.customize));
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);		
		headerRow.setBackgroundResource(R.drawable.settings_top_bg);
		app.applyRegularFontToViews(new TextView[] {titleView});		
		/* getting context & activity/database/preferences object*/
		context = this; 
		activity = this;
		database = DealershipApplication.getDatabase(context);	
		dataStore = DealershipApplication.getDatabaseHelper(context);
		// Every preference read and write in this class uses this same private file.
		prefs = getSharedPreferences("com.dealership", MODE_PRIVATE); 
		prefsEditor	= prefs.edit();
		userId = prefs.getString("user_id", null);
		
		/*Preference keys*/
		pushNotiStatus = prefs.getInt("push_noti", 0); 
		resultCallback = this;
		userId	= prefs.getString("user_id", null);
		
		if (pushNotiStatus == 1) {
			pushNotiCheckBox.setChecked(true);
		} else {
			pushNotiCheckBox.setChecked(false);
		}
		
		// This only ever ticks the box; the oauth_token check further down decides the final
		// Twitter state.
		if (prefs.getInt("tw_status", 0) == 1) {
			twitterCheckBox.setChecked(true);
		}		
 
		// The cursor stays open for the life of the screen unless the vehicle row replaces it.
		vehicleCursor = dataStore.queryVehicles(database);
		
		policyRow.setOnClickListener(this);
		driverInfoRow.setOnClickListener(this);		
		insuranceInfoRow.setOnClickListener(this);
		userProfileRow.setOnClickListener(this);
		
		// The listener is attached after the box's initial setChecked, so restoring the saved
		// state does not trigger it.
		pushNotiCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		vehicleProfileRow.setOnClickListener(this);
		Uri uri = getIntent().getData();
		
		if (uri != null && uri.toString().startsWith("oauth://pulseservices")) {
			// oAuth verifier, we'll request the access token
			String verifier = uri.getQueryParameter("oauth_verifier");
			try {
				// Get the access token from twitter client
				AccessToken accessToken = DealershipApplication.twitterClient.getOAuthAccessToken(requestToken, verifier);
				
				// Token, secret and tw_status=1 are committed synchronously before the box is
				// ticked.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("oauth_token", accessToken.getToken());
				editor.putString("oauth_token_secret", accessToken.getTokenSecret());
				editor.putInt("tw_status", 1);
				editor.commit();
				twitterCheckBox.setChecked(true);
				new CustomToast(getBaseContext(), getResources().getString(R.string.tw_login_success)).show();	
			} catch (Exception e) {
				e.printStackTrace();
				clearTwitterSession();
				twitterCheckBox.setChecked(false);
				new CustomToast(getBaseContext(), getResources().getString(R.string.tw_login_failed)).show();
			}
		}
		// A View keeps only one click listener, so this call just replaces the identical one set
		// earlier.
		twitterCheckBox.setOnClickListener(this);
		// The stored token decides the outcome. For example, tw_status=1 with no oauth_token leads
		// to clearTwitterSession, which resets tw_status to 0 and unticks the box.
		if (prefs.contains("oauth_token") && !TextUtils.isEmpty(prefs.getString("oauth_token", ""))) {
			twitterCheckBox.setChecked(true);    			 
		} else {
			clearTwitterSession();
			twitterCheckBox.setChecked(false);			
		}
		// Facebook is checked only if it was enabled before. An open session ticks the box;
		// otherwise the box is unticked and a session is reopened with loginPending false.
		if (prefs.getInt("fb_status", 0) == 1) {
			if (Session.getActiveSession() != null) {
				fbLoginPending = false;
				fbOpened = Session.getActiveSession().isOpened();				
				if (fbOpened) {					
					fbCheckBox.setChecked(true);
				} else {
					fbCheckBox.setChecked(false);
					fbLoginPending = false;
					openFacebookSession(fbLoginPending);
				}
			} else {
				fbCheckBox.setChecked(false);
				fbLoginPending = false;
				openFacebookSession(fbLoginPending);
			}
		}
		
	}
	/*
	 * Toggle twitter login state
	 */
	private void toggleTwitterLogin() {
		// "Logged in" means a stored token exists. Otherwise a TwitterLoginTask is started for
		// this activity.
		if (isTwitterLoggedIn()) {
			clearTwitterSession();
		} else {
			new TwitterLoginTask(this).execute();
		}
	}
    
    /**
     * Not cancelable, so the user must press the single OK button, which SettingsDismissListener
     * handles.
     */
    final void showMessageDialog(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.message));
		alert.setCancelable(false);
		alert.setMessage(message);
		alert.setNegativeButton(getResources().getString(R.string.ok), new SettingsDismissListener(this));
		AlertDialog dialog = alert.create();
		dialog.show();
	}
    
    /**
     * Not cancelable: the user must pick either "create now" (OpenProfileClickListener) or
     * "cancel" (SettingsCancelListener).
     */
    final void showCreateProfileDialog(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.welcome));
		alert.setCancelable(false);
		alert.setMessage(message);
		alert.setPositiveButton(getResources().getString(R.string.create_now), new OpenProfileClickListener(this));
		alert.setNegativeButton(getResources().getString(R.string.cancel), new SettingsCancelListener(this));
		AlertDialog dialog = alert.create();		
		dialog.show();
	}
    
    private boolean isTwitterLoggedIn() {
		// Any non-null token counts, so an empty stored string also returns true.
		return prefs.getString("oauth_token", null) != null;	
	}
	
	/**
	 * Removes the token and secret only when they are present, always writes tw_status 0, and
	 * commits synchronously.
	 */
	private void clearTwitterSession() {
		if (prefs.getInt("tw_status", 0) == 1) {
			new CustomToast(getBaseContext(), getResources().getString(R.string.tw_logged_out));
		}		
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs.contains("oauth_token")) {
			editor.remove("oauth_token");
		}
		if (prefs.contains("oauth_token_secret")) {
			editor.remove("oauth_token_secret");
		}
		editor.putInt("tw_status", 0);
		editor.commit();
	}
	
	/**
     * Launch warning dialog
     */
    final void showWarningDialog(String message) {
		// Unlike the other dialogs this one can be dismissed with back. Its positive button goes
		// to SyncSettingsClickListener.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getResources().getString(R.string.warning));
		alert.setCancelable(true);
		alert.setMessage(message);
		alert.setPositiveButton(getResources().getString(R.string.settings), new SyncSettingsClickListener(this));
		alert.setNegativeButton(getResources().getString(R.string.cancel), new SettingsDialogCancelListener(this));
		AlertDialog dialog = alert.create();
		dialog.show();
	}
	 
    /**
     * Parses the response JSON and turns the string "resultCode" into an int. Only code 0 does
     * anything, and only while a save is pending; every other code is ignored.
     */
    public void handleSaveResponse(String result) {
		int status = 0;
		int resultCode = 0;
		try {
			JSONObject json = new JSONObject(result);
			resultCode = Integer.parseInt(json.getString("resultCode"));
			switch (resultCode) {
			case 0:
				if (saveRequested == 1) {
					// Resetting the flag first means a repeated response is not applied twice.
					saveRequested = 0;
					// With no user id, status stays 0, so the push preference is left unchanged.
					if (userId != null) {						
						params.putString("userId",userId);
						params.putString("user_id", userId);
						status = dataStore.updateUserProfile(database, params);
					}
					/*Saving the notification value*/
					SharedPreferences.Editor prefsEdt = prefs.edit();
					// push_noti is written only when updateUserProfile returns 1: a ticked box
					// stores 1 and an unticked one stores 0. The commit below runs even when
					// nothing was put.
					if (status == 1) {
						if (pushNotiCheckBox.isChecked()) {
							pushNotiEnabled = true;
						} else {
							pushNotiEnabled = false;
						}
						if(!pushNotiEnabled) {							
							prefsEdt.putInt("push_noti", 0);
						} else {		
							prefsEdt.putInt("push_noti", 1);
						}
					} else {
						new CustomToast(getBaseContext(), getResources().getString(R.string.error_occured));
					}
					prefsEdt.commit();
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Does nothing when there is no network. Otherwise it opens the active session with the login
	 * UI allowed and passes loginPending to the callback.
	 */
	protected void openFacebookSession(boolean loginPending) {
		if (DealershipApplication.isNetworkAvailable(this)) {
			Session.openActiveSession(this, true, new FacebookSessionCallback(this, loginPending));
		}
	}
	/**
	 * fbLoginPending is true only when the user ticks the Facebook box, and false for the
	 * automatic reopen in initViews.
	 */
	private boolean fbOpened = false,fbLoginPending;	
	/**
	 * One shared listener instance, attached to the push check box in initViews, onResume and
	 * onActivityResult.
	 */
	public CompoundButton.OnCheckedChangeListener checkedChangeListener = new NotificationToggleListener(this);
	
	/**
	 * saveRequested is 1 while a profile save waits for its response; handleSaveResponse sets it
	 * back to 0.
	 */
	int saveRequested = 0, googleAccountFound = 0;
	
	/*
	 * Handles a non-empty response of the save request
	 */
	@Override
	public void onResponse(String responseMsg) {
		// Null and empty responses are ignored.
		if (responseMsg != null && !TextUtils.isEmpty(responseMsg)) {
			handleSaveResponse(responseMsg);
		}
	}
	 /**
     * This will called on activity result
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook gets every result first, whatever the request code, so its login flow can
		// finish.
		try { 
			if (Session.getActiveSession() != null) {
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			}
			switch(requestCode) {
				// Code 2 comes from the profile screen opened without a user id. If the "search"
				// flag is set, the flag is cleared and this screen also closes with RESULT_OK;
				// otherwise the preferences are re-read.
				case 2:
					if (DealershipApplication.isSettingEnabled("search")) {
						DealershipApplication.saveBooleanPreference("search", false);
						setResult(RESULT_OK);
						finish();
					} else {
						/*Getting the Preference Keys*/
						userId	= prefs.getString("user_id", null);
						pushNotiStatus = prefs.getInt("push_noti", 0);
						pushNotiCheckBox = (CheckBox) findViewById(R.id.pushNotiCheck);
						pushNotiCheckBox.setOnCheckedChangeListener(checkedChangeListener);
						// This path only ever ticks the box, and pushNotiEnabled then mirrors the
						// box.
						if (pushNotiStatus == 1) {
							pushNotiEnabled = true;
							pushNotiCheckBox.setChecked(true);
						}
						if (pushNotiCheckBox.isChecked()) {
							pushNotiEnabled = true;
						} else {
							pushNotiEnabled = false;
						}
					}
					break;
				// Code 111 closes this screen too when the child returned RESULT_OK or the
				// "new_vehicle" flag is set. For example, RESULT_OK from VehicleProfile clears
				// both flags and passes RESULT_OK up.
				case 111:					
					if (DealershipApplication.isSettingEnabled("new_vehicle") || resultCode == RESULT_OK) {
						DealershipApplication.saveBooleanPreference("new_vehicle", false);
						DealershipApplication.saveBooleanPreference("search", false);
						setResult(RESULT_OK);
						finish();
					}					
					break;
				// Code 1005 carries the Twitter redirect URI in the "uri" extra. A result with no
				// data just unticks the box.
				case 1005:
					if (data != null) {
						Uri uri = Uri.parse(data.getStringExtra("uri"));						
						String verifier = uri.getQueryParameter("oauth_verifier");
						try {
							// Get the access token from twitter client
							AccessToken accessToken = DealershipApplication.twitterClient.getOAuthAccessToken(requestToken, verifier);
							
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("oauth_token", accessToken.getToken());
							editor.putString("oauth_token_secret", accessToken.getTokenSecret());
							editor.putInt("tw_status", 1);
							editor.commit();
							twitterCheckBox.setChecked(true);
							new CustomToast(getBaseContext(), getResources().getString(R.string.tw_login_success)).show();	
						} catch (Exception e) {
							e.printStackTrace();
							clearTwitterSession();
							twitterCheckBox.setChecked(false);
							new CustomToast(getBaseContext(), getResources().getString(R.string.tw_login_failed)).show();
						}
					} else {
						twitterCheckBox.setChecked(false);
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Pairs with the setDealerCustomDimension call in onCreate.
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}
	/**
	 * The click listener of each view
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
			case R.id.home : 				
				DealershipApplication.sendEvent("Home Pressed", getResources().getString(R.string.home_clicked));
				finish();
				break;
			// Opens the profile screen with code 2 when there is no user yet and 111 otherwise;
			// onActivityResult handles the two codes differently. This uses the cached userId,
			// while the driver and insurance rows re-read preferences.
			case R.id.user_profile:				 
				Intent profileIntent = new Intent(getBaseContext(),UserProfile.class);
				if (userId == null) {
					startActivityForResult(profileIntent, 2);
				} else {
					startActivityForResult(profileIntent, 111);
				}
				 
				break;
				
			case R.id.vehicle_profile:
				 	// Re-queries vehicles on every click and closes the old cursor first, so only
				 	// one stays open. With zero vehicles it opens the form with "direct" set and
				 	// the trim cleared; otherwise it opens the vehicle list.
				 	database = DealershipApplication.getDatabase(context);	
					dataStore = DealershipApplication.getDatabaseHelper(context);
					vehicleCursor.close();
					vehicleCursor = dataStore.queryVehicles(database);
					if (userId == null) {						 
						showCreateProfileDialog(getResources().getString(R.string.dont_user_profile));
					} else {
						if (vehicleCursor.getCount() > 0) {
							startActivityForResult(new Intent(getBaseContext(),VehicleProfile.class), 111);
						} else {
							DealershipApplication.setVehicleTrim("");							
							Intent vehicleProfile = new Intent(getBaseContext(),VehicleProfileForm.class);
							vehicleProfile.putExtra("direct", true);						
							startActivityForResult(vehicleProfile, 111);
						}
					}
				break;
			case R.id.driver_info:
				userId = prefs.getString("user_id", null);
				if (userId == null) {
					showCreateProfileDialog(getResources().getString(R.string.dont_user_profile));
				} else {
					startActivityForResult(new Intent(getBaseContext(),DriverInfo.class), 111);
				}
				break;
			case R.id.insurance_info:
				userId = prefs.getString("user_id", null);
				if (userId == null) {
					showCreateProfileDialog(getResources().getString(R.string.dont_user_profile));
				} else {
					startActivityForResult(new Intent(getBaseContext(), InsuranceInfo.class), 111);
				}
				break;
				
			// A check box has already flipped its state before onClick runs, so isChecked is the
			// new choice. Ticking starts a Facebook login; unticking closes the session and stores
			// fb_status 0. With no network the flip is undone.
			case R.id.fbCheck:
				if (DealershipApplication.isNetworkAvailable(this)) {
					if (fbCheckBox.isChecked()) {
						fbLoginPending = true;					
						DealershipApplication.sendEvent("Facebook Enable in Setting", getResources().getString(R.string.facebook_enable));
						openFacebookSession(fbLoginPending);
					} else {
						if (Session.getActiveSession() != null) {
							Session.getActiveSession().closeAndClearTokenInformation();
							DealershipApplication.sendEvent("Facebook Disable in Setting", getResources().getString(R.string.facebook_enable));							
							new CustomToast(this, getResources().getString(R.string.fb_logout_success));
							prefsEditor.putInt("fb_status", 0 );
							prefsEditor.commit();
							fbCheckBox.setChecked(false);
							
						}
					}
				} else {							
					new CustomToast(this, getResources().getString(R.string.no_internet));	
					if (fbCheckBox.isChecked()) {
						fbCheckBox.setChecked(false);
					} else {
						fbCheckBox.setChecked(true);
					}
				}
				break;
			// Toggles the Twitter login when online. When offline the automatic flip is reversed,
			// so the box keeps its earlier state.
			case R.id.twitterCheck:
				if (DealershipApplication.isNetworkAvailable(this)) {
					DealershipApplication.sendEvent("Twitter Clicked in Setting", getResources().getString(R.string.twitter_enable));					
					toggleTwitterLogin();
				} else {							
					new CustomToast(this, getResources().getString(R.string.no_internet));
					if (twitterCheckBox.isChecked()) {
						twitterCheckBox.setChecked(false);
					} else {
						twitterCheckBox.setChecked(true);
					}
				}
				break;
			// Uses request code 111, so a RESULT_OK from the web view also closes Settings.
			case R.id.policy:
				if (DealershipApplication.isNetworkAvailable(this)) {
					DealershipApplication.sendEvent("Privacy Policy Clicked", getResources().getString(R.string.privacy_policy_clicked));
					Intent intent = new Intent(this, MyWebView.class); 
					intent.putExtra("website", privacyUrl); 
					intent.putExtra("title", getResources().getString(R.string.dealer_privacy_policy));
					intent.putExtra("from", "tools");				
					startActivityForResult(intent, 111);
				} else {							
					new CustomToast(this, getResources().getString(R.string.no_internet));
				}
				break;
			default:
				break;
		}		
	}
	 /**
     * This will called on creating the activity
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews, which looks up views with findViewById. The
		// crash handler becomes the process-wide default for uncaught exceptions.
		super.onCreate(savedInstanceState);			 
		setContentView(R.layout.settings);
		crashHandler = new CrashLogger(this);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        
        // The same screen name is used as the custom dimension that onBackPressed and onDestroy
        // clear.
        screenName = getResources().getString(R.string.setting_info_screen);
        DealershipApplication.setDealerCustomDimension(screenName);
		initViews();
		
	}
	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor = null;
		}		
		// Closes the vehicle cursor opened in initViews or on the vehicle row.
		if (vehicleCursor != null) {
			vehicleCursor.close();
			vehicleCursor = null;
		}
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads preferences each time the screen returns, picking up changes other screens made
		// to the user id and push setting.
		prefs = getSharedPreferences("com.dealership", MODE_PRIVATE);
		/*Getting the Preference Keys*/
		userId	= prefs.getString("user_id", null);
		pushNotiStatus = prefs.getInt("push_noti", 0);
		pushNotiCheckBox.setOnCheckedChangeListener(checkedChangeListener);
		if (pushNotiCheckBox.isChecked()) {
			pushNotiEnabled = true;
		} else {
			pushNotiEnabled = false;
		}
		// The listener is already attached here, unlike in initViews, so syncing the box to the
		// stored value can trigger NotificationToggleListener.
		if (pushNotiStatus == 1) {
			pushNotiCheckBox.setChecked(true);
		} else {
			pushNotiCheckBox.setChecked(false);
		}		
		if (prefs.getInt("tw_status", 0) == 1) {
			twitterCheckBox.setChecked(true);
		}		
		/*
		 * Initiating the request for take an account list 
		 * */
		AccountManager accountManager = AccountManager.get(this);		
		// An asynchronous Google account lookup. With a null handler, AccountManager delivers the
		// result to AccountLookupCallback on the main thread.
		accountManager.getAccountsByTypeAndFeatures(googleAccountType, accountFeatures, new com.velverex.AccountLookupCallback(this), null);
	} 
	
	private String screenName;
	@Override
	protected void onStart() {
		super.onStart();		
		// Reports a screen view on every start, not just the first.
		DealershipApplication.sendScreenView();
	}	
	
}
