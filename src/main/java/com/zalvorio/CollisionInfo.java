/*
 * Shows the locally stored collision reports as a list and lets the user delete one. onResume
 * reads every row into parallel arrays and builds the list adapter from them. While the row count
 * is below DealershipApplication.maxCollisions, the list also ends with an "add new" entry.
 * showDeleteDialog records the chosen id in pendingDeleteId. When a response arrives through
 * onResponse with resultCode 0, that row is removed from the local database and the list is
 * rebuilt.
 */
package com.zalvorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrilia.database.DealerDatabaseHelper;
import com.welrotra.DealershipApplication;
import com.welrotra.R;
import com.zalvorio.util.CrashLogger;
import com.zalvorio.util.CustomToast;
import com.zalvorio.util.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category This is CollisionInfo Activity to save and see Collisions against
 * a particular Vehicle...
 */
public class CollisionInfo extends Activity implements View.OnClickListener, ResponseCallback {
	Context context;
	private CrashLogger exceptionHandler;
	private SQLiteDatabase db;
	private DealerDatabaseHelper dbHelper;
	private Cursor cursor;
	private Button backButton, homeButton;
	private TextView titleView;
	private RelativeLayout headerLayout;
	private String[] labels;
	/**
	 * These arrays run parallel to labels and share its indexes. In the "add new" slot, ids holds
	 * "0" while collisionIds and vehicles stay null.
	 */
	String[] ids, collisionIds, vehicles;
	private ListView collisionList;
	private CollisionReportAdapter adapter;
	/**
	 * newItemIndex is the position of the "add new" entry, or 0 when no such entry is offered.
	 */
	int newItemIndex = 0, selectedCollisionId;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private String screenName;

	/**
	 * Called at the end of onResume, so the soft keyboard stays hidden each time the list is
	 * shown.
	 */
	private void keepKeyboardHidden() {
		try {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The id is stored before the dialog is built, so a later delete response knows which local
	 * row to remove. Yes hands the id to CollisionDeleteListener and No goes to
	 * CancelDialogListener.
	 */
	final void showDeleteDialog(String id, String label) {
		try {
			pendingDeleteId = id;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.collisiontab));
			builder.setMessage(getResources().getString(
					R.string.collision_report_delete)
					+ " " + label + "?");
			builder.setPositiveButton(getResources().getString(R.string.yes),
					new CollisionDeleteListener(this, id));
			builder.setNegativeButton(getResources().getString(R.string.no),
					new CancelDialogListener(this));
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String logTag = "Collision Information:::";
	private String pendingDeleteId = null;

	/**
	 * resultCode arrives as a string and is parsed to an int. Only 0 has an effect; any other code
	 * leaves the list unchanged, and JSON errors are printed and dropped.
	 */
	public void onDeleteResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			int resultCode = Integer.parseInt(json.getString("resultCode"));
			switch (resultCode) {
			case 0:
				if (pendingDeleteId != null) {
					// delete from local db
					dbHelper.deleteCollisionRecord(db, pendingDeleteId);
					new CustomToast(CollisionInfo.this,
							getResources().getString(
									R.string.collision_report_delete_success));
					// Calling onResume directly re-queries the table and rebuilds the arrays and
					// adapter, so the removed row disappears and the remaining labels are
					// renumbered from #1.
					onResume();
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(String response) {
		// Empty bodies are ignored, and every other response is handled as a delete result.
		if (response == null || TextUtils.isEmpty(response))
			return;
		onDeleteResponse(response);
	}

	ResponseCallback responseListener;
	DealershipApplication app;

	@Override
	public void onBackPressed() {
		// The screen's custom dimension is cleared before the activity leaves, as in onDestroy.
		DealershipApplication.clearDealerCustomDimension();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			DealershipApplication.sendEvent("button_click", getResources()
					.getString(R.string.back_clicked));
			// The caller sees RESULT_CANCELED for back and RESULT_OK for home.
			setResult(RESULT_CANCELED);
			onBackPressed();
			break;
		case R.id.home:
			DealershipApplication.sendEvent("button_click", getResources()
					.getString(R.string.home_clicked));
			setResult(RESULT_OK);
			this.finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_profile);
		// These are the same "com.dealership" preferences that CollisionTabView writes
		// collision_id and user_id into.
		prefs = getSharedPreferences("com.dealership", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		screenName = getResources().getString(R.string.collistion_screen);
		DealershipApplication.setDealerCustomDimension(screenName);
		responseListener = this;
		app = (DealershipApplication) getApplicationContext();
		headerLayout = (RelativeLayout) findViewById(R.id.mainheader);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.collision_info));
		homeButton = (Button) findViewById(R.id.home);
		homeButton.setVisibility(View.VISIBLE);
		backButton = (Button) findViewById(R.id.back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		headerLayout.setBackgroundResource(R.drawable.top_bg_coll);
		app.applyRegularFontToViews(titleView, backButton);
		context = CollisionInfo.this;
		exceptionHandler = new CrashLogger(context);
		// This replaces the uncaught exception handler for every thread in the process, not just
		// for this screen.
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		db = DealershipApplication.getDatabase(context);
		dbHelper = DealershipApplication.getDatabaseHelper(context);
		collisionList = (ListView) findViewById(R.id.vehicleList);
	}

	@Override
	protected void onDestroy() {
		DealershipApplication.clearDealerCustomDimension();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		int count;
		int index = 0;

		// The database and helper are fetched again on each resume, so the list always reads
		// through the application's current instances.
		db = DealershipApplication.getDatabase(context);
		dbHelper = DealershipApplication.getDatabaseHelper(context);

		cursor = dbHelper.queryCollisions(db);
		if (cursor != null) {
			// Below DealershipApplication.maxCollisions rows, the last slot becomes an "add new" entry
			// with id "0". At or above it, the extra slot stays null and no add entry is offered.
			// Example: two rows give arrays of length 3, with the add entry at index 2 and
			// newItemIndex 2.
			if (cursor.getCount() < DealershipApplication.maxCollisions) {
				labels = new String[cursor.getCount() + 1];
				ids = new String[cursor.getCount() + 1];
				collisionIds = new String[cursor.getCount() + 1];
				vehicles = new String[cursor.getCount() + 1];
				count = cursor.getCount();
				labels[count] = getResources()
						.getString(R.string.add_newcollisionn);
				ids[count] = "0";
				newItemIndex = cursor.getCount();
			} else {
				labels = new String[cursor.getCount() + 1];
				ids = new String[cursor.getCount() + 1];
				collisionIds = new String[cursor.getCount() + 1];
				vehicles = new String[cursor.getCount() + 1];
				newItemIndex = 0;
			}

			// index advances even when moveToNext fails, which leaves that slot null. Labels count
			// from 1, so the third row is shown as "Collision #3".
			while (index < cursor.getCount()) {
				if (cursor.moveToNext()) {
					labels[index] = getResources().getString(
							R.string.collision)
							+ " #" + (index + 1);
					// _id is read as a long and collision_id as an int, and both are stored as
					// strings. Each column is looked up by name on every row.
					ids[index] = "" + cursor.getLong(cursor.getColumnIndex("_id"));
					collisionIds[index] = "" + cursor.getInt(cursor.getColumnIndex("collision_id"));
					vehicles[index] = cursor.getString(cursor.getColumnIndex("collision_vehicle"));
				}
				index++;
			}

			adapter = new CollisionReportAdapter(this, this, labels,
					collisionIds,vehicles);
			collisionList.setAdapter(adapter);
			collisionList.setOnItemClickListener(new CollisionItemClickListener(
					this));
		}

		keepKeyboardHidden();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// A screen view is reported on every start, including returns from other screens.
		DealershipApplication.sendScreenView();
	}
}
