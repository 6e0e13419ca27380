/*
 * Home screen of the deals section: it lists deal categories from the server and guards the
 * my-quote button. initViews reads the stored user id, queries saved vehicles and sends an
 * all-categories request; onResponse passes the reply to handleResponse, which gives the
 * categories array to addCategories to build one row per category with a CategoryClickListener.
 * The my-quote button opens MyVehicleQuote only when both a user id and at least one vehicle
 * exist, and otherwise shows a profile prompt whose buttons are CreateProfileClickListener and
 * DismissClickListener. Child screens start with request code 111, and a RESULT_OK from any of
 * them closes this screen.
 */
package com.zenvira;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.ResponseCallback;
import com.zalvorio.util.ServerRequestTask;
import com.zalvorio.util.TitleCaser;
import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.velverex.MyVehicleQuote;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Deals extends Activity implements View.OnClickListener,
		ResponseCallback {

	private RelativeLayout headerLayout;
	private TextView titleText;
	private Button homeButton;
	private Button myQuoteButton;
	private LinearLayout dealsLayout;

	private SQLiteDatabase database;
	private Cursor cursor;
	private DealerDatabaseHelper dbHelper;
	private SharedPreferences preferences;
	/**
	 * Package-private so CreateProfileClickListener can read it; null means no user profile is
	 * stored.
	 */
	String userId;
	private TitleCaser textFormatter;
	private DealershipApplication app;
	private static String logTag = "DEALS:::";
	private CrashLogger exceptionHandler;
	private String screenName;

	/**
	 * Needs app to be set first, as onCreate does, since the title font is applied through it.
	 */
	private void initViews() {

		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		titleText = (TextView) findViewById(R.id.title);

		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(Button.VISIBLE);
		homeButton.setOnClickListener(this);

		titleText.setText(getResources().getString(R.string.deals));
		headerLayout.setBackgroundResource(R.drawable.top_bg_deal);

		app.applyRegularFontToViews(new TextView[] { titleText });

		database = DealershipApplication.getDatabase(this);
		dbHelper = DealershipApplication.getDatabaseHelper(this);
		textFormatter = new TitleCaser();

		dealsLayout = (LinearLayout) findViewById(R.id.deals);

		myQuoteButton = (Button) findViewById(R.id.my_quote);
		myQuoteButton.setOnClickListener(this);

		preferences = getSharedPreferences("com.dealership",
				MODE_PRIVATE);

		// Null when the "user_id" key is absent from the "com.dealership" preferences.
		userId = preferences.getString("user_id", null);

		cursor = dbHelper
				.queryVehicles(database);

		JSONObject jsonRequest = new JSONObject();

		try {
			jsonRequest.put("webservice", DealershipApplication.getAllDealCategoriesAction);
			jsonRequest.put("dealerId",
					getResources().getString(R.string.dealer_id));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new ServerRequestTask(this, this).execute(new String[] { jsonRequest.toString() });

	}

	/**
	 * Appends one row per category; the title-cased name is shown and also handed to the listener,
	 * and the "number" string is shown as the count and parsed by the listener. A JSONException
	 * stops the loop, keeping the rows added so far.
	 */
	private void addCategories(JSONArray response) {

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		try {

			for (int i = 0; i < response.length(); i++) {

				JSONObject jsonResult = new JSONObject(response.getString(i));
				View view = inflater.inflate(R.layout.deals_layout, null);
				TextView titleText = (TextView) view
						.findViewById(R.id.dealsText);

				titleText.setText(textFormatter.toTitleCase(jsonResult
						.getString("name")));

				TextView indicator = (TextView) view
						.findViewById(R.id.dealsValue);
				indicator.setText(jsonResult.getString("number"));

				LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins of 5 pixels on each side separate the rows.
				textViewLayoutParams.setMargins(5, 5, 5, 5);

				view.setOnClickListener(new CategoryClickListener(this,
						jsonResult.getInt("id"), textFormatter
								.toTitleCase(jsonResult.getString("name")),
						jsonResult.getString("number")));

				dealsLayout.addView(view, textViewLayoutParams);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void showProfilePrompt(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.welcome));
		// Not cancelable, so only the two buttons close the prompt.
		builder.setCancelable(false);
		builder.setMessage(text);

		builder.setPositiveButton(
				getResources().getString(R.string.create_now),
				new CreateProfileClickListener(this));

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DismissClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void handleResponse(String response) {

		try {

			JSONObject jsonResult = new JSONObject(response);
			// Only resultCode 0 adds rows; any other code leaves the screen without categories.
			switch (Integer.parseInt((jsonResult.getString("resultCode")))) {
			case 0:
				// Success
				addCategories(new JSONArray(jsonResult
						.getString("categories")));
				break;

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String response) {

		if (response != null) {
			handleResponse(response);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 111) {
			// A child closing with RESULT_OK, such as DealList after its home button, closes this
			// screen too; other results keep it open.
			if (resultCode == RESULT_OK) {
				finish();
			}

		}
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_quote:

			// Database, vehicles and user id are read again on each tap, so a profile created in a
			// child screen since onCreate is seen.
			database = DealershipApplication.getDatabase(this);
			dbHelper = DealershipApplication.getDatabaseHelper(this);

			cursor = dbHelper.queryVehicles(database);
			preferences = getSharedPreferences(
					"com.dealership", MODE_PRIVATE);
			userId = preferences.getString("user_id", null);
			// A missing user id is checked before a missing vehicle: with no user and zero
			// vehicles the user-profile prompt is shown.
			if (userId == null) {
				showProfilePrompt(getResources().getString(
						R.string.dont_user_profile));
			} else if (cursor.getCount() == 0) {
				showProfilePrompt(getResources().getString(
						R.string.dont_vehicle_profile));

			} else {
				Intent myquote = new Intent(getBaseContext(),
						MyVehicleQuote.class);
				startActivityForResult(myquote,
						111);
			}
			break;

		case R.id.home:
			DealershipApplication.sendEvent("button_click", getResources()
					.getString(R.string.home_clicked));
			// Home closes with RESULT_OK, matching what DealList sends up for home.
			setResult(RESULT_OK);
			finish();
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.deals);
		screenName = getResources().getString(R.string.deals_screen);
		DealershipApplication.setDealerCustomDimension(screenName);

		app = (DealershipApplication) getApplicationContext();
		exceptionHandler = new CrashLogger(this);
		// Installs a CrashLogger as the process-wide handler for uncaught exceptions before the
		// views and request are set up.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		initViews();

	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.sendScreenView();
	}

}
