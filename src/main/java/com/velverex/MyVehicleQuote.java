/*
 * Lets the user pick a stored vehicle, enter mileage and send a quote request to the server.
 * onResume reads the vehicles from the local database into the spinner and reads the user id from
 * shared preferences. A send click checks the network and the inputs, then builds one JSON request
 * from the profile row, the chosen vehicle row, the mileage and the saved address, and hands it to
 * ServerRequestTask. The server reply comes back through onResponse to handleResponse, which shows
 * a thank-you dialog or an error toast.
 */
package com.velverex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ErrorDialogHelper;
import com.zalvorio.util.NumberFormatter;
import com.zalvorio.util.RegexValidator;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVehicleQuote extends Activity implements View.OnClickListener,
		ResponseCallback {

	Spinner vehicleSpinner;
	EditText mileageInput;
	private Button sendButton;
	private final int defaultIndex = 0;
	private RelativeLayout headerLayout;
	private Button homeButton, backButton;
	private TextView titleView;
	private SharedPreferences preferences;
	private ArrayAdapter vehicleAdapter;
	DealerDatabaseHelper localDataStore;
	SQLiteDatabase database;
	private Cursor vehicleCursor, customerCursor;
	Cursor vehicleDetailCursor;
	/**
	 * Indexed by spinner position: entry i + 1 holds the database id of the vehicle at position i
	 * + 1, and entry 0 stays null for the prompt item.
	 */
	String vehicleIds[];
	private String userId, location;
	private DealershipApplication app;
	/**
	 * resultCode that shows the error toast in handleResponse; it is a final field with a constant
	 * value, so it can be used as a case label.
	 */
	private final int resultErrorCode = 2;
	private Boolean mileageValid;
	private RegexValidator validator;
	private CrashLogger crashReporter;
	private String screenName;
	private NumberFormatter numberFormatter;

	/**
	 * The dialog cannot be cancelled, so only its OK button closes it, and
	 * SpinnerResetClickListener handles that click.
	 */
	private void showThankYouDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle(getResources().getString(R.string.thankyou));
		builder.setCancelable(false);
		builder.setMessage(getResources().getString(R.string.thankyou_quote));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new SpinnerResetClickListener(this));
		builder.create().show();
	}

	/**
	 * Position 0 is always the select-vehicle prompt and vehicle row i goes to position i + 1. For
	 * example, two rows give three items, "Vehicle #1 - model" and "Vehicle #2 - model" after the
	 * prompt, with ids at vehicleIds[1] and vehicleIds[2].
	 */
	public void loadVehicleSpinner() {
		List<String> vehicles = new ArrayList<String>();
		vehicleCursor = localDataStore.queryVehicles(database);
		// One extra slot so that array indexes match spinner positions, prompt included.
		vehicleIds = new String[vehicleCursor.getCount() + 1];
		vehicles.add(getResources().getString(R.string.select_vehicle));
		for (int i = 0; i < vehicleCursor.getCount(); i++) {
			// The cursor starts before its first row, so the first moveToNext moves onto row 0.
			if (vehicleCursor.moveToNext()) {
				vehicles.add(getResources().getString(R.string.vehicle) + " #"
						+ (i + 1)
						+ " - "
						+ vehicleCursor.getString(vehicleCursor
								.getColumnIndex("model")));
				vehicleIds[i + 1] = "" + vehicleCursor.getLong(vehicleCursor
						.getColumnIndex("_id"));
			}
		}
		vehicleCursor.close();
		vehicleAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, vehicles);
		vehicleAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vehicleSpinner.setAdapter(vehicleAdapter);
	}

	/**
	 * Replies that hold a "categories" key are ignored. Otherwise resultCode 0 shows the thank-you
	 * dialog, resultErrorCode shows a toast, and any other code does nothing. A missing resultCode
	 * throws JSONException, which is caught here.
	 */
	public void handleResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (!jsonObject.has("categories")) {
				int resultCode = Integer.parseInt(jsonObject
						.getString("resultCode"));
				switch (resultCode) {
				case 0:
					showThankYouDialog();
					break;
				case resultErrorCode:
					new CustomToast(getBaseContext(), getResources()
							.getString(R.string.error_occured));
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String response) {
		// Null or empty replies are dropped with no message to the user.
		if (response != null && !TextUtils.isEmpty(response)) {
			handleResponse(response);
		}
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.home_clicked));
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.back:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.send:
			// Nothing is validated or built while offline; only the no-internet toast is shown.
			if (DealershipApplication.isNetworkAvailable(this)) {
				DealershipApplication.sendEvent("button_click",
						getResources().getString(R.string.send_clicked));
				DealershipApplication.hideKeyboard(this);
				String errorMessage = "";
				// The pattern check runs on every click and runs on the field text before the
				// commas and "Km" are stripped.
				mileageValid = validator.matchPattern(
						DealershipApplication.textFieldType,
						mileageInput.getText().toString());
				// Only one message is shown, and a missing vehicle is reported before a bad
				// mileage.
				if (vehicleSpinner.getSelectedItemPosition() == 0) {
					errorMessage = getResources().getString(
							R.string.please_check_select)
							+ " " + getResources().getString(R.string.vehicle);
				} else if (TextUtils.isEmpty(mileageInput.getText().toString()
						.trim())
						|| !mileageValid) {
					errorMessage = getResources().getString(R.string.please_check)
							+ " " + getResources().getString(R.string.mileage);

				}
				if (TextUtils.isEmpty(errorMessage)) {
					JSONObject jObject = new JSONObject();
					// The stripped value is written back into the field, so the text at the
					// mileage key is what is sent. For example, "12,500 Km" becomes "12500".
					mileageInput.setText(mileageInput.getText().toString()
							.replace(",", "").replace("Km", "").trim());
					try {
						jObject.put("webservice", DealershipApplication.submitQuoteRequestAction);
						jObject.put("dealerId",
								getResources().getString(R.string.dealer_id));
						jObject.put("userId", userId);
						Calendar calendar = Calendar.getInstance();
						int year = calendar.get(Calendar.YEAR);
						// Calendar.MONTH counts from zero, hence the + 1. Parts are not
						// zero-padded, so the fifth day of the third month gives "3-5-" followed
						// by the year.
						jObject.put("date", (calendar.get(Calendar.MONTH) + 1)
								+ "-" + calendar.get(Calendar.DAY_OF_MONTH)
								+ "-" + year);
						customerCursor = localDataStore
								.queryUserProfileByUserId(database,
										userId);
						// Only the first profile row is used. With no row, the name, phone and
						// email keys are left out of the request.
						if (customerCursor.getCount() > 0) {
							if (customerCursor.moveToNext()) {
								jObject.put("firstName", customerCursor
										.getString(customerCursor
												.getColumnIndex("fname")));
								jObject.put("lastName", customerCursor
										.getString(customerCursor
												.getColumnIndex("lname")));
								jObject.put("phoneNumber", customerCursor
										.getString(customerCursor
												.getColumnIndex("phone")));
								jObject.put("email", customerCursor
										.getString(customerCursor
												.getColumnIndex("email")));

							}

						}
						// The vehicle is looked up on every send, with or without a profile row
						// for userId.
						if (vehicleDetailCursor != null)
							vehicleDetailCursor.close();
						// Validation has already ruled out position 0, so the lookup uses a real
						// id from vehicleIds.
						vehicleDetailCursor = localDataStore
								.queryVehicleById(
										database,
										Integer.parseInt(vehicleIds[vehicleSpinner
												.getSelectedItemPosition()]));
						if (vehicleDetailCursor.getCount() > 0) {
							if (vehicleDetailCursor.moveToNext()) {
								jObject.put("make", vehicleDetailCursor
										.getString(vehicleDetailCursor
												.getColumnIndex("make")));
								jObject.put("model", vehicleDetailCursor
										.getString(vehicleDetailCursor
												.getColumnIndex("model")));
								jObject.put("year", vehicleDetailCursor
										.getString(vehicleDetailCursor
												.getColumnIndex("year")));
							}
						}
						jObject.put("mileage", mileageInput.getText()
								.toString().trim());
						location = preferences.getString("address", "");
						jObject.put("location", location);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new ServerRequestTask(this, this).execute(jObject
							.toString());
					// Logs the full outgoing request, customer details included.
					ErrorDialogHelper.logInfo("My vehicle quote",
							"OUTING PARAMETER" + jObject.toString());
				} else {
					new CustomToast(getBaseContext(), "" + errorMessage);
				}
			} else {
				new CustomToast(getBaseContext(), ""
						+ getResources().getString(R.string.no_internet));
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_vehicle_quote);
		screenName = getResources().getString(
				R.string.vehicle_quote_info_screen);
		DealershipApplication.setDealerCustomDimension(screenName);
		app = (DealershipApplication) getApplicationContext();
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		titleView.setText(getResources().getString(R.string.my_quote));
		headerLayout.setBackgroundResource(R.drawable.top_bg_deal);
		app.applyRegularFontToViews(new TextView[] { titleView });
		crashReporter = new CrashLogger(this);
		Thread.setDefaultUncaughtExceptionHandler(crashReporter);
		validator = new RegexValidator();
		database = DealershipApplication.getDatabase(this);
		localDataStore = DealershipApplication.getDatabaseHelper(this);
		vehicleSpinner = (Spinner) findViewById(R.id.vehicle);
		mileageInput = (EditText) findViewById(R.id.mileage);
		sendButton = (Button) findViewById(R.id.send);
		numberFormatter = new NumberFormatter();
		mileageInput.setOnFocusChangeListener(new MileageFocusListener(this));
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
		// The spinner is rebuilt on every resume, so it lists the vehicles stored at that moment.
		loadVehicleSpinner();
		preferences = getSharedPreferences(
				"com.dealership", Context.MODE_PRIVATE);
		// With no stored user id this is null, and org.json's put with a null value removes the
		// key, so the request then carries no userId.
		userId = preferences.getString("user_id", null);
		vehicleSpinner.setOnItemSelectedListener(new VehicleSpinnerListener(this));
		// The send listener is attached only here, after the spinner and userId are set up, so a
		// click always finds both ready.
		sendButton.setOnClickListener(this);
		super.onResume();
	}
}
