/*
 * Shows and edits the user's account profile. initialize reads the stored user id and push setting
 * from the "com.dealership" preferences, fills the fields from the local profile row, sorts staff
 * rows into lists for the referral picker and registers the device with GCM. A submit validates
 * and normalizes the fields, copies them into formBundle and a JSON request, and sends the request
 * with ServerRequestTask. onResponse passes a non-null reply to handleSubmitResponse, which
 * updates or inserts the local profile depending on hasSavedProfile and then finishes with result
 * code 2. The staff picker is started with request code 12 and answers with result code 99.
 */
package com.velverex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.google.android.gcm.GCMRegistrar;
import com.valdanor.SelectSalesRepresentative;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.RegexValidator;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.zalvorio.util.TitleCaser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account information screen: shows the stored profile, lets the user pick a
 * referring staff member and submits profile changes to the web service and
 * the local database.
 */
public class UserProfile extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener, View.OnKeyListener, ResponseCallback {

	private DealershipApplication application;

	private Button backButton, homeButton;

	private TextView titleView;

	private RelativeLayout headerLayout;

	private EditText firstNameField, lastNameField, phoneField, emailField,
			addressField, postalCodeField, referralField;
	private Button submitButton, cancelButton;

	private ImageButton referralRepButton;

	private String regId;

	private RegexValidator validator;

	private DealerDatabaseHelper dataStore;

	private SharedPreferences prefs;

	private TitleCaser formatter;

	/**
	 * Null until an account exists, and a null id makes submit use the submit-profile action
	 * instead of the change-profile one.
	 */
	private String userId;

	private Cursor profileCursor;

	/**
	 * Built by a submit that passes validation and read by handleSubmitResponse, so a server reply
	 * must follow a submit from this instance.
	 */
	private Bundle formBundle;

	/**
	 * Static, so the value is shared by every instance of this screen. The shown code sets it to
	 * true only when initialize reads a stored profile row, and handleSubmitResponse uses it to
	 * choose between updating and inserting.
	 */
	static boolean hasSavedProfile = false;

	/**
	 * Filled by loadStaffLists and passed to the picker as string-list extras. staffRecords holds
	 * the raw rows, each a HashMap with "type", "name" and "id" keys.
	 */
	private ArrayList managementStaffs, serviceStaffs, salesStaffs,
			partsStaffs, allStaffs, staffRecords;

	@SuppressWarnings("unused")
	private ArrayList spareStaffList, reserveStaffList, backupStaffList,
			cachedStaffList, pendingStaffList;

	/**
	 * A value of 0 means push notifications are off, and pushNotiEnabled is its boolean form, sent
	 * with a profile change.
	 */
	private int pushNotiSetting;

	private boolean pushNotiEnabled;

	private CrashLogger crashReporter;

	private Intent intent = null;

	private SQLiteDatabase database;

	private String screenName;

	/**
	 * The position returned by the picker along with the chosen name, or 0 when that extra is
	 * missing.
	 */
	private int selectedPosition;

	private void initialize() {
		intent = getIntent();

		application = (DealershipApplication) getApplicationContext();

		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(this.getResources().getString(R.string.account_info));

		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);

		application.applyRegularFontToButtons(new Button[] { backButton });
		headerLayout.setBackgroundResource(R.drawable.settings_top_bg);
		application.applyRegularFontToViews(new TextView[] { titleView });

		validator = new RegexValidator();

		database = DealershipApplication.getDatabase(this);
		dataStore = DealershipApplication.getDatabaseHelper(this);

		dataStore.onCreate(database);

		prefs = getSharedPreferences("com.dealership",
				android.content.Context.MODE_PRIVATE);
		userId = prefs.getString("user_id", null);
		pushNotiSetting = prefs.getInt("push_noti", 0);
		pushNotiEnabled = pushNotiSetting == 0 ? false : true;

		// Only the first row is read below, so at most one profile for this user id is shown.
		profileCursor = dataStore.queryUserProfileByUserId(database, userId);

		firstNameField = (EditText) findViewById(R.id.firstname);
		lastNameField = (EditText) findViewById(R.id.lastname);
		phoneField = (EditText) findViewById(R.id.phone);
		emailField = (EditText) findViewById(R.id.email);
		addressField = (EditText) findViewById(R.id.address);
		referralField = (EditText) findViewById(R.id.referralText);
		postalCodeField = (EditText) findViewById(R.id.postalcode);
		postalCodeField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		submitButton = (Button) findViewById(R.id.submit);
		cancelButton = (Button) findViewById(R.id.cancel);
		referralRepButton = (ImageButton) findViewById(R.id.referral_rep_name);
		formatter = new TitleCaser();

		firstNameField.setOnFocusChangeListener(this);
		lastNameField.setOnFocusChangeListener(this);
		referralField.setOnFocusChangeListener(this);
		emailField.setOnFocusChangeListener(this);
		addressField.setOnFocusChangeListener(this);
		addressField.setOnKeyListener(this);
		postalCodeField.setOnKeyListener(this);

		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		referralRepButton.setOnClickListener(this);

		// Runs after referralRepButton is looked up, because it sets that button's visibility.
		loadStaffLists();

		if (profileCursor.getCount() > 0) {
			if (profileCursor.moveToNext()) {
				hasSavedProfile = true;

				firstNameField.setText(profileCursor.getString(profileCursor
						.getColumnIndex("fname")));
				lastNameField.setText(profileCursor.getString(profileCursor
						.getColumnIndex("lname")));
				phoneField.setText(profileCursor.getString(profileCursor
						.getColumnIndex("phone")));
				emailField.setText(profileCursor.getString(profileCursor
						.getColumnIndex("email")));
				addressField.setText(profileCursor.getString(profileCursor
						.getColumnIndex("address")));
				postalCodeField.setText(profileCursor.getString(profileCursor
						.getColumnIndex("zipcode")));
				referralField.setText(profileCursor
						.getString(profileCursor
								.getColumnIndex("referralName")));
			}
		}

		GCMRegistrar.checkDevice(UserProfile.this);
		GCMRegistrar.checkManifest(this);

		// This local shadows the regId field. The value reaches the request only through the
		// "reg_id" preference written below, which onClick reads back.
		String regId = GCMRegistrar.getRegistrationId(this);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("reg_id", regId);
		editor.commit();

		// An empty id means the device has no registration yet, so registration starts with the
		// project number. Otherwise a toast appears only if GCM also reports the id as registered
		// on the server.
		if (regId.equals(""))
			GCMRegistrar.register(this, DealershipApplication.projectNumber);
		else {
			if (GCMRegistrar.isRegisteredOnServer(this))
				new CustomToast(getApplicationContext(),
						"Already registered with GCM").show();
		}
	}

	/**
	 * Request code 12 is the one onActivityResult checks for the picker's answer, and the current
	 * referral text goes along as "staff_name". An exception is only printed, so a failed launch
	 * leaves the screen as it was.
	 */
	private void launchStaffPicker() {
		try {
			Intent intent = new Intent(this, SelectSalesRepresentative.class);
			intent.putExtra("staff_name", referralField.getText().toString());
			intent.putStringArrayListExtra("all_staffs", allStaffs);
			intent.putStringArrayListExtra("mgmt_staffs", managementStaffs);
			intent.putStringArrayListExtra("parts_staffs", partsStaffs);
			intent.putStringArrayListExtra("sales_staffs", salesStaffs);
			intent.putStringArrayListExtra("service_staffs", serviceStaffs);
			this.startActivityForResult(intent, 12);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns "" for null or empty input and returns the value unchanged otherwise.
	 */
	private String emptyIfNull(String value) {
		return (value == null ? "" : (TextUtils.isEmpty(value) ? "" : value));
	}

	/** Sorts the stored staff names into per-department lists for the referral picker. */
	@SuppressWarnings("unchecked")
	private void loadStaffLists() {
		try {
			managementStaffs = new ArrayList();
			serviceStaffs = new ArrayList();
			salesStaffs = new ArrayList();
			partsStaffs = new ArrayList();
			allStaffs = new ArrayList();

			spareStaffList = new ArrayList();
			reserveStaffList = new ArrayList();
			backupStaffList = new ArrayList();
			cachedStaffList = new ArrayList();
			pendingStaffList = new ArrayList();

			// A null or empty result hides the referral button. Any rows at all make it visible,
			// even if every row is filtered out below.
			staffRecords = DealerDatabaseHelper.getTableRows("staff");

			if (staffRecords != null) {
				if (staffRecords.size() > 0) {
					referralRepButton.setVisibility(View.VISIBLE);

					for (int j = 0; j < staffRecords.size(); j++) {
						String staffType = (String) ((HashMap) staffRecords
								.get(j)).get("type");
						String staffName = (String) ((HashMap) staffRecords
								.get(j)).get("name");
						String staffId = (String) ((HashMap) staffRecords
								.get(j)).get("id");

						// Rows whose type or name is null, empty or the text "null" in any case
						// are skipped. A kept name always goes into allStaffs, and also into one
						// department list when its type is management, service, sales or parts,
						// compared without case. So a row typed "SALES" lands in allStaffs and
						// salesStaffs, while a row typed "finance" lands only in allStaffs.
						if (staffType != null && staffName != null) {
							if (!TextUtils.isEmpty(staffType)
									&& !staffType.equalsIgnoreCase("null")) {
								if (!TextUtils.isEmpty(staffName)
										&& !staffName.equalsIgnoreCase("null")) {

									allStaffs.add(staffName);

									if (staffType.equalsIgnoreCase("management"))
										managementStaffs.add(staffName);
									else if (staffType.equalsIgnoreCase("service"))
										serviceStaffs.add(staffName);
									else if (staffType.equalsIgnoreCase("sales"))
										salesStaffs.add(staffName);
									else if (staffType.equalsIgnoreCase("parts"))
										partsStaffs.add(staffName);
								}
							}
						}
					}

				} else {
					referralRepButton.setVisibility(View.INVISIBLE);
				}
			} else {
				referralRepButton.setVisibility(View.INVISIBLE);
			}

		} catch (Exception ex) {
			// An exception leaves the lists filled only as far as the loop got and hides the
			// button.
			ex.printStackTrace();
			referralRepButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing when no view has focus, because getCurrentFocus() then returns null.
	 */
	private void hideKeyboard() {
		if (this.getCurrentFocus() != null)
			((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Parses the reply as JSON and converts the "resultCode" string to an int. Only code 0 is
	 * acted on, and any other code changes nothing. A JSONException is printed and otherwise
	 * ignored.
	 */
	public void handleSubmitResponse(String response) {
		try {
			int result = 0;
			JSONObject responseObj = new JSONObject(response.toString().trim());

			int resultCode = Integer
					.parseInt(responseObj
							.getString("resultCode"));

			switch (resultCode) {
			case 0:
				prefs = getSharedPreferences("com.dealership",
						android.content.Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// Records the successful submission under "AccountInfo" before the local database
				// is touched.
				editor.putString("AccountInfo", "Success");
				editor.commit();

				// An existing profile is updated under the stored user id. A new one is inserted
				// under the "userId" the server returned, and push notifications are switched on
				// for it.
				if (hasSavedProfile) {
					formBundle.putString("user_id", userId);

					result = dataStore.updateUserProfile(database, formBundle);
				} else {
					if (!hasSavedProfile) {
						editor.putString("user_id", userId);
						editor.commit();

						formBundle.putString("user_id",
								responseObj.getString("userId"));
						result = dataStore.insertUserProfile(database, formBundle);

						editor.putInt("push_noti", 1);
						editor.commit();

						Log.i("res", result + "");
					}
				}

				// A return of 1 from the update or insert counts as stored. The caller gets result
				// code 2, user_id is saved (the known id is preferred over the server's), and the
				// screen closes.
				if (result == 1) {
					Intent out = new Intent();
					setResult(2, out);

					if (userId != null) {
						editor.putString("user_id", userId);
						editor.commit();

					} else {
						editor.putString("user_id",
								responseObj.getString("userId"));
						editor.commit();
					}
					new CustomToast(getBaseContext(), getResources()
							.getString(R.string.saved_success));

					editor.commit();

					finish();
				} else {
					// Any other return value puts null for user_id, which SharedPreferences treats
					// as removing the key, and the commit below writes that change.
					editor.putString("user_id", null);
				}
				editor.commit();

				break;
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResponse(String response) {
		// A null reply is dropped, so no local change is made.
		if (response != null) {
			handleSubmitResponse(response);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A child screen finishing with RESULT_OK closes this screen too.
		if (resultCode == RESULT_OK) {
			this.finish();
		} else if (resultCode == 99) {
			// Result code 99 with request 12 is the picker's answer. Its "rep_name" fills the
			// referral field, with null turned into an empty string.
			if (requestCode == 12) {
				if (data != null) {
					if (data.hasExtra("rep_name")) {
						String staffName = data.getStringExtra("rep_name");
						selectedPosition = data.getIntExtra("position", 0);
						referralField.setText(emptyIfNull(staffName));
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the custom dimension set in onCreate, as onDestroy also does.
		DealershipApplication.clearDealerCustomDimension();

		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.home_clicked));
			hideKeyboard();
			// Sets the "search" preference and returns RESULT_OK. A parent that handles RESULT_OK
			// the way this class's onActivityResult does will close as well.
			DealershipApplication.saveBooleanPreference("search", true);
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.back:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.back_clicked));
			hideKeyboard();
			setResult(RESULT_CANCELED);
			finish();
			break;

		case R.id.submit:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.send_clicked));
			hideKeyboard();

			String fName, lName, phoneNo, email, streetAddress, postalCode, errorMessage;

			errorMessage = "";

			fName = firstNameField.getText().toString().trim();
			lName = lastNameField.getText().toString().trim();
			phoneNo = phoneField.getText().toString().trim();
			// Length of the trimmed phone text, used for the five-character minimum below.
			int phoneLength = phoneNo.length();
			email = emailField.getText().toString().trim();
			streetAddress = addressField.getText().toString().trim();
			postalCode = postalCodeField.getText().toString().trim();

			// Checks run in a fixed order and only the first failure is reported. The order is
			// first name, then last name, then phone (empty or not matching digitsFieldType), then a
			// phone under five characters, then email (empty or not matching emailFieldType).
			if (TextUtils.isEmpty(fName)) {
				errorMessage = getResources().getString(
						R.string.please_check)
						+ " "
						+ getResources().getString(R.string.invalid_fname);
			} else if (TextUtils.isEmpty(lName)) {
				errorMessage = getResources().getString(
						R.string.please_check)
						+ " "
						+ getResources().getString(R.string.invalid_lname);
			} else if (TextUtils.isEmpty(phoneNo)
					|| !validator.matchPattern(
							DealershipApplication.digitsFieldType,
							phoneField.getText().toString().trim())) {
				errorMessage = getResources().getString(
						R.string.please_check)
						+ " "
						+ getResources().getString(
								R.string.invalid_phone_no);
			} else {
				// Reached only after the phone passed the digit pattern. For example, a
				// four-character phone that matched yields the five_digit message, and the += on
				// the still-empty message acts as a plain assignment.
				if (phoneLength < 5) {
					errorMessage += getResources().getString(
							R.string.five_digit);
				} else {
					if (TextUtils.isEmpty(email)) {
						errorMessage = getResources().getString(
								R.string.please_check)
								+ " "
								+ getResources().getString(R.string.email);
					} else if (!validator.matchPattern(
							DealershipApplication.emailFieldType, email)) {
						errorMessage += getResources().getString(
								R.string.invalid);
					}
				}
			}

			// Network availability is checked only after validation passes. Without a connection a
			// toast appears and nothing is stored or sent.
			if (TextUtils.isEmpty(errorMessage)) {
				if (DealershipApplication.isNetworkAvailable(this)) {

					// The fields are rewritten in normalized form first, and the bundle and
					// request then read the fields back, so the displayed, stored and sent values
					// match. For example, an email typed with capitals is lowercased in all three,
					// while the postal code is uppercased only when it is not empty.
					firstNameField.setText(formatter.toTitleCase(fName));
					lastNameField.setText(formatter.toTitleCase(lName));
					emailField.setText(email.toLowerCase());
					addressField
							.setText(formatter.toTitleCase(streetAddress));

					if (!TextUtils.isEmpty(postalCode)) {
						postalCode = postalCode.toUpperCase();
						postalCodeField.setText(postalCode);
					}

					// The bundle keys are the same column names initialize reads from the profile
					// cursor, plus "pushNotiFlag".
					formBundle = new Bundle();

					formBundle.putString("fname",
							firstNameField.getText().toString());
					formBundle.putString("lname",
							lastNameField.getText().toString());
					formBundle.putString("phone",
							phoneField.getText().toString());
					formBundle.putString("email",
							emailField.getText().toString());
					formBundle.putString("address",
							addressField.getText().toString());
					formBundle.putString("zipcode",
							postalCodeField.getText().toString());
					formBundle.putInt("pushNotiFlag", pushNotiSetting);
					formBundle.putString("referralName", referralField.getText()
							.toString());

					// These two preferences are written before sending, so they hold the new
					// values whatever the server replies.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("emailval", emailField.getText()
							.toString());
					editor.commit();

					editor.putString("address", addressField.getText()
							.toString());
					editor.commit();

					JSONObject request = new JSONObject();

					try {
						// A known user id selects the change-profile action and sends the stored
						// push setting. Without an id the submit-profile action is used and push
						// is sent as enabled.
						if (userId != null) {
							request.put("webservice",
									DealershipApplication.changePersonalProfileAction);

							request.put("pushNotifFlag", pushNotiEnabled);
						} else {
							request.put("webservice",
									DealershipApplication.submitPersonalProfileAction);

							request.put("pushNotifFlag", true);
						}

						request.put(
								"dealerId",
								this.getResources().getString(
										R.string.dealer_id));

						if (userId != null)
							request.put("userId", userId);

						request.put("firstName", firstNameField.getText()
								.toString());
						request.put("lastName", lastNameField.getText()
								.toString());
						request.put("phoneNumber", phoneField.getText()
								.toString());
						request.put("email", emailField.getText().toString());
						request.put("address", addressField.getText()
								.toString());
						request.put("postalCode", postalCodeField.getText()
								.toString());
						request.put("userName", "");
						request.put("password", "");
						request.put("referralName", referralField.getText()
								.toString());
						// The token is the GCM registration id that initialize saved under
						// "reg_id".
						regId = prefs.getString("reg_id", null);
						request.put("device", "Android");
						request.put("token", regId);

					} catch (JSONException ex) {
						ex.printStackTrace();
					}

					// This activity is passed in both argument positions. It implements
					// ResponseCallback, whose onResponse hands the reply to handleSubmitResponse.
					if (phoneLength >= 5)
						new ServerRequestTask(this, this)
								.execute(new String[] { request.toString() });
					else
						new CustomToast(
								this,
								getResources().getString(
										R.string.min_phone_no));

				} else
					new CustomToast(this, getResources().getString(
							R.string.no_internet));
			} else
				new CustomToast(this, errorMessage + "");
			break;

		case R.id.referral_rep_name:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.staffs_btn_clicked));
			hideKeyboard();
			launchStaffPicker();
			break;

		case R.id.cancel:
			// Unlike back, cancel finishes without setting a result code.
			hideKeyboard();
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initialize, which looks up every view by id.
		setContentView(R.layout.user_profile);

		screenName = this.getResources().getString(R.string.user_profile_screen);
		DealershipApplication.setDealerCustomDimension(screenName);

		crashReporter = new CrashLogger(this);
		// Installs the crash logger as the process-wide default handler for uncaught exceptions,
		// replacing any earlier default.
		Thread.setDefaultUncaughtExceptionHandler(crashReporter);

		initialize();
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();

		super.onDestroy();
	}

	@Override
	public void onFocusChange(View view, boolean focusState) {
		// On focus loss a non-empty field is normalized the same way submit does it: names and
		// address to title case, email to lower case.
		switch (view.getId()) {

		case R.id.firstname:
			if (!focusState
					&& !TextUtils
							.isEmpty(firstNameField.getText().toString())) {
				firstNameField.setText(formatter.toTitleCase(firstNameField
						.getText().toString()));
			}

			break;

		case R.id.lastname:
			if (!focusState
					&& !TextUtils.isEmpty(lastNameField.getText().toString())) {
				lastNameField.setText(formatter.toTitleCase(lastNameField
						.getText().toString()));
			}

			break;

		case R.id.email:
			if (!focusState
					&& !TextUtils.isEmpty(emailField.getText().toString()))
				emailField.setText(emailField.getText().toString()
						.toLowerCase());
			break;

		case R.id.address:
			if (!focusState
					&& !TextUtils.isEmpty(addressField.getText().toString()))
				addressField.setText(formatter.toTitleCase(addressField
						.getText().toString()));
			break;
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		switch (view.getId()) {

		case R.id.postalcode:
			// The key code is compared with the IME action constants as well as with Enter. For
			// Enter only the key-down event counts, and a held shift blocks the uppercasing.
			if (((keyCode == EditorInfo.IME_ACTION_SEARCH)
					|| (keyCode == EditorInfo.IME_ACTION_DONE)
					|| ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent
							.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
					&& !keyEvent.isShiftPressed()) {
				if (!TextUtils.isEmpty(postalCodeField.getText().toString())) {
					postalCodeField.setText(postalCodeField.getText()
							.toString().toUpperCase());
				}
			}
			break;

		case R.id.address:
			if ((keyCode == KeyEvent.KEYCODE_ENTER)
					&& (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
				// The key listener runs before the field handles the key, so this count leaves out
				// the line that Enter would add. For example, Enter pressed with five lines
				// already present moves focus to the postal code.
				int numberLines = ((EditText) view).getLineCount();

				// move on to the postal code once the address reaches five lines
				if (numberLines >= 5)
					postalCodeField.requestFocus();
			}

			break;
		}

		// Returning false leaves every key to the field's own handling.
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reports a screen view each time the screen starts.
		DealershipApplication.sendScreenView();
	}

}
