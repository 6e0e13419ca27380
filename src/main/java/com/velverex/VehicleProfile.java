/*
 * Shows the saved vehicles as a list and rebuilds it on every resume, so the list reflects the
 * database each time the screen comes back. onResume copies each vehicle row into a label array
 * and an id array, appends an add-vehicle entry with id "0" while the count is below
 * DealershipApplication.maxVehicles, and hands both arrays to VehicleListAdapter, with
 * VehicleItemClickListener handling taps. A child started with request code 111 that returns
 * RESULT_OK makes this screen return RESULT_OK and close as well.
 */
package com.velverex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CrashLogger;

/**
 * Lists the user's saved vehicles, with an extra entry for adding a vehicle
 * while the count is below the application's limit.
 */
public class VehicleProfile extends Activity implements View.OnClickListener {

    Context context;
    Cursor vehicleCursor;
    VehicleListAdapter adapter;
    
    /**
     * Parallel arrays: index i holds the label and the database _id of the same entry, with "0"
     * marking the add entry.
     */
    String [] vehicleLabels, vehicleIds;
    
    private DealerDatabaseHelper dataStore;
    private SQLiteDatabase database;

    DealershipApplication application;
    
    Button backButton, homeButton;

    TextView titleView;

    RelativeLayout headerLayout;
    
    ListView vehicleList;
    /**
     * One-based position of the add entry, which is the vehicle count plus one, or 0 when the list
     * is full and has no add entry.
     */
    int addButtonPosition = 0;
    
    private CrashLogger crashReporter;

    private String screenName;
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home:
			DealershipApplication.sendEvent("button_click", getResources().getString(R.string.home_clicked));
			// Sets "new_vehicle" and returns RESULT_OK, the same code onActivityResult passes up
			// from a child.
			DealershipApplication.saveBooleanPreference("new_vehicle", true);
			setResult(RESULT_OK);
			finish();
			break;

		case R.id.back:
			DealershipApplication.sendEvent("button_click", getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_profile);

		application = (DealershipApplication) getApplicationContext();

		screenName = this.getResources().getString(R.string.vehicle_profile_list_screen);
		DealershipApplication.setDealerCustomDimension(screenName);
		
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(this.getResources().getString(R.string.vehicle_info));
		
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		crashReporter = new CrashLogger(this);
		// Installs the crash logger as the process-wide default handler for uncaught exceptions.
		Thread.setDefaultUncaughtExceptionHandler(crashReporter);
		
		headerLayout.setBackgroundResource(R.drawable.settings_top_bg);
		application.applyRegularFontToViews(titleView, backButton);

		context = this;
        database = DealershipApplication.getDatabase(context);
        dataStore = DealershipApplication.getDatabaseHelper(context);
        
		vehicleList = (ListView) findViewById(R.id.vehicleList);
		
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

        database = DealershipApplication.getDatabase(context);
        dataStore = DealershipApplication.getDatabaseHelper(context);
        
        // The cursor is read from its starting position, so each moveToNext below advances exactly
        // one row.
        vehicleCursor = dataStore.queryVehicles(database);

        // For example, with two saved vehicles and a limit of three, both arrays get three slots,
        // index 2 holds the add entry with id "0", and addButtonPosition is 3. With three vehicles
        // the arrays hold just the three rows and addButtonPosition is 0.
        if (vehicleCursor.getCount() < DealershipApplication.maxVehicles) {
        	vehicleLabels = new String[vehicleCursor.getCount()+1];
            vehicleIds = new String[vehicleCursor.getCount()+1];

            vehicleLabels[vehicleCursor.getCount()] = getResources().getString(R.string.add_vehicle);
            vehicleIds[vehicleCursor.getCount()] = "0";
            addButtonPosition = vehicleCursor.getCount()+1;
        } else {
        	vehicleLabels = new String[vehicleCursor.getCount()];
        	vehicleIds = new String[vehicleCursor.getCount()];
        	addButtonPosition = 0;
        }

        for (int i = 0; i < vehicleCursor.getCount(); i++) {
        	if (vehicleCursor.moveToNext()) {
        		// Labels number vehicles from 1, so row 0 reads the vehicle text, then " #1 - ",
        		// then its model. The id is the _id column turned into text.
        		vehicleLabels[i] = getResources().getString(R.string.vehicle) + " #" + (i+1) + " - " + vehicleCursor.getString(vehicleCursor.getColumnIndex("model"));
        		vehicleIds[i] = "" + vehicleCursor.getLong(vehicleCursor.getColumnIndex("_id"));
        	}
        }
        // Closed as soon as the rows are copied, since the adapter receives only the arrays.
        vehicleCursor.close();
        
        // A new adapter and a new click listener replace the previous ones on each resume.
        adapter = new VehicleListAdapter(this, this, vehicleLabels, vehicleIds);
        vehicleList.setAdapter(adapter);
        vehicleList.setOnItemClickListener(new VehicleItemClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		DealershipApplication.sendScreenView();
	}
}
