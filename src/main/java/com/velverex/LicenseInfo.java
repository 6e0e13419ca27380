package com.velverex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This screen is used to show license plate number and expiry date. It shows one
 * plate info per screen. User can save the information by providing new data,
 * edit the information or delete information of the plate.
 */
public class LicenseInfo extends Activity implements View.OnClickListener,
		ResponseCallback {

	private EditText licenseNumberInput;
	EditText expiryDateInput;
	private RelativeLayout headerLayout;
	private Button homeButton, backButton, calendarButton, submitButton,
			deleteButton;
	private TextView titleView;
	private String plateInfo = "";
	private boolean visible = false;
	private String expiryDate = "";
	private LinearLayout deleteLayout;
	private String recordId = "";
	JSONObject clientJson;
	private Context context;
	private Cursor licenseCursor;
	private Intent intent;
	private ArrayList plateNumbers, plateExpiries;
	private String plateSlot = "";
	private DealerDatabaseHelper localDataStore;
	private SQLiteDatabase database;
	private Bundle saveData;
	private boolean isDelete;
	private CrashLogger crashReporter;
	private String screenName;
	private DealershipApplication app;
	private SharedPreferences preferences;
	private String userId;

	/**
	 * Method to handle the response returned from server on saving, editing
	 * or deleting the current license plate information.
	 * @param data The JSON response returned from the server.
	 */
	private void handleSaveResponse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			String postResultCode = json.getString("resultCode");
			// Local storage changes only after the server returns resultCode 0, so stored plates
			// follow the server. A non-numeric code throws NumberFormatException; the general
			// catch swallows it and no toast appears.
			if (Integer.parseInt(postResultCode) == 0) {
				// visible is true only when an existing plate was opened. isDelete was set by the
				// button that started this request.
				if (visible) {
					if (isDelete) {
						// The row is matched by the stored plate text this screen was opened with,
						// so an edit in the field does not keep the deleted row.
						localDataStore.deleteLicenseInfo(database, plateInfo);
						new CustomToast(getBaseContext(), getResources()
								.getString(R.string.delete_success));
					} else {
						localDataStore.updateLicenseInfo(database, saveData);
						new CustomToast(getBaseContext(), getResources()
								.getString(R.string.saved_success));
						
					}
				} else {
					localDataStore.insertLicenseInfo(database, saveData);
					new CustomToast(getBaseContext(), getResources()
							.getString(R.string.saved_success));
				}
				// The screen closes only on success. On a failure code it stays open for another
				// try.
				finish();
			} else {
				new CustomToast(getBaseContext(), getResources().getString(
						R.string.saved_failiure));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * This method is to validate and save the current plate info. When plate details are missing,
	 * a message is displayed to enter plate details.
	 */
	private void validateAndSave() {
		try {
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.save_clicked));
			String plateNumber = licenseNumberInput.getText().toString();
			if (plateNumber.length() > 0) {
				String expiryDate = expiryDateInput.getText().toString();
				if (expiryDate.length() > 0) {
					saveData.putString("driver_license", licenseNumberInput
							.getText().toString().trim());
					saveData.putString("driver_exp_date", expiryDateInput
							.getText().toString());
					saveData.putString("id", recordId);
					submitProfile();
				} else {
					new CustomToast(getBaseContext(),
							"Enter License Plate Expiration");
				}
			} else {
				new CustomToast(getBaseContext(), "Enter License Plate #");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is to place the edited plate into its own slot next to the
	 * other stored plates.
	 * @param size The number of stored plates.
	 */
	private void putUpdatedPlates(int size) {
		try {
			// plateSlot is the 1-based slot being edited and size is the number of stored plates.
			// The edited text replaces that slot while the other stored plates keep theirs.
			// Example: with size 3 and plateSlot "2", the request holds stored plate 1, then the
			// edited plate, then stored plate 3.
			if (size == 2) {
				if (Integer.parseInt(plateSlot) == 1) {
					clientJson.put("PlateNo2", plateNumbers.get(1));
					clientJson.put("PlateExp2", plateExpiries.get(1));
					clientJson
							.put("PlateNo1", licenseNumberInput.getText().toString());
					clientJson
							.put("PlateExp1", expiryDateInput.getText().toString());
				} else {
					clientJson.put("PlateNo1", plateNumbers.get(0));
					clientJson.put("PlateExp1", plateExpiries.get(0));
					clientJson
							.put("PlateNo2", licenseNumberInput.getText().toString());
					clientJson
							.put("PlateExp2", expiryDateInput.getText().toString());
				}
				clearPlateSlots(1);
			} else if (size == 1) {
				// With one stored plate, the edited text goes to slot 1 and slots 2 and 3 are
				// blanked.
				putNewPlate(2);
			} else {
				// Any plateSlot other than 1 or 2 edits slot 3.
				int slot = Integer.parseInt(plateSlot);
				if (slot == 1) {
					clientJson.put("PlateNo2", plateNumbers.get(1));
					clientJson.put("PlateExp2", plateExpiries.get(1));
					clientJson
							.put("PlateNo1", licenseNumberInput.getText().toString());
					clientJson
							.put("PlateExp1", expiryDateInput.getText().toString());
					clientJson.put("PlateNo3", plateNumbers.get(2));
					clientJson.put("PlateExp3", plateExpiries.get(2));
				} else if (slot == 2) {
					clientJson.put("PlateNo1", plateNumbers.get(0));
					clientJson.put("PlateExp1", plateExpiries.get(0));
					clientJson
							.put("PlateNo2", licenseNumberInput.getText().toString());
					clientJson
							.put("PlateExp2", expiryDateInput.getText().toString());
					clientJson.put("PlateNo3", plateNumbers.get(2));
					clientJson.put("PlateExp3", plateExpiries.get(2));
				} else {
					clientJson.put("PlateNo1", plateNumbers.get(0));
					clientJson.put("PlateExp1", plateExpiries.get(0));
					clientJson
							.put("PlateNo3", licenseNumberInput.getText().toString());
					clientJson
							.put("PlateExp3", expiryDateInput.getText().toString());
					clientJson.put("PlateNo2", plateNumbers.get(1));
					clientJson.put("PlateExp2", plateExpiries.get(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the driver profile request with all plate slots and sends it to
	 * the server, either adding a new plate or updating the current one.
	 */
	private void submitProfile() {
		try {
			if (DealershipApplication.isNetworkAvailable(this)) {
				clientJson = new JSONObject();
				// The title text set in onCreate is the only switch between adding and editing, so
				// both "Add New License Plate" literals must stay identical. plateNumbers holds
				// the plates loaded in onResume.
				if (titleView.getText().toString()
						.equalsIgnoreCase("Add New License Plate")) {
					if (plateNumbers != null) {
						if (plateNumbers.size() > 0) {
							putExistingPlates(plateNumbers.size());
						} else {
							putNewPlate(2);
						}
					} else {
						putNewPlate(2);
					}
					clientJson
							.put("webservice",
									"submitDriverProfile");
					clientJson.put("userId", userId);
					new ServerRequestTask(this, this).execute(clientJson
							.toString());
				} else {
					putUpdatedPlates(plateNumbers.size());
					clientJson
							.put("webservice",
									"submitDriverProfile");
					clientJson.put("userId", userId);
					new ServerRequestTask(this, this).execute(clientJson
							.toString());
				}
			} else {
				new CustomToast(this, getResources().getString(
						R.string.no_internet));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is to add the entered plate to a slot.
	 * @param mode Selects the slot: 1 uses slot 2, 2 uses slot 1, others use slot 3.
	 */
	private void putNewPlate(int mode) {
		try {
			// Only modes 1 and 2 blank the later slots. Mode 3 writes slot 3 alone and relies on
			// the caller having filled slots 1 and 2.
			if (mode == 1) {
				clientJson.put("PlateNo2", licenseNumberInput.getText()
						.toString());
				clientJson.put("PlateExp2", expiryDateInput.getText()
						.toString());
				clearPlateSlots(1);
			} else if (mode == 2) {
				clientJson.put("PlateNo1", licenseNumberInput.getText()
						.toString());
				clientJson.put("PlateExp1", expiryDateInput.getText()
						.toString());
				clearPlateSlots(2);
			} else {
				clientJson.put("PlateNo3", licenseNumberInput.getText()
						.toString());
				clientJson.put("PlateExp3", expiryDateInput.getText()
						.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the remaining plates to the server after the current plate is
	 * removed.
	 */
	final void submitPlateList() {
		try {
			if (plateSlot != null) {
				clientJson = new JSONObject();
				// In add mode plateSlot is the string "null". Parsing it throws
				// NumberFormatException, which is caught below, and nothing is sent.
				int plateSlotNumber = Integer.parseInt(plateSlot);
				if (plateSlotNumber == 1) {
					// plateSlot is the 1-based slot being removed. plateExpiries.size() is the
					// stored count read in onResume.
					int availablePlate = plateExpiries.size();
					if (availablePlate == 1) {
						// Removing the only plate blanks all three slots.
						clearPlateSlots(3);
					} else if (availablePlate == 2) {
						// Removing slot 1 of two moves stored plate 2 up to slot 1.
						clientJson.put("PlateNo1", plateNumbers.get(1));
						clientJson.put("PlateExp1", plateExpiries.get(1));
						clearPlateSlots(2);
					} else {
						// Removing slot 1 of three moves stored plates 2 and 3 up to slots 1 and 2.
						for (int i = 0; i < 2; i++) {
							clientJson
									.put("PlateNo" + (i + 1), plateNumbers
											.get(i + 1));
							clientJson
									.put("PlateExp" + (i + 1), plateExpiries
											.get(i + 1));
						}
						clearPlateSlots(1);
					}
				} else if (plateSlotNumber == 2) {
					int availablePlate = plateExpiries.size();
					if (availablePlate == 3) {
						// Removing slot 2 of three sends stored plates 1 and 3 as slots 1 and 2.
						for (int i = 0; i < 2; i++) {
							clientJson
									.put("PlateNo" + (i + 1), plateNumbers
											.get(i * 2));
							clientJson
									.put("PlateExp" + (i + 1), plateExpiries
											.get(i * 2));
							clearPlateSlots(1);
						}
					} else if (availablePlate == 2) {
						// Removing slot 2 of two leaves plate 1 alone in slot 1.
						clientJson.put("PlateNo1", plateNumbers.get(0));
						clientJson.put("PlateExp1", plateExpiries.get(0));
						clearPlateSlots(2);
					}
				} else {
					// Any other plateSlot removes slot 3 and keeps stored plates 1 and 2.
					for (int i = 0; i < 2; i++) {
						clientJson.put("PlateNo" + (i + 1), plateNumbers.get(i));
						clientJson
								.put("PlateExp" + (i + 1), plateExpiries.get(i));
						clearPlateSlots(1);
					}
				}
				clientJson.put("webservice",
						"submitDriverProfile");
				clientJson.put("userId", userId);
				new ServerRequestTask(this, this).execute(clientJson.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method is to clear the slots for providing new slot to favorite
	 * current plate details.
	 * @param mode Selects the slots to clear: 1 clears slot 3, 2 clears slots
	 *            2 and 3, others clear all slots.
	 */
	private void clearPlateSlots(int mode) {
		try {
			if (mode == 1) {
				// Cleared slots are sent as empty strings rather than left out, so the request
				// still names them.
				clientJson.put("PlateNo3", "");
				clientJson.put("PlateExp3", "");
			} else if (mode == 2) {
				for (int i = 2; i <= 3; i++) {
					clientJson.put("PlateNo" + i, "");
					clientJson.put("PlateExp" + i, "");
				}
			} else {
				for (int i = 1; i <= 3; i++) {
					clientJson.put("PlateNo" + i, "");
					clientJson.put("PlateExp" + i, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Puts the stored plates into the request and adds the new plate after them.
	 * @param size The number of stored plates.
	 */
	private void putExistingPlates(int size) {
		try {
			if (size == 2) {
				for (int i = 0; i < 2; i++) {
					clientJson.put("PlateNo" + (i + 1), plateNumbers.get(i));
					clientJson.put("PlateExp" + (i + 1), plateExpiries.get(i));
				}
				putNewPlate(3);
			} else if (size == 1) {
				clientJson.put("PlateNo1", plateNumbers.get(0));
				clientJson.put("PlateExp1", plateExpiries.get(0));
				putNewPlate(1);
			} else {
				// With three or more stored plates, only the first two are copied and the new
				// plate is written to slot 3.
				for (int i = 0; i < 2; i++) {
					clientJson.put("PlateNo" + (i + 1), plateNumbers.get(i));
					clientJson.put("PlateExp" + (i + 1), plateExpiries.get(i));
				}
				putNewPlate(3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * This method is used to display dialog for the confirmation of delete
	 * action of the currrent plate information.
	 */
	protected void showDeleteConfirmation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.license_info));
		// plateInfo is the plate number from the "info_values" extra.
		builder.setMessage(getString(R.string.delete_license_plate_message)
				+ plateInfo + "?");
		builder.setPositiveButton(getResources().getString(R.string.yes),
				new PlateDeleteListener(this));
		builder.setNegativeButton(getResources().getString(R.string.no),
				new LicenseDismissListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
		// The message view is looked up after show(), because the dialog builds its views when
		// first shown. Before that, the lookup returns null.
		TextView message = (TextView) dialog
				.findViewById(android.R.id.message);
		message.setGravity(Gravity.CENTER);
	}


	@Override
	public void onResponse(String response) {
		// A null or empty reply counts as a failed save.
		if (response != null) {
			if (!TextUtils.isEmpty(response)) {
				handleSaveResponse(response);
			} else {
				new CustomToast(getBaseContext(), getResources().getString(
						R.string.saved_failiure));
			}
		} else {
			new CustomToast(getBaseContext(), getResources().getString(
					R.string.saved_failiure));
		}
	}
	@Override
	public void onBackPressed() {
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}

	public DatePickerDialog.OnDateSetListener dateListener = new DateSetListener(this);

	// click events........
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.home_clicked));
			// Home returns RESULT_OK and back returns RESULT_CANCELED, which lets the caller tell
			// them apart.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.back:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		// The expiry field and the calendar button open the same date picker, dialog id 0.
		case R.id.license_expiry_date:
			showDialog(0);
			break;
		case R.id.calendar_button_licenseinfo:
			showDialog(0);
			break;
		case R.id.submitlicense:
			// isDelete is set before each action so that handleSaveResponse can tell a delete
			// reply from a save reply.
			isDelete = false;
			validateAndSave();
			break;
		case R.id.driverdelete:
			isDelete = true;
			showDeleteConfirmation();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license_info);
		screenName = getResources().getString(R.string.license_info_screen);
		crashReporter = new CrashLogger(this);
		// This replaces the default handler for the whole process, not just for this screen.
		Thread.setDefaultUncaughtExceptionHandler(crashReporter);
		DealershipApplication.setDealerCustomDimension(screenName);
		context = this;
		saveData = new Bundle();
		database = DealershipApplication.getDatabase(context);
		localDataStore = DealershipApplication.getDatabaseHelper(context);
		calendarButton = (Button) findViewById(R.id.calendar_button_licenseinfo);
		app = (DealershipApplication) getApplicationContext();
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		deleteLayout = (LinearLayout) findViewById(R.id.lineardelete);
		titleView = (TextView) findViewById(R.id.title);
		submitButton = (Button) findViewById(R.id.submitlicense);
		deleteButton = (Button) findViewById(R.id.driverdelete);
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		app.applyRegularFontToButtons(new Button[] { backButton });
		headerLayout.setBackgroundResource(R.drawable.settings_top_bg);
		intent = getIntent();
		// Extras are read only when all three keys are present. Otherwise plateSlot stays "", and
		// the title becomes "License Plate #" in edit mode.
		if (intent.hasExtra("heading") && intent.hasExtra("insertId")
				&& intent.hasExtra("info_values")) {
			plateInfo = intent.getStringExtra("info_values");
			visible = intent.getBooleanExtra("visible", false);
			plateSlot = intent.getStringExtra("heading");
			recordId = intent.getStringExtra("insertId");
			expiryDate = intent.getStringExtra("expiry");
		}
		// The string "null" in the heading extra selects add mode.
		if (plateSlot.equals("null")) {
			titleView.setText("Add New License Plate");
		} else {
			titleView.setText("License Plate #" + plateSlot);
		}
		app.applyRegularFontToViews(new TextView[] { titleView });
		plateNumbers = new ArrayList();
		plateExpiries = new ArrayList();
		if (visible) {
			deleteLayout.setVisibility(View.VISIBLE);
		} else {
			deleteLayout.setVisibility(View.GONE);
		}
		licenseNumberInput = (EditText) findViewById(R.id.driver_license);
		licenseNumberInput
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		expiryDateInput = (EditText) findViewById(R.id.license_expiry_date);
		// With no key listener the date cannot be typed. Tapping the field opens the picker
		// through onClick.
		expiryDateInput.setKeyListener(null);
		expiryDateInput.setOnClickListener(this);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(expiryDateInput.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		licenseNumberInput
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

		// "Nill" marks a plate with no stored expiry and leaves the field empty.
		if (!expiryDate.equals("Nill")) {
			expiryDateInput.setText(expiryDate);
		}
		licenseNumberInput.setText(plateInfo);
		calendarButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		preferences = getSharedPreferences(
				"com.dealership", Context.MODE_PRIVATE);
		// userId is null when no "user_id" has been saved. JSONObject.put with a null value
		// removes the key, so requests then carry no userId.
		userId = preferences.getString("user_id", null);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// The picker opens on today's date; Calendar.MONTH is zero-based, as DatePickerDialog
			// expects. showDialog reuses the dialog after its first creation, so later openings
			// keep the previous state.
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(this, dateListener, year, month, day);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.sendScreenView();
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The plates are reloaded on every resume so the lists match storage. The lists are
		// cleared first so rows are not added twice. Both lists share indexes: entry i is slot i +
		// 1.
		licenseCursor = localDataStore.queryLicenseInfo(database);
		if (plateExpiries != null) {
			plateExpiries.clear();
		}
		if (plateNumbers != null) {
			plateNumbers.clear();
		}
		if (licenseCursor != null && licenseCursor.getCount() > 0) {
			while (licenseCursor.moveToNext()) {
				plateNumbers.add(licenseCursor.getString(licenseCursor
						.getColumnIndex("driver_license")));
				plateExpiries.add(licenseCursor.getString(licenseCursor.getColumnIndex("driver_expirydate")));
			}
		}
		licenseCursor.close();
		super.onResume();
	}
}
