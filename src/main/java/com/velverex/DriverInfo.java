/*
 * Lists up to three stored driver license entries and sends taps to the screens that view, add or
 * manage them. onResume reloads the entries from the local database into three parallel lists
 * (plate number, id, expiry date). It then shows one row per entry and hides the add row once
 * three exist. onClick reads those lists by position, so a row tap relies on onResume having
 * filled them. Child screens start with request code 111, and an OK result from any of them closes
 * this screen with OK as well, which passes the result up the chain.
 */
package com.velverex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;

import java.util.ArrayList;
import java.util.Calendar;

public class DriverInfo extends Activity implements View.OnClickListener {

	private RelativeLayout mainHeader, licenseRow, addPlateRow, plateRow1,
			plateRow2, plateRow3;
	private TextView title, plateText1, plateText2, plateText3;
	private Button home, back;
	private Context context;
	private SharedPreferences msharedPreferences;
	private SharedPreferences.Editor msharedPreferencesEditor;

	private Cursor c;

	private SQLiteDatabase db;
	private DealerDatabaseHelper dbAdapter;

	/**
	 * Parallel list, filled in onResume from the same cursor rows as the two lists below, so index
	 * i in plateNumbers, insertIds and expiryDates describes the same entry; indices 0 to 2 back
	 * plate rows 1 to 3.
	 */
	private ArrayList plateNumbers;
	private ArrayList insertIds, expiryDates;

	private CrashLogger crashLogger;
	private String pageName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK from a child launched with 111 means the flow finished there, so this screen also
		// returns OK and closes. A cancelled child leaves this screen open, and onResume then
		// reloads its rows.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
		
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.back_clicked));
			// Back reports CANCELED while home reports OK, so a caller reading the result can tell
			// the two buttons apart.
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.listRL:
			Intent mainPlateList = new Intent(DriverInfo.this,Numberplate.class );

			// These settings go to shared preferences, not to the intent; commit writes them
			// synchronously before the next screen is started.
			msharedPreferencesEditor.putBoolean("visible", false);
			msharedPreferencesEditor.putString("heading", "License Info");
			msharedPreferencesEditor.commit();
			startActivityForResult(mainPlateList, 111);

			break;
		case R.id.listRL1:
			// Adding needs a non-empty license_plate preference; with none stored, a toast asks
			// the user to create license info first and nothing is launched.
			String newPlate = msharedPreferences.getString("license_plate", "");
			int hh = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int mm = Calendar.getInstance().get(Calendar.MINUTE);
			int ss = Calendar.getInstance().get(Calendar.SECOND);

			// Temporary id for the new entry, built from the current time
			int newId = Integer.parseInt(String.valueOf(hh)
					+ String.valueOf(mm) + String.valueOf(ss));
			// Example of the id: at 9:05:07 the unpadded parts join to "957", so 957 is sent,
			// while 14:30:45 gives 143045.
			if (newPlate.length() > 0) {
				Intent newPlateList = new Intent(DriverInfo.this,
						LicenseInfo.class);
				// A new entry opens with empty values, heading "null" and visible false, whereas
				// existing rows pass their stored values, their position as heading and visible
				// true.
				newPlateList.putExtra("info_values", "");
				newPlateList.putExtra("heading", "null");
				newPlateList.putExtra("expiry", "Nill");
				newPlateList.putExtra("visible", false);
				newPlateList.putExtra("insertId", "" + newId);
				startActivityForResult(newPlateList, 111);

			} else {
				new CustomToast(getBaseContext(), getResources().getString(R.string.create_license_info));
			}

			break;
		case R.id.listRL01:

			// Row taps read position 0, 1 or 2 of the parallel lists. onResume makes a row visible
			// only when it loaded at least that many entries, so a tappable row has its index
			// filled.
			Intent listItem01Details = new Intent(DriverInfo.this,
					LicenseInfo.class);
			listItem01Details.putExtra("info_values",
					(String) plateNumbers.get(0));
			listItem01Details.putExtra("heading", "1");
			listItem01Details.putExtra("insertId",
					(String) insertIds.get(0));
			listItem01Details.putExtra("expiry",
					(String) expiryDates.get(0));
			listItem01Details.putExtra("visible", true);
			startActivityForResult(listItem01Details, 111);

			break;

		case R.id.listRL02:
			Intent listItem02Details = new Intent(DriverInfo.this,
					LicenseInfo.class);
			listItem02Details.putExtra("info_values",
					(String) plateNumbers.get(1));
			listItem02Details.putExtra("heading", "2");
			listItem02Details.putExtra("insertId",
					(String) insertIds.get(1));
			listItem02Details.putExtra("expiry",
					(String) expiryDates.get(1));
			listItem02Details.putExtra("visible", true);
			startActivityForResult(listItem02Details, 111);
			break;

		case R.id.listRL03:
			Intent listItem03Details = new Intent(DriverInfo.this,
					LicenseInfo.class);
			listItem03Details.putExtra("info_values",
					(String) plateNumbers.get(2));
			listItem03Details.putExtra("insertId",
					(String) insertIds.get(2));
			listItem03Details.putExtra("expiry",
					(String) expiryDates.get(2));
			listItem03Details.putExtra("heading", "3");
			listItem03Details.putExtra("visible", true);
			startActivityForResult(listItem03Details, 111);
			break;

		case R.id.home:
			DealershipApplication.sendEvent("button_click",
					getResources().getString(R.string.home_clicked));
			setResult(RESULT_OK);
			finish();
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_info);
		
		pageName = getResources().getString(R.string.driver_info_screen);
		DealershipApplication.setDealerCustomDimension(pageName);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.driver_info));
		
		crashLogger = new CrashLogger(this);
		// Installs the crash logger as the default handler for uncaught exceptions on every thread
		// that has no handler of its own, not only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(crashLogger);

		// Same preference file that InsuranceInfo uses; license_plate, visible and heading are
		// read and written here.
		msharedPreferences = getSharedPreferences("com.dealership", MODE_PRIVATE);
		msharedPreferencesEditor = msharedPreferences.edit();

		plateNumbers = new ArrayList();
		insertIds = new ArrayList();
		expiryDates = new ArrayList();

		mainHeader = (RelativeLayout) findViewById(R.id.mainheader);
		mainHeader.setBackgroundResource(R.drawable.settings_top_bg);

	

		licenseRow = (RelativeLayout) findViewById(R.id.listRL);
		licenseRow.setVisibility(View.VISIBLE);

		addPlateRow = (RelativeLayout) findViewById(R.id.listRL1);
		addPlateRow.setVisibility(View.VISIBLE);

		plateRow1 = (RelativeLayout) findViewById(R.id.listRL01);
		plateRow2 = (RelativeLayout) findViewById(R.id.listRL02);
		plateRow3 = (RelativeLayout) findViewById(R.id.listRL03);

		plateText1 = (TextView) findViewById(R.id.first);
		plateText2 = (TextView) findViewById(R.id.second);
		plateText3 = (TextView) findViewById(R.id.third);

		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);
		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		plateRow1.setOnClickListener(this);
		plateRow2.setOnClickListener(this);
		plateRow3.setOnClickListener(this);
		
		context = this;
		db=DealershipApplication.getDatabase(context);
		dbAdapter=DealershipApplication.getDatabaseHelper(context);
		msharedPreferences = getSharedPreferences("com.dealership", MODE_PRIVATE);
		licenseRow.setOnClickListener(this);
		addPlateRow.setOnClickListener(this);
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

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the rows after returning from LicenseInfo or
		// Numberplate. The lists are cleared first so the entries are not appended a second time.
		c = dbAdapter.queryLicenseInfo(db);

		plateNumbers.clear();
		insertIds.clear();
		expiryDates.clear();
		// Only 1 to 3 entries are shown. Zero entries, or more than three, fall to the else
		// branch, which hides all three plate rows and shows only the add row. Example: 2 entries
		// show rows 1 and 2 and keep the add row; 3 entries show all rows and hide the add row.
		if (c.getCount() > 0 && c.getCount() <= 3) {
			while(c.moveToNext()) {
				plateNumbers.add(c.getString(c.getColumnIndex("driver_license")));
				insertIds.add(c.getString(c.getColumnIndex("id")));
				expiryDates.add(c.getString(c.getColumnIndex("driver_expirydate")));
			}
			
			if (c.getCount() == 1) {
				plateRow1.setVisibility(View.VISIBLE);
				plateText1.setText("License Plate #1- " + plateNumbers.get(0));

				plateRow2.setVisibility(View.GONE);
				plateRow3.setVisibility(View.GONE);
				addPlateRow.setVisibility(View.VISIBLE);
			} else if (c.getCount() == 2) {
				plateText1.setText("License Plate #1- " + plateNumbers.get(0));
				plateText2.setText("License Plate #2- " + plateNumbers.get(1));

				plateRow1.setVisibility(View.VISIBLE);
				plateRow2.setVisibility(View.VISIBLE);
				plateRow3.setVisibility(View.GONE);
				addPlateRow.setVisibility(View.VISIBLE);
			} else if (c.getCount() == 3) {
				plateText1.setText("License Plate #1- " + plateNumbers.get(0));
				plateText2.setText("License Plate #2- " + plateNumbers.get(1));
				plateText3.setText("License Plate #3- " + plateNumbers.get(2));

				plateRow1.setVisibility(View.VISIBLE);
				plateRow2.setVisibility(View.VISIBLE);
				plateRow3.setVisibility(View.VISIBLE);
				addPlateRow.setVisibility(View.GONE);

			}
		} else {
			plateRow1.setVisibility(View.GONE);
			plateRow2.setVisibility(View.GONE);
			plateRow3.setVisibility(View.GONE);
			addPlateRow.setVisibility(View.VISIBLE);
		}
		// The cursor is closed on every resume; the lists already hold the strings, so later row
		// taps do not need it.
		c.close();
	}

}
