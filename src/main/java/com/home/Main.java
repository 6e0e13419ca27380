/*
 * Home screen activity that routes taps on a set of menu tiles to other screens. Each route first
 * checks a precondition: network availability, a stored user id, or rows in the local database.
 * onCreate sets up shared state that onClick and the other methods rely on: the preferences file,
 * the database and its helper, the views and the push registration id. It then warns when the
 * basicinfo table is empty and calls sendProfileRegistration, which reposts the stored profile to
 * the server once after a database upgrade. The geofence removal handlers at the end each check
 * Google Play services before acting.
 */
package com.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrilia.database.DealerDatabaseHelper;
import com.nornerex.DealerInfo;
import com.zenvira.Deals;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.geofence.GeofenceRemover;
import com.geofence.GeofenceRequester;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.inventory.InventorySearch;
import com.news.NewsFeed;
import com.news.NewsTabController;
import com.payment.PaymentActivity;
import com.valdanor.ReferralActivity;
import com.velnelin.PointView;
import com.velnelin.RewardForm;
import com.service.ServiceTabController;
import com.velverex.Settings;
import com.tools.Tools;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.DealerInfoLoader;
import com.zalvorio.util.InfoResultListener;
import com.zalvorio.util.ServerRequestTask;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Main extends Activity  implements View.OnClickListener, InfoResultListener{
	/**
	 * Opened in onCreate on the "com.dealership" file; holds the user_id, uid, push_noti and
	 * reg_id keys read throughout the class.
	 */
	private SharedPreferences prefs;
	private RelativeLayout serviceLayout,inventoryLayout;
	private RelativeLayout dealsLayout,infoLayout,toolsLayout;
	private TextView dealsText,infoText,toolsText,inventoryText, serviceText;
	private RelativeLayout rewardLayout,paymentLayout;
	private TextView rewardsText;
	private DealershipApplication app;
	
	private RelativeLayout referralLayout;
	private TextView referralText;
	/**
	 * Assigned in onCreate (and again in sendProfileRegistration) from the application's shared
	 * accessors; onClick queries through dbHelper and database.
	 */
	DealerDatabaseHelper dbHelper;
	
	private SQLiteDatabase database;
	String userId;
	private RelativeLayout newsLayout;
	private TextView newsText;
	Cursor vehicleCursor;
	private CrashLogger crashHandler;
	private Button customizeButton;
	private String homeScreenTag, uid;
	
	
	/**
	 * Runs only while DealerDatabaseHelper.upgraded is set, and clears the flag first, so later
	 * calls do nothing until the flag is set again. It also needs a stored user_id and at least
	 * one profile row, whose first row becomes the JSON profile sent through ServerRequestTask.
	 */
	private void sendProfileRegistration(){
		userId = prefs.getString("user_id", null);
		 database = DealershipApplication.getDatabase(this);
		 dbHelper = DealershipApplication.getDatabaseHelper(this);
		
		if(DealerDatabaseHelper.upgraded){
			// The flag is cleared before the request is built or sent, so a failed request is not
			// repeated on the next launch.
			DealerDatabaseHelper.upgraded = false;
			if(userId != null){
				userCursor = dbHelper.queryUserProfileByUserId(database,userId);
				// push_noti is stored as an int: any non-zero value maps to true, and a missing
				// key defaults to 0, giving false.
				Boolean pushNotification =( prefs.getInt("push_noti", 0) !=0? true : false);
				// A fresh cursor sits before its first row, so moveToNext moves onto row one.
				if(userCursor.getCount()>0 && userCursor.moveToNext()){
					String firstName = userCursor.getString(userCursor.getColumnIndex("fname"));
					String lastName = userCursor.getString(userCursor.getColumnIndex("lname"));
					String phone = userCursor.getString(userCursor.getColumnIndex("phone"));
					String email = userCursor.getString(userCursor.getColumnIndex("email"));
					String address = userCursor.getString(userCursor.getColumnIndex("address"));
					String zipCode = userCursor.getString(userCursor.getColumnIndex("zipcode"));
					JSONObject profile = new JSONObject();
					try{
						if( userId !=null){
							// userId is already non-null inside this block, so this branch picks
							// the change-profile action together with the stored push flag.
							profile.put("webservice",DealershipApplication.changePersonalProfileAction);
							profile.put("pushNotifFlag", pushNotification);
						}else{
							profile.put("webservice",DealershipApplication.submitPersonalProfileAction);
							profile.put("pushNotifFlag", true);
						}
						
						profile.put("dealerId", getResources().getString(R.string.dealer_id));
						if(userId!= null){
							profile.put("userId", userId);
						}
						profile.put("firstName", firstName);
						profile.put("lastName", lastName);	
						profile.put("phoneNumber", phone);
						profile.put("email", email);
						profile.put("address", address);
						profile.put("postalCode", zipCode);
						profile.put("userName", "");
						profile.put("password", "");
						// The token is whatever onCreate stored under reg_id; it is null if
						// nothing was stored.
						String regId = prefs.getString("reg_id", null);
						profile.put("device", "Android");
						profile.put("token", regId);
						DealershipApplication.enablePushNotifications();
					}catch(JSONException e){
						// After a JSONException the stack trace is printed, and the partly filled
						// profile is still sent below.
						e.printStackTrace();
					}
					
						// The whole profile goes to the task as a single JSON string argument to
						// execute.
						new ServerRequestTask(this, false).execute(new String[]{profile.toString()});
				}
			}
		}
	}
	
	/**
	 * isOK decides whether a negative button is shown and is also passed to DownloadRetryListener.
	 * negativeBtn is used only when isOK is true, so null is allowed otherwise. The dialog cannot be
	 * cancelled, so one of its buttons must be pressed.
	 */
	private void showAlert(String title , String message, boolean isOK, String positiveBtn, String negativeBtn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(positiveBtn, new DownloadRetryListener(this, isOK));
		if(isOK){
			builder.setNegativeButton(negativeBtn, new NoDataListener(this));
		}
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	/**
	 * Shown by the service, referral and payment taps when a profile is missing; the caller passes
	 * the message to show. Cancelling is disabled, so the dialog closes only through one of its
	 * two buttons.
	 */
	private void showCreateProfileDialog(String contentText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.welcome));
		builder.setCancelable(false);
		builder.setMessage(contentText);
		builder.setPositiveButton(getResources().getString(R.string.create_now), new ProfileSetupListener(this));
		builder.setNegativeButton(getResources().getString(R.string.cancel), new CancelDialogListener(this));
		AlertDialog dialog= builder.create();
		dialog.show();
	}
	/*
	 * Google Play Service
	 */
	
	private boolean checkPlayServices(){
		boolean isAvailable = false;
        int resultCode =
                GooglePlayServicesUtil.
                        isGooglePlayServicesAvailable(this);

        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            isAvailable = true;
        } else {
            // Get the error dialog from Google Play services
            Dialog errorDialog =
                    GooglePlayServicesUtil.getErrorDialog(
                            resultCode,
                            this,
                            0);

            // getErrorDialog returns null for codes that have no resolution dialog, and in that
            // case nothing is shown.
            if (errorDialog != null) {
                // Hand the error dialog to a holder fragment
                DialogHolderFragment errorFragment =
                        new DialogHolderFragment();

                errorFragment.setDialog(errorDialog);
                errorFragment.show(getFragmentManager(), "play_services_error");
            }
        }
        return isAvailable;
    }
	
	
	/**
	 * Created in onCreate; the geofence removal handlers below use both the requester and the
	 * remover.
	 */
	private GeofenceRequester geofenceRequester;

    // Ids of the geofences to remove
    private List geofenceIds;
    
    private GeofenceRemover geofenceRemover;

	/**
	 * Starts NewsFeed with header true only when the network is available; otherwise it shows a
	 * no-internet toast.
	 */
	private void openNewsFeed(){
		if(DealershipApplication.isNetworkAvailable(this)){
			Intent newsIntent = new Intent(getBaseContext(), NewsFeed.class);
			newsIntent.putExtra("header", true);
			startActivity(newsIntent);
			
		}else{
			new CustomToast(this, getResources().getString(R.string.no_internet));
		}
	}
	
	@Override
	public void onResponse(String response) {
		if(response !=null){
			DealerInfoLoader parser= new DealerInfoLoader();
			parser.loadDealerInfo(response);
			new Handler().postDelayed(new DealerInfoLauncher(this), 500);
		}else{
			new CustomToast(this, getResources().getString(R.string.no_data_error));
		}
	}
	@Override
	public void onBackPressed() {
		// Clears the custom dimension that onCreate sets before leaving the screen; onDestroy
		// clears it as well.
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.information:	
			// Information needs at least one basicinfo row. With zero rows it shows the two-button
			// sync alert (isOK true) instead of opening DealerInfo.
			long infoRowCount = dbHelper.getRowCount("basicinfo");
			if(infoRowCount == 0){
				showAlert(getResources().getString(R.string.warning), getResources().getString(R.string.data_sync_now) , true, getResources().getString(R.string.yes), getResources().getString(R.string.no));
			}else{
				DealershipApplication.sendEvent("Information Menu Clicked",getResources().getString(R.string.information_menu_clicked));
				Intent information = new Intent(this, DealerInfo.class);
				startActivity(information);
			}
		break;
		case R.id.mainservice:
			userId = prefs.getString("user_id", null);
			vehicleCursor = dbHelper.queryVehicles(database);
			
			// Service needs both a saved user_id and at least one vehicle row. The user check
			// comes first, so with neither present the user-profile message is shown.
			if(userId == null){
				showCreateProfileDialog(getResources().getString(R.string.dont_user_profile));
			}else if(vehicleCursor.getCount() == 0){
				showCreateProfileDialog(getResources().getString(R.string.dont_vehicle_profile));
			}else{
				DealershipApplication.sendEvent("Service Menu Clicked",getResources().getString(R.string.service_menu_clicked));
				Intent servicesIntent = new Intent(this,ServiceTabController.class);
				String serviceNo = DealerDatabaseHelper.getSettingValue("service_no");
				// service_no is passed only when it is non-empty and not the text "null" in any
				// case; for example, "NULL" is not passed.
				if(serviceNo != null && !TextUtils.isEmpty(serviceNo) && !serviceNo.equalsIgnoreCase("null"))
					servicesIntent.putExtra("service_no", serviceNo);
				startActivity(servicesIntent);
			}
		break;
		case R.id.news_updates:
			DealershipApplication.sendEvent("News Menu Clicked",getResources().getString(R.string.news_menu_clicked));
			String fb_url = DealerDatabaseHelper.getSettingValue("fb_url");
			String twitter_url = DealerDatabaseHelper.getSettingValue("twitter_url");
			Intent newsIntent = new Intent(getBaseContext(), NewsFeed.class);
			newsIntent.putExtra("header", true);
			// If either URL setting is null, or both are empty, the plain NewsFeed opens through
			// openNewsFeed. Otherwise the tab controller opens with header false and only the
			// non-empty URLs as extras; for example, fb_url "x" with an empty twitter_url adds
			// only facebookurl.
			if(fb_url != null && twitter_url != null){
				if(TextUtils.isEmpty(fb_url) && TextUtils.isEmpty(twitter_url)){
					openNewsFeed();
				}else{
					newsIntent = new Intent(getBaseContext(), NewsTabController.class);
					newsIntent.putExtra("header", false);
					if(!TextUtils.isEmpty(fb_url))
						newsIntent.putExtra("facebookurl", fb_url);
					if(!TextUtils.isEmpty(twitter_url))
						newsIntent.putExtra("twitter_url", twitter_url);
					if(DealershipApplication.isNetworkAvailable(this)){
						startActivity(newsIntent);
					}else{
						new CustomToast(this, getResources().getString(R.string.no_internet));
					}
				}
			}else{
				openNewsFeed();
			}
		break;
		case R.id.deals:
			// Specials, like inventory below, opens only when the network is available.
			if(DealershipApplication.isNetworkAvailable(this)){
				DealershipApplication.sendEvent("Specials Menu Clicked",getResources().getString(R.string.news_menu_clicked));
				Intent dealsIntent = new Intent(this,Deals.class);
				startActivity(dealsIntent);
			}else{
				new CustomToast(this, getResources().getString(R.string.no_internet));
			}
			
		break;
		case R.id.tools:
			DealershipApplication.sendEvent("Tools Menu Clicked",getResources().getString(R.string.tools_menu_clicked));
			Intent toolsIntent = new Intent(getBaseContext(),Tools.class);
			startActivity(toolsIntent);
		break;
		
		case R.id.customize:
			DealershipApplication.sendEvent("Customize Menu Clicked",getResources().getString(R.string.customize_menu_clicked));
			Intent customizeIntent = new Intent(this, Settings.class);
			startActivity(customizeIntent);
			break;
		
		case R.id.inventory:
			if(DealershipApplication.isNetworkAvailable(this)){
				DealershipApplication.sendEvent("Inventory Menu Clicked",getResources().getString(R.string.inventory_menu_clicked));
				Intent intent = new Intent(this, InventorySearch.class);
				startActivity(intent);
			}else{
				new CustomToast(this, getResources().getString(R.string.no_internet));
			}
			
		break;
		case R.id.reward_view:
			uid = prefs.getString("uid", null);
			DealershipApplication.sendEvent("Rewards Points Clicked",getResources().getString(R.string.reward_point_screen));
			Intent intent = null;
			// Without a stored uid the tap opens RewardForm; with one it opens PointView flagged
			// is_from_main. Both are started for result with request code 111.
			if(uid ==null){
				intent = new Intent(getBaseContext(), RewardForm.class);
			}else{
				intent = new Intent(getBaseContext(), PointView.class);
				intent.putExtra("is_from_main", true);
			}
			startActivityForResult(intent,111);
			 
		break;
		
		case R.id.refferal_view:
			// Reloads prefs from the same file before reading user_id. Unlike service, referral
			// requires only the user profile.
			prefs = getSharedPreferences("com.dealership",MODE_PRIVATE);
			userId = prefs.getString("user_id", null);
			vehicleCursor = dbHelper.queryVehicles(database);
			if(userId == null){
				showCreateProfileDialog(getResources().getString(R.string.dont_user_profile));
			}else{
				DealershipApplication.sendEvent("Referral Menu Clicked",getResources().getString(R.string.referrl_menu_clicked));
				Intent referral = new Intent(getBaseContext(), ReferralActivity.class);
				startActivity(referral);
			}
			
		break;
		case R.id.payment_view:
			userId = prefs.getString("user_id", null);
			// Payments require only a stored user_id.
			if(userId == null){
				showCreateProfileDialog(getResources().getString(R.string.dont_user_profile));
			}else{
				DealershipApplication.sendEvent("Payments View Clicked",getResources().getString(R.string.reward_point_screen));
				Intent paymentView = new Intent(getBaseContext(), PaymentActivity.class);
				startActivity(paymentView);
			}

			
		break;

		}
	}
	private Cursor userCursor;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		homeScreenTag = getResources().getString(R.string.home_screen_clicked);
		crashHandler = new CrashLogger(this);
		// Installs CrashLogger as the default uncaught-exception handler for every thread in the
		// process, before the rest of setup runs.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		app = (DealershipApplication)getApplicationContext();
		prefs = getSharedPreferences("com.dealership",MODE_PRIVATE);

		customizeButton = (Button)findViewById(R.id.customize);
		customizeButton.setVisibility(View.VISIBLE);
		
		DealershipApplication.setDealerCustomDimension(homeScreenTag);
		if(!DealershipApplication.isNetworkAvailable(this)){
			new CustomToast(this, getResources().getString(R.string.no_internet));
		}
		
		serviceLayout = (RelativeLayout)findViewById(R.id.mainservice);
		dealsLayout =  (RelativeLayout)findViewById(R.id.deals);
		infoLayout =  (RelativeLayout)findViewById(R.id.information);
		newsLayout =  (RelativeLayout)findViewById(R.id.news_updates);
		toolsLayout =  (RelativeLayout)findViewById(R.id.tools);
		inventoryLayout= (RelativeLayout)findViewById(R.id.inventory);
		rewardLayout = (RelativeLayout)findViewById(R.id.reward_view);
		referralLayout = (RelativeLayout)findViewById(R.id.refferal_view);
		paymentLayout = (RelativeLayout)findViewById(R.id.payment_view);

		serviceText = (TextView)findViewById(R.id.serviceText);
		dealsText =  (TextView)findViewById(R.id.dealsText);
		infoText =  (TextView)findViewById(R.id.infoText);
		newsText =  (TextView)findViewById(R.id.newsText);
		toolsText =  (TextView)findViewById(R.id.toolsText);
		inventoryText= (TextView)findViewById(R.id.inventoryText);
		rewardsText = (TextView)findViewById(R.id.rewards_text);
		referralText = (TextView)findViewById(R.id.refferal_text);
		
		app.applyBoldFontToViews(serviceText,dealsText,infoText,newsText,toolsText,inventoryText,rewardsText,referralText);
		
		referralText = (TextView)findViewById(R.id.refferal_text);

		app.applyBoldFontToViews(serviceText,dealsText,infoText,newsText,toolsText,inventoryText,rewardsText,referralText);
		
		serviceLayout.setOnClickListener(this);
		customizeButton.setOnClickListener(this);
		dealsLayout.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
		newsLayout.setOnClickListener(this);
		toolsLayout.setOnClickListener(this);
		inventoryLayout.setOnClickListener(this);	
		rewardLayout.setOnClickListener(this);
		referralLayout.setOnClickListener(this);
		paymentLayout.setOnClickListener(this);
		

		// GCMRegistrar.checkDevice and checkManifest throw when the device or the manifest lacks
		// GCM support, which ends onCreate at this point.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		String regId = GCMRegistrar.getRegistrationId(this);
		database = DealershipApplication.getDatabase(this);
		dbHelper = DealershipApplication.getDatabaseHelper(this);
		// The geofence unregister handlers remove through these two.
		geofenceRequester = new GeofenceRequester(this);
		geofenceRemover = new GeofenceRemover(this);
		SharedPreferences.Editor editor = prefs.edit();
		// The id, possibly empty, is stored before the registration check below, so
		// sendProfileRegistration sends whatever id is stored at this moment.
		editor.putString("reg_id", regId);
		editor.commit();
		
		long infoRowCount = dbHelper.getRowCount("basicinfo");
		// On launch with zero basicinfo rows, a one-button alert (isOK false, no negative button)
		// is shown.
		if(infoRowCount == 0){
			showAlert(getResources().getString(R.string.warning), getResources().getString(R.string.data_warning_message) , false, getResources().getString(R.string.ok), null);
		}
		if (regId.equals("")) {
			// GCMRegistrar.register is asynchronous, so a newly issued id is not yet in prefs when
			// sendProfileRegistration runs below.
			GCMRegistrar.register(this, DealershipApplication.projectNumber);
		} else if (GCMRegistrar.isRegisteredOnServer(this)) {
			new CustomToast(getApplicationContext(),
					"Already registered with GCM").show();
		}
		// Called last, after database and dbHelper have been assigned above.
		sendProfileRegistration();
	}
	@Override
    protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
        super.onDestroy();
    }
	
	@Override
	protected void onPause() {
		
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
        // Reports a screen view each time the activity becomes visible, not only on first
        // creation.
        DealershipApplication.sendScreenView();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	
	/**
     * Remove the geofences registered through the request's pending intent.
     */
    public void onUnregisterByPendingIntentClicked(View v) {
    	
        // Removes the geofences tied to the requester's pending intent. If a removal was already
        // requested, the remover throws UnsupportedOperationException, which is shown as a long
        // toast.
        if (checkPlayServices()) {

    		try {
                geofenceRemover.removeGeofencesByIntent(geofenceRequester.getRequestPendingIntent());
            } catch (UnsupportedOperationException e) {
            	Toast.makeText(this, R.string.remove_geofences_already_requested_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Remove the Geofence set for #1
     */
    public void onUnregisterGeofence1Clicked(View v) {

    	// geofenceIds keeps the most recent single-id list passed to the remover.
    	geofenceIds = Collections.singletonList("1");

        if (checkPlayServices()) {

            try {
				geofenceRemover.removeGeofencesById(geofenceIds);
			} catch (IllegalArgumentException e1) {
				// An IllegalArgumentException from the remover is only printed, and no message is
				// shown to the user.
				e1.printStackTrace();
			} catch (UnsupportedOperationException e) {
                Toast.makeText(this, R.string.remove_geofences_already_requested_error, Toast.LENGTH_LONG).show();
            }
        }
    }
    

    /**
     * Remove the Geofence set for #2
     */
    public void onUnregisterGeofence2Clicked(View v) {

    	// Same flow as the handler above, for geofence id "2".
    	geofenceIds = Collections.singletonList("2");

        if (checkPlayServices()) {

            try {
				geofenceRemover.removeGeofencesById(geofenceIds);
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (UnsupportedOperationException e) {
                Toast.makeText(this, R.string.remove_geofences_already_requested_error, Toast.LENGTH_LONG).show();
            }
        }
    }    
}
