/*
 * Shows and submits the witness and notes step of a collision report, then emails a summary of the
 * whole collision. onCreateView must run first: it fills the static views, context, database,
 * helper, preferences, request object and email intent that every other method uses. A button
 * click calls saveAndSubmit, which writes the fields to the local database and passes them through
 * submitAdditionalInfo to ServerRequestTask. The reply comes back through onResponse to
 * handleResponse. On result code 0 it clears the unsaved-change flags of the other form screens
 * and calls sendReportEmail, which reads three database queries and the live fields into one text
 * body with image attachments. The collision id lives in the "com.dealership" preferences under
 * "collision_id" and is re-read before most steps.
 */
package com.zalvorio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jalrilia.database.DealerDatabaseHelper;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.welrotra.DealershipApplication;
import com.welrotra.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is both the click listener for its two buttons and the ResponseCallback handed to
 * ServerRequestTask, so server replies return to this class through onResponse.
 */
@SuppressLint("InlinedApi")
public class AdditionalInfo extends Fragment implements OnClickListener,
		ResponseCallback {

	// variables used within this class
	private static EditText witness1NameField;

	/**
	 * The views are static so that the text watchers and the static resetForm reach the fields
	 * created by the most recent onCreateView.
	 */
	static EditText witness1PhoneField; 

	private static EditText witness2NameField;

	static EditText witness2PhoneField;
	
	/**
	 * Trimmed before it is sent, saved or emailed.
	 */
	static EditText notesField;

	/**
	 * Holds null when the preferences have no "user_id".
	 */
	private static String userId;

	private static SharedPreferences prefs;

	private static SharedPreferences.Editor prefsEditor;

	/**
	 * Set to the hosting activity in onCreateView; all preference, database and toast calls here
	 * depend on it being set.
	 */
	static Context context;

	/**
	 * Defaults to 0 when no "collision_id" is stored; most methods re-read it from preferences
	 * before use.
	 */
	private static int collisionId;

	/**
	 * Created in onCreateView and again in saveAndSubmit; submitAdditionalInfo only adds keys to
	 * it.
	 */
	private static JSONObject requestJson;

	private static JSONObject responseJson;

	/**
	 * Set only by the two-argument constructor and called on a successful submit.
	 */
	private static FinishCallback callback;

	private static SQLiteDatabase database;

	private static DealerDatabaseHelper dbHelper;

	/**
	 * Reused for every query; each query replaces the previous cursor.
	 */
	private static Cursor cursor;

	/**
	 * Starts from the "collision_address" preference and is put into each save bundle under that
	 * key.
	 */
	private static String collisionAddress;

	private Button saveAndEmailButton;

	private Button sendCenterButton;

	public static boolean formLoaded = true;
	public static boolean formSaved = true;
	/**
	 * Cleared along with the other screens' flags after a successful submit.
	 */
	public static boolean policeDirty = false;
	/**
	 * Rebuilt for each save; its keys are the column names DealerDatabaseHelper receives.
	 */
	private static Bundle formBundle;
	/**
	 * Set true by textWatcher on any edit and cleared by resetForm, by the save and email button
	 * and by a successful submit.
	 */
	public static boolean hasUnsavedChanges = false;
	private CrashLogger exceptionHandler;

	private View rootView;
	private ResponseCallback responseListener;
	private String screenTag;
	/**
	 * Recipient of the email intent, taken from the "emailval" preference or the "collision_email"
	 * setting depending on the button.
	 */
	public static String email;
	/**
	 * ACTION_SEND_MULTIPLE intent created once per view; sendReportEmail overwrites its extras
	 * each time it runs.
	 */
	private Intent emailIntent;
	private StringBuilder summaryBuilder = new StringBuilder();
	private String summaryString;
	/**
	 * Matched case-insensitively inside image paths to choose the attachment branch that adds two
	 * URIs.
	 */
	private String keyword = "Collision";
	private String accidentString;
	private String otherDriverString;
	private String policeString;
	private String additionalString;


	// Constructor for necessary calls to callbacks
	public AdditionalInfo() {

	}

	/**
	 * Only this constructor sets the static callback; instances built with the no-argument
	 * constructor use whatever callback was stored before.
	 */
	public AdditionalInfo(Activity activity, FinishCallback callback) {
		// Stored statically, so every instance reports onFinished to the navigator passed last.
		AdditionalInfo.callback = callback;
	}

	// used to reset data entry fields for new collision forms
	public static void resetForm() {
		// Needs onCreateView to have run, since the views, context, database and helper are all
		// used here. The fields are blanked and then refilled from the stored row, so a collision
		// with no row stays empty.
		hasUnsavedChanges = false;
		witness1NameField.setText("");
		witness1PhoneField.setText("");
		witness2NameField.setText("");
		witness2PhoneField.setText("");
		notesField.setText("");

		// retrieve the current collision id
		prefs = context.getSharedPreferences("com.dealership",
				Context.MODE_PRIVATE);
		// A missing id gives 0, and the query below then looks up collision 0.
		collisionId = prefs.getInt("collision_id", 0);

		// Only the first row of the result is read.
		cursor = dbHelper.queryCollisionRecord(database, collisionId);

		// Read the first row of the cursor
		if (cursor.moveToNext()) {

			// Set the values from the cursor into the respective fields
			witness1NameField.setText(cursor.getString(cursor
					.getColumnIndex("collision_witness1_name")));
			witness1PhoneField.setText(cursor.getString(cursor
					.getColumnIndex("collision_witness1_contact")));
			witness2NameField.setText(cursor.getString(cursor
					.getColumnIndex("collision_witness2_name")));
			witness2PhoneField.setText(cursor.getString(cursor
					.getColumnIndex("collision_witness2_contact")));
			notesField.setText(cursor.getString(cursor
					.getColumnIndex("collision_notes")));
		}
	}

	// called to retrieve and set previously saved data from the database
	private void loadSavedForm() {
		// Uses the collisionId field as it stands. onCreateView sets the id just before calling
		// this, while onResume calls it before refreshing the id from preferences.
		cursor = dbHelper.queryCollisionRecord(database, collisionId);

		// Read the first row of the cursor
		if (cursor.moveToNext()) {

			// Set the values from the cursor into the respective fields
			witness1NameField.setText(cursor.getString(cursor
					.getColumnIndex("collision_witness1_name")));
			witness1PhoneField.setText(cursor.getString(cursor
					.getColumnIndex("collision_witness1_contact")));
			witness2NameField.setText(cursor.getString(cursor
					.getColumnIndex("collision_witness2_name")));
			witness2PhoneField.setText(cursor.getString(cursor
					.getColumnIndex("collision_witness2_contact")));
			notesField.setText(cursor.getString(cursor
					.getColumnIndex("collision_notes")));
		}
	}

	// keep the soft keyboard hidden
	private void hideKeyboard() {
		// Any exception, such as getActivity returning null while the fragment is detached, is
		// printed and ignored.
		try {
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Builds the additional info request and sends it to the server
	public void submitAdditionalInfo(ResponseCallback callBack) {
		try {
			// Keys are added to the shared requestJson, so a key set by an earlier call stays
			// until it is overwritten; saveAndSubmit creates a fresh object before calling this.
			requestJson.put("userId", userId);	
			// Re-read so the request carries the collision currently selected in preferences.
			collisionId = prefs.getInt("collision_id", 0);
			requestJson.put("webservice", "submitAddnlInfo");	
			requestJson.put("CollisionID", collisionId);
			requestJson.put("CollisionNo", "4");
			requestJson.put("PersonalProfileUserId", userId);
			requestJson.put("PersonalProfileCollisionNo", "12312");
			// Witness values are sent as typed; only the notes are trimmed.
			requestJson.put("CollisionWitness1Name", witness1NameField.getText()
					.toString());
			requestJson.put("CollisionWitness1Contact", witness1PhoneField
					.getText().toString());
			requestJson.put("CollisionWitness2Name", witness2NameField.getText()
					.toString());
			requestJson.put("CollisionWitness2Contact", witness2PhoneField
					.getText().toString());
			requestJson.put("CollisionNotes", notesField
					.getText().toString().trim());
		} catch (JSONException e) {
			// On a JSON error the request is still sent with the keys added before the failure.
			e.printStackTrace();
		}
		// The reply reaches callBack; from onClick that is this fragment, so it ends in
		// handleResponse.
		new ServerRequestTask(context, callBack)
				.execute(new String[] { requestJson.toString() });
	}

	/**
	 * Accepts a JSON reply whose "resultCode" is a numeric string. A non-numeric code throws
	 * NumberFormatException, which this catch block does not handle.
	 */
	public void handleResponse(String response) {
		try {
			responseJson = new JSONObject(response);
			switch (Integer.parseInt(responseJson.getString("resultCode"))) {
			// If the result in case 0 then the submission was a success
			case 0:
				// Result code 0 path: store the user id, notify the navigator, clear every
				// screen's unsaved flags and open the email.
				prefs = context.getSharedPreferences("com.dealership",
						Context.MODE_PRIVATE);
				collisionId = prefs.getInt("collision_id", 0);
				prefsEditor = prefs.edit();

				// Null when no user id is stored; then the server's userId is kept.
				userId = prefs.getString("user_id", null);

				prefs = context.getSharedPreferences(
						"com.dealership",
						Context.MODE_PRIVATE);
				userId = prefs.getString("user_id", null);

				// keep the stored user id, else take the one from the server
				if (userId != null) {
					prefsEditor.putString("user_id", userId);
				} else {
					prefsEditor.putString("user_id",
							responseJson.getString("userId"));
				}
				// Shows the saved-success message before the navigator is told the step is
				// finished.
				new CustomToast(context, context.getResources().getString(
						R.string.saved_success));
				// commit writes the preference synchronously, so the id is stored before
				// onFinished runs.
				prefsEditor.commit();
				prefsEditor.commit();

				// Runs before the flags below are cleared and before the email is built.
				callback.onFinished();

				// The submit was successful, so clear the form flags
				AccidentInfo.changed = false;
				OtherDriverInfoFragment.dirty = false;
				PoliceInfo.hasUnsavedChanges = false;
				hasUnsavedChanges = false;
				AccidentInfo.saveInProgress = false;
				OtherDriverInfoFragment.editing = false;
				PoliceInfo.isEditing = false;
				policeDirty = false;
				// Opens the email for the collision that was just submitted; the fields still hold
				// the submitted values because nothing here clears them.
				sendReportEmail();
				break;
			// Server side error
			default:
				// Any nonzero result code lands here.
				prefsEditor.putString("user_id", null);
				break;
			}
		} catch (JSONException e) {
			// Reached when the reply is not JSON or has no "resultCode"; no toast appears and the
			// callback is not called.
			e.printStackTrace();
		}
	}

	/**
	 * Builds four text sections: accident, other driver and police from three database queries,
	 * then additional info from the live fields. It also collects image paths and turns them into
	 * attachment URIs. A section is an empty string when its query returns no row.
	 */
	public void sendReportEmail() {
		// Get an image attachment for this collision
		ArrayList<String> uriString = new ArrayList<String>();
		StringBuilder accidentTextBuilder = new StringBuilder();
		collisionId = prefs.getInt("collision_id", 0);

		// Accident section and images 1 to 5 come from this row.
		cursor = dbHelper.queryCollisionById(database, collisionId);

		// Read the first row of the cursor
		if (cursor.moveToNext()) {
			accidentTextBuilder.append("Accident Info");
			accidentTextBuilder.append("\n");
			accidentTextBuilder.append("--------------------");
			accidentTextBuilder.append("\n");
			accidentTextBuilder.append("Collision Date & Time : "+cursor.getString(cursor
					.getColumnIndex("collision_date_time")));
			accidentTextBuilder.append("\n");
			accidentTextBuilder.append("Collision Address  : "+ cursor.getString(cursor
					.getColumnIndex("collision_address")));
			accidentTextBuilder.append("\n");
			accidentTextBuilder.append("Collision Description : "+cursor.getString(cursor
					.getColumnIndex("collision_description")));
			accidentTextBuilder.append("\n");
			accidentTextBuilder.append("Collision Weather : " +cursor.getString(cursor
					.getColumnIndex("collision_weather")));
			accidentTextBuilder.append("\n");
			accidentTextBuilder.append("Collision Vehicle : "+cursor.getString(cursor
					.getColumnIndex("collision_vehicle")));
			accidentTextBuilder.append("\n");


			String img1 = cursor.getString(cursor
					.getColumnIndex("collision_image1")).trim();
			String img2 = cursor.getString(cursor
					.getColumnIndex("collision_image2")).trim();
			String img3 = cursor.getString(cursor
					.getColumnIndex("collision_image3")).trim();
			String img4 = cursor.getString(cursor
					.getColumnIndex("collision_image4")).trim();
			String img5 = cursor.getString(cursor
					.getColumnIndex("collision_image5")).trim();

			// Only non-blank paths are kept, and the untrimmed column value is the one added; a
			// value of "  " is skipped.
			if(img1.length() > 0)
				uriString.add(cursor
						.getString(cursor.getColumnIndex("collision_image1")));
			if(img2.length() > 0)
				uriString.add(cursor
						.getString(cursor.getColumnIndex("collision_image2")));
			if(img3.length() > 0)
				uriString.add(cursor
						.getString(cursor.getColumnIndex("collision_image3")));
			if(img4.length() > 0)
				uriString.add(cursor
						.getString(cursor.getColumnIndex("collision_image4")));
			if(img5.length() > 0)
				uriString.add(cursor
						.getString(cursor.getColumnIndex("collision_image5")));
		}
		StringBuilder otherDriverTextBuilder = new StringBuilder();
		collisionAddress = prefs.getString("collision_vehicle", "");

		// Supplies the other driver's details and images 6 to 8.
		cursor = dbHelper.queryCollisionEntries(database, collisionId);

		// Read the first row of the cursor
		if (cursor.moveToNext()) {
			otherDriverTextBuilder.append("Other Driver's Info");
			otherDriverTextBuilder.append("\n");
			otherDriverTextBuilder.append("--------------------");
			otherDriverTextBuilder.append("\n");
			otherDriverTextBuilder.append("Collision OtherDrivername : " + cursor.getString(cursor
					.getColumnIndex("collision_other_drivername")));
			otherDriverTextBuilder.append("\n");
			otherDriverTextBuilder.append("Collision OtherDriverphone : " +cursor.getString(cursor
					.getColumnIndex("collision_other_driverphone")));
			otherDriverTextBuilder.append("\n");
			otherDriverTextBuilder.append("Collision OtherDriverlic : " + cursor.getString(cursor
					.getColumnIndex("collision_other_driverlic")));
			otherDriverTextBuilder.append("\n");
			otherDriverTextBuilder.append("Collision OtherDriver Plate_pic : "+cursor.getString(cursor
					.getColumnIndex("collision_other_driver_plate_pic")));
			otherDriverTextBuilder.append("\n");
			otherDriverTextBuilder.append("Collision OtherDriver InsuranceCo : " + cursor.getString(cursor
					.getColumnIndex("collision_other_driver_insurance_co")));
			otherDriverTextBuilder.append("\n");
			otherDriverTextBuilder.append("Collision OtherDriver InsurancePic :"+cursor.getString(cursor
					.getColumnIndex("collision_other_driver_insurance_no_pic")));
			otherDriverTextBuilder.append("\n");
			// Images 6 to 8 are added without a blank check; null entries are dropped later by the
			// attachment loop.
			uriString
			.add(cursor.getString(cursor.getColumnIndex("collision_image6")));
			uriString
			.add(cursor.getString(cursor.getColumnIndex("collision_image7")));
			uriString
			.add(cursor.getString(cursor.getColumnIndex("collision_image8")));
		}
		collisionAddress =prefs.getString("collision_vehicle", "");
		// Supplies the police section.
		cursor = dbHelper.queryCollisionRows(database, collisionId);
		StringBuilder policeTextBuilder = new StringBuilder();
		// Read the first row of the cursor
		if (cursor.moveToNext()) {
			policeTextBuilder.append("Police Info");
			policeTextBuilder.append("\n");
			policeTextBuilder.append("--------------------");
			policeTextBuilder.append("\n");
			policeTextBuilder.append("Collision PoliceName  : "+ cursor.getString(cursor
					.getColumnIndex("collision_police_name")));
			policeTextBuilder.append("\n");
			policeTextBuilder.append("Collision PolicePhone : "+cursor.getString(cursor
					.getColumnIndex("collision_police_phone")));
			policeTextBuilder.append("\n");
			policeTextBuilder.append("Collision PoliceBatch : "+cursor.getString(cursor
					.getColumnIndex("collision_police_batch")));
			policeTextBuilder.append("\n");
			policeTextBuilder.append("Collision ReportNo : " + cursor.getString(cursor
					.getColumnIndex("collision_report_no")));
			policeTextBuilder.append("\n");
		}
		// The additional section uses the current field text, not the database, so unsaved edits
		// appear in the email.
		String wit1Name = "Collision Witness 1 Name : " + witness1NameField.getText().toString().trim();
		String wit1Phone = "Collision Witness 1 Contact : " + witness1PhoneField.getText().toString().trim();
		String wit2Name = "Collision Witness 2 Name : "+ witness2NameField.getText().toString().trim();
		String wit2Phone = "Collision Witness 2 Contact : " + witness2PhoneField.getText().toString().trim();
		String collNote = "Collision Notes : " + notesField.getText().toString().trim();
		// Reset so that each email contains one additional section only.
		summaryBuilder = new StringBuilder();
		summaryBuilder.append("Additional Info");
		summaryBuilder.append("\n");
		summaryBuilder.append("--------------------");
		summaryBuilder.append("\n");
		summaryBuilder.append(wit1Name);
		summaryBuilder.append("\n");
		summaryBuilder.append(wit1Phone);
		summaryBuilder.append("\n");
		summaryBuilder.append(wit2Name);
		summaryBuilder.append("\n");
		summaryBuilder.append(wit2Phone);
		summaryBuilder.append("\n");
		summaryBuilder.append(collNote);
		accidentString = accidentTextBuilder.toString();
		otherDriverString = otherDriverTextBuilder.toString();
		policeString = policeTextBuilder.toString();
		additionalString = summaryBuilder.toString();
		// Sections are joined by newlines; a section with no row leaves a blank line in its place.
		summaryString  =  accidentString + "\n" +
				otherDriverString + "\n" +
				policeString + "\n" + additionalString;

		// Concatenating a null column yields the text "null", which is removed here, so "Collision
		// Weather : null" becomes "Collision Weather : ". Every other occurrence of "null" in the
		// body is removed as well.
		emailIntent.putExtra(Intent.EXTRA_TEXT,
				(summaryString.toString().replace("null", "")));
		// A one-element recipient array; the address can be an empty string.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
		emailIntent.putExtra(Intent.EXTRA_BCC, new String[] { "" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Collision Information");
		// Lets the receiving app read the content URIs attached below.
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		emailIntent.setType("text/plain");
		String stringFileName = "";
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// Each path is turned into one or two URIs. Content URIs go through the string replacement
		// below, paths containing the keyword get two URIs, and all other paths become file URIs.
		for (int i = 0; i < uriString.size(); i++) {


			if(uriString.get(i) != null ){
				// Content URIs are attached after the package-name text replacement shown.
				if (uriString.get(i).toString().startsWith("content")) {

					stringFileName = uriString.get(i).toString();
					String imgtoString = stringFileName.replace(
							"com.android.gallery3d",
							"com.google.android.gallery3rd");
					Uri imgUri = Uri
							.parse(imgtoString);
					uris.add(imgUri);

				} else if (uriString.get(i).toLowerCase().contains(keyword.toLowerCase())) {
					stringFileName = uriString.get(i).toString();
					Uri imgUri = Uri.parse(stringFileName);
					uris.add(imgUri);
					if(uriString.get(i).length() > 0){
						Uri imgUri1 = Uri.parse("file://"
								+ new File(stringFileName.replace("/mnt", ""))
										.getAbsolutePath());
						uris.add(imgUri1);
					}

				} else {
					if (uriString.get(i) != null) {

						StringBuilder imgFile = new StringBuilder();

						imgFile.append(uriString.get(i).toString());

						String imgFileName = new File(imgFile.toString())
						.getAbsolutePath();
						Uri imgUri = Uri.parse("file://" + imgFileName);
						uris.add(imgUri);
					}
				}
			}

		}
		// All collected URIs go out as the stream extra of the multi-send intent.
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		emailIntent.putExtra("exit_on_sent", true);
		// The result is handled in onActivityResult, which does not check the request code.
		startActivityForResult(emailIntent, 111);
	}

	// saves the entered witness data to the database and submits it
	public void saveAndSubmit(ResponseCallback callBack) {
		// Saves first and validates afterwards, so a too-short contact number is still written to
		// the database but not sent to the server.
		formBundle = new Bundle();

		formBundle.putString("collision_address", collisionAddress);
		formBundle.putString("userId", userId);
		formBundle.putString("collision_witness1_name", witness1NameField
				.getText().toString().trim());
		formBundle.putString("collision_witness1_contact", witness1PhoneField
				.getText().toString().trim());
		formBundle.putString("collision_witness2_name", witness2NameField
				.getText().toString().trim());
		formBundle.putString("collision_witness2_contact", witness2PhoneField
				.getText().toString().trim());
		formBundle.putString("collision_notes", notesField.getText().toString().trim());

		// Create a new request object
		requestJson = new JSONObject();

		// Initialize the database for this screen
		database = DealershipApplication.getDatabase(context);
		dbHelper = DealershipApplication.getDatabaseHelper(context);

		// Read the user id from the sharedPreferences
		prefs = context.getSharedPreferences("com.dealership",
				Context.MODE_PRIVATE);
		userId = prefs.getString("user_id", null);
		// Replaces the userId put above with the value just re-read from preferences.
		formBundle.putString("userId", userId);

		// check to see if this is a new collision and set the insert flag or
		// update the existing record
		collisionId = prefs.getInt("collision_id", 0);
		formBundle.putInt("Id", collisionId);


		cursor = dbHelper.queryCollisionRecord(database, collisionId);

		// Three cases: a row with a non-null collision_value is updated as is; a row with a null
		// value is marked "inserted" and then updated; no row at all is marked "inserted" and
		// inserted.
		if (cursor.moveToNext()) {
			String collisionValue = cursor.getString(cursor
					.getColumnIndex("collision_value"));

			if (collisionValue != null)
				dbHelper.updateCollisionWitnesses(database, formBundle, false);
			else {
				formBundle.putString("collision_value", "inserted");
				dbHelper.updateCollisionWitnesses(database, formBundle, false);
			}
		} else {
			formBundle.putString("collision_value", "inserted");
			dbHelper.insertCollisionWitnesses(database, formBundle, false);
		}
		// Lengths are measured on the untrimmed text, so "1234 " counts as 5 characters and
		// passes.
		String witness1ContactNumber = witness1PhoneField.getText().toString();
		String witness2ContactNumber = witness2PhoneField.getText().toString();
		// A contact may be left empty; a given one must be at least 5 characters, so "12345"
		// with an empty second contact submits and "1234" only shows the toast.
		if (witness1ContactNumber.length() == 0
				&& witness2ContactNumber.length() == 0) {
			submitAdditionalInfo(callBack);
		} else if ((witness1ContactNumber.length() > 0 && witness1ContactNumber.length() < 5)
				|| (witness2ContactNumber.length() > 0 && witness2ContactNumber.length() < 5)) {
			new CustomToast(context, context.getResources().getString(R.string.min_phone_no));
		} else {
			submitAdditionalInfo(callBack);
		}

	}

	/**
	 * Entry point for ServerRequestTask replies; all handling is in handleResponse.
	 */
	@Override
	public void onResponse(String response) {
		handleResponse(response);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs when the email activity returns; the keyboard is hidden whatever the request or
		// result code.
		super.onActivityResult(requestCode, resultCode, data);
		hideKeyboard();
	}



	// Overridden required method that gets called when a button or other View
	// in this screen is selected

	@Override
	public void onClick(View clickedView) {

		// Both buttons need a network connection and show the no-internet toast without one. They
		// differ in recipient, and in the check on other screens, which only the save and email
		// button makes.
		switch (clickedView.getId()) {
		case R.id.save_and_email:

			if (DealershipApplication.isNetworkAvailable(context)) {
				DealershipApplication.sendEvent("Additional Information Email Me Button Clicked",
						getResources().getString(R.string.additional_screen_btn_one_clicked));
				hasUnsavedChanges = false;
				// Recipient for this button is the "emailval" preference, or an empty string if
				// none is stored.
				email = prefs.getString("emailval", "");
				formBundle = new Bundle();
				formBundle.putString("collision_address", collisionAddress);
				formBundle.putInt("collision_id",collisionId);
				formBundle.putString("userId", userId);
				formBundle.putString("collision_witness1_name", witness1NameField.getText().toString());
				formBundle.putString("collision_witness1_contact", witness1PhoneField.getText().toString());
				formBundle.putString("collision_witness2_name", witness2NameField.getText().toString());
				formBundle.putString("collision_witness2_contact", witness2PhoneField.getText().toString());
				formBundle.putString("collision_notes", notesField.getText().toString());
				DealershipApplication.setMode(4);
				// Submits only when the accident, other driver and police screens have no unsaved
				// changes. Otherwise it shows one toast for the first flagged screen in that
				// order, and nothing is saved.
				if (!AccidentInfo.changed && !OtherDriverInfoFragment.dirty && !PoliceInfo.hasUnsavedChanges) {
				saveAndSubmit(responseListener);
				} else {
				if(AccidentInfo.changed) {
				new CustomToast(context, " Check Accident Info ");
				}
				else if(OtherDriverInfoFragment.dirty) {
					new CustomToast(context, " Check OtherDriver Info ");
				}
				else if(PoliceInfo.hasUnsavedChanges) {
					new CustomToast(context, " Check Police Info ");
		     	}
				}
			}
			else {
				new CustomToast(context, context.getResources().getString(
						R.string.no_internet));
			}

			break;
		case R.id.send_collision_report:
			if (DealershipApplication.isNetworkAvailable(context)) {
				DealershipApplication.sendEvent("Additional Information Email Center Clicked",
						getResources().getString(R.string.additional_screen_btn_two_clicked));
				// Recipient comes from the "collision_email" setting; null and empty both become
				// an empty string.
				email = DealerDatabaseHelper
				.getSettingValue("collision_email");

				if (email != null) {
					if (TextUtils.isEmpty(email)) {
						email = "";
					}
				} else {
					email = "";
				}

			String wit1Name = "Collision Witness 1 name : " + witness1NameField.getText().toString().trim();
			String wit1Phone = "Collision Witness 1 contact : "+ witness1PhoneField.getText().toString().trim();
			String wit2Name = "Collision Witness 2 name : " + witness2NameField.getText().toString().trim();
			String wit2Phone ="Collision Witness 2 contact : " + witness2PhoneField.getText().toString().trim();
			String collNote = "Collision Notes : " + notesField.getText().toString().trim();
			 summaryBuilder.append(wit1Name);
			 summaryBuilder.append("\n");
			 summaryBuilder.append(wit1Phone);
			 summaryBuilder.append("\n");
			 summaryBuilder.append(wit2Name);
			 summaryBuilder.append("\n");
			 summaryBuilder.append(wit2Phone);
			 summaryBuilder.append("\n");
			 summaryBuilder.append(collNote);
				formBundle = new Bundle();
				formBundle.putString("collision_address", collisionAddress);
				formBundle.putString("userId", userId);
				formBundle.putString("collision_witness1_name", witness1NameField.getText().toString());
				formBundle.putString("collision_witness1_contact", witness1PhoneField.getText().toString().trim());
				formBundle.putString("collision_witness2_name",	witness2NameField.getText().toString().trim());
				formBundle.putString("collision_witness2_contact", witness2PhoneField.getText().toString().trim());
				formBundle.putString("collision_notes", notesField.getText().toString().trim());
				DealershipApplication.setMode(4);
				// This button submits without checking the other screens' flags.
				saveAndSubmit(responseListener);
			}
			else {
				new CustomToast(context, context.getResources().getString(
						R.string.no_internet));
			}
			break;
		}
	}

	// Overridden required method that gets called first when this fragment view
	// is created
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Sets up all the static state the other methods read, so the fields, database and
		// preferences are unusable until this has run.
		rootView = inflater.inflate(R.layout.additional_info, container,
				false);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// store the context of this fragment to a global variable
		context = getActivity();
		screenTag = getResources().getString( R.string.additional_screen_clicked);
		DealershipApplication.setDealerCustomDimension(screenTag);
		// initialize the callback for responses from the service request task
		responseListener = this;
		formLoaded = true;
		formSaved = true;
		exceptionHandler = new CrashLogger(context);
		// Replaces the process-wide default uncaught exception handler with a new CrashLogger each
		// time the view is created.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		// Initialize the database for this screen
		database = DealershipApplication.getDatabase(context);
		dbHelper = DealershipApplication.getDatabaseHelper(context);
		// One intent per view; sendReportEmail overwrites its extras on each send.
		emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		// Instantiate the sharedPreferences and editor
		prefs = context.getSharedPreferences("com.dealership",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Null when no user id is stored, as when submitting.
		userId = prefs.getString("user_id", null);
		// Empty string when no address is stored.
		collisionAddress = prefs.getString("collision_address", "");

		// Create the request json object for the server
		requestJson = new JSONObject();

		// Retrieve all the form fields from the screen
		witness1NameField = (EditText) rootView
				.findViewById(R.id.colli_addi_witness1);
		witness1PhoneField = (EditText) rootView
				.findViewById(R.id.colli_addi_witness1_phone);
		// Returning false lets the normal touch handling, such as focus and cursor placement, go
		// ahead.
		witness1PhoneField.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Set the select all flag to false so that it doesnt highlight
				PoliceInfo.selectAll = false;
				return false;
			}
		});
		// Once the first witness phone holds exactly 15 characters, focus moves to the second
		// witness name field.
		witness1PhoneField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (AdditionalInfo.witness1PhoneField.getText().toString()
						.length() == 15)
					AdditionalInfo.witness2NameField.requestFocus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		witness2NameField = (EditText) rootView
				.findViewById(R.id.colli_addi_witness2);
		witness2PhoneField = (EditText) rootView
				.findViewById(R.id.colli_addi_witness2_phone);
		witness2PhoneField.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Set the select all flag to false so that it doesnt highlight
				PoliceInfo.selectAll = false;
				return false;
			}
		});
		witness2PhoneField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (AdditionalInfo.witness1PhoneField.getText().toString()
						.length() == 15)
					AdditionalInfo.witness2NameField.requestFocus();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		notesField = (EditText) rootView
				.findViewById(R.id.colli_addr_notes);
		// The Done key hides the keyboard and clears focus, and returns true to consume the
		// action; other actions return false and keep their default handling.
		notesField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		notesField.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							notesField.clearFocus();
							return true;
						}
						return false;
					}
				});
		// Names are typed with each word capitalized.
		witness1NameField.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		witness2NameField.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_WORDS);

		// Writes the id back so the key exists; with nothing stored, 0 is saved.
		collisionId = prefs.getInt("collision_id", 0);
		prefsEditor.putInt("collision_id", collisionId);
		prefsEditor.commit();

		// Restore this form from the database
		loadSavedForm();

		// Initialize the additional info form button listeners
		sendCenterButton = (Button) rootView
				.findViewById(R.id.send_collision_report);
		saveAndEmailButton = (Button) rootView
				.findViewById(R.id.save_and_email);
		// Both buttons go to onClick, which switches on the view id.
		saveAndEmailButton.setOnClickListener(this);
		sendCenterButton.setOnClickListener(this);

		// return the view for this fragment
		return rootView;
	}

	// reloads the saved form if needed and listens for changes in the form
	@Override
	public void onResume() {
		super.onResume();
		// A set flag under the title string is cleared and the form reloaded, so each time the
		// flag is set it causes one reload.
		if (DealershipApplication.isFeatureEnabled(getResources().getString(
				R.string.additional_info_title))) {
			DealershipApplication.putBooleanPreference(getResources().getString(
					R.string.additional_info_title), false);
			loadSavedForm();
		}
		prefs = context.getSharedPreferences("com.dealership",
				Context.MODE_PRIVATE);
		collisionId = prefs.getInt("collision_id", 0);
		// listen for changes in the form
		witness1NameField.addTextChangedListener(textWatcher);
		witness1PhoneField.addTextChangedListener(textWatcher);
		witness2NameField.addTextChangedListener(textWatcher);
		witness2PhoneField.addTextChangedListener(textWatcher);
		notesField.addTextChangedListener(textWatcher);
	}



	// live listener for all form input fields
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			hasUnsavedChanges = true;

		}
	};

	@Override
	public void onStart() {
		// Reports a screen view each time the fragment starts, including returns from the email
		// app.
		super.onStart();
		DealershipApplication.sendScreenView();
	}

}
