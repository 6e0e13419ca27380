/*
 * Fragment for the police details of a collision: four text fields are loaded from and saved to a
 * local SQLite row keyed by the collision id held in shared preferences, then sent to the server.
 * onCreateView binds the fields, opens the database and preferences, and fills the fields from the
 * row. onResume refills them when a preference flag under the screen title is set, and attaches
 * the change watcher. saveAndSubmit writes the row, checks the phone length and calls
 * submitPoliceInfo, whose reply returns through onResponse to handleSubmitResponse. Most state is
 * static and read by other classes, so a newer view replaces the fields an older one bound.
 */
package com.zalvorio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Police Information screen - 
 * This file contains police information details screen implementation.
 */
public class PoliceInfo extends Fragment implements ResponseCallback{
	private View rootView;
	private Button continueButton;
	private static EditText policeNameField;
	 static EditText policePhoneField;
	static EditText policeBatchField;
	 static EditText policeReportField;
	
	/**
	 * Other screens read and reset these flags. handleSubmitResponse clears hasUnsavedChanges and
	 * isEditing after a successful save.
	 */
	public static boolean isActive = true, isEditing = false, hasUnsavedChanges = false, selectAll;
	ResponseCallback resultListener;
	/**
	 * These are shared by submitPoliceInfo and handleSubmitResponse, so each new request or reply
	 * replaces the previous object.
	 */
	private static JSONObject responseJson, requestJson;
	/**
	 * This is loaded from preferences in onCreateView and saveAndSubmit. It is null when none is
	 * stored, and handleSubmitResponse then takes the id from the server reply.
	 */
	private static String userId;
	static Context context;
	
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	private static int collisionId;
	private static  Cursor cursor;
	private static SQLiteDatabase database; 
	private static DealerDatabaseHelper collisionDb;
	/**
	 * Notified through onRefresh after a successful save. Only the two-argument constructor sets
	 * it, so an instance made with no arguments keeps whatever value was set before.
	 */
	private static RefreshListener collisionHost;
	public TextWatcher textWatcher = new PoliceFieldWatcher(this);
	
	private static Bundle pendingBundle;
	private String screenTag;
	private CrashLogger crashHandler;
	
	public PoliceInfo() {}
	
	/**
	 * The activity is not kept. Only the listener is stored, and it goes into a static field
	 * shared by all instances.
	 */
	public PoliceInfo(Activity activity, RefreshListener listener){
		collisionHost = listener;
	}
	
	/**
	 * Reloads the fields from the row for the collision id in preferences, clears them when no row
	 * exists, and resets hasUnsavedChanges. It uses context, collisionDb, database and the field
	 * statics, all set in onCreateView, so it needs the screen to have been created first.
	 */
	public static void restoreFieldsFromPrefs(){
		hasUnsavedChanges = false;
		prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
		collisionId = prefs.getInt("collision_id", 0);
		cursor = collisionDb.queryCollisionRows(database, collisionId);
		// On a fresh cursor, moveToNext moves to the first row, and only that row is used.
		if(cursor.moveToNext()){
			policeNameField.setText(cursor.getString(cursor.getColumnIndex("collision_police_name")));
			policePhoneField.setText(cursor.getString(cursor.getColumnIndex("collision_police_phone")));
			policeBatchField.setText(cursor.getString(cursor.getColumnIndex("collision_police_batch")));
			policeReportField.setText(cursor.getString(cursor.getColumnIndex("collision_report_no")));
		}else{
			policeNameField.setText("");
			policePhoneField.setText("");
			policeBatchField.setText("");
			policeReportField.setText("");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		rootView = inflater.inflate(R.layout.police_info, container, false);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = getActivity();
		
		screenTag = getResources().getString(R.string.police_screen_clicked);
		DealershipApplication.setDealerCustomDimension(screenTag);
		
		resultListener = this;
		isActive = true;
		
		 // This sets the crash logger as the default handler for uncaught exceptions on every
		 // thread in the process, replacing any handler set before.
		 crashHandler =  new CrashLogger(context);
	     Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	   
	     
		policeNameField = (EditText) rootView.findViewById(R.id.colli_police_offname);
		policePhoneField = (EditText) rootView.findViewById(R.id.colli_police_phno);
		policePhoneField.setOnTouchListener(new PoliceFocusOnTouchListener(this));
		// The phone field gets this extra watcher here, besides the shared textWatcher that
		// onResume adds to all four fields.
		policePhoneField.addTextChangedListener(new PoliceTextWatcher(this));
		policeBatchField = (EditText) rootView.findViewById(R.id.colli_police_batch);
		policeReportField = (EditText) rootView.findViewById(R.id.colli_police_report);
		continueButton = (Button) rootView.findViewById(R.id.colli_police_saveContinue);
		
		/* Change the keyboard type */
		policeBatchField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		policeReportField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		policeNameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		
		policeReportField.setOnEditorActionListener(new PoliceHideKeyboardListener(this));
		
		  database = DealershipApplication.getDatabase(context);
		  collisionDb = DealershipApplication.getDatabaseHelper(context);
		  prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
		  prefsEditor = prefs.edit();
		  userId = prefs.getString("user_id", null);
		  // Reading collision_id with a default of 0 and writing it back ensures the key exists
		  // afterwards, holding 0 when it was missing.
		  collisionId = prefs.getInt("collision_id", 0);
		  prefsEditor.putInt("collision_id", collisionId);
		  prefsEditor.commit();
		  // This must follow the database, helper and collisionId setup above, because the query
		  // uses all three.
		  populateFieldsFromCursor();
		  continueButton.setOnClickListener(new PoliceSaveClickListener(this));
	        return rootView;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// When the flag under the screen title key is on, it is set to false before the reload, so
		// one setting causes one refill.
		if(DealershipApplication.isFeatureEnabled(getResources().getString(R.string.police_info_title))){
			DealershipApplication.putBooleanPreference(getResources().getString(R.string.police_info_title), false);
			populateFieldsFromCursor();
		}
		prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
		collisionId = prefs.getInt("collision_id", 0);
		
		policeNameField.addTextChangedListener(textWatcher);
		policePhoneField.addTextChangedListener(textWatcher);
		policeBatchField.addTextChangedListener(textWatcher);
		policeReportField.addTextChangedListener(textWatcher);
	}

	@Override
	public void onStart() {
		super.onStart();
		DealershipApplication.sendScreenView();
	}

	/**
	 * Populate the police info fields from Sqlite cursor using collection id. 
	 */
	private void populateFieldsFromCursor() {
		
		// Unlike restoreFieldsFromPrefs, this leaves the fields unchanged when no row exists and
		// does not reset hasUnsavedChanges.
		cursor = collisionDb.queryCollisionRows(database, collisionId);
		
		if(cursor.moveToNext()){
			policeNameField.setText(cursor.getString(cursor.getColumnIndex("collision_police_name")));
			policePhoneField.setText(cursor.getString(cursor.getColumnIndex("collision_police_phone")));
			policeBatchField.setText(cursor.getString(cursor.getColumnIndex("collision_police_batch")));
			policeReportField.setText(cursor.getString(cursor.getColumnIndex("collision_report_no")));
		}
		
	}
	
	/**
	 * Form a request object for police info and send the request to server Url.
	 * 
	 * @param listener - Response callback
	 */
	public void submitPoliceInfo(ResponseCallback listener){
		
		try {
			
			requestJson = new JSONObject();
			
			String userId = prefs.getString("user_id", null);
			requestJson.put("userId", userId);
				
			/* form data for the POST request*/
			requestJson.put("userId", PoliceInfo.userId);
			requestJson.put("CollisionID", collisionId);
			requestJson.put("webservice", "submitPoliceInfo");
			requestJson.put("CollisionPoliceName", policeNameField.getText().toString().trim());
			requestJson.put("CollisionPolicePhone", policePhoneField.getText().toString().trim());
			
			requestJson.put("CollisionPoliceBatch", policeBatchField.getText().toString().trim());
			
			// These two fixed values are sent with every submission.
			requestJson.put("PersonalProfileCollisionNo", "1");
			requestJson.put("CollisionNo", "3");
			requestJson.put("CollisionPoliceReportNumber", policeReportField.getText().toString().trim());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}			
		
		// If a JSONException stops the try block early, the partly filled object is still sent.
		new ServerRequestTask(context, listener).execute(requestJson.toString());
		
	}
		
	/**
	 * Parse the response and store the user id to shared preferences.
	 */
	public void handleSubmitResponse(String response){
		try {
			responseJson = new JSONObject(response);
			// resultCode is read as a string and then parsed. A non-numeric value throws
			// NumberFormatException, which the JSONException catch below does not handle.
			int responseCode = Integer.parseInt(responseJson.getString("resultCode"));
			switch(responseCode){
			case 0:
				prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
				collisionId = prefs.getInt("collision_id", 0);
				prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
				prefsEditor = prefs.edit();
				collisionId = prefs.getInt("collision_id", 0);
							
				 
				// Keeps the user id known locally, or adopts the server's userId when none was
				// stored, as on a first submission.
				if(userId != null){
					prefsEditor.putString("user_id", userId);
				}else{
			 		prefsEditor.putString("user_id", responseJson.getString("userId"));
				}
				
				new CustomToast(context, context.getResources().getString(R.string.saved_success));
				
				prefsEditor.commit();
				prefsEditor.commit();
				hasUnsavedChanges = false;
				isEditing = false;
				// collisionHost must have been set by the two-argument constructor, or this call
				// throws NullPointerException.
				collisionHost.onRefresh();
				
				break;
			default:
				// For any non-zero code, user_id is set to null on the shared editor without a
				// commit here, so it is written only by a later commit on that editor.
				prefsEditor.putString("user_id", null);
				break;
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Store police information to local sqlite database, then validate the phone number and submit it to the server.
	 * 
	 * @param listener
	 */
	public void saveAndSubmit(ResponseCallback listener){
		
		  database = DealershipApplication.getDatabase(context);
		  collisionDb = DealershipApplication.getDatabaseHelper(context);
		  prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
		  // The flag is cleared before the save, so a later failure still leaves the screen marked
		  // as saved.
		  hasUnsavedChanges = false;
		  
		  DealershipApplication.setMode(3);
		  pendingBundle = new Bundle();
		  collisionId = prefs.getInt("collision_id",0 );
		  pendingBundle.putString("Id", collisionId + "");
		  pendingBundle.putString("userId", userId);
		  /* police information to bundle object */
		  pendingBundle.putString("collision_police_name", policeNameField.getText().toString().trim());
		  pendingBundle.putString("collision_police_phone", policePhoneField.getText().toString().trim());
		  pendingBundle.putString("collision_police_batch", policeBatchField.getText().toString().trim());
		  pendingBundle.putString("collision_report_no", policeReportField.getText().toString().trim());
		  requestJson = new JSONObject();
			
			 database = DealershipApplication.getDatabase(context);
			 collisionDb = DealershipApplication.getDatabaseHelper(context);
			 prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
			 // Null when no user id is stored, so handleSubmitResponse adopts the server's one.
			 userId = prefs.getString("user_id", null);
			 prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
			 userId = prefs.getString("user_id", null);
			 pendingBundle.putString("userId", userId);
			 
			 collisionId = prefs.getInt("collision_id", 0);
			 cursor = collisionDb.queryCollisionRows(database, collisionId);
			 
			 /* validate the collision id and check the record available in Sqlite then update the record */
			 if(cursor.moveToNext()){
					
					if(cursor.getString(cursor.getColumnIndex("collision_value")) != null){
						collisionDb.updateCollisionPoliceReport(database, pendingBundle);
					}else{
						pendingBundle.putString("collision_value", "inserted");
						collisionDb.updateCollisionPoliceReport(database, pendingBundle);
					}
				}else{
					 
					 /* validate the collision id and check the record available in Sqlite then insert the record */
					pendingBundle.putString("collision_value", "inserted");
					collisionDb.insertPoliceReport(database, pendingBundle);
				}
		
		// The row is saved before this check, so an empty or short phone still updates SQLite but
		// sends nothing. The length is of the untrimmed text: "1234" has length 4, below 5, so the
		// five-digit toast shows, while "12345" submits.
		String phone = policePhoneField.getText().toString();
		/* validate the phone number length */
		if(phone.length()==0){
			new CustomToast(context, context.getResources().getString(R.string.enter_phone_no));
		}else if(phone.length()>=5){
			submitPoliceInfo(listener);
		}else if(phone.length()<5){
			new CustomToast(context, context.getResources().getString(R.string.five_digit));
		}
		
	}

	/**
	 * The server reply for submitPoliceInfo arrives here when this fragment is the listener, as
	 * resultListener is.
	 */
	@Override
	public void onResponse(String response) {
		handleSubmitResponse(response);
		
	}
	
}
