/*
 * Collects a service appointment request: the user picks one of the locally stored vehicles, a
 * date from today onward, a service description and optionally a shuttle or a rental with a pickup
 * location, and the validated form is posted as JSON. onCreateView binds the views and seeds the
 * date with today. onResume reloads the vehicle list, reads the stored user id and its profile
 * row, and only then attaches the send handler, so onClick depends on state from both methods. The
 * profile cursor opened in onResume supplies the name and contact fields of the request. The
 * server reply comes back through onResponse, and a result code of 0 shows a thank-you dialog.
 */
package com.service;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.RegexValidator;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestForAppointment extends Fragment implements OnClickListener,ResponseCallback{
	private String screenName;
	private Context context;
	private CrashLogger crashHandler;
	private EditText instructionsEdit, serviceEdit, locationEdit;
	private TextView welcomeText;
	TextView dateText;
	private Spinner vehicleSpinner;
	private Button sendButton;
	private SharedPreferences prefs;
	private ArrayAdapter vehicleAdapter;
	private DealerDatabaseHelper dao;
	private SQLiteDatabase db;
	private LinearLayout locationLayout;
	private Cursor vehicleCursor,userCursor,carCursor;
	private RegexValidator validator;
	private ResponseCallback listener;
	private boolean serviceValid;
	private RelativeLayout  datePickerLayout;
	private CheckBox shuttleCheckBox, rentalCheckBox;
	/**
	 * Runs parallel to the spinner entries: index 0 belongs to the prompt and stays null, and
	 * index n holds the row id of the vehicle at spinner position n.
	 */
	private String[] vehicleIds;
	private String userId;
	/**
	 * The date string sent as AppointmentDate; updateDateDisplay keeps it equal to the text shown
	 * in dateText.
	 */
	String appointmentDate;
	/**
	 * year, month and day seed the date picker, with month 0-based as in Calendar. A dateState of
	 * 0 makes the send check fail with the date error; the code shown here only ever sets it to 1.
	 */
	int year, month, day,dateState=1;
	/**
	 * Handed to each DatePickerDialog opened from the pickDate row.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new AppointmentDateSetListener(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.request_appointment, container,false);
		screenName=getResources().getString(R.string.service_feedback_screen);
		context=getActivity();
		DealershipApplication.setDealerCustomDimension(screenName);
		crashHandler = new CrashLogger(context);
		// Installs the crash logger as the process-wide default handler, so it serves every thread
		// that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		// Kept as the callback given to ServerRequestTask, so server replies come back into
		// onResponse.
		listener = this;
		
		locationLayout=(LinearLayout)view.findViewById(R.id.locationlayout);
		locationEdit=(EditText) view.findViewById(R.id.location_Val);
		// The location row starts hidden and is shown only while the shuttle or the rental box is
		// checked.
		locationLayout.setVisibility(View.GONE);
		
		validator =new RegexValidator();
		db = DealershipApplication.getDatabase(context);
		dao = DealershipApplication.getDatabaseHelper(context);
		prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
		// This is null when no user is stored; onResume reads it again.
		userId = prefs.getString("user_id", null);
		
		vehicleSpinner = (Spinner) view.findViewById(R.id.vehicle);
		serviceEdit = (EditText) view.findViewById(R.id.service);
		serviceEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

		locationEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		welcomeText = (TextView) view.findViewById(R.id.welcome); 
		instructionsEdit = (EditText) view.findViewById(R.id.instr);
		instructionsEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		sendButton = (Button) view.findViewById(R.id.send);
		datePickerLayout = (RelativeLayout) view.findViewById(R.id.pickDate);
		dateText = (TextView) view.findViewById(R.id.pickDateValue);
		shuttleCheckBox=(CheckBox)view.findViewById(R.id.service_checkBox1);
		rentalCheckBox =(CheckBox)view.findViewById(R.id.service_checkBox2);
		shuttleCheckBox.setOnClickListener(this);
		rentalCheckBox.setOnClickListener(this);
		datePickerLayout.setOnClickListener(this);
		 // Seeds the picker fields with today's date, so the form passes the date check without
		 // the picker being opened.
		 final Calendar c = Calendar.getInstance();
		  year = c.get(Calendar.YEAR);
	      month = c.get(Calendar.MONTH);
	      day = c.get(Calendar.DAY_OF_MONTH);
	   // display the current date
	      	  updateDateDisplay();
	      	  dateState=1;
	      
	      instructionsEdit.setOnKeyListener(new AppointmentKeyListener(this));
		return view;
		
	}
	/**
	 * Formats the picker fields as month-day-year with a trailing space, adding 1 to the 0-based
	 * month: month 11, day 3 and year Y give "12-3-Y ". The same string goes to the label and to
	 * appointmentDate, and dateState is set back to 1 so the date check passes.
	 */
	final void updateDateDisplay() {
		dateText.setText(new StringBuilder()
		// Month is 0 based so add 1

				.append(month + 1).append("-").append(day)
				.append("-").append(year).append(" "));
		appointmentDate=(new StringBuilder()
				// Month is 0 based so add 1

				.append(month + 1).append("-").append(day)
				.append("-").append(year).append(" ")).toString();
		dateState=1;
	}
	
	/**
	 * Clears the entered text and both boxes, hides the location row and returns the spinner to
	 * the prompt; the chosen date is left as it is.
	 */
	final void resetForm()
	{
		instructionsEdit.setText("");
		serviceEdit.setText("");
		locationEdit.setText("");
		shuttleCheckBox.setChecked(false);
		rentalCheckBox.setChecked(false);
		locationLayout.setVisibility(View.GONE);
		vehicleSpinner.setSelection(0);
	}
	
	
	/**
	 * The dialog is not cancelable, so it closes only through its OK button, which
	 * AppointmentDialogListener handles.
	 */
	private void showThankYou() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getResources().getString(R.string.thankyou));
		builder.setCancelable(false);
		builder.setMessage(getResources().getString(R.string.thankyou_service));
		builder.setPositiveButton(getResources().getString(R.string.ok),
			new AppointmentDialogListener(this));
		builder.create().show();
	}
	/**
	 * Rebuilds the spinner from the vehicle table on each call, with a prompt at position 0, so
	 * any earlier selection is lost. With two stored vehicles the labels are the prompt, then the
	 * vehicle label with " #1 - " and the first model, then " #2 - " and the second model, and
	 * vehicleIds is {null, id1, id2}.
	 */
	public void loadVehicles() {
		List<String> vehicleLabels = new ArrayList<String>();
		vehicleCursor = dao.queryVehicles(db);
		vehicleIds = new String[vehicleCursor.getCount()+1];
		vehicleLabels.add(getResources().getString(R.string.select_vehicle));
		// Each row is read with moveToNext, which relies on the fresh cursor starting before its
		// first row.
		for (int i = 0; i < vehicleCursor.getCount(); i++) {
			if (vehicleCursor.moveToNext()) {
				vehicleLabels.add(getResources().getString(R.string.vehicle) + " #"
						+ (i + 1) + " - "
						+ vehicleCursor.getString(vehicleCursor
								.getColumnIndex("model")));
				vehicleIds[i + 1] = vehicleCursor.getLong(vehicleCursor
						.getColumnIndex("_id")) + "";
			}
		}
		// The ids are copied out, so the cursor is closed rather than left open on every resume.
		vehicleCursor.close();
		vehicleAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, vehicleLabels);
		vehicleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vehicleSpinner.setAdapter(vehicleAdapter);
	}
	@Override
	public void onResponse(String response) {
		// A null or empty reply is ignored, so nothing is shown when the request returns no body.
		if (response != null&&!TextUtils.isEmpty(response)) {
			handleResponse(response);
		}
	}
	private void handleResponse(String response) {
		try {
			JSONObject result = new JSONObject(response);
			// resultCode arrives as a string and is parsed to an int; only 0 leads to the
			// thank-you dialog, and any other code is dropped without a message.
			int result_code = Integer.parseInt(result.getString("resultCode"));
			switch (result_code) {
			case 0:
				showThankYou();			
				break;
			}
		} catch (JSONException e) {
			// A reply that is not valid JSON or has no resultCode is only logged.
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View view) {
		// Stays empty unless a check fails; a non-empty value stops the send and is shown as a
		// toast.
		String error ="";
		JSONObject json;
		switch(view.getId())
		
		{
		
		case R.id.send:
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(sendButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			serviceValid =validator.matchPattern(DealershipApplication.textFieldType,serviceEdit.getText().toString().trim());
			// The checks run in order and only the first failure is reported: the vehicle prompt,
			// then the date state, then the service text, then a location for the rental or
			// shuttle option.
			if (vehicleSpinner.getSelectedItemPosition() == 0) 
				error = getResources().getString(R.string.please_check_select) + " " + getResources().getString(R.string.vehicle);
			else if(dateState==0) error=" Select Valid Date ";
			else if(TextUtils.isEmpty(serviceEdit.getText().toString().trim()) || serviceEdit.getText().toString().contains(".")||!serviceValid)
			{
				// A service text that is empty, contains a period or is rejected by the pattern is
				// refused, and the field is cleared.
				error = getResources().getString(R.string.please_check) + " " + getResources().getString(R.string.valid_type);
				serviceEdit.setText("");
			}
			else if (rentalCheckBox.isChecked())
			{
				// The box handlers keep at most one of the two boxes checked, so at most one of
				// these location checks can apply.
				if(locationEdit.length()==0)
				{	
					error=getResources().getString(R.string.please_check) +" "+getResources().getString(R.string.tolocation);
				}
			}
			else if (shuttleCheckBox.isChecked())
			{
				if(locationEdit.length()==0)
				{	
					error=getResources().getString(R.string.please_check) +" "+getResources().getString(R.string.tolocation);
				}
			}
			if (!TextUtils.isEmpty(error)) {
				new CustomToast(context, "" + error);
			} else {
				
				// The defaults are no rental and no shuttle, with whatever location text is
				// present; a checked box then overrides its own flag.
				json = new JSONObject();
				try {
					json.put("webservice", DealershipApplication.submitApplnInfoAction);
					json.put("dealerId",getResources().getString(R.string.dealer_id));
					json.put("userId", userId);
					// Reads from the profile row that onResume left the cursor positioned on.
					json.put("AppointmentFirstName", userCursor.getString(userCursor
									.getColumnIndex("fname")));
					json.put("AppointmentLastName", userCursor.getString(userCursor
									.getColumnIndex("lname")));
					json.put("AppointmentPhoneNumber", userCursor.getString(userCursor
									.getColumnIndex("phone")));
					json.put("AppointmentEmail", userCursor.getString(userCursor
									.getColumnIndex("email")));
					json.put("AppointmentService",serviceEdit.getText().toString().trim());
					 json.put("CarRental", 0);
					 json.put("RequireShuttle", 0);
					 json.put("location", locationEdit.getText().toString());
					if(shuttleCheckBox.isChecked())
					{
						json.put("RequireShuttle", 1);
						json.put("location", locationEdit.getText().toString());
						json.put("CarRental", 0);
					}
					if(rentalCheckBox.isChecked())
					{
						json.put("CarRental",1 );
						
						 json.put("RequireShuttle", 0);
						 json.put("location", locationEdit.getText().toString());
						
					}
					json.put("AppointmentDate", appointmentDate);
					// The selected spinner position indexes vehicleIds directly, because position
					// 0 (the prompt) was rejected above. The vehicle row is looked up again to
					// fill make, model and year, and these keys are left out if the row is not
					// found.
					carCursor = dao.queryVehicleById(db, Integer
							.parseInt(vehicleIds[vehicleSpinner.getSelectedItemPosition()]));

					if (carCursor.getCount() > 0) {
						if (carCursor.moveToNext()) {
						
						json.put("AppointmentMake", carCursor
								.getString(carCursor.getColumnIndex("make")));
						json.put("AppointmentModel", carCursor
								.getString(carCursor.getColumnIndex("model")));
						json.put("AppointmentCarYear", carCursor
								.getString(carCursor.getColumnIndex("year")));
						}
					}
					json.put(
							"AppointmentAdditionalInfo",
							instructionsEdit.getText().toString().trim());
				} catch (JSONException e) {
					// The request is dropped if any field cannot be added to the JSON.
					e.printStackTrace();
					return;
				} catch (Exception e) {
					// No profile row to read the name and contact from: nothing is sent rather
					// than an incomplete request.
					e.printStackTrace();
					return;
				}
				// The request is sent only when a user id is stored and a network is available.
				// Without a network a toast is shown, and without a stored user nothing happens.
				if (prefs.contains("user_id")) {

					if (!DealershipApplication.isNetworkAvailable(context)) 
						new CustomToast(context, context.getResources().getString(R.string.no_internet));
					else 
						new ServerRequestTask(context, listener).execute(json.toString());
					
				} 
			}
			break;	
		case R.id.pickDate:
			// Opens at the last chosen date. The minimum is one second before now, so today stays
			// selectable while past days are not.
			DatePickerDialog  datePickerDialog = new DatePickerDialog(context, dateSetListener,year, month, day);
			datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
			datePickerDialog.show();
			
			break;
			
		case R.id.service_checkBox1:
		
		// Shows the location row and unchecks the rental box, then hides the row again if this tap
		// left the shuttle box unchecked, which keeps the two options exclusive.
		locationLayout.setVisibility(View.VISIBLE);
		if(rentalCheckBox.isChecked())
			rentalCheckBox.setChecked(false);
		if(!rentalCheckBox.isChecked()&&!shuttleCheckBox.isChecked())
			locationLayout.setVisibility(View.GONE);
		break;
		case R.id.service_checkBox2:
			
			// The mirror of the shuttle case: the shuttle box is unchecked, and the row stays
			// visible only while the rental box is checked.
			locationLayout.setVisibility(View.VISIBLE);
			if(shuttleCheckBox.isChecked())
				shuttleCheckBox.setChecked(false);
			if(!rentalCheckBox.isChecked()&&!shuttleCheckBox.isChecked())
				locationLayout.setVisibility(View.GONE);
			break;
		
		}
	
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on resume picks up vehicles added elsewhere, but it also resets the spinner to
		// the prompt.
		loadVehicles();
		prefs = context.getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
		// Read again on each resume, so a sign-in or sign-out since the view was created is seen.
		userId = prefs.getString("user_id", null);
		if (userId != null) {
			// The previous profile cursor is closed before a new one replaces it. The new one
			// stays open because onClick reads from it.
			if (userCursor != null)
				userCursor.close();
			userCursor = dao.queryUserProfileByUserId(db,userId);
			if (userCursor.getCount() > 0) {
				// The welcome text changes only when a profile row exists; otherwise the layout's
				// own text remains.
				if (userCursor.moveToNext()) 
					welcomeText.setText(getResources().getString(R.string.welcome_back)+
							" "+ userCursor.getString(userCursor.getColumnIndex("fname"))+"!");
			}
		}
		// The send handler is attached only here, after the vehicle ids and userCursor have been
		// set up.
		sendButton.setOnClickListener(this);
	
		
		}

	
}
