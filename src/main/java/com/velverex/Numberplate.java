/*
 * Provides a screen for entering one license plate and its expiry date, then sending them with the
 * stored plates to a server. onCreate prefills both fields from shared preferences and loads the
 * stored plates from the database into two parallel lists. Saving validates the fields, builds one
 * JSON request in submit and fillMissingPlates, and runs a ServerRequestTask that reports back
 * through onResponse. A result code of 0 writes the new values back to preferences, shows an added
 * or updated message, and closes the screen.
 */
package com.velverex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Numberplate extends Activity implements View.OnClickListener, ResponseCallback {
	
	/**
	 * A single object is built once in onCreate and reused, so each submit overwrites the same
	 * keys rather than starting over.
	 */
	private JSONObject requestJson;
	private TextView titleView;
	private Button saveButton, calendarButton, backButton;
	/**
	 * Values loaded from preferences in onCreate; handleResponse reads savedExpiryDate later to
	 * choose between the added and updated message.
	 */
	private String savedExpiryDate, savedLicensePlate;
	private String userId;
	private Context context;
	private RelativeLayout headerLayout;
	private SQLiteDatabase database;
	private DealerDatabaseHelper licenseDao;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private CrashLogger crashHandler;
	
	EditText licensePlateField;
	EditText expiryDateField;
	

	private Button homeButton;
	
	
	/**
	 * Parallel lists filled from the same cursor row by row, so index i in plateNumbers belongs
	 * with index i in plateExpiries.
	 */
	private ArrayList plateNumbers;
	private ArrayList plateExpiries;
	private Cursor cursor;
	private String screenName;
	/**
	 * Used both as the showDialog id and as a case label in onCreateDialog, which needs a constant
	 * value.
	 */
	private final int dialogId = 0;
	
	@Override
	public void onCreate(Bundle bundle) {
		
		super.onCreate(bundle);
        setContentView(R.layout.number_plate);
        
        crashHandler = new CrashLogger(this);
		// Each time this screen is created, it becomes the handler for uncaught exceptions on
		// every thread in the process.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		
		screenName = getResources().getString(R.string.number_info_screen);
		DealershipApplication.setDealerCustomDimension(screenName);
		
		context = this;
		
		requestJson = new JSONObject();
		titleView = (TextView) findViewById(R.id.title);
		calendarButton = (Button) findViewById(R.id.calendar_button_numberplate);
		
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		headerLayout.setBackgroundResource(R.drawable.settings_top_bg);
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		calendarButton.setOnClickListener(this);
		
		licensePlateField = (EditText) findViewById(R.id.license_plate);
		expiryDateField = (EditText) findViewById(R.id.license_plate_explanation);
		// Without a key listener the field cannot be typed into, so the date comes only from
		// preferences or the date picker opened on click.
		expiryDateField.setKeyListener(null);
		expiryDateField.setOnClickListener(this);
		
		saveButton = (Button) findViewById(R.id.update_driver);
		
		// Keys read from this file are heading, user_id, license_plate and
		// license_plate_explanation; the last two are written back after a successful save.
		prefs = getSharedPreferences("com.dealership", MODE_PRIVATE);
		String head = prefs.getString("heading", "");
		
		if(head == null)
			titleView.setText("  Add New License Plate");
		else
			titleView.setText(head);
		
		database = DealershipApplication.getDatabase(context);
		licenseDao = DealershipApplication.getDatabaseHelper(context);
		
		prefsEditor = prefs.edit();
		userId = prefs.getString("user_id",null);
		
		// The "" defaults leave both fields empty when nothing has been saved yet.
		savedLicensePlate = prefs.getString("license_plate", "");
		savedExpiryDate = prefs.getString("license_plate_explanation", "");
		
		if(savedLicensePlate != null)
			licensePlateField.setText(savedLicensePlate);
		
		if(savedExpiryDate != null){
			expiryDateField.setText(savedExpiryDate);
		}
		
		// Runs on both focus gain and loss, so leaving the field turns " ab12 " into "AB12".
		licensePlateField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View view, boolean hasFocus) {
				licensePlateField.setText(licensePlateField.getText().toString().trim().toUpperCase());
			}
			
		});
		
		saveButton.setOnClickListener(this);
			
		plateNumbers = new ArrayList();
		plateExpiries = new ArrayList();
		// The whole cursor is read here; each row gives a plate from driver_license and its expiry
		// from driver_expirydate.
		cursor = licenseDao.queryLicenseInfo(database);
		
		if(plateExpiries != null)
			plateExpiries.clear();
		
		if(plateNumbers != null)
			plateNumbers.clear();
		
		if(cursor != null && cursor.getCount() > 0){
			while (cursor.moveToNext()) {
				plateNumbers.add(cursor.getString(cursor.getColumnIndex("driver_license")));
				plateExpiries.add(cursor.getString(cursor.getColumnIndex("driver_expirydate")));
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case dialogId:
			final Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			dialog = new DatePickerDialog(this, dateSetListener, year, month,
					day);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months start at 0, so month 0 and day 7 become "1-7-" plus the year;
			// there is no zero padding.
			monthOfYear++;
			String date = monthOfYear + "-" + dayOfMonth + "-" + year;
			expiryDateField.setText(date);
		}
	};
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.home:
		{
			DealershipApplication.sendEvent("button_click",getResources().getString(R.string.home_clicked));
			DealershipApplication.hideKeyboard(this);
			setResult(RESULT_OK);
		    finish();
			break;
		}
		case R.id.back:
		{
			DealershipApplication.sendEvent("button_click",getResources().getString(R.string.back_clicked));
			DealershipApplication.hideKeyboard(this);
			setResult(RESULT_CANCELED);
		    finish();
			break;
		}
		case R.id.license_plate_explanation:
			showDialog(dialogId);
			break;
		case R.id.calendar_button_numberplate:
			showDialog(dialogId);
			break;
		case R.id.update_driver:
			// The plate is checked first, then the expiry date, so only one message shows at a
			// time; the plate is uppercased before submit reads it.
			if(licensePlateField.getText().toString().trim().length() >0 ){
				licensePlateField.setText(licensePlateField.getText().toString().trim().toUpperCase());
				
				// Not trimmed, since the text comes only from the picker or from preferences.
				if(expiryDateField.getText().toString().length() > 0 ){
					DealershipApplication.sendEvent("button_click",getResources().getString(R.string.save_clicked));
					submit();
				}else
					new CustomToast(getBaseContext(),"Enter License Expiry Date");
			}else{
				new CustomToast(getBaseContext(),"Enter Driver's License #");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Copies the first plateCount stored plates into 1-based keys, so index 0 becomes
	 * "PlateNo1"/"PlateExp1". Both lists must hold at least plateCount entries; any failure is printed
	 * and the remaining keys are left unset.
	 */
	private void fillPlates(int plateCount){
		try{
			for(int i = 0; i < plateCount; i++){
				requestJson.put("PlateNo"+(i+1),	plateNumbers.get(i));
				requestJson.put("PlateExp"+(i+1),	plateExpiries.get(i));
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	// Puts the stored plates into the request and blanks the remaining of the three slots.
	private void fillMissingPlates(){
		// Size 3 fills three slots; size 2 fills two and blanks slot 3; any other non-zero size,
		// including more than three, sends the first plate and blanks slots 2 and 3; an empty list
		// blanks all three.
		if(plateNumbers.size() > 0){
			if(plateNumbers.size() == 3){
				fillPlates(3);
			}
			else if(plateNumbers.size() == 2){
				fillPlates(2);
					 clearPlates(1);
			}else{
				fillPlates(1);
					 clearPlates(2);
			}
		}else{
			clearPlates(3);
		}
	}
	
	/**
	 * Blanks the plate slots that fillPlates left empty. With from 1 only slot 3 is blanked (1 +
	 * 2 = 3), after two plates were filled; with from 2 slots 2 and 3 are blanked, after one
	 * plate; any other value blanks all three.
	 */
	private void clearPlates(int from){
		try{
			if(from == 1){
				requestJson.put("PlateNo"+(from+2),	"");
				requestJson.put("PlateExp"+(from+2),	"");
			}else if(from == 2){
				for(int k =from; k <= 3; k++){
					requestJson.put("PlateNo"+k,				"");
					requestJson.put("PlateExp"+k,				"");
				}
			}else{
				for(int j =1; j <= 3; j++){
					requestJson.put("PlateNo"+j,				"");
					requestJson.put("PlateExp"+j,				"");
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void submit(){
		
		try{
			// With no network a message is shown and no request is built or sent.
			if(DealershipApplication.isNetworkAvailable(this)){
				
				// When no user_id was stored, the key is left out of the request.
				if(userId != null)
					requestJson.put("userId",					userId);
				
				  requestJson.put("webservice",				"submitDriverProfile");
				  requestJson.put("DriverLicense", 	licensePlateField.getText().toString().trim().toUpperCase(Locale.getDefault()));
				  requestJson.put("LicenseExpiration",			expiryDateField.getText().toString());
				  
				  fillMissingPlates();
				
				// This activity is passed as the callback, so the reply arrives in onResponse.
				new ServerRequestTask(context, this).execute(requestJson.toString());
			}
			else
				new CustomToast(this, getResources().getString(R.string.no_internet));
		}
		catch(Exception e ){
			e.printStackTrace();
		}
	}
	
	
	public void handleResponse(String response){
		try{			
			JSONObject jsonObject = new JSONObject(response);
			
			// Only code 0 is acted on; any other code leaves the screen open with no message.
			int resultCode = Integer.parseInt(jsonObject.getString("resultCode"));

			switch(resultCode){
			case 0:	
				prefsEditor.putString("license_plate", licensePlateField.getText().toString().trim().toUpperCase(Locale.getDefault()));
				prefsEditor.putString("license_plate_explanation", expiryDateField.getText().toString());
				// commit writes synchronously, so the new values are stored before finish closes
				// the screen.
				prefsEditor.commit();
				
				// savedExpiryDate holds the value loaded in onCreate, so a non-empty earlier date
				// means an existing entry was updated rather than added.
				if(savedExpiryDate != null){
				    if(!TextUtils.isEmpty(savedExpiryDate))
				    	new CustomToast(this, getResources().getString(R.string.update_numberplate_success));
				    else
				    	new CustomToast(this, getResources().getString(R.string.add_numberplate_success));
				}else
				new CustomToast(this, getResources().getString(R.string.add_numberplate_success));
				finish();
				break;
			default:
				break;
			}
		}catch(JSONException jex){
			jex.printStackTrace();
		}
	}
	
	
	
	@Override
	public void onResponse(String response){
		// Null or empty replies are dropped, so a failed request shows nothing.
		if(response != null && !TextUtils.isEmpty(response))
			handleResponse(response);
	}
	
	@Override
	public void onBackPressed(){
		// Clears the custom dimension set in onCreate; onDestroy clears it again for exits that do
		// not go through back.
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}

    @Override
    protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}
    
    @Override
	protected void onStart() {
	    super.onStart();
		// Sent on every start, so coming back to this screen is counted again.
		DealershipApplication.sendScreenView();
	}
}
